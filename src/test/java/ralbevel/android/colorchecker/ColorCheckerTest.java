/*
 * Drives the ColorChecker start activity under Robolectric and checks what it does at launch and
 * on its two buttons. Each test builds a fresh activity through setup(), which runs it up to the
 * resumed state. The test then reads Robolectric shadows: the image resource, the preferences
 * file, the last permission request and the next started intent. The gallery test also plays the
 * picker's part: it registers a cursor for the picked URI and returns a result intent, so the
 * activity can turn the URI into a file path.
 */
package ralbevel.android.colorchecker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ColorCheckerTest {
	@Test
	public void startScreenShowsPictureSavesDisplaySizeAndAsksForPermissions() {
		ColorChecker activity = Robolectric.buildActivity(ColorChecker.class).setup().get();

		ImageView picture = activity.findViewById(R.id.ImageView01);
		assertEquals(R.drawable.colorchecker, shadowOf(picture.getDrawable()).getCreatedFromResId());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		SharedPreferences prefs = activity.getSharedPreferences("PreferencesFile", Activity.MODE_PRIVATE);
		// The default of -1 makes a missing key fail the check, since a real display size is never
		// negative.
		assertEquals(metrics.widthPixels, prefs.getInt("DISPLAY_WIDTH", -1));
		assertEquals(metrics.heightPixels, prefs.getInt("DISPLAY_HEIGHT", -1));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Both the code 200 and the order of the two permissions are checked, so adding or
		// reordering permissions breaks this test.
		assertEquals(200, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				request.requestedPermissions);
	}

	@Test
	public void asksWhileEitherPermissionIsMissing() {
		Application application = RuntimeEnvironment.getApplication();
		// Grants made on the shadow application last for the rest of this test, so the second
		// activity sees both permissions granted.
		shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
		ColorChecker cameraOnly = Robolectric.buildActivity(ColorChecker.class).setup().get();
		assertEquals(200, shadowOf(cameraOnly).getLastRequestedPermission().requestCode);

		shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ColorChecker both = Robolectric.buildActivity(ColorChecker.class).setup().get();
		// Null means this activity made no request at all, since each shadow activity keeps only
		// its own last request.
		assertNull(shadowOf(both).getLastRequestedPermission());
	}

	@Test
	public void cameraButtonOpensObserve() {
		ColorChecker activity = Robolectric.buildActivity(ColorChecker.class).setup().get();

		activity.findViewById(R.id.Button01).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Observe.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void photoButtonPicksFromGalleryAndOpensDetailsWithThePath() {
		ColorChecker activity = Robolectric.buildActivity(ColorChecker.class).setup().get();

		activity.findViewById(R.id.Button02).performClick();

		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// The gallery's own provider answers for the picked picture.
		Uri picked = Uri.parse("content://gallery/images/7");
		RoboCursor cursor = new RoboCursor();
		// The cursor answers a query on exactly this URI with one row, whose DATA column holds the
		// path that the Details intent must carry.
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { "/sdcard/DCIM/chart.png" } });
		shadowOf(activity.getContentResolver()).setCursor(picked, cursor);
		// Hands the result back to the activity for the pick intent it started, as the gallery
		// would after a choice.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Details.class.getName(), details.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/chart.png", details.getStringExtra("FILENAME"));
	}
}
