/*
 * Contract for an object exposing three settable short gaps, a short size and updateSize.
 */
package com.alrero.android.scientificplotter.util;

public interface Bar {	
	void setFirstGap(short gap);
	
	void setSecondGap(short gap);
	
	void setThirdGap(short gap);
	
	short getFirstGap();

	short getSecondGap();

	short getThirdGap();
	
	void updateSize();
	
	short getSize();
}
