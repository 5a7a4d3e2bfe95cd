package com.alrero.android.scientificplotter.preferences;

import android.app.Activity;
import android.os.Bundle;

import com.alrero.android.scientificplotter.R;

/**
 * The settings chooser; the plot menu's preferences item starts it.
 */
public class PreferencesChooser extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_chooser);
	}
}
