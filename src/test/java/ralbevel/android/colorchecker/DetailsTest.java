/*
 * Checks the Details activity, which shows the picture file named by the FILENAME extra and reads
 * the colour under a marker. Test pictures are gradients written with ImageIO into a temporary
 * folder, so a pixel's red and green equal its x and y, and a reading can be predicted from the
 * position alone. open builds the activity with the extra, runs setup and then gives it window
 * focus. The marker offset comes from the MATRIX_X and MATRIX_Y preferences, which are stored
 * before the activity opens.
 */
package ralbevel.android.colorchecker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A PNG whose pixel (x, y) is red x, green y, blue 0x56. */
	private static BufferedImage gradient(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each channel is masked to 8 bits, so a picture more than 256 wide wraps round (x
				// = 300 gives red 44); the blue 0x56 is 86 in decimal.
				image.setRGB(x, y, (x & 0xff) << 16 | (y & 0xff) << 8 | 0x56);
			}
		}
		return image;
	}

	private Details open(int width, int height) throws IOException {
		File picture = folder.newFile("picture.png");
		ImageIO.write(gradient(width, height), "png", picture);
		return open(picture.getPath());
	}

	private static Details open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class)
				.putExtra("FILENAME", path);
		ActivityController<Details> controller = Robolectric.buildActivity(Details.class, intent).setup();
		// Window focus is sent after setup, as on a device once the window shows.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	private static String reading(Details activity) {
		return ((TextView) activity.findViewById(R.id.TextView01)).getText().toString();
	}

	@Test
	public void readsThePixelUnderTheMarkerInDecimalThenHex() throws IOException {
		RuntimeEnvironment.getApplication().getSharedPreferences("PreferencesFile", Activity.MODE_PRIVATE)
				.edit().putInt("MATRIX_X", 20).putInt("MATRIX_Y", 10).commit();
		Details activity = open(256, 256);
		// The expected point is a quarter of the src view's size less 10 and 5, half of the stored
		// 20 and 10: a 200 by 100 view would give (40, 20). Because of the gradient, these are
		// also the expected red and green.
		int x = activity.findViewById(R.id.src).getWidth() / 4 - 10;
		int y = activity.findViewById(R.id.src).getHeight() / 4 - 5;

		activity.findViewById(R.id.Button01).performClick();
		// The gap after DEC is a full-width ideographic space, not a plain space.
		assertEquals("DEC　" + x + ", " + y + ", 86", reading(activity));

		activity.findViewById(R.id.CheckBox01).performClick();
		// %02x pads to two digits, so x = 5 shows as 05, and blue 86 shows as 56.
		assertEquals(String.format("HEX　%02x, %02x, 56", x, y), reading(activity));
	}

	@Test
	public void pointOutsideThePictureOrNoPictureShowsOutOfArea() throws IOException {
		// An 8 by 8 picture leaves the marker point outside the image, so no pixel can be read and
		// the text stays empty.
		Details small = open(8, 8);
		small.findViewById(R.id.Button01).performClick();
		assertEquals("Out of area", ShadowToast.getTextOfLatestToast());
		assertEquals("", reading(small));

		ShadowToast.reset();
		// This file is never created, so no picture loads at all.
		Details none = open(new File(folder.getRoot(), "gone.png").getPath());
		none.findViewById(R.id.Button01).performClick();
		assertEquals("Out of area", ShadowToast.getTextOfLatestToast());
		assertEquals("", reading(none));

		// A picked picture with no file path, such as one that is kept online.
		ShadowToast.reset();
		Details unnamed = open((String) null);
		unnamed.findViewById(R.id.Button01).performClick();
		assertEquals("Out of area", ShadowToast.getTextOfLatestToast());
	}

	private static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(gradient(width, height), "png", out);
		return out.toByteArray();
	}

	@Test
	public void loadSavedSizeBitmapShrinksOnlyPicturesLongerThanTheLimit() throws IOException {
		// A picture 1700 pixels tall is over the 1600 limit and comes back 850 tall, half its
		// height.
		Bitmap large = Details.loadSavedSizeBitmap(1600, png(10, 1700));
		assertEquals(850, large.getHeight());

		// A picture exactly at the limit counts as fitting and keeps its full height.
		Bitmap fits = Details.loadSavedSizeBitmap(1600, png(10, 1600));
		assertEquals(1600, fits.getHeight());
	}
}
