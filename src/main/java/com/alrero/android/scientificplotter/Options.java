/*
 * Holds the app's settings as public static fields with defaults, so other classes read or change
 * them directly, with no instance and no call order to follow. History.add reads HistorieUnUnique
 * to decide how a repeated formula is stored.
 */
package com.alrero.android.scientificplotter;

import com.alrero.android.scientificplotter.util.Enumerator.ColorStyle;
import com.alrero.android.scientificplotter.util.Enumerator.LocatorMode;
import com.alrero.android.scientificplotter.util.Enumerator.PlotMode;
import com.alrero.android.scientificplotter.util.Enumerator.Resolution;
import com.alrero.android.scientificplotter.util.Enumerator.ScaleType;
import com.alrero.android.scientificplotter.util.Enumerator.TicPosition;

/**
 * Global settings for axes, plotting and the user interface.
 */
public class Options{
	
	//Axis value min max	
	public static double	AxisMinKartesianX = -10,
							AxisMaxKartesianX = 10,
							AxisMinKartesianY = -10,
							AxisMaxKartesianY = 10,
							AxisMinKartesianY2 = -10,
							AxisMaxKartesianY2 = 10,							
							AxisMinPolar = 0,
							AxisMaxPolar = Math.PI,
							AxisMinParametric = -10,
							AxisMaxParametric = 10;
	public static boolean AxisYVisible = true, AxisXVisible = true, AxisY2Visible = true;
	public static boolean	AxisYLocked = false, AxisXLocked = false, AxisY2Locked = false;
	public static double	AxisCenterStart = -10,
							AxisCenterStop = 10;
	public static double	GraphStartZ = -5, GraphStopZ = 5;
	
	
	//Axis Settings
	public static int		ClientWidth = 1, ClientHeigth = 1;
	public static boolean	AxisLabelX = true,
							AxisLabelY = true,
							AxisLabelY2 = true;
	public static String	AxisLabelTextX = "Axis X",
							AxisLabelTextY = "Axis Y",
							AxisLabelTextY2 = "Axis Y2";
	public static boolean	PaneLabel = true;
	public static String	PaneLabelText = "X over Y";	
	public static boolean	MinorTicX = true, MinorGridX = true, MajorGridX = true;
	public static boolean	MinorTicY = true, MinorGridY = true, MajorGridY = true;
	public static boolean	MinorTicY2 = true, MinorGridY2 = true, MajorGridY2 = true;
	public static TicPosition Ticposition = TicPosition.Inside;
	public static ScaleType ScaleTypeX = ScaleType.LinearScale;
	public static ScaleType ScaleTypeY = ScaleType.LinearScale;
	public static ScaleType ScaleTypeY2 = ScaleType.LinearScale;
	public static double	RadDegGrad = 0;
	public static boolean	FullScreen = true;
	public static boolean	MainSubMenu = false;
	public static boolean	MainCalculator = false;
	/**
	 * When true, History.add still appends a formula whose display name matches an existing entry,
	 * giving it the id one past the match's position, so a match at position 2 gets id 3. When
	 * false, nothing is appended and only the last-added index moves to the match. Rebuilding the
	 * list after a delete therefore merges duplicates only when this is false.
	 */
	public static boolean	HistorieUnUnique = true;
	public static boolean	ChangeLog = true;
	public static boolean	ListView_Animation = false;
	public static boolean	MainCalculator_Advaced_Mode = true;
	
	public static Resolution	GraphResolution = Resolution.Medium;
	public static PlotMode		Plotmode = PlotMode.Box;
	public static ColorStyle 	Colorstyle = ColorStyle.WhiteBlack;
	public static LocatorMode 	Locatormode = LocatorMode.Touch;
	//Logswitch to detailed enable/disable logging
	public static boolean LogSwitch = false;
	
}
