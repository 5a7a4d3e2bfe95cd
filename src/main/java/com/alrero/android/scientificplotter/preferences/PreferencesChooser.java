/*
 * Ties each entry view of the chooser layout to an Intent for its own activity; besides the axis,
 * appearance and miscellaneous settings, the tutorial tour is reached from here.
 */
package com.alrero.android.scientificplotter.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.Tour;

/**
 * Lists the settings screens; each entry starts its screen.
 */
public class PreferencesChooser extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_chooser);

		startOnClick(R.id.pc_axis, PreferencesAxis.class);
		startOnClick(R.id.pc_appearance, PreferencesAppearance.class);
		startOnClick(R.id.pc_misc, Preferences.class);
		startOnClick(R.id.pc_tutorial_tour, Tour.class);
	}

	/**
	 * The screen class is final so the anonymous listener can capture it; one call wires one
	 * entry.
	 */
	private void startOnClick(int entryId, final Class<?> screen) {
		findViewById(entryId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PreferencesChooser.this, screen));
			}
		});
	}
}
