package com.alrero.android.scientificplotter.util.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A small popup of tappable items, shown over the activity's window at the anchor's rectangle.
 */
public class QuickActionWindow extends PopupWindow {

	private Context _context;
	private Rect _anchorRect;
	private LinearLayout _items;

	public QuickActionWindow(Context context, View anchor, Rect anchorRect) {
		super(context);
		_context = context;
		_anchorRect = anchorRect;
		_items = new LinearLayout(context);
		setContentView(_items);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	public void addItem(int iconRes, int titleRes, OnClickListener listener) {
		Button item = new Button(_context);
		item.setText(titleRes);
		item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		item.setOnClickListener(listener);
		_items.addView(item);
	}

	public void show() {
		// The anchor the plot passes is attached to no window, so the activity's window is used.
		showAtLocation(((Activity) _context).getWindow().getDecorView(), Gravity.NO_GRAVITY,
				_anchorRect.left, _anchorRect.top);
	}
}
