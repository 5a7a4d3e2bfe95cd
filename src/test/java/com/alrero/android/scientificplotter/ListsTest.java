/*
 * Drives the main screen end to end. go() types a formula and presses Go, and list() lets queued
 * main-thread work finish before the ListView is read. formulas(), check() and contextMenu() then
 * read rows, tick their check boxes or open their long-press menus. Assertions look both at the
 * views and at the application's ParseHandler, so each test checks that a list action reaches the
 * parsed state. Options switches that a test changes are put back after it.
 */
package com.alrero.android.scientificplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrero.android.scientificplotter.util.Enumerator.DrawMode;
import com.alrero.android.scientificplotter.util.customviews.PanelSwitcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The history and definitions lists, their menus, the manipulate dialog and saving, on the
 * started main screen, tall enough that every row is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ListsTest {

	/**
	 * Kept so the restart test can take this activity through pause, stop and destroy.
	 */
	private ActivityController<ScientificPlotter> controller;
	private ScientificPlotter activity;
	private EditText field;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(ScientificPlotter.class).setup();
		activity = controller.get();
		field = (EditText) activity.findViewById(R.id.formularInput);
	}

	/**
	 * The Options fields are static. Without this reset, the calculator panel and keypad chosen by
	 * the menu test could carry over into later tests.
	 */
	@After
	public void reset() {
		Options.MainCalculator = false;
		Options.MainCalculator_Advaced_Mode = true;
	}

	/**
	 * The handler is read from the application, so assertions check the state behind the lists and
	 * not only their rows.
	 */
	private ParseHandler handler() {
		return ((ScientificPlotterApplication) RuntimeEnvironment.getApplication()).getParseHandler();
	}

	private void go(String input) {
		field.setText(input);
		activity.findViewById(R.id.formularGo).performClick();
	}

	/**
	 * Idling the main looper first runs any posted adapter refresh and layout. Row counts and
	 * child views then match the latest action.
	 */
	private ListView list() {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getListView();
	}

	@SuppressWarnings("unchecked")
	private List<String> formulas() {
		ArrayList<String> formulas = new ArrayList<String>();
		// Rows come out in adapter order, newest first: after 1+1, 2+2, 3+3 and 4+4, position 0
		// holds 4+4. Each call to list() idles the looper again.
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			formulas.add(((Map<String, String>) list().getAdapter().getItem(i)).get(History.KEY_FORMULAR));
		return formulas;
	}

	/**
	 * Finds the row by child index. This equals the adapter position here because the tall screen
	 * lays out every row from the top.
	 */
	private void check(int position) {
		((CheckBox) list().getChildAt(position).findViewById(R.id.formularHistoryCheckBox)).performClick();
	}

	/** Long-presses the row and returns its context menu. */
	private AlertDialog contextMenu(int position) {
		list().getChildAt(position).performLongClick();
		// The menu is taken as the most recently shown AlertDialog, so it is read right after the
		// long click.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void definitionsListShowsADefinitionAndTheConstants() {
		// The definitions view lists the user's definition a together with constants such as g, c0
		// and NA. Going back to history shows one row per handler history entry.
		go("a=5");
		shadowOf(activity).clickMenuItem(R.id.definitions);
		assertTrue(formulas().containsAll(Arrays.asList("a", "g", "c0", "NA")));
		assertEquals("Definitions", ((TextView) activity.findViewById(R.id.caption)).getText().toString());
		shadowOf(activity).clickMenuItem(R.id.history);
		assertEquals(handler().getHistoryList().size(), formulas().size());
	}

	@Test
	public void checkboxMenuCountsSelectsAndDeletesCheckedRows() {
		go("1+1");
		go("2+2");
		go("3+3");
		go("4+4");
		View menu = activity.findViewById(R.id.hCheckBoxMenu);
		TextView count = (TextView) activity.findViewById(R.id.checkbox_menu_count);
		// Ticking one row shows the check-box menu, and unselect hides it again.
		check(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		activity.findViewById(R.id.checkbox_menu_unselect).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		activity.findViewById(R.id.checkbox_menu_select).performClick();
		assertEquals("4 checked", count.getText().toString());
		// Select-all ticked all four rows. Unticking position 1 (3+3) and position 3 (1+1) leaves
		// 4+4 and 2+2 checked, and delete removes those two.
		check(1);
		check(3);
		assertEquals("2 checked", count.getText().toString());
		activity.findViewById(R.id.checkbox_menu_delete).performClick();
		assertEquals(Arrays.asList("3+3", "1+1"), formulas());
		assertEquals(View.GONE, menu.getVisibility());
		// With the field empty, the first context-menu item on the 3+3 row puts that row's
		// reference into the field, and Go evaluates it to 6.
		field.setText("");
		shadowOf(contextMenu(0)).clickOnItem(0);
		activity.findViewById(R.id.formularGo).performClick();
		assertEquals("6", field.getText().toString());
	}

	/**
	 * Needs the taller screen because the definitions list also holds the constants, and the row
	 * for a must be laid out before check() can reach it. After deletion the handler returns an
	 * empty string for that name.
	 */
	@Test
	@Config(qualifiers = "h1600dp")
	public void deletingCheckedDefinitionsRemovesThoseNames() {
		go("a=5");
		shadowOf(activity).clickMenuItem(R.id.definitions);
		int a = formulas().indexOf("a");
		check(a);
		activity.findViewById(R.id.checkbox_menu_delete).performClick();
		assertFalse(formulas().contains("a"));
		assertEquals("", handler().getDefinedElement("a"));
		assertTrue(formulas().contains("g"));
	}

	@Test
	public void drawParsesTheCheckedGraphsTogether() {
		go("x^2");
		go("sin(x)");
		go("5");
		// From the top the rows are 5, sin(x) and x^2. Ticking positions 1 and 2 picks the two
		// graphs, and draw puts them into the function store in list order, sin(x) first.
		check(1);
		check(2);
		assertTrue(KeypadTest.wholeInWindow(activity.findViewById(R.id.checkbox_menu_draw)));
		activity.findViewById(R.id.checkbox_menu_draw).performClick();
		assertEquals(2, handler().getFunctionDB().size());
		assertEquals("sin(x)", handler().getFunctionDB().get(0).getDisplayName());
		assertEquals("x^2", handler().getFunctionDB().get(1).getDisplayName());
		assertEquals(DrawMode.Graph2DCartesian, handler().get_drawMode());
	}

	@Test
	public void aTapPutsAGraphsFormulaOrANumbersResultIntoTheField() {
		go("x+1");
		go("6*7");
		field.setText("");
		// 6*7 is the newest entry, so position 0 is a number row and puts its result 42 into the
		// field. Position 1 is the graph x+1, whose formula ends up after the 42 already there.
		list().performItemClick(list().getChildAt(0), 0, 0);
		assertEquals("42", field.getText().toString());
		list().performItemClick(list().getChildAt(1), 1, 1);
		assertEquals("42x+1", field.getText().toString());
	}

	@Test
	public void contextMenuUsesTheIdOrDeletesTheRow() {
		go("7");
		go("8");
		field.setText("");
		// Position 1 is the older row, 7, whose entry id is 1. A number row's menu has two items:
		// insert its @ reference, or delete the row. Going on @1 gives 7, and Ans then takes that
		// 7, so Ans+1 is 8.
		AlertDialog menu = contextMenu(1);
		assertEquals(2, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(0);
		assertEquals("@1", field.getText().toString());
		activity.findViewById(R.id.formularGo).performClick();
		assertEquals("7", field.getText().toString());
		go("Ans+1");
		assertEquals("8", field.getText().toString());
		int rows = formulas().size();
		shadowOf(contextMenu(0)).clickOnItem(1);
		assertEquals(rows - 1, formulas().size());
	}

	@Test
	public void extractParsesTheTwoPartsOfAParametricRow() {
		go("[cos(x),sin(x)]");
		AlertDialog menu = contextMenu(0);
		// A parametric row's menu has four items. Item 2 adds each part as its own entry, with the
		// y part newest, ahead of the original row.
		assertEquals(4, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(2);
		assertEquals(Arrays.asList("sin(x)", "cos(x)", "[cos(x),sin(x)]"), formulas());
	}

	@Test
	public void functionAttributesShowTheGraphRowsOptions() {
		go("sin(x)");
		// On a plain graph row, menu item 2 opens a dialog holding the function entry views.
		shadowOf(contextMenu(0)).clickOnItem(2);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.functions_entry_hidder));
	}

	@Test
	public void kappaInputAsksForItsRangeAndGivesThatManyFunctions() {
		go("\u03BA*x");
		// An input with κ adds no row at once. It asks for a start, stop and step, preset to 1, 3
		// and 1. A stop of 5 gives κ = 1 to 5: five functions and five rows, and confirming closes
		// the dialog.
		assertEquals(0, formulas().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1", ((TextView) dialog.findViewById(R.id.edittextstart)).getText().toString());
		assertEquals("3", ((TextView) dialog.findViewById(R.id.edittextstop)).getText().toString());
		assertEquals("1", ((TextView) dialog.findViewById(R.id.edittextstep)).getText().toString());
		((TextView) dialog.findViewById(R.id.edittextstop)).setText("5");
		dialog.findViewById(R.id.buttonpositiv).performClick();
		assertEquals(5, handler().getFunctionDB().size());
		assertEquals(5, formulas().size());
		assertFalse(dialog.isShowing());
		go("\u03BA*x");
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edittextstep)).setText("0");
		// With a step of 0, only one function comes out.
		dialog.findViewById(R.id.buttonpositiv).performClick();
		assertEquals(1, handler().getFunctionDB().size());
		// a negative k is taken whole by the factor in front
		go("2\u03BAx");
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edittextstart)).setText("-1");
		((TextView) dialog.findViewById(R.id.edittextstop)).setText("1");
		((TextView) dialog.findViewById(R.id.edittextstep)).setText("1");
		dialog.findViewById(R.id.buttonpositiv).performClick();
		// At x = 1 the first function, with κ = −1, evaluates to 2·(−1)·1 = −2.
		assertEquals(-2, handler().getFunctionDB().get(0).getBaseOrder().eval(1), 0);
		// a stop that the steps reach is one of the values
		go("\u03BA*x");
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edittextstart)).setText("0");
		((TextView) dialog.findViewById(R.id.edittextstop)).setText("0.3");
		((TextView) dialog.findViewById(R.id.edittextstep)).setText("0.1");
		dialog.findViewById(R.id.buttonpositiv).performClick();
		// The values 0, 0.1, 0.2 and 0.3 make four. This matters because 0.1 added three times in
		// doubles is 0.30000000000000004, just above the stop.
		assertEquals(4, handler().getFunctionDB().size());
	}

	@Test
	public void menuShowsTheKeypadsAndSwitchesThem() {
		PanelSwitcher main = (PanelSwitcher) activity.findViewById(R.id.main_switcher);
		// The calculator item switches the main switcher to panel 1 and sets
		// Options.MainCalculator. Choosing it again returns to panel 0.
		shadowOf(activity).clickMenuItem(R.id.calculator);
		assertEquals(1, main.getCurrentIndex(true));
		assertTrue(Options.MainCalculator);
		// The menu is built and prepared by hand so its titles can be read. It is prepared again
		// after the switch because the appearance title, which names the keypad one would switch
		// to, changes there.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Standard keypad", menu.findItem(R.id.calculator_appearance).getTitle().toString());
		shadowOf(activity).clickMenuItem(R.id.calculator_appearance);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.calculator_standard).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.calculator_advanced).getVisibility());
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Advanced keypad", menu.findItem(R.id.calculator_appearance).getTitle().toString());
		shadowOf(activity).clickMenuItem(R.id.calculator);
		assertEquals(0, main.getCurrentIndex(true));
	}

	@Test
	public void aRestartKeepsEntriesAndDefinitions() {
		go("6*7");
		go("b=3");
		go("a=b+1");
		// The old activity is taken through to destroy and the application's onCreate runs again,
		// so the new activity sees only what was kept across the restart.
		controller.pause().stop().destroy();
		RuntimeEnvironment.getApplication().onCreate();
		activity = Robolectric.buildActivity(ScientificPlotter.class).setup().get();
		// The stored formula shows 6*7 with the multiplication sign ×.
		assertTrue(formulas().contains("6\u00D77"));
		// a definition that uses an earlier one is made again after it
		field = (EditText) activity.findViewById(R.id.formularInput);
		go("a*2");
		// a*2 = (3+1)·2 = 8, which needs b to be defined before a is rebuilt.
		assertEquals("8", field.getText().toString());
		shadowOf(activity).clickMenuItem(R.id.definitions);
		assertTrue(formulas().contains("b"));
	}
}
