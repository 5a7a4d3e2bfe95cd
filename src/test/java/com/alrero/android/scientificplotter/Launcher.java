/*
 * Robolectric supplies the Android runtime for this single test. Native graphics mode makes
 * drawing the decor view produce real pixels, which are then written to a PNG file.
 */
package com.alrero.android.scientificplotter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the host. Builds the launcher activity, draws its window into
 * target/screen.png and prints that path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(ScientificPlotter.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// The decor view has a size only because setup() took the activity through layout. The
		// bitmap matches that size pixel for pixel.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File screen = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(screen)) {
			// PNG is lossless, so the quality argument of 100 makes no difference to the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screen);
	}
}
