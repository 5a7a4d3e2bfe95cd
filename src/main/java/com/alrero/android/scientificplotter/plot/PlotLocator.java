/*
 * Draws the locator layer in the mode held in _locatorMode. Touch mode paints a gradient circle at
 * each press position given through set_pressPositionX and set_pressPositionY. Graph mode takes
 * the first press position, turns it into an argument for the list's graph type (x, polar angle or
 * parameter) and evaluates every function there, drawing a cross with coordinates at each result.
 * The results are then ordered by y, highest first, and neighbours are joined by lines labelled
 * with their distance. The press setters also copy the first element into the graph position that
 * Graph mode reads.
 */
package com.alrero.android.scientificplotter.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.function.FunctionList;
import com.alrero.android.scientificplotter.plot.grid.axis.Axis;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisParametric;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisPolar;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisX;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Layer;
import com.alrero.android.scientificplotter.util.Mathematics;

public class PlotLocator extends Layer{

	private FunctionList _functionList;
	
	/**
	 * Radii are raw pixels; only the text size is scaled by DENSITY_SCALE.
	 */
	private final int GRAPH_LOCATOR_RADIUS = 7;
	private final int TOUCH_LOCATOR_RADIUS = 60;
	private final int LOCATOR_TEXTSIZE = 12;
	
	private Enumerator.LocatorMode		_locatorMode;
	
	/** X position (Pixelvalue) of the locator*/
	private float		_graphPositionX;
	/** Y position (Pixelvalue) of the locator*/
	private float		_graphPositionY;
	/** X value (real value) of the locator*/
	private float		_graphValueX;
	/** Y value (real value) of the locator*/
	private float		_graphValueY;
	
	/**
	 * Value pairs from the last Graph draw, one slot per function, rebuilt on each draw.
	 */
	private float[]		_graphValueLastX;
	private float[]		_graphValueLastY;
	
	private AxisX		_axisX;
	private AxisY		_axisY;
	private AxisPolar	_axisPolar;
	private AxisParametric _axisParametric;

	// Touch locator
	private boolean					_showPressLocation;
	/**
	 * The gradient runs from the inner colour at the centre to the background colour at the rim,
	 * so circles fade into the background.
	 */
	private int						_pressLocationOuterColor;
	private int						_pressLocationInnerColor;
	private Paint					_pressLocationPaint;
	float[]							_pressPositionX;
	private float[]					_pressPositionY;

	public PlotLocator(Canvas layer, Axis axisList[]){
		super(layer);
		
		_locatorMode = Options.Locatormode;
		
		this._layerPaint = new Paint();
		this._layerPaint.setColor(Color.MAGENTA);
		this._layerPaint.setStyle(Paint.Style.STROKE);
		this._layerPaint.setTextSize(LOCATOR_TEXTSIZE * ScientificPlotterApplication.DENSITY_SCALE);
		this._layerPaint.setAntiAlias(true);
		
		// NaN fails the > 0 test in draw, so Graph mode draws nothing until a press position is
		// set.
		this._graphPositionX = Float.NaN;
		this._graphPositionY = Float.NaN;

		// axisList must hold AxisX, AxisY, AxisPolar and AxisParametric at indices 0, 1, 3 and 4,
		// or the casts throw; index 2 is not read.
		this._axisX = (AxisX) axisList[0];
		this._axisY = (AxisY) axisList[1];
		this._axisPolar = (AxisPolar) axisList[3];
		this._axisParametric = (AxisParametric) axisList[4];

		this._showPressLocation=false;
		this._pressLocationOuterColor=Options.Colorstyle.bgColor;
		this._pressLocationInnerColor=0x7f00c399;
		this._pressLocationPaint = new Paint();
		this._pressLocationPaint.setARGB(0x6f, 0x00, 0xc3, 0x99);
		this._pressLocationPaint.setColor(_pressLocationInnerColor);
		// Empty arrays make get_LocatorCount 0, so Touch mode draws nothing before the first
		// press.
		this._pressPositionX = new float[0];
		this._pressPositionY = new float[0];
	}
	
	@Override
	public void draw(){
		// Draw depending on the set mode
		switch(_locatorMode){
			case Touch:
				if(this._showPressLocation) drawTouchLocator();
				break;
			case Graph:
				// Both coordinates must be positive, so an empty press array (which sets -1) or a
				// position exactly 0 hides the graph locator.
				if(_graphPositionX > 0 && _graphPositionY > 0) drawGraphLocator();
				break;
			default:
				break;
		}
	}
	
	public void updateFunctionList(FunctionList functionDB){ _functionList = functionDB; }
	
	public void set_showPressLocation(boolean _showPressLocation) { this._showPressLocation = _showPressLocation; }

	public void set_pressPositionX(float[] _pressPositionX) {
		this._pressPositionX = _pressPositionX;
		
		// Only the first touch point drives the graph locator.
		if(this._pressPositionX.length > 0) this._graphPositionX = this._pressPositionX[0];
		else this._graphPositionX = -1;
	}

