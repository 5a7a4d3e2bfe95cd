package com.alrero.android.scientificplotter.plot.ticgrid;

import android.graphics.Canvas;

public class MajorTic extends MinorTic {
	//////////////////////////////////
	// Construction
	//////////////////////////////////
	public MajorTic(Canvas canv) {
		super(canv);
		// Replaces the minor width of 7 set by the base constructor.
		_ticWidth = 13;
		
	} //MajorTic
	
	//////////////////////////////////
	// Methods
	//////////////////////////////////
	/**
	 * get the effective _ticWidth outside the axis: none for inside,
	 * the full width for outside and the half for cross
	 */
	public int get_ticWidthEff(){
		// Inside stays at 0 because an inside tic draws nothing beyond the axis.
		short ret = 0;
		switch (_ticPosition){
		case Outside:
			ret = _ticWidth;
			break;
		case Cross:
			// Integer halving: a width of 13 gives 6.
			ret = (short) (_ticWidth / 2);
			break;
		}
		return ret;
	} //get_ticWidthEff
}
