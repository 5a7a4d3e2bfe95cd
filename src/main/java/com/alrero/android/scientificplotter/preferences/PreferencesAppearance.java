/*
 * Shows the appearance settings screen and applies each changed setting straight away to the
 * shared plot state. onCreate inflates the preference layout and registers the activity as a
 * change listener, and onDestroy removes it. Each change event brings one key, which is tested
 * against the known keys. A matching branch reads the new value and passes it to the
 * PlotComponents singleton, or, for full screen, to Options and the application. List settings are
 * stored as strings and turned into enum constants by their position in a string-array resource.
 */
package com.alrero.android.scientificplotter.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;

public class PreferencesAppearance extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

   /**
    * Handed to every Logger.Log call in this class, so this one constant sets the flag for all of
    * them.
    */
   private static final boolean INTERNAL_LOGSWITCH = false;

   @Override
   protected void onCreate(final Bundle savedInstanceState)
   {

      super.onCreate(savedInstanceState);

      Logger.Log(Enumerator.LogLevel.Misc, "Preferences-Appearance - onCreate", INTERNAL_LOGSWITCH);

      addPreferencesFromResource(R.layout.preferences_appearance);

      // Registered here and unregistered in onDestroy.
      getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
   }

   @Override
   protected void onDestroy()
   {
      // SharedPreferences holds its listeners only weakly, so without this call a destroyed screen
      // could keep receiving change events until it is garbage-collected.
      getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
      super.onDestroy();
   }

   @Override
   public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
   {
      // The whole handler sits in one try. A null key, a missing resource or a string array longer
      // than its enum throws here. The error is only logged, and the plot state keeps its earlier
      // value.
      try
      {
         // The branches are separate ifs rather than else-ifs, but every key string differs, so
         // any one event runs at most one branch.
         if (key.equalsIgnoreCase("pane_label_selection_pref"))
         {
            PlotComponents.getInstance().set_PaneLabelVisiblity(
                  sharedPreferences.getBoolean("pane_label_selection_pref", true));
         }

         if (key.equalsIgnoreCase("pane_label_text_selection_pref"))
         {
            PlotComponents.getInstance().set_PaneLabelText(
                  sharedPreferences.getString("pane_label_text_selection_pref",
                        this.getString(R.string.plot_label_value_default)));
         }

         if (key.equalsIgnoreCase("plot_mode_selection_pref"))
         {
            String temp;
            int i;

            // The stored string is matched against R.array.plot_mode_pref without regard to case,
            // and the position of the match picks the enum constant. For example, a match at index
            // 2 sets PlotMode.values()[2]. This only works while the array lists its entries in
            // the same order as the enum declares its constants. When no entry matches, the plot
            // mode stays as it was.
            temp = sharedPreferences.getString("plot_mode_selection_pref", this.getString(R.string.plotmode_value_default));

            final Enumerator.PlotMode[] values = Enumerator.PlotMode.values();
            final String[] array = this.getResources().getStringArray(R.array.plot_mode_pref);
            for (i = 0; i < array.length; i++)
            {
               if (temp.equalsIgnoreCase(array[i]))
               {
                  PlotComponents.getInstance().set_plotMode(values[i]);
                  break;
               }
            }
         }

         if (key.equalsIgnoreCase("color_style_selection_pref"))
         {
            String temp;
            int i;

            // Uses the same position mapping as the plot mode, here over R.array.color_style_pref
            // and ColorStyle.
            temp = sharedPreferences.getString("color_style_selection_pref", this.getString(R.string.colorstyle_value_default));

            final Enumerator.ColorStyle[] values = Enumerator.ColorStyle.values();
            final String[] array = this.getResources().getStringArray(R.array.color_style_pref);
            for (i = 0; i < array.length; i++)
            {
               if (temp.equalsIgnoreCase(array[i]))
               {
                  PlotComponents.getInstance().set_colorStyle(values[i]);
                  break;
               }
            }
         }
         if (key.equalsIgnoreCase("locator_mode_selection_pref"))
         {
            String temp;
            int i;

            // Uses the same position mapping, here over R.array.locator_mode_pref and LocatorMode.
            temp = sharedPreferences.getString("locator_mode_selection_pref", this.getString(R.string.locatormode_value_default));

            final Enumerator.LocatorMode[] values = Enumerator.LocatorMode.values();
            final String[] array = this.getResources().getStringArray(R.array.locator_mode_pref);
            for (i = 0; i < array.length; i++)
            {
               if (temp.equalsIgnoreCase(array[i]))
               {
                  PlotComponents.getInstance().set_locatormode(values[i]);
                  break;
               }
            }
         }

         if (key.equalsIgnoreCase("resolution_selection_pref"))
         {
            String temp;
            int i;

            // Uses the same position mapping, here over R.array.resolution_pref and Resolution.
            temp = sharedPreferences.getString("resolution_selection_pref", this.getString(R.string.resolution_value_default));

            final Enumerator.Resolution[] values = Enumerator.Resolution.values();
            final String[] array = this.getResources().getStringArray(R.array.resolution_pref);
            for (i = 0; i < array.length; i++)
            {
               if (temp.equalsIgnoreCase(array[i]))
               {
                  PlotComponents.getInstance().set_graphResolution(values[i]);
                  break;
               }
            }
         }

         if (key.equalsIgnoreCase("fullscreen_selection_pref"))
         {
            // Options.FullScreen is assigned first, so updateDimensions runs with the new flag
            // already in place.
            Options.FullScreen = sharedPreferences.getBoolean("fullscreen_selection_pref", false);
            ((ScientificPlotterApplication) this.getApplication()).updateDimensions();
         }

      }
      catch (final Exception e)
      {
         Logger.Log(Enumerator.LogLevel.Error, "Preferences - onSharedPreferenceChanged", e, INTERNAL_LOGSWITCH);
      }
   }
}