	public void set_pressPositionY(float[] _pressPositionY) {
		this._pressPositionY = _pressPositionY;
		if(this._pressPositionY.length > 0) this._graphPositionY = this._pressPositionY[0];			
		else this._graphPositionY = -1;
	}

	/**
	 * Throws on an empty array; call only when get_LocatorCount is above 0.
	 */
	public double get_pressPositionX() { return _pressPositionX[0]; }
	public double get_pressPositionY() { return _pressPositionY[0]; }

	public int get_LocatorCount() {
		// Taking the shorter length keeps drawTouchLocator inside both arrays while one setter has
		// run and the other not yet.
		return _pressPositionX.length<=_pressPositionY.length ? _pressPositionX.length : _pressPositionY.length;
	}

	
	public void setLocatorMode(Enumerator.LocatorMode mode){
		_locatorMode = mode;
	}
	
	public Enumerator.LocatorMode getLocatorMode(){	return _locatorMode; }
	
	public void setColorStyle(Enumerator.ColorStyle colorStyle){
		// Only the outer colour changes; the next drawTouchLocator builds its gradients with it.
		_pressLocationOuterColor=colorStyle.bgColor;
	}
	
	@Override
	public String getLayerId(){ return "Locator"; }

	private void drawGraphLocator() {
	
		// The loop below moves the position fields to each function's point; the touch position
		// is put back at the end, so the next draw starts from the touch again.
		float touchPositionX = _graphPositionX, touchPositionY = _graphPositionY;
		float tempParametricValueX = 0;
		float tempPolarValueTheta = 0;
		
		switch(_functionList.getGraphType()) {
			case Graph2DPolar:
				float tempValueX = (float) _axisX.convertPixelToValue(_graphPositionX, false);
				float tempValueY = (float) _axisY.convertPixelToValue(_axisY.convertScreenToKartesian(_graphPositionY), false);

				float radius = (float) Math.hypot(tempValueX, tempValueY);
				// acos gives 0 to pi, so the upper half uses it as is and the lower half becomes
				// 2*pi minus it; x 0 and y -1 give 3*pi/2. At the origin radius is 0 and the angle
				// is NaN.
				if(tempValueY >= 0) {
					tempPolarValueTheta = (float) Math.acos(tempValueX / radius);
				} else {
					tempPolarValueTheta = (float) (Math.abs(Math.PI - Math.acos(tempValueX / radius)) + Math.PI);
				}

				// Maps the angle's share of a full turn onto the polar axis range; pi with range 0
				// to 4*pi gives 2*pi.
				tempPolarValueTheta = (float) ((tempPolarValueTheta/(2*Math.PI)) * (_axisPolar.get_maxCoordinate()-_axisPolar.get_minCoordinate()) + _axisPolar.get_minCoordinate());

			break;
			
			case Graph2DCartesian:
				// In Cartesian mode this one x is the argument for every function, and the pixel x
				// stays the touch x, so all crosses share one vertical line.
				_graphValueX = (float) _axisX.convertPixelToValue(_graphPositionX, false);
			break;
			
			case Graph2DParametric:
				tempParametricValueX = (float) _axisParametric.convertPixelToValue(_graphPositionX, false);
			break;
		}

		int count = _functionList.size();
		_graphValueLastX = new float[count];
		_graphValueLastY = new float[count];
		
		for(int i=0;i<count;i++){
			// Eval the equation to get the y coordinate
			_graphValueY = (float) _functionList.getDB().get(i).eval(0,_graphValueX);

			switch(_functionList.getGraphType()) {
			case Graph2DPolar:
				float tempPolarValueR = (float) _functionList.getDB().get(i).eval(0,tempPolarValueTheta);
				_graphValueX = (float) (tempPolarValueR * Math.cos(tempPolarValueTheta));
				_graphValueY = (float) (tempPolarValueR * Math.sin(tempPolarValueTheta));
				
				// Polar and parametric results get both pixel coordinates recomputed per function,
				// since their x varies.
				_graphPositionX = (float) _axisX.convertValueToPixel(_graphValueX);
				_graphPositionY = _axisY.convertScreenToKartesian((float) _axisY.convertValueToPixel(_graphValueY));
				break;
				
			case Graph2DCartesian:
				_graphPositionY = _axisY.convertScreenToKartesian((float) _axisY.convertValueToPixel(_graphValueY));
				break;
			
			case Graph2DParametric:
				_graphValueX = (float) _functionList.getDB().get(i).eval(0,tempParametricValueX);
				_graphValueY = (float) _functionList.getDB().get(i).eval2(0,tempParametricValueX);

				_graphPositionX = (float) _axisX.convertValueToPixel(_graphValueX);
				_graphPositionY = _axisY.convertScreenToKartesian((float) _axisY.convertValueToPixel(_graphValueY));
				break;
			}

			// drawLocatorCross reads the position and value fields, so they must be updated before
			// this call.
			drawLocatorCross();
			_graphValueLastX[i] = _graphValueX;
			_graphValueLastY[i] = _graphValueY;
		}
		
		// Sorting first means the lines join points in descending y order, not list order.
		sortLinkedArrays();
		drawInterLocatorLines();
		_graphPositionX = touchPositionX;
		_graphPositionY = touchPositionY;
	}
	
