/*
 * Checks ListUpPicture, a file browser that starts at external storage, lists folders and files
 * with icons, opens JPEGs in Details and steps back up on the back key. setUp wipes and recreates
 * the storage root before each test, so each test builds its own tree with folder and jpeg. The
 * helpers read the adapter's ListItem objects, whose name and image fields give the shown text and
 * icon, and tap and back drive the activity as a user would. The thumbnail tests poll an item's
 * icon while background loading runs, then idle the main looper so that queued work runs before
 * the test ends.
 */
package ralbevel.android.colorchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ListUpPictureTest {
	private File root;

	@Before
	public void setUp() {
		root = Environment.getExternalStorageDirectory();
		// Deleting and recreating the root keeps files from an earlier test out of the listing.
		delete(root);
		root.mkdirs();
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first because File.delete fails on a folder that is not empty.
		file.delete();
	}

	private File folder(String path) {
		File folder = new File(root, path);
		folder.mkdirs();
		return folder;
	}

	/** A 200x100 JPEG. */
	private static void jpeg(File file) throws IOException {
		// The width of 200 is what the thumbnail checks divide by 3: a JPEG item's image is
		// expected to be 200 / 3 = 66 pixels wide.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	private static ListView list(ListUpPicture activity) {
		return activity.findViewById(R.id.ListView01);
	}

	private static ListItem item(ListUpPicture activity, int position) {
		return (ListItem) list(activity).getAdapter().getItem(position);
	}

	private static List<String> names(ListUpPicture activity) {
		ListAdapter adapter = list(activity).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((ListItem) adapter.getItem(i)).name);
		}
		return names;
	}

	private static int position(ListUpPicture activity, String name) {
		return names(activity).indexOf(name);
	}

	private static void tap(ListUpPicture activity, String name) {
		// If the name is absent, the position is -1, and it is passed on unchecked.
		list(activity).performItemClick(null, position(activity, name), 0);
	}

	private static void back(ListUpPicture activity) {
		// A full press, down and then up, is sent as a device would send it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static int iconOf(ListItem item) {
		// Gives the drawable resource the bitmap was decoded from; a thumbnail decoded from a file
		// matches no resource, so it differs from R.drawable.file.
		return shadowOf(item.image).getCreatedFromResId();
	}

	@Test
	public void listsFoldersFirstThenFilesByNameIgnoringCaseWithTheirIcons() throws IOException {
		folder("beta");
		folder("Camera");
		folder("Alpha");
		new File(root, "zeta.txt").createNewFile();
		new File(root, "apple.txt").createNewFile();
		jpeg(new File(root, "Photo.jpg"));

		ListUpPicture activity = Robolectric.buildActivity(ListUpPicture.class).setup().get();

		// Ignoring case puts beta before Camera and apple.txt before Photo.jpg, where plain
		// ordering would put capitals first.
		assertEquals(Arrays.asList("Alpha", "beta", "Camera", "apple.txt", "Photo.jpg", "zeta.txt"), names(activity));
		assertEquals(R.drawable.folder, iconOf(item(activity, 0)));
		assertEquals(R.drawable.file, iconOf(item(activity, 3)));
		// Photo.jpg at position 4 gets a thumbnail of a third of its 200-pixel width: 66 pixels,
		// by integer division.
		assertEquals(200 / 3, item(activity, 4).image.getWidth());
	}

	@Test
	public void goesIntoFoldersOpensJpegsInDetailsAndGoesBackUp() throws IOException {
		jpeg(new File(folder("DCIM/Camera"), "shot.jpg"));
		folder("Music");

		ListUpPicture activity = Robolectric.buildActivity(ListUpPicture.class).setup().get();
		tap(activity, "DCIM");
		tap(activity, "Camera");
		assertEquals(Arrays.asList("shot.jpg"), names(activity));

		tap(activity, "shot.jpg");
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Details.class.getName(), details.getComponent().getClassName());
		// The extra holds the full path from the storage root, built up as the folders were
		// entered.
		assertEquals(root.getPath() + "/DCIM/Camera/shot.jpg", details.getStringExtra("FILENAME"));

		back(activity);
		assertEquals(Arrays.asList("Camera"), names(activity));
		back(activity);
		// Back steps up one folder at a time; only at the root does it finish the activity.
		assertEquals(Arrays.asList("DCIM", "Music"), names(activity));
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyFolderShowsTheOverlayWhichIgnoresTapsUntilBack() throws IOException {
		folder("Empty");
		folder("Full/inner");

		ListUpPicture activity = Robolectric.buildActivity(ListUpPicture.class).setup().get();
		tap(activity, "Empty");
		// The overlay view exists only while the empty folder is open; the list under it keeps the
		// parent's entries.
		assertNotNull(activity.findViewById(R.id.empty));
		assertEquals(Arrays.asList("Empty", "Full"), names(activity));

		tap(activity, "Full");
		// While the overlay is up, a tap on the list changes nothing.
		assertEquals(Arrays.asList("Empty", "Full"), names(activity));

		back(activity);
		// The first back only removes the overlay; it neither changes the folder shown nor
		// finishes the activity.
		assertNull(activity.findViewById(R.id.empty));
		assertFalse(activity.isFinishing());
		tap(activity, "Full");
		assertEquals(Arrays.asList("inner"), names(activity));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void firstTenJpegsGetThumbnailsAtOnceTheOthersWhenTheListScrolls() throws Exception {
		for (int i = 0; i < 12; i++) {
			jpeg(new File(root, "p" + i + ".jpg"));
		}

		ListUpPicture activity = Robolectric.buildActivity(ListUpPicture.class).setup().get();
		int icons = 0;
		for (int i = 0; i < 12; i++) {
			if (iconOf(item(activity, i)) == R.drawable.file) {
				icons++;
			}
		}
		// Ten of the twelve JPEGs get thumbnails while the list is built, and two keep the generic
		// file icon until a scroll.
		assertEquals(2, icons);

		ListView list = list(activity);
		assertEquals(12, list.getChildCount());
		// Calling the registered listener with SCROLL_STATE_IDLE plays the end of a scroll, which
		// is expected to load the missing thumbnails.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		for (int i = 0; i < 12; i++) {
			assertThumbnailComes(item(activity, i));
		}
		// Lets any tasks posted to the main looper run before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertThumbnailComes(ListItem item) throws InterruptedException {
		// Polls every 10 ms for up to 200 tries, about two seconds, while the item still shows the
		// file icon. If the wait times out, the width check below decides the result.
		for (int wait = 0; wait < 200 && iconOf(item) == R.drawable.file; wait++) {
			Thread.sleep(10);
		}
		assertEquals(200 / 3, item.image.getWidth());
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void thumbnailsKeepToTheScrolledListWhenAFolderIsOpened() throws Exception {
		new File(folder("a"), "note.txt").createNewFile();
		for (int i = 0; i < 12; i++) {
			jpeg(new File(root, "p" + i + ".jpg"));
		}
		ListUpPicture activity = Robolectric.buildActivity(ListUpPicture.class).setup().get();
		List<ListItem> scrolled = new ArrayList<ListItem>();
		// Positions 1 to 12 are the JPEGs, after folder a at 0. They are captured now so they can
		// still be checked after opening the folder replaces the adapter's items.
		for (int i = 1; i < 13; i++) {
			scrolled.add(item(activity, i));
		}

		ListView list = list(activity);
		// Thirteen children: the folder row and twelve JPEG rows.
		assertEquals(13, list.getChildCount());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The folder is opened straight after the scroll; the captured items from the old list
		// must still get their thumbnails.
		tap(activity, "a");
		for (ListItem item : scrolled) {
			assertThumbnailComes(item);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
