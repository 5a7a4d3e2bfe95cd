package com.alrero.android.scientificplotter;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.alrero.android.scientificplotter.function.FunctionList;
import com.alrero.android.scientificplotter.util.Enumerator.DrawMode;
import com.alrero.android.scientificplotter.util.Enumerator.FUNCTION;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the program's one ParseHandler, the display dimensions and the command lists of the
 * suggestion and submenu bars.
 */
public class ScientificPlotterApplication extends Application {
	
	/**
	 * These are defaults until updateDimensions runs. The normalized value is the density minus 1;
	 * for example, a density of 1.5 gives 0.5.
	 */
	public static float DENSITY_SCALE = 1;
	public static float DENSITY_SCALE_NORMALIZED = 0;
	
	private static final String MAIN_FOLDER = "ScientificPlotter";
	
	/**
	 * These lists are filled once per process when the class loads. The order of the entries is
	 * the order of the bar's buttons.
	 */
	public static final ArrayList<String[]> SUGGESTION_BAR_COMMANDS_LIST = new ArrayList<String[]>();
	public static final ArrayList<String[]> SUBMENU_BAR_COMMANDS_LIST = new ArrayList<String[]>();
	static {
		FUNCTION[] suggestions = {FUNCTION.SIN, FUNCTION.COS, FUNCTION.TAN, FUNCTION.ASIN, FUNCTION.ACOS,
				FUNCTION.ATAN, FUNCTION.SINH, FUNCTION.COSH, FUNCTION.TANH, FUNCTION.ASINH, FUNCTION.ACOSH,
				FUNCTION.ATANH, FUNCTION.SQRT, FUNCTION.LN, FUNCTION.LOG10, FUNCTION.LOG2, FUNCTION.ABS,
				FUNCTION.PERM, FUNCTION.COMB, FUNCTION.E_POW, FUNCTION.PI, FUNCTION.SUM_ADD, FUNCTION.MUL_ADD,
				FUNCTION.DERIVE_ADD, FUNCTION.TAYLOR_ADD};
		for (FUNCTION f : suggestions)
			SUGGESTION_BAR_COMMANDS_LIST.add(f.getList());
		
		FUNCTION[] submenu = {FUNCTION.BRACKET_ENCLOSE, FUNCTION.UNDO, FUNCTION.REDO, FUNCTION.DEL, FUNCTION.X,
				FUNCTION.U, FUNCTION.EQUAL, FUNCTION.ID, FUNCTION.BRACKET_PARAMETRIC_ENCLOSE, FUNCTION.COMMA,
				FUNCTION.SEMICOLON};
		for (FUNCTION f : submenu)
			SUBMENU_BAR_COMMANDS_LIST.add(f.getList());
	}
	
	private ParseHandler _parseHandler;
	
	@Override
	public void onCreate() {
		super.onCreate();
		updateDimensions();
		_parseHandler = new ParseHandler(this);
		_parseHandler.loadHistory();
	}
	
	/**
	 * Reads density and size of the display into DENSITY_SCALE and Options; the action bar's
	 * height is taken off, and without full screen the status bar's too.
	 */
	public void updateDimensions() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		DENSITY_SCALE = metrics.density;
		DENSITY_SCALE_NORMALIZED = metrics.density - 1;
		Options.ClientWidth = metrics.widthPixels;
		Options.ClientHeigth = metrics.heightPixels;
		TypedValue actionBar = new TypedValue();
		// If the attribute does not resolve, no action bar height is taken off. For example, 1920
		// minus 168 for the action bar and 72 for the status bar gives 1776.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBar, true))
			Options.ClientHeigth -= TypedValue.complexToDimensionPixelSize(actionBar.data, metrics);
		if (!Options.FullScreen) {
			// getIdentifier gives 0 when there is no such resource, and then nothing is taken off.
			int statusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (statusBar > 0)
				Options.ClientHeigth -= getResources().getDimensionPixelSize(statusBar);
		}
	}
	
	public ParseHandler getParseHandler() {
		return _parseHandler;
	}
	
	public FunctionList getFunctionDB() {
		return _parseHandler.getFunctionDB();
	}
	
	public DrawMode getDrawMode() {
		return _parseHandler.get_drawMode();
	}
	
	/**
	 * Folder for saved screenshots on external storage, made if missing.
	 */
	public File getApplicationMainFolder() {
		File folder = new File(getExternalFilesDir(null), MAIN_FOLDER);
		// mkdirs makes any missing parent folders, and it does nothing when the folder exists.
		folder.mkdirs();
		return folder;
	}
	
	/**
	 * Folder for files that are only kept for a while, such as the picture that sharing attaches.
	 */
	public File getApplicationTmpFolder() {
		// This can be null when shared storage is not available.
		return getExternalCacheDir();
	}
}