	private void sortLinkedArrays() {
		
		// Performs a bubble sort (means compares two elements and swaps them if needed, repeat) - that also sorts simultaneous, linked arrays
		if(_graphValueLastY.length > 1){
			boolean swapped = false;
			do{
				swapped = false;
				// Sorts descending by y and swaps x in step so each pair stays together; y 1, 3, 2
				// ends as 3, 2, 1. NaN compares false and is never swapped.
				for(int i=0;i<_graphValueLastY.length-1;i++){
					if(_graphValueLastY[i] < _graphValueLastY[i+1]){
						// Backup the higher value into the temporary variable
						float temp = _graphValueLastY[i+1];
						// index i+1 receives the lower value from index i
						_graphValueLastY[i+1] = _graphValueLastY[i];
						// then the index i has the higher value
						_graphValueLastY[i] = temp;
						
						temp = _graphValueLastX[i+1];
						_graphValueLastX[i+1] = _graphValueLastX[i];
						_graphValueLastX[i] = temp;
						// another pass is needed
						swapped = true;
					}
				}

			}while(swapped);
		}
	}

	private void drawLocatorCross(){
		// Locator circle
		_canvas.drawCircle(_graphPositionX, _graphPositionY, GRAPH_LOCATOR_RADIUS, _layerPaint);
		_canvas.drawText("("+Mathematics.round(_graphValueX, 0)+";"+Mathematics.round(_graphValueY, 0)+")", _graphPositionX + GRAPH_LOCATOR_RADIUS, _graphPositionY-GRAPH_LOCATOR_RADIUS, _layerPaint);
		// Locator arrow x 
		_canvas.drawLine(_graphPositionX, _graphPositionY-GRAPH_LOCATOR_RADIUS/2f, _graphPositionX, _graphPositionY-GRAPH_LOCATOR_RADIUS*3/2f, _layerPaint);
		_canvas.drawLine(_graphPositionX, _graphPositionY+GRAPH_LOCATOR_RADIUS/2f, _graphPositionX, _graphPositionY+GRAPH_LOCATOR_RADIUS*3/2f, _layerPaint);		
		// Locator arrow y
		_canvas.drawLine(_graphPositionX-GRAPH_LOCATOR_RADIUS/2f, _graphPositionY, _graphPositionX-GRAPH_LOCATOR_RADIUS*3/2f, _graphPositionY, _layerPaint);
		_canvas.drawLine(_graphPositionX+GRAPH_LOCATOR_RADIUS/2f, _graphPositionY, _graphPositionX+GRAPH_LOCATOR_RADIUS*3/2f, _graphPositionY, _layerPaint);
	}
	
	
	private void drawInterLocatorLines(){
		// draw a line between every locator
		for(int i=0;i<_graphValueLastY.length-1;i++){
			_canvas.drawLine(
				(float) _axisX.convertValueToPixel(_graphValueLastX[i]), _axisY.convertScreenToKartesian((float) _axisY.convertValueToPixel(_graphValueLastY[i])),
				(float) _axisX.convertValueToPixel(_graphValueLastX[i+1]), _axisY.convertScreenToKartesian((float) _axisY.convertValueToPixel(_graphValueLastY[i+1]))
			,_layerPaint);
			
			// Distance is in axis values, not pixels; points (0,0) and (3,4) give 5. The label
			// sits at the segment midpoint, shifted by half a radius.
			double distance = Math.hypot(_graphValueLastX[i+1] - _graphValueLastX[i], _graphValueLastY[i+1] - _graphValueLastY[i]);
			_canvas.drawText(
					""+Mathematics.round(distance, 0)
					,
					((float) (_axisX.convertValueToPixel(_graphValueLastX[i])+_axisX.convertValueToPixel(_graphValueLastX[i+1]))) / 2 + GRAPH_LOCATOR_RADIUS / 2f
					,
					(_axisY.convertScreenToKartesian((float) _axisY.convertValueToPixel(_graphValueLastY[i]))+_axisY.convertScreenToKartesian((float) _axisY.convertValueToPixel(_graphValueLastY[i+1]))) / 2 + GRAPH_LOCATOR_RADIUS / 2f
			,_layerPaint);
		}
		
		
	}


	private void drawTouchLocator(){
		int counter = get_LocatorCount();
		for(int i = 0; i < counter; i++){
			// A new shader per press because the gradient centre moves; its radius matches the
			// circle, so the circle holds exactly one gradient span.
			this._pressLocationPaint
			.setShader(
					new RadialGradient(this._pressPositionX[i],this._pressPositionY[i],
							TOUCH_LOCATOR_RADIUS,
						      this._pressLocationInnerColor,this._pressLocationOuterColor,
								Shader.TileMode.MIRROR)
			);   
			_canvas.drawCircle(this._pressPositionX[i], this._pressPositionY[i], TOUCH_LOCATOR_RADIUS, this._pressLocationPaint);
		}
	}
}
