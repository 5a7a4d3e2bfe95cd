package com.alrero.android.scientificplotter.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Standart layer to draw things on the screen of the client. A very basic function pakage for
 * every Layer to implement.
 */
public abstract class Layer {

	/**
	 * Canvas of an Layer.
	 */
	protected Canvas _canvas;
	
	/**
	 * Paint of an Layer.
	 */
	protected Paint _layerPaint = new Paint();
	
	/**
	 * Constructor ensure the initilisation of the _canvas.
	 * @param canvas
	 */
	public Layer(Canvas canvas) {		
		// The canvas is stored as passed and drawn on by draw() in subclasses.
		_canvas = canvas;
	}
	
	/**
	 * Has to be implement to draw the layer on the viewer.
	 */
	public abstract void draw();
	
	/**
	 * Has to be implement to get the id of the layer.
	 * @return the id of the layer
	 */
	public abstract String getLayerId();
}
