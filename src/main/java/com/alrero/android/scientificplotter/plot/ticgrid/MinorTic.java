/*
 * Draws short tic marks along a plot axis on a shared Canvas and holds the numbers that space
 * them. The caller sets a nonzero modulo first, then derives the tic count from a coordinate range
 * with set_ticCount(max, min), and then the pixel step from the usable axis length with
 * set_pixelSteps(short). The last two throw ArithmeticException when the value they depend on is
 * zero, or for the count also negative. draw then paints one tic at a given point, oriented by the
 * tic position, and only while the tic is visible.
 */
package com.alrero.android.scientificplotter.plot.ticgrid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.plot.PlotView;
import com.alrero.android.scientificplotter.util.Enumerator;

import java.util.ArrayList;

/**
 * Creates a minor axis with tic. Major and Minor is only
 * different in the width of the tic.
 *
 */
public class MinorTic {
    protected Canvas _canvas;
    protected Paint _ticPaint;
	/**
	 * Starts false, so draw paints nothing until set_visible(true) is called.
	 */
	protected boolean _visible;
	protected float _pixelSteps;
	protected double _modulo;
	protected short _ticCount;
	protected short _koordStep;
	protected short _ticWidth;
	protected float[] _lineArray;
	/**
	 * Read from Options.Ticposition once, in the constructor; reassigning that option later
	 * reaches this tic only through setTicPosition.
	 */
	protected Enumerator.TicPosition _ticPosition;
	protected ArrayList<Float> _linesList;
	
		
	//////////////////////////////////
	// Construction
	//////////////////////////////////
	public MinorTic(Canvas canv) {
		_koordStep = 1;
		_canvas = canv;
		_linesList = new ArrayList<Float>();
		_ticWidth = 7;
		// Tic
		_ticPaint = new Paint();
		_ticPaint.setAntiAlias(false);
		_ticPaint.setColor(Color.BLACK);
		// The base plot stroke width is multiplied by the app's DENSITY_SCALE.
		_ticPaint.setStrokeWidth(PlotView.STROKE_WIDTH*ScientificPlotterApplication.DENSITY_SCALE);
		_ticPosition = Options.Ticposition;
	} //MinorTic
	
	//////////////////////////////////
	// Methods
	//////////////////////////////////
	public boolean is_visible() {
		return _visible;
	} //is_visible
	public void set_visible(boolean visible) {
		_visible = visible;
	} //set_visible
	public short get_ticCount() {
		return _ticCount;
	} //get_ticCount
	public void set_ticCount(short ticCount) {
		_ticCount = ticCount;
	} //set_ticCount
	public void set_ticCount(double maxKoord, double minKoord) throws ArithmeticException {
		// _modulo starts at 0, so calling this before set_modulo always throws.
		if(_modulo == 0)
			throw (new ArithmeticException("Modulo was out of bound: " + _modulo));
		// The cast truncates: a range of 10 over a modulo of 3 gives 3.33, stored as 3. A reversed
		// range with max below min gives a negative count, which set_pixelSteps then rejects.
		this._ticCount = (short) ((maxKoord - minKoord) / _modulo);
	} //set_ticCount
	public float get_pixelSteps() {
		return _pixelSteps;
	} //get_pixelSteps
	public void set_pixelSteps(float pixelSteps) {
		this._pixelSteps = pixelSteps;
	} //set_pixelSteps
	public void set_pixelSteps(short effAxisArea) throws ArithmeticException {
		// Rejects zero and negative counts, so no step is produced from a division by zero.
		if(_ticCount <= 0)
			throw (new ArithmeticException("MinorTic setPixelSteps - Modulo was out of bound: " + _modulo));
		// Float division: 100 pixels over 3 tics gives 33.33.
		this._pixelSteps = (float) effAxisArea / this._ticCount;
	} //set_pixelSteps
	public double get_modulo() {
		return _modulo;
	} //get_modulo
	public void set_modulo(double modulo) {
		if(modulo == 0)
			throw (new ArithmeticException("MinrotTic setModulo - Modulo was out of bound: " + _modulo));

		this._modulo = modulo;
	} //set_modulo
	public int get_ticWidth() {
		return _ticWidth;
	} //get_ticWidth
	public void set_ticWidth(short ticWidth) {
		this._ticWidth = ticWidth;
	} //set_ticWidth
	public void setColor(int color) {
		_ticPaint.setColor(color);
	} //setColor
	public void setTicPosition(Enumerator.TicPosition newPosition){
		this._ticPosition = newPosition;
	} //setTicPosition
	
	/**
	 * dxEff and dyEff set the tic's direction and length. Inside draws from the point along +(dx,
	 * dy), Outside along -(dx, dy), and Cross is centred on the point. With dx 0 and dy 7 at y
	 * 100, Cross spans y 96.5 to 103.5.
	 */
	public void draw(float pixStartX, float pixStartY, float dxEff, float dyEff) {
		if (_visible) {
			// The switch has no default, so a null _ticPosition throws NullPointerException here.
			switch (_ticPosition){
			case Inside:
				_canvas.drawLine( 
							pixStartX, pixStartY, 
							pixStartX + dxEff, pixStartY + dyEff,
							_ticPaint);
				break;
			case Outside:
				_canvas.drawLine( 
							pixStartX,           pixStartY,
							pixStartX - dxEff, pixStartY - dyEff,
							_ticPaint);
				break;
			case Cross:
						_canvas.drawLine( 
						pixStartX - dxEff/2, pixStartY - dyEff/2, 
						pixStartX + dxEff/2, pixStartY + dyEff/2,
						_ticPaint);
				break;
			}
		}
	} //draw	
}
