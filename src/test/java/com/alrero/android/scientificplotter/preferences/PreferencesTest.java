/*
 * Robolectric tests that change entries on the preference screens and check that each change
 * reaches the plot. They check three places: the shared PlotComponents instance, the static fields
 * of Options, and the default SharedPreferences. Both the PlotComponents instance and Options are
 * static and survive from one test to the next, so reset() restores them after every test. The
 * screens are opened the same way in each test, and preferences are changed through their setters
 * rather than through views.
 */
package com.alrero.android.scientificplotter.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotter;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.plot.grid.axis.Axis;
import com.alrero.android.scientificplotter.util.Enumerator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode makes Bitmap pixels really drawn, so the colour check in
 * crossPlotModeAndColourStyleReachThePlot can read a pixel back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesTest {

	@After
	public void reset() {
		// Clearing the static field makes the next getInstance() build a new PlotComponents, so
		// axis bounds and tic states set by one test do not leak into the next test.
		ReflectionHelpers.setStaticField(PlotComponents.class, "instance", null);
		// These are the values the tests start from; a test that leaves an Options field changed
		// would otherwise make later tests depend on run order.
		Options.AxisMinKartesianX = -10;
		Options.MinorTicX = Options.MinorTicY = Options.MinorTicY2 = true;
		Options.MajorGridX = Options.MajorGridY = Options.MajorGridY2 = true;
		Options.HistorieUnUnique = true;
	}

	/**
	 * setup() takes the activity through create, start and resume, so its preferences can be found
	 * and changed at once.
	 */
	private static <T extends PreferenceActivity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	@Test
	public void eachChooserEntryStartsItsScreen() {
		ScientificPlotter main = Robolectric.buildActivity(ScientificPlotter.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.preferences);
		// Building the chooser from the intent that the menu click started gives it the same
		// extras the app would pass.
		Activity chooser = Robolectric.buildActivity(PreferencesChooser.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The two arrays are parallel: clicking entries[i] must start screens[i].
		int[] entries = { R.id.pc_axis, R.id.pc_appearance, R.id.pc_misc };
		Class<?>[] screens = { PreferencesAxis.class, PreferencesAppearance.class, Preferences.class };
		for (int i = 0; i < entries.length; i++) {
			chooser.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
			// Also launches each target screen, so a screen that fails to start breaks the test.
			open(screens[i].asSubclass(PreferenceActivity.class));
		}
	}

	@Test
	public void axisStartSetsTheXAxisAndANonNumberKeepsTheOldBound() {
		// The bound is set before the screen opens, so the field must show the plot's value,
		// "-5.0", and not a stored default.
		PlotComponents.getInstance().get_AxisX().set_minCoordinate(-5);
		PreferencesAxis axis = open(PreferencesAxis.class);
		EditTextPreference start = (EditTextPreference) axis.findPreference("axisx_start_selection_pref");
		assertEquals("-5.0", start.getText());
		start.setText("-2");
		assertEquals(-2.0, PlotComponents.getInstance().get_AxisX().get_minCoordinate(), 0);
		// Text that is not a number must leave the bound at -2 rather than reset it.
		start.setText("abc");
		assertEquals(-2.0, PlotComponents.getInstance().get_AxisX().get_minCoordinate(), 0);
	}

	@Test
	public void combinedMinorTicSwitchSetsAllThreeAxes() {
		PreferencesAxis axis = open(PreferencesAxis.class);
		((CheckBoxPreference) axis.findPreference("tic_hiv_selection_pref")).setChecked(false);
		PlotComponents plot = PlotComponents.getInstance();
		for (Axis a : new Axis[] { plot.get_AxisX(), plot.get_AxisY(), plot.get_AxisY2() })
			assertFalse(a.get_minorTic().is_visible());
		assertFalse(Options.MinorTicX || Options.MinorTicY || Options.MinorTicY2);
		// The combined switch also writes the per-axis keys, shown here for y2.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(axis).getBoolean("axisy2_tic_hiv_selection_pref", true));
	}

	@Test
	public void minorTicsOfAllThreeAxesAgreeingSetTheCombinedSwitch() {
		PreferencesAxis axis = open(PreferencesAxis.class);
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(axis);
		((CheckBoxPreference) axis.findPreference("axisy_tic_hiv_selection_pref")).setChecked(false);
		// Only y is off, x and y2 are still on, so the stored combined switch stays true and y2
		// keeps its minor tics.
		assertTrue(stored.getBoolean("tic_hiv_selection_pref", false));
		assertTrue(PlotComponents.getInstance().get_AxisY2().get_minorTic().is_visible());
		((CheckBoxPreference) axis.findPreference("axisx_tic_hiv_selection_pref")).setChecked(false);
		assertTrue(stored.getBoolean("tic_hiv_selection_pref", false));
		assertTrue(PlotComponents.getInstance().get_AxisY2().get_minorTic().is_visible());
		((CheckBoxPreference) axis.findPreference("axisy2_tic_hiv_selection_pref")).setChecked(false);
		// Once all three axes are off, the combined switch follows them and turns false.
		assertFalse(stored.getBoolean("tic_hiv_selection_pref", true));
		((CheckBoxPreference) axis.findPreference("axisx_tic_hiv_selection_pref")).setChecked(true);
		((CheckBoxPreference) axis.findPreference("axisy2_tic_hiv_selection_pref")).setChecked(true);
		// Turning x and y2 back on must not switch y back on.
		assertFalse(PlotComponents.getInstance().get_AxisY().get_minorTic().is_visible());
		assertFalse(Options.MinorTicY);
		// The same check for the major grid: all three off, then x and y2 on again, must leave y's
		// grid hidden.
		for (String key : new String[] { "axisy", "axisy2", "axisx" })
			((CheckBoxPreference) axis.findPreference(key + "_grid_hav_selection_pref")).setChecked(false);
		((CheckBoxPreference) axis.findPreference("axisx_grid_hav_selection_pref")).setChecked(true);
		((CheckBoxPreference) axis.findPreference("axisy2_grid_hav_selection_pref")).setChecked(true);
		assertFalse(PlotComponents.getInstance().get_AxisY().getMajorGridVisibility());
	}

	@Test
	public void crossPlotModeAndColourStyleReachThePlot() {
		PreferencesAppearance appearance = open(PreferencesAppearance.class);
		((ListPreference) appearance.findPreference("plot_mode_selection_pref")).setValue("Cross");
		assertEquals(Enumerator.PlotMode.Cross, PlotComponents.getInstance().get_PlotMode());
		((ListPreference) appearance.findPreference("color_style_selection_pref")).setValue("Black and green");
		// The function list is loaded from the app's function database before drawing, as the plot
		// does in the app.
		PlotComponents.getInstance().updateFunctionList(
				((ScientificPlotterApplication) appearance.getApplication()).getFunctionDB());
		Bitmap drawn = PlotComponents.getInstance().draw();
		// After the colour style change, a pixel at one third of the width and height must be
		// black.
		assertEquals(Color.BLACK, drawn.getPixel(drawn.getWidth() / 3, drawn.getHeight() / 3));
	}

	@Test
	public void historyUniquenessReachesOptions() {
		Preferences misc = open(Preferences.class);
		((CheckBoxPreference) misc.findPreference("historie_unique_selection_pref")).setChecked(false);
		// Unchecking the box must reach the static Options field.
		assertFalse(Options.HistorieUnUnique);
	}
}
