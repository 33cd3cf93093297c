/*
 * Checks Observe, the live camera screen, which reads the colour at the centre of preview frames
 * from a CameraViewPortrait. setUp builds the activity and finds that view as the first child of
 * the content frame's first child. The tests play the device's part through Robolectric's fake
 * surface holder and shadow camera: surfaceCreated, then surfaceChanged, then frames through
 * invokePreviewCallback. The view's private camera field is read by reflection. frame() builds
 * NV21 frames whose expected readings can be worked out by hand.
 */
package ralbevel.android.colorchecker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ObserveTest {
	private Observe activity;
	private CameraViewPortrait view;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Observe.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The cast depends on where the view sits in the layout, so changing Observe's view
		// nesting breaks every test here.
		view = (CameraViewPortrait) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** The device's part: the preview surface comes up. */
	private ShadowSurfaceView.FakeSurfaceHolder createSurface() {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return holder;
	}

	/** The surface comes up, then gets its size. */
	private Camera startSurface(int... extraSizes) {
		ShadowSurfaceView.FakeSurfaceHolder holder = createSurface();
		// The camera is read after surfaceCreated. Extra sizes are added before surfaceChanged, so
		// the view's size choice can see them.
		Camera camera = ReflectionHelpers.getField(view, "camera");
		Camera.Parameters params = camera.getParameters();
		for (int i = 0; i < extraSizes.length; i += 2) {
			shadowOf(params).addSupportedPreviewSize(extraSizes[i], extraSizes[i + 1]);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
		return camera;
	}

	private static Camera.Size previewSize(Camera camera) {
		return camera.getParameters().getPreviewSize();
	}

	/** A black 320x240 NV21 frame whose centre pixel (160, 120) has the given Y, U and V. */
	private static byte[] frame(int y, int u, int v) {
		// NV21 is a full-size Y plane followed by a half-height plane of interleaved V and U
		// bytes, one pair for each 2 by 2 block: 76800 + 38400 = 115200 bytes.
		byte[] data = new byte[320 * 240 * 3 / 2];
		// Y 16 with both chroma values at 128 is video-range black.
		Arrays.fill(data, 0, 320 * 240, (byte) 16);
		Arrays.fill(data, 320 * 240, data.length, (byte) 128);
		data[120 * 320 + 160] = (byte) y;
		// Pixel (160, 120) falls in chroma row 60 and column pair 160 and 161; NV21 puts V first,
		// then U.
		data[320 * 240 + 60 * 320 + 160] = (byte) v;
		data[320 * 240 + 60 * 320 + 161] = (byte) u;
		return data;
	}

	private String reading() {
		return ((TextView) activity.findViewById(R.id.TextView01)).getText().toString();
	}

	@Test
	public void readsTheCentreColourOfTheLiveFrameInDecimalThenHex() {
		Camera camera = startSurface();
		assertEquals(320, previewSize(camera).width);
		assertEquals(240, previewSize(camera).height);

		shadowOf(camera).invokePreviewCallback(frame(150, 60, 200));
		activity.findViewById(R.id.Button01).performClick();
		// The expected values fit the fixed-point conversion with a 10-bit right shift: green
		// (1192·134 − 833·72 + 400·68) >> 10 = 126952 >> 10 = 123, blue (1192·134 − 2066·68) >> 10
		// = 19240 >> 10 = 18, and red overflows and is clamped to 255.
		assertEquals("DEC　255, 123, 18", reading());

		activity.findViewById(R.id.CheckBox01).performClick();
		assertEquals("HEX　ff, 7b, 12", reading());

		// Y 235 with neutral chroma: white but for the last bit.
		shadowOf(camera).invokePreviewCallback(frame(235, 128, 128));
		activity.findViewById(R.id.Button01).performClick();
		// Y 235 gives 1192·219 = 261048, and the 10-bit shift truncates 254.9 to 254, fe, in every
		// channel.
		assertEquals("HEX　fe, fe, fe", reading());
	}

	@Test
	public void readsTheCentreOfASmallerClip() {
		Camera camera = startSurface();
		// A narrower clip keeps the same centre, so the same frame gives the same reading.
		assertTrue(view.setClipping(200));

		shadowOf(camera).invokePreviewCallback(frame(150, 60, 200));
		activity.findViewById(R.id.Button01).performClick();
		assertEquals("DEC　255, 123, 18", reading());
	}

	/** A camera that another app holds, or that the user has not allowed. */
	@Implements(Camera.class)
	public static class ShadowHeldCamera {
		@Implementation
		protected static Camera open() {
			// Camera.open reports a failed connection with a RuntimeException; the test expects
			// the view to catch it and leave its camera null.
			throw new RuntimeException("Fail to connect to camera service");
		}

		@Implementation
		protected static Camera open(int cameraId) {
			// Both overloads fail, so the view cannot get a camera whichever one it calls.
			return open();
		}
	}

	@Test
	@Config(shadows = ShadowHeldCamera.class)
	public void screenStaysUpWhenTheCameraCannotBeOpened() {
		ShadowSurfaceView.FakeSurfaceHolder holder = createSurface();
		assertNull(ReflectionHelpers.getField(view, "camera"));
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}

		activity.findViewById(R.id.Button01).performClick();
		// No frame was ever received, so the reading is all zero.
		assertEquals("DEC　0, 0, 0", reading());
	}

	private static void awaitAutoFocus(Camera camera) throws InterruptedException {
		// The request may be made off the test thread, so the test polls for it: up to 200 tries
		// of 10 ms.
		for (int i = 0; i < 200 && !shadowOf(camera).hasRequestedAutoFocus(); i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void focusIsRequestedOnceUntilTheCallbackComesBack() throws InterruptedException {
		Camera camera = startSurface();

		activity.findViewById(R.id.Button02).performClick();
		awaitAutoFocus(camera);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		activity.findViewById(R.id.Button02).performClick();
		awaitAutoFocus(camera);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		// No callback this time: the next press is ignored.
		camera.cancelAutoFocus();
		activity.findViewById(R.id.Button02).performClick();
		// A fixed wait is used because, when no request is expected, there is nothing to poll for.
		Thread.sleep(200);
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
	}

	@Test
	public void fifthMismatchedFrameInARowSwitchesToEntrySix() {
		Camera camera = startSurface(800, 600, 960, 720, 1024, 768, 1280, 960, 1600, 1200, 2048, 1536);
		// A 100-byte buffer is far smaller than a 320 by 240 frame, so each one counts as
		// mismatched.
		byte[] wrong = new byte[100];

		for (int i = 0; i < 4; i++) {
			shadowOf(camera).invokePreviewCallback(wrong);
		}
		// A matching frame in between breaks the run, so four mismatches before it and four after
		// do not switch the size.
		shadowOf(camera).invokePreviewCallback(frame(16, 128, 128));
		for (int i = 0; i < 4; i++) {
			shadowOf(camera).invokePreviewCallback(wrong);
		}
		assertEquals(320, previewSize(camera).width);

		shadowOf(camera).invokePreviewCallback(wrong);
		assertEquals(1600, previewSize(camera).width);
		assertEquals(1200, previewSize(camera).height);
	}

	@Test
	public void mismatchedFramesWithFewerThanSevenSizesSwitchToTheLast() {
		Camera camera = startSurface();

		for (int i = 0; i < 5; i++) {
			shadowOf(camera).invokePreviewCallback(new byte[100]);
		}
		// The shadow's own sizes alone are fewer than seven, so the switch goes to the last of
		// them, 640 by 480.
		assertEquals(640, previewSize(camera).width);
		assertEquals(480, previewSize(camera).height);
	}

	@Test
	public void sortOrdersByWidthAndDropsNarrowDuplicateAndCloseSizes() {
		CameraViewPortrait sizes = new CameraViewPortrait(RuntimeEnvironment.getApplication());

		// The input is one string of width × height entries, each ending in a comma. The result is
		// ordered by width, and 176 × 144 is left out.
		sizes.sort("800 × 480,176 × 144,640 × 480,1280 × 720,320 × 240,");
		assertArrayEquals(new String[] { "320 × 240", "640 × 480", "800 × 480", "1280 × 720" },
				sizes.preview_size_data);

		// Equal widths keep one; 640 × 480 goes since 720 × 480 is not over 1.2 times as wide.
		sizes.sort("640 × 480,720 × 480,640 × 360,");
		// 640 × 360 has the same width as 640 × 480, and 720 / 640 = 1.125 is not over 1.2, so
		// only 720 × 480 is left.
		assertArrayEquals(new String[] { "720 × 480" }, sizes.preview_size_data);
	}
}
