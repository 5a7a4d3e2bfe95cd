/*
 * Starts the tour the way a user does, from the preferences chooser's tutorial button. It then
 * checks the slide text and the progress bar as slides change by button or by swipe. Slides count
 * from 0 to 28, and the progress bar holds the slide index.
 */
package com.alrero.android.scientificplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrero.android.scientificplotter.preferences.PreferencesChooser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourTest {

	private Tour tour;
	private Button next;

	@Before
	public void start() {
		Activity chooser = Robolectric.buildActivity(PreferencesChooser.class).setup().get();
		chooser.findViewById(R.id.pc_tutorial_tour).performClick();
		// Robolectric records the started intent without launching it, so the tour is built from
		// that intent by hand.
		Intent started = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Tour.class.getName(), started.getComponent().getClassName());
		tour = Robolectric.buildActivity(Tour.class, started).setup().get();
		next = (Button) tour.findViewById(R.id.tutorial_next);
	}

	private String description() {
		return ((TextView) tour.findViewById(R.id.tutorial_description)).getText().toString();
	}

	private int progress() {
		return ((ProgressBar) tour.findViewById(R.id.tutorial_progressbar)).getProgress();
	}

	@Test
	public void theTourOpensOnSlide0WithPreviousDisabled() {
		assertEquals(tour.getString(R.string.tutorial_0_intro), description());
		assertEquals(0, progress());
		// On the first slide there is nothing to go back to.
		assertFalse(tour.findViewById(R.id.tutorial_previous).isEnabled());
	}

	@Test
	public void nextTwiceShowsSlide2AndPreviousGoesBack() {
		next.performClick();
		next.performClick();
		assertEquals(tour.getString(R.string.tutorial_2_calculator_advanced_menu_modus_switch), description());
		assertEquals(2, progress());
		assertTrue(tour.findViewById(R.id.tutorial_previous).isEnabled());
		tour.findViewById(R.id.tutorial_previous).performClick();
		assertEquals(tour.getString(R.string.tutorial_1_calculator_standard), description());
		assertEquals(1, progress());
	}

	@Test
	public void aLeftwardFlingMovesOnOneSlide() {
		long t = SystemClock.uptimeMillis();
		// Four events 100 pixels apart and 10 ms apart make a quick swipe to the left.
		float[] xs = {400, 300, 200, 100};
		for (int i = 0; i < xs.length; i++) {
			// The first event presses, the last one lifts, and the two in between move.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			tour.findViewById(R.id.switcher).dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 100, 0));
		}
		assertEquals(tour.getString(R.string.tutorial_1_calculator_standard), description());
		assertEquals(1, progress());
	}

	@Test
	public void nextOnTheLastSlideClosesTheTour() {
		// 28 clicks go from slide 0 to slide 28, the last one. There the next button reads Go, and
		// one more click finishes the activity.
		for (int i = 0; i < 28; i++)
			next.performClick();
		assertEquals(tour.getString(R.string.tutorial_28_outro), description());
		assertEquals(tour.getString(R.string.tutorial_button_go), next.getText().toString());
		assertFalse(tour.isFinishing());
		next.performClick();
		assertTrue(tour.isFinishing());
	}
}
