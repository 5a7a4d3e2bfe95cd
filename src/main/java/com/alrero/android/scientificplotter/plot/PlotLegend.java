/*
 * Draws the plot legend as a layer: a bordered box listing each visible function with a coloured
 * diamond, its name and a "2" marker for functions not on the first y axis, or only a dashed
 * outline while the legend is switched off. updateFunctionList must supply the list before draw or
 * updateLegendBounds run, since both read it. updateLegendBounds sizes the box from the widest
 * visible name and the visible count, then places it using the gaps set through the Bar methods
 * and the current plot mode. updateSize copies the height into the size that Bar users read.
 */
package com.alrero.android.scientificplotter.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.function.FunctionList;
import com.alrero.android.scientificplotter.function.FunctionWrapper;
import com.alrero.android.scientificplotter.util.Bar;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Layer;

public class PlotLegend extends Layer implements Bar {
	
	private FunctionList	_functionList;
	
	
	private final boolean INTERNAL_LOGSWITCH = false;
	
	/**
	 * Base sizes, multiplied by DENSITY_SCALE once per instance in the constructor, so a second
	 * instance does not scale them twice; AXISY2_INDICATOR_BUFFER is not scaled there.
	 */
	private int LEFT_BORDER = 5;
	private int RIGHT_BORDER = 5;
	private int TOP_BORDER = 5;
	private int BOTTOM_BORDER = 5;
	private int INTERVERTICAL_COMPONENT_BUFFER = 15;
	private int AXISY2_INDICATOR_BUFFER = 5;
	private int DIAMOND_NAME_BUFFER = 5;
	private int TEXT_SIZE = 12;
	private int DIAMOND_SIZE = 8;
	
	private boolean	_visible;
	/**
	 * Box position and size in pixels; the 100 defaults hold until updateLegendBounds runs.
	 */
	private int		_legendX, _legendY,_legendWidth, _legendHeigth;
	
	private TextPaint _textPaint;
	
	// for handling the linked bars
	private short _paneSize, _firstGap, _secondGap, _thirdGap;
	
	
	public PlotLegend(Canvas canvas){
		super(canvas);
		_canvas = canvas;
		_visible = true;
		_legendX = 100;
		_legendY = 100;
		_legendWidth = 100;
		_legendHeigth = 100;	

		LEFT_BORDER = (int) (LEFT_BORDER * ScientificPlotterApplication.DENSITY_SCALE);
		RIGHT_BORDER = (int) (RIGHT_BORDER * ScientificPlotterApplication.DENSITY_SCALE);
		TOP_BORDER = (int) (TOP_BORDER * ScientificPlotterApplication.DENSITY_SCALE);
		BOTTOM_BORDER = (int) (BOTTOM_BORDER * ScientificPlotterApplication.DENSITY_SCALE);
		INTERVERTICAL_COMPONENT_BUFFER = (int) (INTERVERTICAL_COMPONENT_BUFFER * ScientificPlotterApplication.DENSITY_SCALE);
		DIAMOND_NAME_BUFFER = (int) (DIAMOND_NAME_BUFFER * ScientificPlotterApplication.DENSITY_SCALE);
		DIAMOND_SIZE = (int) (DIAMOND_SIZE * ScientificPlotterApplication.DENSITY_SCALE);
		TEXT_SIZE = (int) (TEXT_SIZE * ScientificPlotterApplication.DENSITY_SCALE);
		
		_layerPaint.setAntiAlias(true);
		_layerPaint.setTextSize(TEXT_SIZE);
		_layerPaint.setTextAlign(Paint.Align.LEFT);
		
		// The copy takes the size and alignment set just above and is used only to measure names
		// for ellipsizing.
		_textPaint = new TextPaint(_layerPaint);
	}

	@Override	// Layer
	public void draw() {
		if(_visible)	drawVisibleLegend();
		else			drawInvisibleLegend();
	}
	
