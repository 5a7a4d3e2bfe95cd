package com.alrero.android.scientificplotter.plot.ticgrid;

import android.graphics.Canvas;
import android.graphics.Color;

public class MajorGrid extends MinorGrid {
	//////////////////////////////////
	// Construction
	//////////////////////////////////
	public MajorGrid(Canvas canv) {
		super(canv);
		// The color is set here and pushed to the paint below, because the base constructor
		// already gave the paint its own light gray.
		_color = Color.GRAY;
		// Here is for the MajorGrid
		_meshPaint.setStrokeWidth(1);
		_meshPaint.setColor(_color);
	} //MajorGrid
	
	//////////////////////////////////
	// Methods
	//////////////////////////////////
	/**
	 * Major grid lines always get a stroke width of 1
	 */
	public void resetStrokeWidth(){
		// Overrides the base reset, so the base constructor's call to resetStrokeWidth already
		// lands on this width of 1.
		_meshPaint.setStrokeWidth(1.0f);
	} //resetStrokeWidth	
	
}
