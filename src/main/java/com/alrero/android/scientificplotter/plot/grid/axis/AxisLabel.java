/*
 * Holds one axis caption and a bold, black, centred, anti-aliased Paint sized at 9 times
 * DENSITY_SCALE, and draws the caption on the canvas given at construction. The visibility flag
 * controls both drawing and size queries. When the caption is hidden, get_TextSize and
 * get_TextLength report 0, so any layout that reserves room for the caption reserves none.
 */
package com.alrero.android.scientificplotter.plot.grid.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.alrero.android.scientificplotter.ScientificPlotterApplication;

public class AxisLabel {

	private final int AXIS_LABEL_TEXTSIZE = 9;
	private Paint _paint;
	private Canvas _canvas;
	private String _axisLabel;
	private boolean _visible;

	public AxisLabel(Canvas canvas) {

		_paint = new Paint();
		_paint.setTextSize(AXIS_LABEL_TEXTSIZE * ScientificPlotterApplication.DENSITY_SCALE);
		_paint.setTextScaleX(1.314F);
		_paint.setTypeface(Typeface.DEFAULT_BOLD);
		_paint.setColor(Color.BLACK);
		_paint.setTextAlign(Paint.Align.CENTER);
		_paint.setAntiAlias(true);
		_canvas = canvas;
		// The placeholder caption stays in use until setLabel replaces it.
		_axisLabel = "Axis";
		_visible= true;

	}

	/**
	 * @return the _visible
	 */
	public boolean is_visible() {
		return _visible;
	}

	/**
	 * @param visible
	 *            the _visible to set
	 */
	public void set_visible(boolean visible) {
		_visible = visible;
	}

	public float get_TextSize() {
		return (_visible ? _paint.getTextSize() : 0.0f);
	}

	public float get_TextLength() {
		return (_visible ? _paint.measureText(_axisLabel) : 0.0f);
	}

	public void setTextAlign(Paint.Align align) {
		_paint.setTextAlign(align);
	}
	
	public void setLabel(String newLabel) {
		_axisLabel = newLabel;
	}

	public String getLabel() {
		return _axisLabel;
	}

	public void setColor(int color) {
		_paint.setColor(color);
	}

	/**
	 * Canvas.drawText treats the y value as the text baseline, and places x according to the
	 * paint's alignment, which is centred unless setTextAlign changed it.
	 */
	public void draw(float topPixX, float topPixY) {
		if (_visible) {
			_canvas.drawText(_axisLabel, topPixX, topPixY, _paint);
		}
	}
}
