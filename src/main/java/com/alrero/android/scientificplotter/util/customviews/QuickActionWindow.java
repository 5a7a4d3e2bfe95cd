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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrero.android.scientificplotter.R;

/**
 * A small popup of tappable items, shown over the activity's window at the anchor's rectangle.
 */
public class QuickActionWindow extends PopupWindow {

	private Context _context;
	private Rect _anchorRect;
	private LayoutInflater _inflater;
	private LinearLayout _items;

	public QuickActionWindow(Context context, View anchor, Rect anchorRect) {
		super(context);
		_context = context;
		_anchorRect = anchorRect;
		_inflater = LayoutInflater.from(context);
		View root = _inflater.inflate(R.layout.quickaction, null);
		_items = (LinearLayout) root.findViewById(R.id.quickaction);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addItem(String title, OnClickListener listener) {
		View item = _inflater.inflate(R.layout.quickaction_item, _items, false);
		((TextView) item.findViewById(R.id.quickaction_text)).setText(title);
		item.findViewById(R.id.quickaction_icon).setVisibility(View.GONE);
		item.setOnClickListener(listener);
		_items.addView(item);
	}

	public void addItem(int iconRes, int titleRes, OnClickListener listener) {
		addItem(_context.getString(titleRes), listener);
		ImageView icon = (ImageView) _items.getChildAt(_items.getChildCount() - 1).findViewById(R.id.quickaction_icon);
		icon.setImageResource(iconRes);
		icon.setVisibility(View.VISIBLE);
	}

	public void show() {
		View window = ((Activity) _context).getWindow().getDecorView();
		showAtLocation(window, Gravity.NO_GRAVITY, _anchorRect.left, _anchorRect.top);
	}
}
