/*
 * Builds a vertical column of buttons in onCreate, one for each entry of COLORS, each labelled
 * with the entry of NAMES at the same index. Each tap reports its colour to the listener given to
 * the constructor and then dismisses the dialog.
 */
package com.alrero.android.scientificplotter.util.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alrero.android.scientificplotter.R;

/**
 * Offers a set of plainly different colours; a tap hands the colour to the listener and closes
 * the dialog. The initial colour's button is marked.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] COLORS = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
			Color.MAGENTA, Color.CYAN, Color.YELLOW, Color.GRAY};
	/**
	 * Read at the same index as COLORS inside a loop bounded by COLORS.length, so both arrays must
	 * keep the same order and length.
	 */
	private static final String[] NAMES = {"Black", "Red", "Green", "Blue", "Magenta", "Cyan",
			"Yellow", "Grey"};

	private OnColorChangedListener _listener;
	private int _initialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		_listener = listener;
		_initialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.plotview_colorpicker_header);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < COLORS.length; i++) {
			final int color = COLORS[i];
			Button button = new Button(getContext());
			// The text colour below follows the sum of the channels: BLUE sums to 255 and gets
			// white text, GRAY sums to 3 × 136 = 408 and gets black.
			button.setBackgroundColor(color);
			// dark colours get white text, light ones black
			button.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) < 384 ? Color.WHITE : Color.BLACK);
			// Only an exact match with the initial colour is marked; a colour outside this set
			// marks no button.
			button.setText(color == _initialColor ? "\u2713 " + NAMES[i] : NAMES[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called before the dialog closes.
					_listener.colorChanged(color);
					dismiss();
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
	}
}
