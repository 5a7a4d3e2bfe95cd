/*
 * A vertical LinearLayout with a header button that collapses and expands a content view declared
 * inside it in XML. The constructor reads the caption, expanded and type attributes and inflates
 * the header. onFinishInflate then picks the content view by type and calls switcher once to apply
 * the starting state. Header clicks go through switcher, which toggles the content and the arrow
 * text and keeps _visible equal to what is shown.
 */
package com.alrero.android.scientificplotter.util.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.util.Enumerator;

public class HidderButton extends LinearLayout implements View.OnClickListener
{
	private TextView _titel;
    private TextView _flash;
    private LinearLayout _expander;
    private HorizontalScrollView _scrollbar;
    private Button _hideoutBtn;
    
    private boolean _visible;
    
    private int _type;
    private String _caption;
    
    private LayoutInflater _infalter;
    
    private Context _context;
    
	public HidderButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_context = context;
		
		_infalter = LayoutInflater.from(context);
		
		setOrientation(VERTICAL);
		
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HidderButton);
		_caption = attributes.getString(R.styleable.HidderButton_caption);
		// Stored inverted because onFinishInflate flips it once: expanded true gives false here
		// and visible content after the flip.
		_visible = !attributes.getBoolean(R.styleable.HidderButton_expanded, true);
		_type = attributes.getInteger(R.styleable.HidderButton_type, 0);
		attributes.recycle();
		
		// With this as root the header is added to this layout ahead of the XML children, which
		// are attached after the constructor returns.
		final ViewGroup v = (ViewGroup)_infalter.inflate(R.layout.hidder_button, this);
        
		_titel = (TextView)v.findViewById(R.id.hideoutCaption);
		_flash = (TextView)v.findViewById(R.id.hideoutFlash);
		_hideoutBtn = (Button)v.findViewById(R.id.hideoutButton);
		
		_hideoutBtn.setOnClickListener(this);
	}
	
	private void initCaption()
	{
		if(_caption != null && _caption.length() > 0)
			_titel.setText(_caption);
		else
			_titel.setText("");
	}
	
	@Override
	protected void onFinishInflate()
	{
		// _type is read only here, so setType matters only before inflation finishes; child 1 is
		// taken as the first XML child after the header, toggled directly for type 0 or through
		// its enclosing LinearLayout for type 1.
		switch(_type)
		{
			case 0: //horizontal
				_scrollbar = (HorizontalScrollView)getChildAt(1);
				break;
			case 1: //vertikal
				_expander = (LinearLayout)getChildAt(1);
				_scrollbar = (HorizontalScrollView)_expander.getChildAt(0);
				break;
			default:
				_scrollbar = null;
				_expander = null;
				break;
		}
		initScrollbar();
		
		switcher();
		
		initCaption();
	}
	
	private void initScrollbar()
	{
		_scrollbar.setVerticalScrollBarEnabled(false);
		_scrollbar.setHorizontalScrollBarEnabled(false);
	}

	@Override
	public void onClick(View v)
	{
		switcher();
	}
	
	private void switcher()
	{
		// When an expander exists it is what gets hidden, so in type 1 the scroller inside it goes
		// with it.
		if(_expander != null)
		{
			if(_visible)
			{
				_expander.setVisibility(View.GONE);
				_visible = false;
				_flash.setText(_context.getString(R.string.flash_hidder_right2));
			}
			else
			{
				_expander.setVisibility(View.VISIBLE);
				_visible = true;
				_flash.setText(_context.getString(R.string.flash_hidder_down2));
			}
		}
		else
		{
			if(_visible)
			{
				_scrollbar.setVisibility(View.GONE);
				_visible = false;
				_flash.setText(_context.getString(R.string.flash_hidder_right2));
			}
			else
			{
				_scrollbar.setVisibility(View.VISIBLE);
				_visible = true;
				_flash.setText(_context.getString(R.string.flash_hidder_down2));
			}
		}
	}
	
	public void setCaption(String text)
	{
		_caption = text;
		initCaption();
	}
	
	public void setExpanded(boolean expanded)
	{
		// Pre-inverted as in the constructor: setExpanded(false) stores true, and switcher then
		// hides the content and stores false.
		_visible = !expanded;
		switcher();
	}
	
	/**
	 * Swaps the scroll view whose bars are hidden; switcher toggles it only when there is no
	 * expander.
	 */
	public void setScroller(HorizontalScrollView scroller)
	{
		_scrollbar = scroller;
		initScrollbar();
	}
	
	/**
	 * Replaces this view as the header button's listener, so clicks stop toggling unless the new
	 * listener does it.
	 */
	public void setHidderOnClickListener(OnClickListener listener)
	{
		_hideoutBtn.setOnClickListener(listener);
	}
	
	public void setType(Enumerator.HidderButtonType type)
	{
		_type = type.value;
	}
	
	public boolean isExpanded()
	{
		return _visible;
	}
}
