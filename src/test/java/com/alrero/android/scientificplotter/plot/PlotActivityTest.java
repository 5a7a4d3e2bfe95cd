package com.alrero.android.scientificplotter.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotter;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.function.FunctionListEntry;
import com.alrero.android.scientificplotter.function.FunctionOptionsLayout;
import com.alrero.android.scientificplotter.function.FunctionWrapper;
import com.alrero.android.scientificplotter.plot.grid.axis.Axis;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisTicLabel;
import com.alrero.android.scientificplotter.plot.interaction.PinchGestureDetector;
import com.alrero.android.scientificplotter.plot.interaction.WrapMotionEvent;
import com.alrero.android.scientificplotter.util.Enumerator.DrawMode;
import com.alrero.android.scientificplotter.util.Enumerator.LocatorMode;
import com.alrero.android.scientificplotter.util.Enumerator.PlotMode;
import com.alrero.android.scientificplotter.util.customviews.ColorPickerDialog;
import com.alrero.android.scientificplotter.util.customviews.MyPinchGestureDetector;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics draws real pixels, which the colour checks and sameAs comparisons read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlotActivityTest {

	/**
	 * Kept so tests can stop, restart and recreate the plot.
	 */
	private ActivityController<PlotActivity> controller;
	private PlotActivity plot;
	private PlotView view;
	private Menu menu;

	/** Go on a new main screen; returns the intent it started. */
	private Intent go(String input) {
		// Each call builds a main screen of its own. null comes back when the input starts no
		// activity, as for a number.
		ScientificPlotter main = Robolectric.buildActivity(ScientificPlotter.class).setup().get();
		((EditText) main.findViewById(R.id.formularInput)).setText(input);
		main.findViewById(R.id.formularGo).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private void open(String input) {
		controller = Robolectric.buildActivity(PlotActivity.class, go(input)).setup();
		plot = controller.get();
		view = (PlotView) plot.findViewById(314);
		// A menu of the test's own, so items can be selected and their titles read after
		// preparing.
		menu = new RoboMenu(plot);
		plot.onCreateOptionsMenu(menu);
		plot.onPrepareOptionsMenu(menu);
		// the plot as the screen shows it, before the user touches it
		draw();
	}

	private void select(int id) {
		plot.onOptionsItemSelected(menu.findItem(id));
		// Titles change only when the menu is prepared again.
		plot.onPrepareOptionsMenu(menu);
	}

	private Bitmap draw() {
		// The bitmap has the view's size. Several checks rely on drawing to have the plot compute
		// graphs, tics and markers.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	private void touch(int action, long time, float x, float y) {
		// One pointer, with its down time equal to the event time. The event is recycled once it
		// is dispatched.
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void idle(long millis) {
		// Moves the looper's clock on, so delayed tap and long-press callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Axis x() {
		// The axes live in the static PlotComponents instance, not in the activity.
		return PlotComponents.getInstance().get_AxisX();
	}

	private static Axis y() {
		return PlotComponents.getInstance().get_AxisY();
	}

	private static double width(Axis axis) {
		return axis.get_maxCoordinate() - axis.get_minCoordinate();
	}

	private static boolean isRed(int pixel) {
		// Red must be clearly above green and blue, which allows for blended edge pixels.
		return Color.red(pixel) > 160 && Color.green(pixel) < 140 && Color.blue(pixel) < 140;
	}

	private final Map<Field, Object> options = new HashMap<Field, Object>();

	@Before
	public void saveOptions() throws Exception {
		// A copy of every non-final public static Options field, put back after the test.
		for (Field f : Options.class.getFields())
			if (!Modifier.isFinal(f.getModifiers()))
				options.put(f, f.get(null));
	}

	/** The axes write their ranges into Options, and the plot's components are one static instance. */
	@After
	public void reset() throws Exception {
		for (Map.Entry<Field, Object> e : options.entrySet())
			e.getKey().set(null, e.getValue());
		// Cleared so the next test builds new components instead of taking over these axes and
		// modes.
		Field instance = PlotComponents.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void goOnSinStartsThePlotWhichDrawsTheGraph() {
		open("sin(x)");
		assertEquals(DrawMode.Graph2DCartesian, PlotComponents.getInstance().get_PlotType());
		// the first graph is red: red pixels in most columns
		assertTrue(redColumns(draw()) > view.getWidth() / 2);

		// back from full screen: the plot is drawn at the new client height
		Options.FullScreen = !Options.FullScreen;
		// Stopping and restarting makes the plot take up the changed client height.
		controller.stop().restart().start();
		assertEquals(Options.ClientHeigth, PlotComponents.getInstance().draw().getHeight());

		// a graph whose first sample is a pole is drawn from the next sample on
		open("1/(x+10)");
		// The pole is at x = -10.
		assertTrue(redColumns(draw()) > view.getWidth() / 2);

		// a graph without values where sin(x) < 0 is drawn after each gap and not across it
		open("sqrt(sin(x))");
		Bitmap gaps = draw();
		// sin(-8) is about -0.99, so there are no values there. sin(8) is about 0.99, so the graph
		// is drawn there.
		assertFalse(redIn(gaps, -8));
		assertTrue(redIn(gaps, 8));
	}

	private static int redColumns(Bitmap b) {
		int columns = 0;
		// Each column counts once, because the loop leaves it on its first red pixel.
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (isRed(b.getPixel(x, y))) {
					columns++;
					break;
				}
		return columns;
	}

	/** Whether the column at the given x value holds a red pixel. */
	private static boolean redIn(Bitmap b, double xValue) {
		// x must lie within the range, or the column falls outside the bitmap and getPixel throws.
		int column = (int) x().convertValueToPixel(xValue);
		for (int y = 0; y < b.getHeight(); y++)
			if (isRed(b.getPixel(column, y)))
				return true;
		return false;
	}

	@Test
	public void polarAndParametricEntriesReachTheirDrawModes() {
		open("\u03c5");
		assertEquals(DrawMode.Graph2DPolar, PlotComponents.getInstance().get_PlotType());
		// A vector of two parts gives a parametric plot, and υ alone gives a polar one.
		open("[cos(x),sin(x)]");
		assertEquals(DrawMode.Graph2DParametric, PlotComponents.getInstance().get_PlotType());
		// a number starts no plot
		assertEquals(null, go("1+2"));
	}

	@Test
	public void aDragPansTheXRange() {
		open("sin(x)");
		double min = x().get_minCoordinate(), w = width(x()), yMin = y().get_minCoordinate();
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 200, 200);
		touch(MotionEvent.ACTION_MOVE, t + 1000, 140, 200);
		touch(MotionEvent.ACTION_MOVE, t + 2000, 80, 200);
		touch(MotionEvent.ACTION_UP, t + 3000, 80, 200);
		// dragged 120 pixels to the left: larger x values come into view
		assertTrue(x().get_minCoordinate() > min);
		// Panning keeps the width and leaves y alone.
		assertEquals(w, width(x()), 1e-9);
		assertEquals(yMin, y().get_minCoordinate(), 1e-9);

		// a slow drag of 5 pixels per move pans as well
		min = x().get_minCoordinate();
		t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 200, 200);
		// Each move is 5 pixels, 60 in all.
		for (int i = 1; i <= 12; i++)
			touch(MotionEvent.ACTION_MOVE, t + 100 * i, 200 - 5 * i, 200);
		touch(MotionEvent.ACTION_UP, t + 1300, 140, 200);
		assertTrue(x().get_minCoordinate() > min);
	}

	@Test
	public void aTapOffTheAxesDoublesTheRangesAndADoubleTapHalvesThem() {
		open("sin(x)");
		double wx = width(x()), wy = width(y());
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 160, 200);
		touch(MotionEvent.ACTION_UP, t + 50, 160, 200);
		// Waiting past the double-tap timeout lets the single tap take effect. Until then it may
		// still be the first half of a double tap.
		idle(ViewConfiguration.getDoubleTapTimeout() + 100);
		assertEquals(2 * wx, width(x()), 1e-9);
		assertEquals(2 * wy, width(y()), 1e-9);

		t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 160, 200);
		touch(MotionEvent.ACTION_UP, t + 50, 160, 200);
		// The second down comes 100 ms after the first up, within the double-tap timeout.
		touch(MotionEvent.ACTION_DOWN, t + 150, 160, 200);
		touch(MotionEvent.ACTION_UP, t + 200, 160, 200);
		assertEquals(wx, width(x()), 1e-9);
		assertEquals(wy, width(y()), 1e-9);

		// out to ranges in the ten thousands, which take a magnitude factor, and back in: the
		// factor goes again and the plot is drawn as at the start
		Bitmap start = draw();
		// Ten doublings make the width 1024 times the start.
		for (int i = 0; i < 10; i++) {
			t = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, t, 160, 200);
			touch(MotionEvent.ACTION_UP, t + 50, 160, 200);
			idle(ViewConfiguration.getDoubleTapTimeout() + 100);
			// Drawing at each step lets the axis take up, and later drop, its magnitude factor.
			draw();
		}
		for (int i = 0; i < 10; i++) {
			t = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, t, 160, 200);
			touch(MotionEvent.ACTION_UP, t + 50, 160, 200);
			touch(MotionEvent.ACTION_DOWN, t + 150, 160, 200);
			touch(MotionEvent.ACTION_UP, t + 200, 160, 200);
			idle(ViewConfiguration.getDoubleTapTimeout() + 100);
			draw();
		}
		assertEquals(wx, width(x()), 1e-9);
		// After ten halvings the plot must draw pixel for pixel as it did before zooming out.
		assertTrue(start.sameAs(draw()));
	}

	@Test
	public void dpadKeysPan() {
		open("sin(x)");
		// The scroll step of each axis, read before the keys move it.
		double min = x().get_minCoordinate(), step = x().getAxisOffsetForScrolling();
		double yMin = y().get_minCoordinate(), yStep = y().getAxisOffsetForScrolling();
		// Right moves the x range down by one step.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(min - step, x().get_minCoordinate(), 1e-6);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		// Left moves it back up, whatever step the axis now takes.
		assertTrue(x().get_minCoordinate() > min - step);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(yMin - yStep, y().get_minCoordinate(), 1e-6);
		// The second y axis moves with the first and is marked to be drawn again.
		assertEquals(yMin - yStep, PlotComponents.getInstance().get_AxisY2().get_minCoordinate(), 1e-6);
		assertTrue(PlotComponents.getInstance().get_AxisY2().isAxisDirty());
	}

	/** Long press on the y axis; returns the quick action window's items. */
	private ViewGroup longPressYAxis() {
		long t = SystemClock.uptimeMillis();
		// x 5 is a press on the y axis.
		touch(MotionEvent.ACTION_DOWN, t, 5, 200);
		// Held past the long-press timeout, so the quick actions open before the finger lifts.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		touch(MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 5, 200);
		// The quick actions show in a popup window, and its items are the children of the
		// quickaction group.
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.quickaction);
	}

	@Test
	public void aLongPressOnTheYAxisShowsItsQuickActions() {
		open("sin(x)");
		ViewGroup items = longPressYAxis();
		// range, visible, log, major grid, minor grid, minor tic, label, label text; no lock
		assertEquals(8, items.getChildCount());

		// a log scale needs a range above zero: refused with a toast
		items.getChildAt(2).performClick();
		// Item 2 is the log scale.
		assertFalse(y().get_log());
		assertEquals(plot.getString(R.string.toast_axis_logarithm_fail), ShadowToast.getTextOfLatestToast());

		// Item 0 opens the range dialog.
		longPressYAxis().getChildAt(0).performClick();
		Dialog range = ShadowDialog.getLatestDialog();
		// an empty start is refused with a toast; the dialog stays and the range is kept
		double yMin = y().get_minCoordinate();
		((EditText) range.findViewById(R.id.dialog_axis_range_start)).setText("");
		range.findViewById(R.id.dialog_axis_postitive).performClick();
		assertEquals(plot.getString(R.string.toast_function_string_parse_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(range.isShowing());
		assertEquals(yMin, y().get_minCoordinate(), 0);
		((EditText) range.findViewById(R.id.dialog_axis_range_start)).setText("-3");
		((EditText) range.findViewById(R.id.dialog_axis_range_end)).setText("7");
		range.findViewById(R.id.dialog_axis_postitive).performClick();
		assertEquals(-3, y().get_minCoordinate(), 0);
		assertEquals(7, y().get_maxCoordinate(), 0);
		assertFalse(range.isShowing());
		// the tics follow the new range as a fresh calculation of them would
		Bitmap ranged = draw();
		// Marking the tic parameters dirty has them calculated afresh on the next draw.
		y().setAxisTicParametersDirty();
		assertTrue(ranged.sameAs(draw()));

		// a log scale over 2 to 50 fills the axis from end to end
		logYAxis("2", "50");
		// The log span from 2 to 50 takes the whole plot area, give or take a pixel.
		assertEquals(y().get_effPlotArea(), y().convertValueToPixel(50) - y().convertValueToPixel(2), 1);
	}

	/** Sets the y range through its quick action. */
	private void rangeYAxis(String start, String end) {
		longPressYAxis().getChildAt(0).performClick();
		Dialog range = ShadowDialog.getLatestDialog();
		((EditText) range.findViewById(R.id.dialog_axis_range_start)).setText(start);
		((EditText) range.findViewById(R.id.dialog_axis_range_end)).setText(end);
		range.findViewById(R.id.dialog_axis_postitive).performClick();
	}

	/** Sets the y range through its quick action, then switches the axis to a log scale. */
	private void logYAxis(String start, String end) {
		rangeYAxis(start, end);
		// Item 2 switches the log scale on, which needs the range set above zero first.
		longPressYAxis().getChildAt(2).performClick();
		assertTrue(y().get_log());
		// Drawing lays the axis out on its new scale.
		draw();
	}

	@Test
	public void aNarrowYRangeGetsTicsAndLabelsOfItsOwn() throws Exception {
		open("sin(x)");
		// 1000 to 1004 gets tics of its own, one apart, not those of the range before
		rangeYAxis("1000", "1004");
		// The tics are calculated on drawing.
		draw();
		// A major tic every 1 across 1000 to 1004.
		assertEquals(1, y().get_majorTic().get_modulo(), 0);
		// tics half a hundredth apart are labelled with three decimals
		rangeYAxis("-0.01", "0.01");
		assertTrue(yLabels().containsAll(Arrays.asList("-0.005", "0.005")));
		// a range in small steps far from zero has its major grid drawn
		rangeYAxis("20000", "20010");
		Bitmap grid = draw();
		// Item 3 toggles the major grid, so the drawing changes only if the grid was drawn.
		longPressYAxis().getChildAt(3).performClick();
		assertFalse(grid.sameAs(draw()));
	}

	/** Draws the plot; returns the y axis's tic labels, which from now on go to no bitmap. */
	private List<String> yLabels() throws Exception {
		final List<String> labels = new ArrayList<String>();
		// Reflection swaps the y axis's tic-label canvas for one that records each text drawn.
		Field ticLabel = Axis.class.getDeclaredField("_axisTiclabel");
		Field canvas = AxisTicLabel.class.getDeclaredField("_canvas");
		ticLabel.setAccessible(true);
		canvas.setAccessible(true);
		// The 1×1 bitmap only gives the Canvas something to draw on.
		canvas.set(ticLabel.get(y()), new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				labels.add(text);
			}
		});
		draw();
		return labels;
	}

	@Test
	public void locatorAndGraphModeItemsToggleTitledWithTheNextMode() {
		open("sin(x)");
		assertEquals(plot.getString(R.string.menu_item_locator_graph), menu.findItem(R.id.locator).getTitle());
		// The locator item is titled with the mode it switches to.
		select(R.id.locator);
		assertEquals(LocatorMode.Graph, PlotComponents.getInstance().get_LocatorMode());
		assertEquals(plot.getString(R.string.menu_item_locator_touch), menu.findItem(R.id.locator).getTitle());
		select(R.id.locator);
		assertEquals(LocatorMode.Touch, PlotComponents.getInstance().get_LocatorMode());

		assertEquals(plot.getString(R.string.menu_item_graphmodus_cross), menu.findItem(R.id.graphmodus).getTitle());
		select(R.id.graphmodus);
		assertEquals(PlotMode.Cross, PlotComponents.getInstance().get_PlotMode());
		assertEquals(plot.getString(R.string.menu_item_graphmodus_box), menu.findItem(R.id.graphmodus).getTitle());
		// built again, as on turning the device, the plot keeps its mode and the menu still offers box
		controller.recreate();
		// recreate builds a new activity. PlotComponents is static, so the mode outlives it.
		plot = controller.get();
		// The new activity prepares the same menu, whose title must follow the kept mode.
		plot.onPrepareOptionsMenu(menu);
		assertEquals(plot.getString(R.string.menu_item_graphmodus_box), menu.findItem(R.id.graphmodus).getTitle());
		select(R.id.graphmodus);
		assertEquals(PlotMode.Box, PlotComponents.getInstance().get_PlotMode());

		// graph locators on two functions, the last one above the plot: a redraw without a new
		// touch draws the same locators
		open("sin(x);x+100");
		select(R.id.locator);
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 160, 200);
		// The finger stays down, so the locators stay.
		touch(MotionEvent.ACTION_MOVE, t + 1000, 200, 200);
		Bitmap located = draw();
		// A second draw with no new touch must give the same pixels.
		assertTrue(located.sameAs(draw()));
		// lifting the finger takes the locators away
		touch(MotionEvent.ACTION_UP, t + 2000, 200, 200);
		assertFalse(located.sameAs(draw()));
	}

	@Test
	public void centerPutsTheRangesBack() {
		open("sin(x)");
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Center sets x back to -10 to 10.
		select(R.id.center);
		assertEquals(-10, x().get_minCoordinate(), 0);
		assertEquals(10, x().get_maxCoordinate(), 0);

		// a log axis centred while the centre range starts at zero starts at one
		logYAxis("2", "50");
		Options.AxisCenterStart = 0;
		select(R.id.center);
		assertEquals(1, y().get_minCoordinate(), 0);
		assertEquals(100, y().get_maxCoordinate(), 0);
	}

	@Test
	public void theFunctionsDialogAddsADerivativeAndPicksAColour() {
		open("sin(x)");
		select(R.id.functions);
		Dialog dialog = ShadowDialog.getLatestDialog();
		FunctionListEntry entry = ((ScientificPlotterApplication) plot.getApplication()).getParseHandler().getFLEforHistoryItem(0);
		FunctionWrapper sin = entry.getOrder(0);

		((EditText) dialog.findViewById(R.id.functions_entry_derivatives)).setText("1");
		// Typing a derivative order marks the function to be differentiated at once.
		assertTrue(sin.is_differentiate());
		draw();
		// The derivative itself is made on drawing and kept in the entry under order 1.
		assertTrue(entry.containsKey(1));
		// the entry's options now hold the derivative's row in the expander
		LinearLayout layout = new FunctionOptionsLayout(plot).getLayoutForFunctionListEntry(entry);
		ViewGroup expander = (ViewGroup) layout.findViewById(R.id.functions_entry_expander);
		assertEquals(4, expander.getChildCount());
		// empty entries from a leading or doubled comma give no row
		((EditText) dialog.findViewById(R.id.functions_entry_derivatives)).setText(",1,,2");
		layout = new FunctionOptionsLayout(plot).getLayoutForFunctionListEntry(entry);
		// ",1,,2" gives orders 1 and 2, one more row than before.
		assertEquals(5, ((ViewGroup) layout.findViewById(R.id.functions_entry_expander)).getChildCount());

		dialog.findViewById(R.id.functions_entry_color).performClick();
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		ViewGroup colours = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// The fourth colour is blue. Picking it closes the picker and colours the button.
		colours.getChildAt(3).performClick();
		assertEquals(Color.BLUE, sin.get_drawingColor());
		assertEquals(Color.BLUE, ((ColorDrawable) dialog.findViewById(R.id.functions_entry_color).getBackground()).getColor());
		assertFalse(picker.isShowing());

		// left and come back to: the dialog still shows, and its close button closes it
		controller.pause().stop().restart().start().resume();
		assertTrue(dialog.isShowing());
		// The dialog's content is a scroll view around the options, whose last child is the close
		// button.
		ViewGroup options = (ViewGroup) ((ScrollView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		options.getChildAt(options.getChildCount() - 1).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theRootsAndExtremaOfAGraphAreEachFoundOnce() {
		open("x^3-x");
		select(R.id.functions);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.functions_entry_roots_visible).performClick();
		dialog.findViewById(R.id.functions_entry_extrema_visible).performClick();
		draw();
		FunctionWrapper f = ((ScientificPlotterApplication) plot.getApplication()).getParseHandler().getFLEforHistoryItem(0).getOrder(0);
		// a sample falls exactly on the root at 0, where the graph goes down
		assertArrayEquals(new double[] {-1, 0, 1}, f.getNullstellen(), 1e-6);
		// x^3-x has two extrema, at ±1/√3.
		assertEquals(2, f.getExtrema().size());

		// a polar graph has them marked on its curve: cos(υ) over 0 to π has its root at the
		// origin and its extremum, r = -1 at π, at the point (1, 0)
		open("cos(\u03c5)");
		select(R.id.functions);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.functions_entry_roots_visible).performClick();
		dialog.findViewById(R.id.functions_entry_extrema_visible).performClick();
		Bitmap polar = draw();
		// cos(υ) is 0 at π/2, which puts that point at the origin.
		assertTrue(marked(polar, 0, 0));
		// At π, r = -1 in the direction of π lands on (1, 0).
		assertTrue(marked(polar, 1, 0));
	}

	/** Whether a dark marker pixel lies within 3 pixels of the point (x, y). */
	private static boolean marked(Bitmap b, double x, double y) {
		int px = (int) Math.round(x().convertValueToPixel(x));
		// Pixel rows count down from the top, so the y pixel is turned over against the client
		// height.
		int py = (int) Math.round(Options.ClientHeigth - y().convertValueToPixel(y));
		// The point must lie at least 3 pixels inside the bitmap, or getPixel throws.
		for (int dx = -3; dx <= 3; dx++)
			for (int dy = -3; dy <= 3; dy++) {
				int c = b.getPixel(px + dx, py + dy);
				// Dark in every channel, unlike the red graph.
				if (Color.red(c) < 90 && Color.green(c) < 90 && Color.blue(c) < 90)
					return true;
			}
		return false;
	}

	@Test
	public void aLongPressOnTheLegendHidesIt() {
		open("x");
		// the legend sits centred at the top; a press on its right end that moves a little
		Bitmap shown = draw();
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 172, 30);
		// A move of one pixel, small enough to keep the long press.
		touch(MotionEvent.ACTION_MOVE, t + 50, 173, 30);
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		touch(MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 173, 30);
		// The legend's pixels change once it is hidden.
		assertFalse(shown.sameAs(draw()));
	}

	@Test
	public void screenshotWritesAPngAndShareStartsAChooserHoldingOne() throws Exception {
		open("sin(x)");
		ScientificPlotterApplication application = (ScientificPlotterApplication) plot.getApplication();
		select(R.id.screenshot);
		// The main folder holds only this shot, and it has the view's width.
		File[] shots = application.getApplicationMainFolder().listFiles();
		assertEquals(1, shots.length);
		assertEquals(view.getWidth(), decode(shots[0]).getWidth());

		select(R.id.share);
		Intent chooser = shadowOf(plot).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose stream is the PNG's uri.
		Uri png = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared copy lives in the temporary folder, not the main one.
		assertTrue(png.getPath().startsWith(application.getApplicationTmpFolder().getPath()));
		assertNotNull(decode(new File(png.getPath())));
	}

	private static Bitmap decode(File png) throws Exception {
		byte[] bytes = Files.readAllBytes(png.toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Test
	public void pinchReportsAScaleAboveOneForFingersMovingApart() {
		final float[] factor = {0};
		MyPinchGestureDetector detector = new MyPinchGestureDetector(RuntimeEnvironment.getApplication(),
				new PinchGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(MyPinchGestureDetector d) {
						factor[0] = d.getScaleFactor();
						return true;
					}
				});
		// A cancel first leaves the detector idle.
		detector.onTouchEvent(WrapMotionEvent.wrap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 80, 200, 0)));
		assertFalse(detector.isInProgress());
		// Second finger down, with the fingers 40 apart.
		detector.onTouchEvent(WrapMotionEvent.wrap(twoFingers(0x105, 100, 140)));
		assertTrue(detector.isInProgress());
		detector.onTouchEvent(WrapMotionEvent.wrap(twoFingers(MotionEvent.ACTION_MOVE, 80, 180)));
		// They are now 100 apart: 100 / 40 = 2.5.
		assertEquals(2.5f, factor[0], 1e-4);
	}

	private static MotionEvent twoFingers(int action, float x0, float x1) {
		// Two pointers, ids 0 and 1, at the same height with full pressure.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 200;
			coords[i].pressure = 1;
		}
		// x and y precision of 1, the rest zero.
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
