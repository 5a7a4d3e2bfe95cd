/*
 * Keeps the plot's axis ranges, labels, grid and tick visibility, and display modes in step with
 * the app's shared preferences, in both directions. When created, it writes the current start and
 * stop coordinates of the X, Y, second Y, polar and parametric axes into the store as strings. It
 * then inflates the preference screen, so the screen's fields show those values. While the
 * listener is registered, each change to the store reaches onSharedPreferenceChanged, which
 * matches the key and pushes the value into the PlotComponents singleton and, for many keys, into
 * static Options fields. Three combined keys fan out to the matching per-axis keys of X, Y and
 * second Y. The per-axis branches write a combined key back when all three axes agree.
 */
package com.alrero.android.scientificplotter.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;

/**
 * This class is used as a Preference Activity, changing values
 * of axis, grid, characteristics ticks, and locator to and from persistent values
 * 
 * 
 */
public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Passed as the last argument to every Logger.Log call in this class.
	 */
	private static final boolean INTERNAL_LOGSWITCH = false;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.Log(Enumerator.LogLevel.Misc, "Preferences - onCreate", INTERNAL_LOGSWITCH);

		// Registered before the axis ranges are written below. If this is the same store those
		// writes go to, each range that actually changes comes back through
		// onSharedPreferenceChanged, which parses it and sets it again on the axis it came from.
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// Each range is stored as a string because the listener reads these keys with getString
		// and Double.parseDouble. The empty-string concatenation turns the coordinate into its
		// text form; for example, a double of -10 becomes "-10.0", which parses back to the same
		// number.
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putString("axisx_start_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisX().get_minCoordinate());
		editor.putString("axisx_stop_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisX().get_maxCoordinate());
		editor.putString("axisy_start_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisY().get_minCoordinate());
		editor.putString("axisy_stop_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisY().get_maxCoordinate());
		editor.putString("axisy2_start_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisY2()
						.get_minCoordinate());
		editor.putString("axisy2_stop_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisY2()
						.get_maxCoordinate());
		editor.putString("polar_start_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisPolar()
						.get_minCoordinate());
		editor.putString("polar_stop_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisPolar()
						.get_maxCoordinate());
		editor.putString("parametric_start_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisParametric()
						.get_minCoordinate());
		editor.putString("parametric_stop_selection_pref", ""
				+ PlotComponents.getInstance().get_AxisParametric()
						.get_maxCoordinate());
		// commit writes synchronously, so the store already holds every range before the screen is
		// inflated below; its boolean result is not checked.
		editor.commit();

		// Inflates the preference screen from R.layout.preferences, which serves as the preference
		// XML here. Inflated after the commit, so the edit fields read the strings just written.
		// Defaults that the XML writes for keys not yet stored reach the listener; they match the
		// start state.
		addPreferencesFromResource(R.layout.preferences);
	}

	/**
	 * Pairs with the registration in onCreate, so a destroyed activity stops being told about
	 * preference changes.
	 */
	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * If any of the shared preferences are changed, this function updates the
	 * corresponding values in the plot components.
	 * 
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences,
	 *      java.lang.String)
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any exception thrown by a branch is caught at the end and only logged. For example, text
		// such as "abc" in a range field makes parseDouble throw a NumberFormatException. In that
		// case the component keeps its previous value, while the store keeps what was entered.
		try {
			// Scratch value shared by the three combined-switch branches further down.
			boolean temp;
			// Each key test is a separate if rather than else-if, so all tests run on every call;
			// since the keys differ, at most one of them matches. Keys are compared ignoring case.
			// The per-axis visibility keys default to true when absent.
			if (key.equalsIgnoreCase("axisx_tic_hiv_selection_pref")) {
				PlotComponents.getInstance()
						.get_AxisX()
						.setMinorTicVisibility(
								sharedPreferences.getBoolean(
										"axisx_tic_hiv_selection_pref", true));

				Options.MinorTicX = sharedPreferences.getBoolean(
						"axisx_tic_hiv_selection_pref", true);

				// The combined minor-tick key is written only when the X, Y and second Y flags all
				// hold the same value; if they disagree, the combined key keeps whatever it held
				// before. This nested commit re-enters this method with the combined key, and that
				// branch writes the same value back to all three axis keys, so no further change
				// follows.
				if (Options.MinorTicX == Options.MinorTicY && Options.MinorTicY == Options.MinorTicY2) {
					sharedPreferences.edit().putBoolean("tic_hiv_selection_pref", Options.MinorTicY).commit();
				}
			}

			// Same pattern as the minor ticks: update the axis, mirror the value into Options, and
			// sync the combined major-grid key when all three axes agree.
			if (key.equalsIgnoreCase("axisx_grid_hav_selection_pref")) {
				PlotComponents.getInstance()
						.get_AxisX()
						.setMajorGridVisibility(
								sharedPreferences.getBoolean(
										"axisx_grid_hav_selection_pref", true));
				Options.MajorGridX = sharedPreferences.getBoolean(
						"axisx_grid_hav_selection_pref", true);

				if (Options.MajorGridX == Options.MajorGridY && Options.MajorGridY == Options.MajorGridY2) {
					sharedPreferences.edit().putBoolean("grid_hav_selection_pref", Options.MajorGridY).commit();
				}

			}

			// Same pattern for minor grid lines, feeding the combined key grid_hiv_selection_pref.
			if (key.equalsIgnoreCase("axisx_grid_hiv_selection_pref")) {
				PlotComponents.getInstance()
						.get_AxisX()
						.setMinorGridVisibility(
								sharedPreferences.getBoolean(
										"axisx_grid_hiv_selection_pref", true));

				Options.MinorGridX = sharedPreferences.getBoolean(
						"axisx_grid_hiv_selection_pref", true);

				if (Options.MinorGridX == Options.MinorGridY && Options.MinorGridY == Options.MinorGridY2) {
					sharedPreferences.edit().putBoolean("grid_hiv_selection_pref", Options.MinorGridY).commit();
				}


			}

			// Lock flags default to false when absent; Options and the axis are kept equal.
			if (key.equalsIgnoreCase("axisx_locked_selection_pref")) {
				Options.AxisXLocked = sharedPreferences.getBoolean(
						"axisx_locked_selection_pref", false);
				PlotComponents.getInstance().get_AxisX()
						.set_locked(Options.AxisXLocked);

			}

			// The string resource is used only when the key is absent; a stored "2.5" becomes 2.5.
			// No check here keeps start below stop.
			if (key.equalsIgnoreCase("axisx_start_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisX()
						.set_minCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"axisx_start_selection_pref",
										getString(R.string.axis_start_value_default))));

			if (key.equalsIgnoreCase("axisx_stop_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisX()
						.set_maxCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"axisx_stop_selection_pref",
										getString(R.string.axis_stop_value_default))));

			// Only the label's visibility changes here; its text is handled by the next key.
			if (key.equalsIgnoreCase("axisx_label_selection_pref"))
				PlotComponents.getInstance().get_AxisX().get_axisLabel()
						.set_visible(sharedPreferences.getBoolean("axisx_label_selection_pref", true));

			// Label text is passed through unparsed, so an empty string is applied as it is.
			if (key.equalsIgnoreCase("axisx_label_text_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisX()
						.get_axisLabel()
						.setLabel(
								sharedPreferences.getString(
										"axisx_label_text_selection_pref",
										getString(R.string.axisx_label_value_default)));

			// Y axis, same steps as the X minor-tick branch above.
			if (key.equalsIgnoreCase("axisy_tic_hiv_selection_pref")) {
				PlotComponents.getInstance()
						.get_AxisY()
						.setMinorTicVisibility(
								sharedPreferences.getBoolean(
										"axisy_tic_hiv_selection_pref", true));

				Options.MinorTicY = sharedPreferences.getBoolean(
						"axisy_tic_hiv_selection_pref", true);

				if (Options.MinorTicX == Options.MinorTicY && Options.MinorTicY == Options.MinorTicY2) {
					sharedPreferences.edit().putBoolean("tic_hiv_selection_pref", Options.MinorTicY).commit();
				}
				
				
			}

			// Y axis lock, as for X.
			if (key.equalsIgnoreCase("axisy_locked_selection_pref")) {
				Options.AxisYLocked = sharedPreferences.getBoolean(
						"axisy_locked_selection_pref", false);
				PlotComponents.getInstance().get_AxisY()
						.set_locked(Options.AxisYLocked);

			}

			// Y axis major grid, combined with X and second Y as above.
			if (key.equalsIgnoreCase("axisy_grid_hav_selection_pref")) {
				PlotComponents.getInstance()
						.get_AxisY()
						.setMajorGridVisibility(
								sharedPreferences.getBoolean(
										"axisy_grid_hav_selection_pref", true));
				Options.MajorGridY = sharedPreferences.getBoolean(
						"axisy_grid_hav_selection_pref", true);

				if (Options.MajorGridX == Options.MajorGridY && Options.MajorGridY == Options.MajorGridY2) {
					sharedPreferences.edit().putBoolean("grid_hav_selection_pref", Options.MajorGridY).commit();
				}

			}
				

			// Y axis minor grid, combined with X and second Y as above.
			if (key.equalsIgnoreCase("axisy_grid_hiv_selection_pref")) {
				PlotComponents.getInstance()
						.get_AxisY()
						.setMinorGridVisibility(
								sharedPreferences.getBoolean(
										"axisy_grid_hiv_selection_pref", true));

				Options.MinorGridY = sharedPreferences.getBoolean(
						"axisy_grid_hiv_selection_pref", true);

				if (Options.MinorGridX == Options.MinorGridY && Options.MinorGridY == Options.MinorGridY2) {
					sharedPreferences.edit().putBoolean("grid_hiv_selection_pref", Options.MinorGridY).commit();
				}


			}

			// Y axis range, parsed the same way as the X axis range.
			if (key.equalsIgnoreCase("axisy_start_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisY()
						.set_minCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"axisy_start_selection_pref",
										getString(R.string.axis_start_value_default))));

			if (key.equalsIgnoreCase("axisy_stop_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisY()
						.set_maxCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"axisy_stop_selection_pref",
										getString(R.string.axis_stop_value_default))));

			if (key.equalsIgnoreCase("axisy_label_selection_pref"))
				PlotComponents.getInstance().get_AxisY().get_axisLabel()
						.set_visible(sharedPreferences.getBoolean("axisy_label_selection_pref", true));

			if (key.equalsIgnoreCase("axisy_label_text_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisY()
						.get_axisLabel()
						.setLabel(
								sharedPreferences.getString(
										"axisy_label_text_selection_pref",
										getString(R.string.axisy_label_value_default)));

			// As for X and Y, the combined key is written only when all three axes agree.
			if (key.equalsIgnoreCase("axisy2_tic_hiv_selection_pref")) {
				// Second Y axis; the tick, grid, range and label branches mirror those of X and Y.
				PlotComponents.getInstance()
						.get_AxisY2()
						.setMinorTicVisibility(
								sharedPreferences.getBoolean(
										"axisy2_tic_hiv_selection_pref", true));

				Options.MinorTicY2 = sharedPreferences.getBoolean(
						"axisy2_tic_hiv_selection_pref", true);

				if (Options.MinorTicX == Options.MinorTicY && Options.MinorTicY == Options.MinorTicY2) {
					sharedPreferences.edit().putBoolean("tic_hiv_selection_pref", Options.MinorTicY2).commit();
				}

			}

			// Unlike most flags here, second Y visibility defaults to false when the key is
			// absent; Options and the axis are set to the same value.
			if (key.equalsIgnoreCase("axisy2_visible_selection_pref")) {
				Options.AxisY2Visible = sharedPreferences.getBoolean(
						"axisy2_visible_selection_pref", false);
				PlotComponents.getInstance().get_AxisY2()
						.set_visible(Options.AxisY2Visible);
			}

			if (key.equalsIgnoreCase("axisy2_locked_selection_pref")) {
				Options.AxisY2Locked = sharedPreferences.getBoolean(
						"axisy2_locked_selection_pref", false);
				PlotComponents.getInstance().get_AxisY2()
						.set_locked(Options.AxisY2Locked);

			}

			if (key.equalsIgnoreCase("axisy2_grid_hav_selection_pref")){
				PlotComponents.getInstance()
						.get_AxisY2()
						.setMajorGridVisibility(
								sharedPreferences.getBoolean(
										"axisy2_grid_hav_selection_pref", true));
				Options.MajorGridY2 = sharedPreferences.getBoolean(
						"axisy2_grid_hav_selection_pref", true);

				if (Options.MajorGridX == Options.MajorGridY && Options.MajorGridY == Options.MajorGridY2) {
					sharedPreferences.edit().putBoolean("grid_hav_selection_pref", Options.MajorGridY2).commit();
				}
			}

			if (key.equalsIgnoreCase("axisy2_grid_hiv_selection_pref")) {
				PlotComponents.getInstance()
						.get_AxisY2()
						.setMinorGridVisibility(
								sharedPreferences.getBoolean(
										"axisy2_grid_hiv_selection_pref", true));

				Options.MinorGridY2 = sharedPreferences.getBoolean(
						"axisy2_grid_hiv_selection_pref", true);

				if (Options.MinorGridX == Options.MinorGridY && Options.MinorGridY == Options.MinorGridY2) {
					sharedPreferences.edit().putBoolean("grid_hiv_selection_pref", Options.MinorGridY2).commit();
				}

			}

			// Second Y range, parsed the same way as the other axes.
			if (key.equalsIgnoreCase("axisy2_start_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisY2()
						.set_minCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"axisy2_start_selection_pref",
										getString(R.string.axis_start_value_default))));

			if (key.equalsIgnoreCase("axisy2_stop_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisY2()
						.set_maxCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"axisy2_stop_selection_pref",
										getString(R.string.axis_stop_value_default))));

			if (key.equalsIgnoreCase("axisy2_label_selection_pref"))
				PlotComponents.getInstance().get_AxisY2().get_axisLabel()
						.set_visible(sharedPreferences.getBoolean("axisy2_label_selection_pref", true));

			if (key.equalsIgnoreCase("axisy2_label_text_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisY2()
						.get_axisLabel()
						.setLabel(
								sharedPreferences
										.getString(
												"axisy2_label_text_selection_pref",
												getString(R.string.axisy2_label_value_default)));

			// The polar range falls back on its own default strings, while the parametric range
			// below uses the general axis defaults.
			if (key.equalsIgnoreCase("polar_start_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisPolar()
						.set_minCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"polar_start_selection_pref",
										getString(R.string.polar_start_value_default))));

			if (key.equalsIgnoreCase("polar_stop_selection_pref"))
				PlotComponents.getInstance()
						.get_AxisPolar()
						.set_maxCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"polar_stop_selection_pref",
										getString(R.string.polar_stop_value_default))));

			if (key.equalsIgnoreCase("parametric_start_selection_pref"))
				PlotComponents
						.getInstance()
						.get_AxisParametric()
						.set_minCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"parametric_start_selection_pref",
										getString(R.string.axis_start_value_default))));

			if (key.equalsIgnoreCase("parametric_stop_selection_pref"))
				PlotComponents
						.getInstance()
						.get_AxisParametric()
						.set_maxCoordinate(
								Double.parseDouble(sharedPreferences.getString(
										"parametric_stop_selection_pref",
										getString(R.string.axis_stop_value_default))));

			// Center start and stop go only into Options; no plot component is changed here.
			if (key.equalsIgnoreCase("center_start_selection_pref"))
				Options.AxisCenterStart = Double.parseDouble(sharedPreferences
						.getString("center_start_selection_pref",
								getString(R.string.axis_start_value_default)));

			if (key.equalsIgnoreCase("center_stop_selection_pref"))
				Options.AxisCenterStop = Double.parseDouble(sharedPreferences
						.getString("center_stop_selection_pref",
								getString(R.string.axis_stop_value_default)));

			// The combined switches default to false when absent, while the per-axis keys default
			// to true. Components and Options are all updated before the single commit. When the
			// three per-axis notifications arrive, their flags therefore already agree, and each
			// one rewrites the combined key with the value it already holds. Turning this off, for
			// example, sets X, Y and second Y to false; each per-axis branch then writes false to
			// the combined key, which is unchanged.
			if (key.equalsIgnoreCase("tic_hiv_selection_pref")) {

				temp = sharedPreferences.getBoolean("tic_hiv_selection_pref", false);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("axisx_tic_hiv_selection_pref", temp );
				editor.putBoolean("axisy_tic_hiv_selection_pref", temp );
				editor.putBoolean("axisy2_tic_hiv_selection_pref", temp);
				
				PlotComponents.getInstance().get_AxisY2().setMinorTicVisibility(temp);
				PlotComponents.getInstance().get_AxisY().setMinorTicVisibility(temp);
				PlotComponents.getInstance().get_AxisX().setMinorTicVisibility(temp);
				
				Options.MinorTicY2 = temp;
				Options.MinorTicX = temp;
				Options.MinorTicY = temp;
				
				editor.commit();
			}

			// Same fan-out as the minor-tick switch, for major grid lines on the three Cartesian
			// axes.
			if (key.equalsIgnoreCase("grid_hav_selection_pref")) {

				temp = sharedPreferences.getBoolean("grid_hav_selection_pref", false);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("axisx_grid_hav_selection_pref", temp );
				editor.putBoolean("axisy_grid_hav_selection_pref", temp );
				editor.putBoolean("axisy2_grid_hav_selection_pref", temp);
				
				PlotComponents.getInstance().get_AxisY2().setMajorGridVisibility(temp);
				PlotComponents.getInstance().get_AxisY().setMajorGridVisibility(temp);
				PlotComponents.getInstance().get_AxisX().setMajorGridVisibility(temp);
				
				Options.MajorGridY2 = temp;
				Options.MajorGridX = temp;
				Options.MajorGridY = temp;
				
				editor.commit();
			}

			// Same fan-out for minor grid lines.
			if (key.equalsIgnoreCase("grid_hiv_selection_pref")) {

				temp = sharedPreferences.getBoolean("grid_hiv_selection_pref", false);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("axisx_grid_hiv_selection_pref", temp );
				editor.putBoolean("axisy_grid_hiv_selection_pref", temp );
				editor.putBoolean("axisy2_grid_hiv_selection_pref", temp);
				
				PlotComponents.getInstance().get_AxisY2().setMinorGridVisibility(temp);
				PlotComponents.getInstance().get_AxisY().setMinorGridVisibility(temp);
				PlotComponents.getInstance().get_AxisX().setMinorGridVisibility(temp);
				
				Options.MinorGridY2 = temp;
				Options.MinorGridX = temp;
				Options.MinorGridY = temp;
				editor.commit();
			}

			// Pane label visibility and, next, its text go straight to PlotComponents and are not
			// kept in Options.
			if (key.equalsIgnoreCase("pane_label_selection_pref"))
				PlotComponents.getInstance().set_PaneLabelVisiblity(
						sharedPreferences.getBoolean("pane_label_selection_pref", true));

			if (key.equalsIgnoreCase("pane_label_text_selection_pref"))
				PlotComponents
						.getInstance()
						.set_PaneLabelText(
								sharedPreferences.getString("pane_label_text_selection_pref", getString(R.string.plot_label_value_default)));

			// After the flag changes, the application recomputes its dimensions for the new screen
			// mode.
			if (key.equalsIgnoreCase("fullscreen_selection_pref")) {
				Options.FullScreen = sharedPreferences.getBoolean(
						"fullscreen_selection_pref", false);

				ScientificPlotterApplication MyApp = (ScientificPlotterApplication) getApplication();
				MyApp.updateDimensions();
			}

			// Stored into Options only; defaults to false.
			if (key.equalsIgnoreCase("historie_unique_selection_pref")) {
				Options.HistorieUnUnique = sharedPreferences.getBoolean(
						"historie_unique_selection_pref", false);
			}

			// Maps the selected text to an enum constant by position: entry i of the string array
			// tic_position_pref pairs with constant i of TicPosition, so the array must list
			// entries in declaration order. For example, a match at array[1] applies values[1]. If
			// nothing matches, no axis changes. The position is set for both major and minor ticks
			// on X, Y and second Y, but not on the polar or parametric axes.
			if (key.equalsIgnoreCase("tic_position_selection_pref"))  {
				String selected = sharedPreferences.getString("tic_position_selection_pref", getString(R.string.tic_position_value_default));
				Enumerator.TicPosition values[] = Enumerator.TicPosition.values();
				String array[] = getResources().getStringArray(R.array.tic_position_pref);
				for(int i=0; i<array.length;i++) {
					if (selected.equalsIgnoreCase(array[i])) {
						PlotComponents.getInstance().get_AxisY2().setMajorTicPosition(values[i]);
						PlotComponents.getInstance().get_AxisY2().setMinorTicPosition(values[i]);
						PlotComponents.getInstance().get_AxisY().setMajorTicPosition(values[i]);
						PlotComponents.getInstance().get_AxisY().setMinorTicPosition(values[i]);
						PlotComponents.getInstance().get_AxisX().setMajorTicPosition(values[i]);
						PlotComponents.getInstance().get_AxisX().setMinorTicPosition(values[i]);
						break;
					}
				}			
			}

			// Same positional mapping between resolution_pref entries and Resolution constants,
			// applied to the graph resolution.
			if (key.equalsIgnoreCase("resolution_selection_pref"))  {
				String selected = sharedPreferences.getString("resolution_selection_pref", getString(R.string.resolution_value_default));
				Enumerator.Resolution values[] = Enumerator.Resolution.values();
				String array[] = getResources().getStringArray(R.array.resolution_pref);
				for(int i=0; i<array.length;i++) {
					if (selected.equalsIgnoreCase(array[i])) {
						PlotComponents.getInstance().set_graphResolution(values[i]);
						break;
					}
				}			
			}

			// Same positional mapping for plot_mode_pref and PlotMode.
			if (key.equalsIgnoreCase("plot_mode_selection_pref")) {
				String selected = sharedPreferences.getString("plot_mode_selection_pref", getString(R.string.plotmode_value_default));
				Enumerator.PlotMode values[] = Enumerator.PlotMode.values();
				String array[] = getResources().getStringArray(R.array.plot_mode_pref);
				for(int i=0; i<array.length;i++) {
					if (selected.equalsIgnoreCase(array[i])){
						PlotComponents.getInstance().set_plotMode(values[i]);
						break;
					}
				}			
			}

			// Same positional mapping for color_style_pref and ColorStyle.
			if (key.equalsIgnoreCase("color_style_selection_pref")) {
				String selected = sharedPreferences.getString("color_style_selection_pref", getString(R.string.colorstyle_value_default));
				Enumerator.ColorStyle values[] = Enumerator.ColorStyle.values();
				String array[] = getResources().getStringArray(R.array.color_style_pref);
				for(int i=0; i<array.length;i++) {
					if (selected.equalsIgnoreCase(array[i])) {
						PlotComponents.getInstance().set_colorStyle(values[i]);
						break;
					}
				}			
			}

			// Same positional mapping for locator_mode_pref and LocatorMode.
			if (key.equalsIgnoreCase("locator_mode_selection_pref")) {
				String selected = sharedPreferences.getString("locator_mode_selection_pref", getString(R.string.locatormode_value_default));
				Enumerator.LocatorMode values[] = Enumerator.LocatorMode.values();
				String array[] = getResources().getStringArray(R.array.locator_mode_pref);
				for(int i=0; i<array.length;i++) {
					if (selected.equalsIgnoreCase(array[i])) {
						PlotComponents.getInstance().set_locatormode(values[i]);
						break;
					}
				}			
			}

			// Defaults to true when absent; stored into Options only.
			if (key.equalsIgnoreCase("debug_logcat_pref")) {
				Options.LogSwitch = sharedPreferences.getBoolean("debug_logcat_pref", true);
			}
		}

		catch (Exception e) {
			// After logging, the method returns normally, so a change that failed to apply is not
			// reported to the user.
			Logger.Log(Enumerator.LogLevel.Error, "Preferences - onSharedPreferenceChanged", e, INTERNAL_LOGSWITCH);
		}

	}

}
