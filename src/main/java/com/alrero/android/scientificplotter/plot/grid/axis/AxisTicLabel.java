/*
 * Draws any string handed to draw with one shared Paint sized at 12 times DENSITY_SCALE, black,
 * centred and anti-aliased, on the canvas given at construction. Unlike AxisLabel it has no
 * visibility flag, so getTextSize always reports the real size, and callers use it for layout.
 */
package com.alrero.android.scientificplotter.plot.grid.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alrero.android.scientificplotter.ScientificPlotterApplication;

public class AxisTicLabel {

	private Paint _paint = new Paint();
	private Canvas _canvas;

	public AxisTicLabel(Canvas canvas) {
		_paint.setTextSize(12 * ScientificPlotterApplication.DENSITY_SCALE);
		_paint.setColor(Color.BLACK);
		_paint.setTextAlign(Paint.Align.CENTER);
		_paint.setAntiAlias(true);
		_canvas = canvas;
	}

	public void setTextAlign(Paint.Align align) {
		_paint.setTextAlign(align);
	}

	/**
	 * The y value is the text baseline and x follows the current alignment.
	 */
	public void draw(String label, float topPixX, float topPixY) {
		_canvas.drawText(label, topPixX, topPixY, _paint);
	}

	public float getTextSize() {
		return _paint.getTextSize();
	}

	public void setColor(int color) {
		_paint.setColor(color);
	}

}
