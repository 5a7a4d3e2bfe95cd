package com.alrero.android.scientificplotter.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.EditText;

import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotter;
import com.alrero.android.scientificplotter.util.Enumerator.DrawMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlotActivityTest {

	private PlotActivity plot;
	private PlotView view;

	/** Go on the main screen; returns the intent it started. */
	private Intent go(String input) {
		ScientificPlotter main = Robolectric.buildActivity(ScientificPlotter.class).setup().get();
		((EditText) main.findViewById(R.id.formularInput)).setText(input);
		main.findViewById(R.id.formularGo).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private void open(String input) {
		plot = Robolectric.buildActivity(PlotActivity.class, go(input)).setup().get();
		view = (PlotView) plot.findViewById(314);
	}

	private Bitmap draw() {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	private static boolean isRed(int pixel) {
		return Color.red(pixel) > 160 && Color.green(pixel) < 140 && Color.blue(pixel) < 140;
	}

	@Test
	public void goOnSinStartsThePlotWhichDrawsTheGraph() {
		open("sin(x)");
		assertEquals(DrawMode.Graph2DCartesian, PlotComponents.getInstance().get_PlotType());
		// the first graph is red: red pixels in most columns of the pane
		Bitmap b = draw();
		int columns = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (isRed(b.getPixel(x, y))) {
					columns++;
					break;
				}
		assertTrue(columns > b.getWidth() / 2);
	}
}
