/*
 * Builds the start activity, runs pending main-thread work, then draws the whole window into an
 * ARGB bitmap of the decor view's size and saves it as a PNG.
 */
package ralbevel.android.colorchecker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, as the launcher icon starts it: builds ColorChecker under Robolectric and
 * writes its window to target/start-screen.png. Run by the README's start command, not by the
 * tests (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
	@Test
	public void start() throws Exception {
		ColorChecker activity = Robolectric.buildActivity(ColorChecker.class).setup().get();
		// Idling first runs any queued main-thread work, so the picture shows the screen as it
		// settles.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target folder must already exist, since FileOutputStream does not create folders.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
