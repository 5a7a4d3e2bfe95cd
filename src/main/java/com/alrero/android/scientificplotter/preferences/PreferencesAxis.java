/*
 * Shows the axis settings screen and keeps the preference store, the static Options flags and the
 * axes held by the PlotComponents singleton in step. onCreate registers the listener, seeds the
 * range keys with the current axis coordinates, commits them and then inflates the layout. Each
 * change event is routed by key to a branch that updates one axis (X, Y, Y2, polar or parametric)
 * or a shared value. Per-axis visibility keys for minor tics, major grid and minor grid are tied
 * to a combined key for each kind. A per-axis change can write the combined key, and a combined
 * change writes all three per-axis keys, so these commits re-enter onSharedPreferenceChanged until
 * no stored value differs.
 */
package com.alrero.android.scientificplotter.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;

public class PreferencesAxis extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
   /**
    * Passed to every Logger.Log call in this class, so this one constant sets the flag for all of
    * them.
    */
   private static final boolean INTERNAL_LOGSWITCH = false;

   @Override
   protected void onCreate(final Bundle savedInstanceState)
   {

      super.onCreate(savedInstanceState);

      Logger.Log(Enumerator.LogLevel.Misc, "Preferences-Axis - onCreate", INTERNAL_LOGSWITCH);

      // The listener is registered before the seeding commit below. Each seeded key whose string
      // differs from what was stored therefore comes back through onSharedPreferenceChanged, which
      // parses it into the same axis it was read from.
      getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

      // Seed the range preferences with the current axis coordinates
      final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      // String concatenation uses Double.toString. For example, a minimum of -10.0 becomes
      // "-10.0", and parseDouble reads it back as exactly -10.0, so re-applying a seeded value
      // leaves the axis unchanged.
      editor.putString("axisx_start_selection_pref", "" + PlotComponents.getInstance().get_AxisX().get_minCoordinate());
      editor.putString("axisx_stop_selection_pref", "" + PlotComponents.getInstance().get_AxisX().get_maxCoordinate());
      editor.putString("axisy_start_selection_pref", "" + PlotComponents.getInstance().get_AxisY().get_minCoordinate());
      editor.putString("axisy_stop_selection_pref", "" + PlotComponents.getInstance().get_AxisY().get_maxCoordinate());
      editor.putString("axisy2_start_selection_pref", "" + PlotComponents.getInstance().get_AxisY2().get_minCoordinate());
      editor.putString("axisy2_stop_selection_pref", "" + PlotComponents.getInstance().get_AxisY2().get_maxCoordinate());

      // The polar and parametric ranges are seeded the same way. The center range keys are not
      // seeded; their values live only in Options.
      editor.putString("polar_start_selection_pref", "" + PlotComponents.getInstance().get_AxisPolar().get_minCoordinate());
      editor.putString("polar_stop_selection_pref", "" + PlotComponents.getInstance().get_AxisPolar().get_maxCoordinate());
      editor.putString("parametric_start_selection_pref", "" + PlotComponents.getInstance().get_AxisParametric().get_minCoordinate());
      editor.putString("parametric_stop_selection_pref", "" + PlotComponents.getInstance().get_AxisParametric().get_maxCoordinate());
      // commit writes synchronously, so the strings hold the current coordinates before the screen
      // is inflated below.
      editor.commit();

      // Inflated after the commit, so the edit fields read the coordinates just written. Defaults
      // that the XML writes for keys not yet stored reach the listener; they match the start state.
      addPreferencesFromResource(R.layout.preferences_axis);
   }

   @Override
   protected void onDestroy()
   {
      // SharedPreferences holds listeners only weakly, so without this call a destroyed screen
      // could still receive events until it is garbage-collected.
      getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
      super.onDestroy();
   }

   @Override
   public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
   {
      // One try covers every branch. A null key, or an empty or non-numeric range string that
      // makes Double.parseDouble throw NumberFormatException, ends the handler here. The error is
      // only logged, and the axis keeps its previous coordinate.
      try
      {
         if (key.equalsIgnoreCase("axisx_tic_hiv_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisX()
                  .setMinorTicVisibility(sharedPreferences.getBoolean("axisx_tic_hiv_selection_pref", true));
            // Options.MinorTicX mirrors the axis flag, and the equality check below reads it. Both
            // reads use true as the fallback when the key is missing.
            Options.MinorTicX = sharedPreferences.getBoolean("axisx_tic_hiv_selection_pref", true);
            // When X, Y and Y2 agree, the combined key is set to the common value. Committing it
            // fires the tic_hiv_selection_pref branch, which rewrites all three per-axis keys with
            // the values they already hold. Unchanged keys raise no further change event, so this
            // does not loop.
            if (Options.MinorTicX == Options.MinorTicY && Options.MinorTicY == Options.MinorTicY2)
            {
               // For example, if Y and Y2 are already false and X is switched to false, the
               // combined key is set to false. If the combined key was true, this commit re-enters
               // the handler through the tic_hiv_selection_pref branch. If the axes disagree, the
               // combined key keeps whatever value it last had.
               sharedPreferences.edit().putBoolean("tic_hiv_selection_pref", Options.MinorTicY).commit();
            }
         }

         if (key.equalsIgnoreCase("axisx_grid_hav_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisX()
                  .setMajorGridVisibility(sharedPreferences.getBoolean("axisx_grid_hav_selection_pref", true));
            Options.MajorGridX = sharedPreferences.getBoolean("axisx_grid_hav_selection_pref", true);
            // Same sync as minor tics: equal X, Y and Y2 major-grid flags are pushed to the
            // combined key.
            if (Options.MajorGridX == Options.MajorGridY && Options.MajorGridY == Options.MajorGridY2)
            {
               sharedPreferences.edit().putBoolean("grid_hav_selection_pref", Options.MajorGridY).commit();
            }
         }

         if (key.equalsIgnoreCase("axisx_grid_hiv_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisX()
                  .setMinorGridVisibility(sharedPreferences.getBoolean("axisx_grid_hiv_selection_pref", true));
            Options.MinorGridX = sharedPreferences.getBoolean("axisx_grid_hiv_selection_pref", true);
            // Same sync for the minor grid.
            if (Options.MinorGridX == Options.MinorGridY && Options.MinorGridY == Options.MinorGridY2)
            {
               sharedPreferences.edit().putBoolean("grid_hiv_selection_pref", Options.MinorGridY).commit();
            }
         }

         if (key.equalsIgnoreCase("axisx_locked_selection_pref"))
         {
            // The Options flag is stored first and then given to the axis, so both hold the same
            // value. A missing key counts as unlocked.
            Options.AxisXLocked = sharedPreferences.getBoolean("axisx_locked_selection_pref", false);
            PlotComponents.getInstance().get_AxisX().set_locked(Options.AxisXLocked);
         }

         if (key.equalsIgnoreCase("axisx_scale_log"))
         {
            // Log scale is kept only on the axis. It has no Options mirror, and a missing key
            // means a linear scale.
            PlotComponents.getInstance().get_AxisX().set_log(sharedPreferences.getBoolean("axisx_scale_log", false));
         }

         if (key.equalsIgnoreCase("axisx_start_selection_pref"))
         {
            // The resource default is parsed only when the key is absent. A stored string that is
            // not a number throws, and the throw is caught by the handler.
            PlotComponents.getInstance().get_AxisX()
                  .set_minCoordinate(Double.parseDouble(sharedPreferences.getString("axisx_start_selection_pref",
                        this.getString(R.string.axis_start_value_default))));
         }

         if (key.equalsIgnoreCase("axisx_stop_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisX()
                  .set_maxCoordinate(Double.parseDouble(sharedPreferences.getString("axisx_stop_selection_pref",
                        this.getString(R.string.axis_stop_value_default))));
         }

         if (key.equalsIgnoreCase("axisx_label_selection_pref"))
         {
            // This toggles only the axis label's visibility; the axis itself is untouched.
            PlotComponents.getInstance().get_AxisX().get_axisLabel()
                  .set_visible(sharedPreferences.getBoolean("axisx_label_selection_pref", true));
         }

         if (key.equalsIgnoreCase("axisx_label_text_selection_pref"))
         {
            // The label text falls back to the X label default resource when the key is missing.
            PlotComponents.getInstance().get_AxisX().get_axisLabel()
                  .setLabel(sharedPreferences.getString("axisx_label_text_selection_pref", this.getString(R.string.axisx_label_value_default)));
         }

         if (key.equalsIgnoreCase("axisy_tic_hiv_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY()
                  .setMinorTicVisibility(sharedPreferences.getBoolean("axisy_tic_hiv_selection_pref", true));
            // This is the Y counterpart of the X minor-tic branch. A change on any one of the
            // three axes can bring the combined key in line.
            Options.MinorTicY = sharedPreferences.getBoolean("axisy_tic_hiv_selection_pref", true);
            // Mirror of the X check, so changing any axis can update the combined key.
            if (Options.MinorTicX == Options.MinorTicY && Options.MinorTicY == Options.MinorTicY2)
            {
               sharedPreferences.edit().putBoolean("tic_hiv_selection_pref", Options.MinorTicY).commit();
            }
         }

         if (key.equalsIgnoreCase("axisy_locked_selection_pref"))
         {
            // The Y lock follows the X pattern: the Options mirror is written first and then
            // applied to the axis, with false as the fallback.
            Options.AxisYLocked = sharedPreferences.getBoolean("axisy_locked_selection_pref", false);
            PlotComponents.getInstance().get_AxisY().set_locked(Options.AxisYLocked);
         }

         if (key.equalsIgnoreCase("axisy_scale_log"))
         {
            PlotComponents.getInstance().get_AxisY().set_log(sharedPreferences.getBoolean("axisy_scale_log", false));
         }

         if (key.equalsIgnoreCase("axisy_grid_hav_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY()
                  .setMajorGridVisibility(sharedPreferences.getBoolean("axisy_grid_hav_selection_pref", true));
            // Options.MajorGridY feeds the same three-way comparison that the X and Y2 major-grid
            // branches run.
            Options.MajorGridY = sharedPreferences.getBoolean("axisy_grid_hav_selection_pref", true);
            if (Options.MajorGridX == Options.MajorGridY && Options.MajorGridY == Options.MajorGridY2)
            {
               sharedPreferences.edit().putBoolean("grid_hav_selection_pref", Options.MajorGridY).commit();
            }
         }

         if (key.equalsIgnoreCase("axisy_grid_hiv_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY()
                  .setMinorGridVisibility(sharedPreferences.getBoolean("axisy_grid_hiv_selection_pref", true));
            // Options.MinorGridY feeds the same three-way comparison that the X and Y2 minor-grid
            // branches run.
            Options.MinorGridY = sharedPreferences.getBoolean("axisy_grid_hiv_selection_pref", true);
            if (Options.MinorGridX == Options.MinorGridY && Options.MinorGridY == Options.MinorGridY2)
            {
               sharedPreferences.edit().putBoolean("grid_hiv_selection_pref", Options.MinorGridY).commit();
            }

         }

         if (key.equalsIgnoreCase("axisy_start_selection_pref"))
         {
            // Y reuses the generic axis start and stop defaults, the same ones X uses.
            PlotComponents.getInstance().get_AxisY()
                  .set_minCoordinate(Double.parseDouble(sharedPreferences.getString("axisy_start_selection_pref",
                        this.getString(R.string.axis_start_value_default))));
         }

         if (key.equalsIgnoreCase("axisy_stop_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY()
                  .set_maxCoordinate(Double.parseDouble(sharedPreferences.getString("axisy_stop_selection_pref",
                        this.getString(R.string.axis_stop_value_default))));
         }

         if (key.equalsIgnoreCase("axisy_label_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY().get_axisLabel()
                  .set_visible(sharedPreferences.getBoolean("axisy_label_selection_pref", true));
         }

         if (key.equalsIgnoreCase("axisy_label_text_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY().get_axisLabel()
                  .setLabel(sharedPreferences.getString("axisy_label_text_selection_pref", this.getString(R.string.axisy_label_value_default)));
         }

         if (key.equalsIgnoreCase("axisy2_tic_hiv_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY2()
                  .setMinorTicVisibility(sharedPreferences.getBoolean("axisy2_tic_hiv_selection_pref", true));
            Options.MinorTicY2 = sharedPreferences.getBoolean("axisy2_tic_hiv_selection_pref", true);
            // The Y2 branches compare all three axes too, so a Y2 change never rewrites Y.
            if (Options.MinorTicX == Options.MinorTicY && Options.MinorTicY == Options.MinorTicY2)
            {
               // The three flags are equal inside this if, so writing MinorTicY2 stores the same
               // value that MinorTicY would.
               sharedPreferences.edit().putBoolean("tic_hiv_selection_pref", Options.MinorTicY2).commit();
            }
         }

         if (key.equalsIgnoreCase("axisy2_visible_selection_pref"))
         {
            // Only Y2 has a visibility setting. It is mirrored in Options and defaults to hidden
            // when the key is missing.
            Options.AxisY2Visible = sharedPreferences.getBoolean("axisy2_visible_selection_pref", false);
            PlotComponents.getInstance().get_AxisY2().set_visible(Options.AxisY2Visible);

         }

         if (key.equalsIgnoreCase("axisy2_locked_selection_pref"))
         {
            Options.AxisY2Locked = sharedPreferences.getBoolean("axisy2_locked_selection_pref", false);
            PlotComponents.getInstance().get_AxisY2().set_locked(Options.AxisY2Locked);
         }

         if (key.equalsIgnoreCase("axisy2_scale_log"))
         {
            PlotComponents.getInstance().get_AxisY2().set_log(sharedPreferences.getBoolean("axisy2_scale_log", false));
         }

         if (key.equalsIgnoreCase("axisy2_grid_hav_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY2()
                  .setMajorGridVisibility(sharedPreferences.getBoolean("axisy2_grid_hav_selection_pref", true));
            Options.MajorGridY2 = sharedPreferences.getBoolean("axisy2_grid_hav_selection_pref", true);
            if (Options.MajorGridX == Options.MajorGridY && Options.MajorGridY == Options.MajorGridY2)
            {
               sharedPreferences.edit().putBoolean("grid_hav_selection_pref", Options.MajorGridY2).commit();
            }
         }

         if (key.equalsIgnoreCase("axisy2_grid_hiv_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY2()
                  .setMinorGridVisibility(sharedPreferences.getBoolean("axisy2_grid_hiv_selection_pref", true));
            Options.MinorGridY2 = sharedPreferences.getBoolean("axisy2_grid_hiv_selection_pref", true);
            if (Options.MinorGridX == Options.MinorGridY && Options.MinorGridY == Options.MinorGridY2)
            {
               sharedPreferences.edit().putBoolean("grid_hiv_selection_pref", Options.MinorGridY2).commit();
            }
         }

         if (key.equalsIgnoreCase("axisy2_start_selection_pref"))
         {
            // Y2 also reuses the generic start and stop defaults.
            PlotComponents.getInstance().get_AxisY2()
                  .set_minCoordinate(Double.parseDouble(sharedPreferences.getString("axisy2_start_selection_pref",
                        this.getString(R.string.axis_start_value_default))));
         }

         if (key.equalsIgnoreCase("axisy2_stop_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY2()
                  .set_maxCoordinate(Double.parseDouble(sharedPreferences.getString("axisy2_stop_selection_pref",
                        this.getString(R.string.axis_stop_value_default))));
         }

         if (key.equalsIgnoreCase("axisy2_label_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY2().get_axisLabel()
                  .set_visible(sharedPreferences.getBoolean("axisy2_label_selection_pref", true));
         }

         if (key.equalsIgnoreCase("axisy2_label_text_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisY2().get_axisLabel()
                  .setLabel(sharedPreferences.getString("axisy2_label_text_selection_pref", this.getString(R.string.axisy2_label_value_default)));
         }
         if (key.equalsIgnoreCase("polar_start_selection_pref"))
         {
            // The polar range falls back to its own polar default strings, not the generic axis
            // ones.
            PlotComponents.getInstance().get_AxisPolar()
                  .set_minCoordinate(Double.parseDouble(sharedPreferences.getString("polar_start_selection_pref",
                        this.getString(R.string.polar_start_value_default))));
         }

         if (key.equalsIgnoreCase("polar_stop_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisPolar()
                  .set_maxCoordinate(Double.parseDouble(sharedPreferences.getString("polar_stop_selection_pref",
                        this.getString(R.string.polar_stop_value_default))));
         }

         if (key.equalsIgnoreCase("parametric_start_selection_pref"))
         {
            // The parametric range falls back to the generic axis start and stop defaults.
            PlotComponents.getInstance().get_AxisParametric()
                  .set_minCoordinate(Double.parseDouble(sharedPreferences.getString("parametric_start_selection_pref",
                        this.getString(R.string.axis_start_value_default))));
         }

         if (key.equalsIgnoreCase("parametric_stop_selection_pref"))
         {
            PlotComponents.getInstance().get_AxisParametric()
                  .set_maxCoordinate(Double.parseDouble(sharedPreferences.getString("parametric_stop_selection_pref",
                        this.getString(R.string.axis_stop_value_default))));
         }

         if (key.equalsIgnoreCase("center_start_selection_pref"))
         {
            // The center range is stored only in Options.AxisCenterStart and AxisCenterStop. No
            // axis object is updated here.
            Options.AxisCenterStart = Double.parseDouble(sharedPreferences.getString("center_start_selection_pref",
                  this.getString(R.string.axis_start_value_default)));
         }

         if (key.equalsIgnoreCase("center_stop_selection_pref"))
         {
            Options.AxisCenterStop = Double.parseDouble(sharedPreferences.getString("center_stop_selection_pref",
                  this.getString(R.string.axis_stop_value_default)));
         }

         if (key.equalsIgnoreCase("tic_hiv_selection_pref"))
         {
            // The fallback here is false, while the per-axis keys fall back to true. The three
            // per-axis writes are batched in one editor and committed at the end, after the axes
            // and the Options flags have been set.
            boolean temp = sharedPreferences.getBoolean("tic_hiv_selection_pref", false);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("axisx_tic_hiv_selection_pref", temp);
            editor.putBoolean("axisy_tic_hiv_selection_pref", temp);
            editor.putBoolean("axisy2_tic_hiv_selection_pref", temp);

            // The axes and the Options flags are updated directly rather than left to the
            // re-entrant per-axis branches. The Options flags are set before the commit, so when
            // those branches run they find all three equal and write back the same combined value,
            // which raises no further event.
            PlotComponents.getInstance().get_AxisY2().setMinorTicVisibility(temp);
            PlotComponents.getInstance().get_AxisY().setMinorTicVisibility(temp);
            PlotComponents.getInstance().get_AxisX().setMinorTicVisibility(temp);

            Options.MinorTicY2 = temp;
            Options.MinorTicX = temp;
            Options.MinorTicY = temp;

            // The commit raises events only for per-axis keys whose stored value really changed.
            // Each of those re-runs its own branch, which sets the same visibility again.
            editor.commit();

         }

         if (key.equalsIgnoreCase("tic_position_selection_pref"))
         {
            String temp;
            int i;
            // Tic position has no per-axis key. One selection sets both the major and the minor
            // tic position on all three axes.
            temp = sharedPreferences.getString("tic_position_selection_pref", this.getString(R.string.tic_position_value_default));

            final Enumerator.TicPosition[] values = Enumerator.TicPosition.values();
            final String[] array = this.getResources().getStringArray(R.array.tic_position_pref);
            // The position mapping is the same as for the list settings: a case-insensitive match
            // at index i picks TicPosition.values()[i]. This relies on R.array.tic_position_pref
            // listing its entries in the enum's order. With no match, every axis keeps its
            // positions.
            for (i = 0; i < array.length; i++)
            {
               if (temp.equalsIgnoreCase(array[i]))
               {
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
         if (key.equalsIgnoreCase("grid_hav_selection_pref"))
         {
            // The major-grid combined key follows the tic pattern: it defaults to false and writes
            // all three per-axis keys, the axes and the Options flags, committing last.
            boolean temp = sharedPreferences.getBoolean("grid_hav_selection_pref", false);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("axisx_grid_hav_selection_pref", temp);
            editor.putBoolean("axisy_grid_hav_selection_pref", temp);
            editor.putBoolean("axisy2_grid_hav_selection_pref", temp);

            PlotComponents.getInstance().get_AxisY2().setMajorGridVisibility(temp);
            PlotComponents.getInstance().get_AxisY().setMajorGridVisibility(temp);
            PlotComponents.getInstance().get_AxisX().setMajorGridVisibility(temp);

            Options.MajorGridY2 = temp;
            Options.MajorGridX = temp;
            Options.MajorGridY = temp;

            editor.commit();
         }

         if (key.equalsIgnoreCase("grid_hiv_selection_pref"))
         {
            // The minor-grid combined key works the same way. Its commit can re-enter the three
            // axis grid_hiv branches, which then find the flags equal and stop.
            boolean temp = sharedPreferences.getBoolean("grid_hiv_selection_pref", false);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("axisx_grid_hiv_selection_pref", temp);
            editor.putBoolean("axisy_grid_hiv_selection_pref", temp);
            editor.putBoolean("axisy2_grid_hiv_selection_pref", temp);

            PlotComponents.getInstance().get_AxisY2().setMinorGridVisibility(temp);
            PlotComponents.getInstance().get_AxisY().setMinorGridVisibility(temp);
            PlotComponents.getInstance().get_AxisX().setMinorGridVisibility(temp);

            Options.MinorGridY2 = temp;
            Options.MinorGridX = temp;
            Options.MinorGridY = temp;

            editor.commit();
         }

      }
      catch (final Exception e)
      {
         Logger.Log(Enumerator.LogLevel.Error, "Preferences-Axis - onSharedPreferenceChanged", e, INTERNAL_LOGSWITCH);
      }
   }
}
