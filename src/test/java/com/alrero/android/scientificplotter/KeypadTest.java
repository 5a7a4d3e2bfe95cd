/*
 * Robolectric starts a fresh ScientificPlotter before each test, and the tests press keys found by
 * their face text, tap bar buttons found by their text, or send synthetic swipes. They then check
 * the field's text and cursor, the first history row, the popup items, the bar and action bar
 * visibility, and the captions. Options holds static flags that outlive one test, so @After sets
 * advanced mode back. Before bars or row positions are checked, the main looper is idled so the
 * action bar's animation can finish.
 */
package com.alrero.android.scientificplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrero.android.scientificplotter.util.customviews.CalculatorButton;
import com.alrero.android.scientificplotter.util.customviews.PanelSwitcher;

import java.time.Duration;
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

/**
 * The keypads, the suggestion bar and the submenu bar on the started main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {

	private ScientificPlotter activity;
	private EditText field;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(ScientificPlotter.class).setup().get();
		field = (EditText) activity.findViewById(R.id.formularInput);
	}

	@After
	public void reset() {
		// The fling tests switch to the standard keypad, which clears this static flag; resetting
		// it keeps tests that expect the advanced keypad at start independent of the order they
		// run in.
		Options.MainCalculator_Advaced_Mode = true;
	}

	/** The inner button of the key whose big face shows the text, on the given keypad. */
	private View key(int table, String face) {
		// A keypad is a group of rows, each row holds CalculatorButtons, and child 0 of a key is
		// the button that takes clicks.
		ViewGroup rows = (ViewGroup) activity.findViewById(table);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				CalculatorButton key = (CalculatorButton) row.getChildAt(j);
				if (key.getBigText().equals(face))
					return key.getChildAt(0);
			}
		}
		// A missing face fails with its name rather than a null pointer.
		throw new AssertionError("no key " + face);
	}

	private void press(String... faces) {
		// press works only on the standard keypad; advanced keys such as SPF are reached through
		// key directly.
		for (String face : faces)
			key(R.id.calculator_standard, face).performClick();
	}

	/** The buttons a bar shows, by their text. */
	private List<String> texts(int bar) {
		ArrayList<String> texts = new ArrayList<String>();
		ViewGroup group = (ViewGroup) activity.findViewById(bar);
		// Only Button children are counted, so other views in the bar are skipped.
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof Button)
				texts.add(((Button) group.getChildAt(i)).getText().toString());
		return texts;
	}

	private Button barButton(int bar, String text) {
		ViewGroup group = (ViewGroup) activity.findViewById(bar);
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof Button && ((Button) group.getChildAt(i)).getText().toString().equals(text))
				return (Button) group.getChildAt(i);
		throw new AssertionError("no button " + text);
	}

	private void fling(View view, float x1, float y1, float x2, float y2) {
		// All three events share the down time t and are 10 ms apart, with one move halfway along;
		// fling(main, 300, 100, 50, 100) is a 250-pixel swipe to the left.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Lets the action bar's show or hide animation run to its end. */
	private static void settle() {
		// Advances the main looper by one second of virtual time, running the animation's queued
		// frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** True when the view shows and lies whole inside its window, once the screen has settled. */
	static boolean wholeInWindow(View view) {
		settle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = view.getRootView();
		// All four edges must lie inside the root view: a row at y 700 with height 120 in an
		// 800-pixel window fails, since 820 > 800.
		return view.isShown() && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth()
				&& at[1] + view.getHeight() <= window.getHeight();
	}

	private View lastRow(int table) {
		ViewGroup rows = (ViewGroup) activity.findViewById(table);
		// The last row is the first to fall below the window when the bars take up space.
		return rows.getChildAt(rows.getChildCount() - 1);
	}

	private void assertBarsShown(boolean shown) {
		settle();
		int visibility = shown ? View.VISIBLE : View.GONE;
		assertEquals(visibility, activity.findViewById(R.id.hSuggestionBar).getVisibility());
		assertEquals(visibility, activity.findViewById(R.id.hSubMenuBar).getVisibility());
		assertEquals(shown, activity.getActionBar().isShowing());
	}

	private String caption() {
		return ((TextView) activity.findViewById(R.id.caption)).getText().toString();
	}

	@Test
	public void digitsAnOperatorAndGoGiveTheResultInTheHistory() {
		press("6", "\u00D7", "7");
		assertEquals("6\u00D77", field.getText().toString());
		activity.findViewById(R.id.formularGo).performClick();
		@SuppressWarnings("unchecked")
		Map<String, String> row = (Map<String, String>) activity.getListView().getAdapter().getItem(0);
		assertEquals("42", row.get(History.KEY_RESULT));
	}

	@Test
	public void shiftInsertsTheSmallCaptionOnceThenClears() {
		// Shift makes the next key insert its small caption "^" once; the second √ inserts
		// "sqrt()" again, and the cursor ends at 6, inside the brackets.
		press("shift", "\u221A", "\u221A");
		assertEquals("^sqrt()", field.getText().toString());
		assertEquals(6, field.getSelectionStart());
	}

	@Test
	public void leftRightAndDelWithTheirLongPresses() {
		// After "123" the cursor is at 3 and ← moves it to 2; ⇦ then deletes "2". Long presses
		// jump to the start or the end, ⇦ at the start deletes nothing, and a long ⇦ clears the
		// field.
		press("1", "2", "3", "\u2190");
		assertEquals(2, field.getSelectionStart());
		press("\u21E6");
		assertEquals("13", field.getText().toString());
		assertEquals(1, field.getSelectionStart());
		press("\u2192");
		assertEquals(2, field.getSelectionStart());
		key(R.id.calculator_standard, "\u2190").performLongClick();
		assertEquals(0, field.getSelectionStart());
		press("\u2190", "\u21E6");
		assertEquals("13", field.getText().toString());
		key(R.id.calculator_standard, "\u2192").performLongClick();
		assertEquals(2, field.getSelectionStart());
		key(R.id.calculator_standard, "\u21E6").performLongClick();
		assertEquals("", field.getText().toString());
	}

	@Test
	public void spfPopupSumInsertsItsTemplate() {
		// SPF sits on the advanced keypad and opens a popup; its four items are read from the
		// latest popup window.
		key(R.id.calculator_advanced, "SPF").performClick();
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.quickaction);
		assertEquals(4, items.getChildCount());
		View sum = items.getChildAt(0);
		assertEquals("Sum", ((TextView) sum.findViewById(R.id.quickaction_title)).getText().toString());
		sum.performClick();
		// The template is inserted with the cursor at 4, right after the opening brace.
		assertEquals("Sum{,,}", field.getText().toString());
		assertEquals(4, field.getSelectionStart());
	}

	@Test
	public void typingFiltersTheSuggestionsAndATapInsertsOne() {
		// Before any typing the bar shows one button for each of the 25 suggestion entries.
		assertEquals(ScientificPlotterApplication.SUGGESTION_BAR_COMMANDS_LIST.size(), texts(R.id.suggestionbar).size());
		press("1", "+");
		// The letters go straight into the Editable, so the TextWatcher and the filtering run as
		// for typed text.
		field.getText().insert(field.getSelectionStart(), "s");
		field.getText().insert(field.getSelectionStart(), "i");
		assertEquals(Arrays.asList("sin", "sinh"), texts(R.id.suggestionbar));
		// Tapping sin replaces the typed "si" and leaves the cursor inside the brackets.
		barButton(R.id.suggestionbar, "sin").performClick();
		assertEquals("1+sin()", field.getText().toString());
		assertEquals(6, field.getSelectionStart());
		field.getText().insert(field.getSelectionStart(), "c");
		// The long delete clears the field and with it the filter, so the bar offers cos again and
		// its tap gives "cos()".
		key(R.id.calculator_standard, "\u21E6").performLongClick();
		barButton(R.id.suggestionbar, "cos").performClick();
		assertEquals("cos()", field.getText().toString());
		assertEquals(4, field.getSelectionStart());
		press("2", "\u00D7");
		field.getText().insert(field.getSelectionStart(), "s");
		// Only the typed "s" is replaced, so the text already inside the brackets stays.
		barButton(R.id.suggestionbar, "sin").performClick();
		assertEquals("cos(2\u00D7sin())", field.getText().toString());
		key(R.id.calculator_standard, "\u21E6").performLongClick();
		press("2");
		// π after a digit is appended with no operator in between.
		barButton(R.id.suggestionbar, "\u03C0").performClick();
		assertEquals("2\u03C0", field.getText().toString());
	}

	@Test
	public void undoThenRedoThroughTheSubmenuBar() {
		// The undo and redo buttons are found by their arrow faces on the submenu bar.
		Button undo = barButton(R.id.submenubar, "\u21A9");
		Button redo = barButton(R.id.submenubar, "\u21AA");
		press("1", "2");
		assertTrue(undo.isEnabled());
		// Redo stays disabled until something has been undone.
		assertFalse(redo.isEnabled());
		undo.performClick();
		assertEquals("1", field.getText().toString());
		assertTrue(redo.isEnabled());
		redo.performClick();
		assertEquals("12", field.getText().toString());
		// Shift with ← and → works as undo and redo.
		press("shift", "\u2190");
		assertEquals("1", field.getText().toString());
		press("shift", "\u2192");
		assertEquals("12", field.getText().toString());
		// With no selection the bracket button encloses the whole text.
		barButton(R.id.submenubar, "(..)").performClick();
		assertEquals("(12)", field.getText().toString());
	}

	@Test
	public void flingsShowTheKeypadsWholeInPlaceOfTheBarsAndSwitchThem() {
		PanelSwitcher main = (PanelSwitcher) activity.findViewById(R.id.main_switcher);
		PanelSwitcher calculators = (PanelSwitcher) activity.findViewById(R.id.calculator_switcher);
		View standard = activity.findViewById(R.id.calculator_standard);
		View advanced = activity.findViewById(R.id.calculator_advanced);
		// The advanced keypad shows at start, which is the mode the @After reset restores.
		assertEquals(View.VISIBLE, advanced.getVisibility());
		assertEquals(View.GONE, standard.getVisibility());
		// A left swipe on main_switcher moves to the keypads (index 1), hides the bars and the
		// action bar, and must leave the keypad's last row fully visible.
		fling(main, 300, 100, 50, 100);
		assertEquals(1, main.getCurrentIndex(true));
		assertEquals("Advanced calculator", caption());
		assertBarsShown(false);
		assertTrue(wholeInWindow(lastRow(R.id.calculator_advanced)));
		// A downward swipe on the keypad switcher shows the standard keypad and clears the
		// advanced flag; the upward swipe below switches back.
		fling(calculators, 100, 50, 100, 300);
		assertEquals(View.VISIBLE, standard.getVisibility());
		assertEquals(View.GONE, advanced.getVisibility());
		assertFalse(Options.MainCalculator_Advaced_Mode);
		assertEquals("Standard calculator", caption());
		assertTrue(wholeInWindow(lastRow(R.id.calculator_standard)));
		fling(calculators, 100, 300, 100, 50);
		assertEquals(View.VISIBLE, advanced.getVisibility());
		// Another left swipe returns to the list, which is captioned History because the
		// definitions were never chosen.
		fling(main, 300, 100, 50, 100);
		assertEquals(0, main.getCurrentIndex(true));
		assertEquals("History", caption());
		assertBarsShown(true);
	}

	@Test
	public void aFlingSwitchesTheKeypadAlsoAfterTheMenuSwitchedIt() {
		PanelSwitcher calculators = (PanelSwitcher) activity.findViewById(R.id.calculator_switcher);
		// A fling to the standard keypad, then the menu back to advanced, then another fling: the
		// fling must switch from the keypad the menu chose, not from the one it switched to last.
		fling(activity.findViewById(R.id.main_switcher), 300, 100, 50, 100);
		fling(calculators, 100, 50, 100, 300);
		shadowOf(activity).clickMenuItem(R.id.calculator_appearance);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.calculator_advanced).getVisibility());
		fling(calculators, 100, 50, 100, 300);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.calculator_standard).getVisibility());
		assertFalse(Options.MainCalculator_Advaced_Mode);
	}
}
