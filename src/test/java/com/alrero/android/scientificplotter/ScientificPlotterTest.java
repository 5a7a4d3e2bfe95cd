/*
 * Drives the main screen as a user does. go() types into the formula field and clicks Go, and the
 * result is read from the field and from the history list's newest row at adapter position 0.
 */
package com.alrero.android.scientificplotter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScientificPlotterTest {

	private ScientificPlotter activity;
	private EditText field;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(ScientificPlotter.class).setup().get();
		field = (EditText) activity.findViewById(R.id.formularInput);
	}

	private void go(String input) {
		field.setText(input);
		activity.findViewById(R.id.formularGo).performClick();
	}

	private Map<String, String> newestRow() {
		ListView list = activity.getListView();
		@SuppressWarnings("unchecked")
		Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(0);
		return row;
	}

	@Test
	public void goPutsTheResultIntoTheHistoryAndTheField() {
		go("2+3*4");
		// The stored formula shows * as ×.
		assertEquals("2+3×4", newestRow().get(History.KEY_FORMULAR));
		assertEquals("14", newestRow().get(History.KEY_RESULT));
		assertEquals("14", field.getText().toString());
	}

	@Test
	public void aDefinitionIsUsedByLaterInput() {
		go("a=5");
		go("a*2");
		assertEquals("10", newestRow().get(History.KEY_RESULT));
	}

	@Test
	public void aSyntaxErrorLeavesHistoryAndField() {
		go("1+1");
		int rows = activity.getListView().getAdapter().getCount();
		// An incomplete input adds no row and leaves the typed text in the field.
		go("2+*");
		assertEquals(rows, activity.getListView().getAdapter().getCount());
		assertEquals("2+*", field.getText().toString());
	}
}
