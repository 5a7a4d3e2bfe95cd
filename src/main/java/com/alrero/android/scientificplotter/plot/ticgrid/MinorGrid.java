package com.alrero.android.scientificplotter.plot.ticgrid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.plot.PlotView;

public class MinorGrid {
	/// The canvas on which the grid is painted.
    protected Canvas _canvas;
	private DashPathEffect _dasher;
	protected Paint _meshPaint;
	protected boolean _visible;
	protected int _color;
	// While flinging the grid is not drawn
	private boolean _flinging;

	//////////////////////////////////
	// Construction
	//////////////////////////////////
	public MinorGrid(Canvas canv) {
		// Mesh
		_canvas = canv;
		// Subclasses overwrite this after super returns and must push the new color to _meshPaint
		// themselves.
		_color = Color.LTGRAY;
		final float phase = 1;
		final float intervals[] = { 5,5 };
		// 5 pixels on, 5 off, with the pattern shifted by 1.
		_dasher = new DashPathEffect(intervals, phase);
		
		_meshPaint = new Paint();
		_meshPaint.setColor(_color);
		_meshPaint.setAntiAlias(false);
		_meshPaint.setPathEffect(_dasher);
		// This width is replaced at once by resetStrokeWidth below.
		_meshPaint.setStrokeWidth(PlotView.STROKE_WIDTH * ScientificPlotterApplication.DENSITY_SCALE);
		// Dispatches to the subclass override, so a MajorGrid ends up at width 1 while a MinorGrid
		// ends up at 0.5.
		resetStrokeWidth();
		// Flinging
		_flinging = false;
	} //MinorGrid
	
	//////////////////////////////////
	// Methods
	//////////////////////////////////
	public boolean is_visible() {
		return _visible;
	} //is_visible
	public void set_visible(boolean visible) {
		_visible = visible;
	} //set_visible	
	public int get_color() {
		return _color;
	} //get_color
	public void setColor(int color) {
		_color = color;
		_meshPaint.setColor(_color);
	} //setColor	
	/**
	 * Set a line for zero
	 */
	public void setZeroLine(){
		// The zero line stays thick until resetStrokeWidth is called, and every later line drawn
		// before that shares this paint.
		_meshPaint.setStyle(Style.FILL);
		_meshPaint.setStrokeWidth(2.0f);
	} //setZeroLine
	
	/**
	 * Resets the paint to a thin stroke after a zero line
	 */
	public void resetStrokeWidth(){
		_meshPaint.setStyle(Style.STROKE);
		_meshPaint.setStrokeWidth(0.5f);
	} //resetStrokeWidth	

    public void set_Flinging(boolean fling){
    	_flinging = fling;
    }
	public void draw(float pixStartX, float pixStartY, float pixStopX, float pixStopY) {
		// Nothing is drawn while flinging even when visible, so callers must clear the flag to
		// show the grid again.
		if(_visible && !_flinging)
			_canvas.drawLine(	pixStartX, pixStartY, 
						pixStopX, pixStopY, 
						_meshPaint);
	} //draw		
	
} //MinorGrid
