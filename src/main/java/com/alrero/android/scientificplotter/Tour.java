/*
 * Runs the tutorial: the progress bar, image, description and both buttons go to the switcher.
 * Previous steps back through the slides, and next steps forward until the last index of
 * IMAGE_IDS.
 */
package com.alrero.android.scientificplotter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrero.android.scientificplotter.util.customviews.PanelSwitcher;

/**
 * The tutorial tour: the slides of the PanelSwitcher in tour mode, with previous and next buttons.
 * Next on the last slide closes the tour.
 */
public class Tour extends Activity {
	
	private PanelSwitcher _switcher;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour_layout);
		
		_switcher = (PanelSwitcher) findViewById(R.id.switcher);
		Button previous = (Button) findViewById(R.id.tutorial_previous);
		Button next = (Button) findViewById(R.id.tutorial_next);
		_switcher.setViews((ProgressBar) findViewById(R.id.tutorial_progressbar),
				(ImageView) findViewById(R.id.tutorial_imagePanel),
				(TextView) findViewById(R.id.tutorial_description), previous, next);
		
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_switcher.previousTourElement();
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With five images the last index is 4, so next pressed at index 4 finishes the
				// activity instead of advancing.
				if (_switcher.getCurrentIndex(false) == _switcher.IMAGE_IDS.length - 1)
					finish();
				else
					_switcher.nextTourElement();
			}
		});
	}
}
