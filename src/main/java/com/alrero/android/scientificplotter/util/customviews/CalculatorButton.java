/*
 * Builds a calculator key from a ColorButton and two TextViews taken out of the calculatorbutton
 * layout and re-added to this RelativeLayout. Click and long-click setters go to the inner button,
 * and setType picks that button's background drawable. The big and small texts live in the
 * TextViews, while captions and shift values are only stored and handed back to the caller.
 */
package com.alrero.android.scientificplotter.util.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrero.android.scientificplotter.R;

public class CalculatorButton extends RelativeLayout
{
	private LayoutInflater _infalter;
	
	private ColorButton _button;
	private TextView _bigText;
	private TextView _smallText;
	
	private int _widthButton;
	private int _heightButton;
	
	private String _textBig;
	private String _textSmall;
	
	private String _captionBig;
	private String _captionSmall;
	
	private int _textBigShift;
	private int _textSmallShift;
	
	/**
	 * Type codes accepted by setType; any other value gets the same background as FUNCTION2.
	 */
	private final int SPECIAL = 0;
	private final int FUNCTION = 1;
	private final int NUMBER = 2;
	private final int FUNCTION2 = 3;
	
	public CalculatorButton(Context context, int width, int heigth) {
		super(context);
		_heightButton = heigth;
		_widthButton = width;
		buildUpChildren(context);
	}
	
	/**
	 * Inflation from XML carries no size, so the button gets 44 by 44 through setWidth and
	 * setHeight.
	 */
	public CalculatorButton(Context context, AttributeSet attr) {
		super(context, attr);
		_heightButton = 44;
		_widthButton = 44;
		buildUpChildren(context);
	}
	
	private void buildUpChildren(Context context)
	{
		_infalter = LayoutInflater.from(context);
		// Inflated without a parent so that the three children can be moved into this layout; the
		// layout must provide colorbutton, textBig and textSmall with these view types.
		final ViewGroup v = (ViewGroup)_infalter.inflate(R.layout.calculatorbutton, null);
		
		_button = (ColorButton)v.findViewById(R.id.colorbutton);
		_bigText = (TextView)v.findViewById(R.id.textBig);
		_smallText = (TextView)v.findViewById(R.id.textSmall);
		
		_button.setWidth(_widthButton);
		_button.setHeight(_heightButton);
		
		// A view that still has a parent cannot be added to another, so the inflated group is
		// emptied first; adding the button first draws it beneath both texts.
		v.removeAllViews();
		
		addView(_button);
		addView(_bigText);
		addView(_smallText);
	}
	
	public void setBigText(String text)
	{
		_textBig = text;
		_bigText.setText(_textBig);
	}
	
	public void setSmallText(String text)
	{
		_textSmall = text;
		_smallText.setText(_textSmall);
	}
	
	public void setType(int type)
	{
		switch(type) {
			case SPECIAL:
				_button.setBackgroundResource(R.drawable.solid_special);
				break;
			case FUNCTION:
				_button.setBackgroundResource(R.drawable.solid_function);
				break;
			case NUMBER:
				_button.setBackgroundResource(R.drawable.solid_number);
				break;
			case FUNCTION2:
				_button.setBackgroundResource(R.drawable.solid_function2);
				break;
			default:
				_button.setBackgroundResource(R.drawable.solid_function2);
				break;	
		}
	}
	
	/**
	 * Listener setters are forwarded to the inner button, so callbacks fire for clicks on it and
	 * receive that button as their view.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		_button.setOnClickListener(listener);
	}
	
	@Override
	public void setLongClickable(boolean longClickable)
	{
		_button.setLongClickable(longClickable);
	}
	
	@Override
	public void setOnLongClickListener(OnLongClickListener listener)
	{
		_button.setOnLongClickListener(listener);
	}
	
	public void setBigTextColor(int buttonSubTextcolor)
	{
		_bigText.setTextColor(buttonSubTextcolor);
	}
	
	public void setSmallTextColor(int buttonSubTextcolor)
	{
		_smallText.setTextColor(buttonSubTextcolor);
	}
	
	/**
	 * Unlike the String overload this leaves _textBig unchanged, but getBigText reads the TextView
	 * and so returns either kind of text; the spacing adds 2 pixels per line at multiplier 1.
	 */
	public void setBigText(Spanned html)
	{
		_bigText.setText(html);
		_bigText.setLineSpacing(2, 1);
	}
	
	public void setBigBoldness(boolean bold)
	{
		if(bold)
			_bigText.setTypeface(Typeface.DEFAULT_BOLD);
		else
			_bigText.setTypeface(Typeface.DEFAULT);
	}
	
	public void setBigTextSize(float textSize)
	{
		_bigText.setTextSize(textSize);
	}
	
	
	public void setBigTextBottomPadding(int paddingBottomInPX)
	{
		_bigText.setPadding(0, 0, 0, paddingBottomInPX);
	}
	
	/**
	 * Caption and shift values are kept only in fields and change no view.
	 */
	public void setBigCaption(String caption)
	{
		_captionBig = caption;
	}
	
	public void setSmallCaption(String caption)
	{
		_captionSmall = caption;
	}
	
	public String getSmallText()
	{
		return _smallText.getText().toString();
	}
	
	public String getBigText()
	{
		return _bigText.getText().toString();
	}
	
	public String getBigCaption()
	{
		return _captionBig;
	}
	
	public String getSmallCaption()
	{
		return _captionSmall;
	}
	
	public void setBigShift(int shift)
	{
		_textBigShift = shift;
	}
	
	public void setSmallShift(int shift)
	{
		_textSmallShift = shift;
	}
	
	public int getBigShift()
	{
		return _textBigShift;
	}
	
	public int getSmallShift()
	{
		return _textSmallShift;
	}
}
