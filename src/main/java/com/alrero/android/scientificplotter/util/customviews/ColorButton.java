package com.alrero.android.scientificplotter.util.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The face of a CalculatorButton; its background is the key type's drawable.
 */
public class ColorButton extends Button {
	
	/**
	 * These three constructors let the button be built in code, inflated from XML, and inflated
	 * with a default style.
	 */
	public ColorButton(Context context) {
		super(context);
	}
	
	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
