/*
 * A PopupWindow that inflates the quickaction layout and keeps its track view, into which each
 * addItem call adds one inflated item row in call order. The icon overloads share one private
 * method, where a null icon hides the icon view. show places the popup's top-left corner at the
 * anchor rectangle's left and bottom edges, measured against the activity's decor view, so the
 * context must be an Activity.
 */
package com.alrero.android.scientificplotter.util.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrero.android.scientificplotter.R;

/**
 * A small popup of tappable items, shown over the activity's window at the anchor's rectangle.
 */
public class QuickActionWindow extends PopupWindow {
	
	private Context _context;
	private Rect _anchorRect;
	private LayoutInflater _infalter;
	/**
	 * The container inside the inflated layout that every item is added to.
	 */
	private ViewGroup _track;
	
	public QuickActionWindow(Context context, View anchor, Rect anchorRect) {
		super(context);
		_context = context;
		_anchorRect = anchorRect;
		_infalter = LayoutInflater.from(context);
		
		// No parent exists yet, so the root is inflated on its own and becomes the popup's
		// content.
		View root = _infalter.inflate(R.layout.quickaction, null);
		_track = (ViewGroup) root.findViewById(R.id.quickaction);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}
	
	public void addItem(String title, OnClickListener listener) {
		// A null icon makes the private overload hide the icon view.
		addItem(null, title, listener);
	}
	
	/**
	 * The int is boxed into the Integer parameter of the private overload, where null stands for a
	 * missing icon.
	 */
	public void addItem(int iconRes, int titleRes, OnClickListener listener) {
		addItem(iconRes, _context.getString(titleRes), listener);
	}
	
	private void addItem(Integer iconRes, String title, OnClickListener listener) {
		// The item is inflated against _track without being attached, so it gets the track's
		// layout params, and it is then added explicitly.
		View item = _infalter.inflate(R.layout.quickaction_item, _track, false);
		ImageView icon = (ImageView) item.findViewById(R.id.quickaction_icon);
		if (iconRes != null)
			icon.setImageResource(iconRes);
		else
			icon.setVisibility(View.GONE);
		((TextView) item.findViewById(R.id.quickaction_title)).setText(title);
		item.setOnClickListener(listener);
		_track.addView(item);
	}
	
	/**
	 * The anchor may be attached to no window, so the popup takes the activity's window.
	 */
	public void show() {
		// The cast fails unless the context given to the constructor is an Activity.
		showAtLocation(((Activity) _context).getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP,
				_anchorRect.left, _anchorRect.bottom);
	}
}