	private void drawInvisibleLegend(){
		// Restores a null path effect and FILL style afterwards, because drawVisibleLegend fills
		// its rectangles with the same paint.
		_layerPaint.setPathEffect(new DashPathEffect(new float[]{5,5}, 1));
		_layerPaint.setStyle(Paint.Style.STROKE);
		_layerPaint.setStrokeWidth(0f);
		_layerPaint.setColor(Color.LTGRAY);
		_canvas.drawRect(_legendX, _legendY, _legendX + _legendWidth, _legendY + _legendHeigth, _layerPaint);
		_layerPaint.setPathEffect(null);
		_layerPaint.setStyle(Paint.Style.FILL);
	}
	
	private void drawVisibleLegend(){
		// Border drawing
		_layerPaint.setColor(Color.BLACK);
		// Black rectangle, then white one inset by 1, leaving a 1 pixel black border; the grey
		// lines below sit just outside the bottom and right edges.
		_canvas.drawRect(_legendX, _legendY, _legendX + _legendWidth, _legendY + _legendHeigth, _layerPaint);
		_layerPaint.setColor(Color.WHITE);
		_canvas.drawRect(_legendX+1, _legendY+1, _legendX + _legendWidth-1, _legendY + _legendHeigth-1, _layerPaint);
		_layerPaint.setColor(Color.GRAY);
		_canvas.drawLine(_legendX+1, _legendY + _legendHeigth+1, _legendX+_legendWidth, _legendY + _legendHeigth+1, _layerPaint);
		_canvas.drawLine(_legendX + _legendWidth+1, _legendY + _legendHeigth+2, _legendX + _legendWidth+1, _legendY + 1, _layerPaint);
		
		// Function string drawing
		_layerPaint.setColor(Color.WHITE);
		
		boolean logSwitch = Options.LogSwitch;
		
		int functionCount = _functionList.size();
		int counter = 0;
		
		for(int i = 0; i < functionCount; i++){
			
			FunctionWrapper func = _functionList.get(i).getOrder(0);
			if(func.is_visible()){
				int entryX = _legendX + LEFT_BORDER;
				// counter grows only for visible functions, so hidden ones leave no gap; with
				// scale 1, _legendY 100 and counter 2 the row starts at 100 + 15*2 + 5 = 135.
				int entryY = _legendY + INTERVERTICAL_COMPONENT_BUFFER * counter + TOP_BORDER;
				counter++;
				
				_layerPaint.setColor(func.get_drawingColor());
				// draw the name

				String displayname = func.getDisplayName();
				// Room left for the name after the diamond, gaps and borders; when
				// updateLegendBounds did not clamp the width, this is the widest measured name.
				CharSequence string = TextUtils.ellipsize(displayname, _textPaint, _legendWidth - (LEFT_BORDER+DIAMOND_SIZE+DIAMOND_NAME_BUFFER+AXISY2_INDICATOR_BUFFER+RIGHT_BORDER), TextUtils.TruncateAt.END);

				// The baseline sits at the diamond's bottom edge, and the name starts after the
				// diamond, the name gap and the indicator slot.
				_canvas.drawText(string.toString(), entryX + DIAMOND_SIZE + DIAMOND_NAME_BUFFER + AXISY2_INDICATOR_BUFFER,entryY + DIAMOND_SIZE, _layerPaint);

				// draw the plot form diamond
				_canvas.drawRoundRect(new RectF(entryX, entryY, entryX + DIAMOND_SIZE, entryY + DIAMOND_SIZE), 2f, 5f, _layerPaint);

				// draw the axisY2 indicator
				if(!func.is_axisY()){
					_layerPaint.setColor(Color.BLACK);
					// The smaller size and black colour are put back right after, since the next
					// entries and measureText in updateLegendBounds use this paint.
					_layerPaint.setTextSize(TEXT_SIZE * 0.75f);
					_canvas.drawText("2", entryX+DIAMOND_SIZE+DIAMOND_NAME_BUFFER/2, entryY + DIAMOND_SIZE -1, _layerPaint);
					_layerPaint.setTextSize(TEXT_SIZE);
					_layerPaint.setColor(func.get_drawingColor());
				}
			}
		}
	}
	
	public void updateFunctionList(FunctionList functionDB){
		_functionList = functionDB;
	}
	
	public void updateLegendBounds(){
		_legendWidth = 0;
		int visibleEntryCounter = _functionList.sizeVisible();
		for(int i = 0; i < _functionList.size(); i++){
			// Widths are measured over the visible entries, the ones whose names are drawn.
			if(!_functionList.get(i).getOrder(0).is_visible()) continue;
			// measureText uses _layerPaint at TEXT_SIZE, matching the size names are drawn with.
			int temp = (int) _layerPaint.measureText(_functionList.get(i).getOrder(0).getDisplayName());
			_legendWidth = _legendWidth > temp ? _legendWidth : temp;
		}
		_legendWidth = _legendWidth + LEFT_BORDER + DIAMOND_SIZE + DIAMOND_NAME_BUFFER + AXISY2_INDICATOR_BUFFER + RIGHT_BORDER;
		// One row per visible entry plus the bottom border and a pixel for the shadow line; e.g. 3
		// entries at scale 1 give 15*3 + 5 + 1 = 51.
		_legendHeigth = INTERVERTICAL_COMPONENT_BUFFER * visibleEntryCounter + BOTTOM_BORDER + 1;

		_legendY = this._firstGap + 2;
		// Height is capped to the client height below the first gap, and width to the client width
		// minus the scaled second and third gaps.
		_legendHeigth = _legendHeigth > Options.ClientHeigth - _firstGap ? Options.ClientHeigth - _firstGap : _legendHeigth;
		_legendWidth = (int) (_legendWidth > Options.ClientWidth - (_secondGap + _thirdGap) * ScientificPlotterApplication.DENSITY_SCALE ? 
												Options.ClientWidth - (_secondGap + _thirdGap) * ScientificPlotterApplication.DENSITY_SCALE : _legendWidth);
		
		// Plot modes other than Cross and Box keep the previous _legendX.
		if(PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Cross) {
			_legendX = 2;
		} else if(PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Box) {
			_legendX = (Options.ClientWidth - _legendWidth) / 2;
		}
	}

	@Override
	public String getLayerId(){
		return "Legend";
	}
	
	public void switchVisibility(){
		_visible = !_visible;
	}

	public boolean checkHit(double currentPressLocationPositionX, double currentPressLocationPositionY) {
		// The hit area is a rectangle four times the legend size, centred on the legend's centre,
		// e.g. x 10 and width 100 give centre 60.
		float centerX = _legendX + _legendWidth/2f;
		float centerY = _legendY + _legendHeigth/2f;
		// Each side extends twice the size from the centre, so x 10 and width 100 span -140 to
		// 260.
		RectF legendRect = new RectF(centerX - _legendWidth*2, centerY - _legendHeigth*2, _legendWidth*2 + centerX, _legendHeigth*2 + centerY);
		return legendRect.contains((float)currentPressLocationPositionX, (float)currentPressLocationPositionY);
	}

	/**
	 * getSize returns the height from the last call here, not the current one.
	 */
	@Override public void updateSize() { this._paneSize = (short) this._legendHeigth; }
	@Override public short getSize() { return this._paneSize; }

	@Override public void setFirstGap(short newFirstGap) { this._firstGap = newFirstGap; }
	@Override public void setSecondGap(short newSecondGap) { this._secondGap = newSecondGap; }
	@Override public void setThirdGap(short newThirdGap) { this._thirdGap = newThirdGap; }

	@Override public short getFirstGap() { return this._firstGap; }
	@Override public short getSecondGap() { return this._secondGap; }
	@Override public short getThirdGap() { return this._thirdGap; }
}
