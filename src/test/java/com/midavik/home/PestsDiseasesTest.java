/*
 * Exercises the pest and disease lists and their detail pages under Robolectric with native
 * graphics, so decoded bitmaps can be compared pixel for pixel. The helpers start a list screen
 * with a plant id and wait until every row's picture matches the file that WebService serves from
 * stubs/data/files. They then tap a row, check the class of the started intent and start that
 * detail screen themselves. heldReply lets a test look at a list between the moment a reply is
 * computed and the moment it is delivered to the main looper. Other tests cover the empty-list
 * alert, the no-connection alert and adapters that reuse a row view for a row without a picture.
 */
package com.midavik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;
import com.midavik.adapter.DiseasListAdapter;
import com.midavik.adapter.GalleryAdapter;
import com.midavik.adapter.PestsListAdapter;
import com.midavik.customview.ImageViewProgress;
import com.midavik.gallery.GalleryActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import standin.WebService;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PestsDiseasesTest extends AppTest {

	/**
	 * Prefix of every file URL; shows strips it to find the served file under stubs/data/files, so
	 * any URL passed there must start with it.
	 */
	public static final String FILES = "http://botanyhub.example/ws/files/";

	/** True when the view shows the picture that the stand-in serves under that URL. */
	public static boolean shows(View view, String url) {
		// Only these two view kinds are accepted; a view of any other type fails with
		// ClassCastException instead of returning false.
		Drawable shown = view instanceof ImageView ? ((ImageView) view).getDrawable()
				: ((ImageViewProgress) view).getDrawable();
		byte[] file;
		try {
			// For example FILES + "pests/aphid.png" reads stubs/data/files/pests/aphid.png,
			// relative to the working directory of the test run.
			file = Files.readAllBytes(Paths.get("stubs/data/files/", url.substring(FILES.length())));
		} catch (IOException e) {
			// A missing file means the test data is wrong, so it fails the test instead of
			// counting as not shown.
			throw new AssertionError(e);
		}
		Bitmap served = BitmapFactory.decodeByteArray(file, 0, file.length);
		// Bitmap.sameAs compares pixels, not references, so a copy decoded separately by the app
		// still matches; a placeholder or a non-bitmap drawable yields false.
		return shown instanceof BitmapDrawable && served.sameAs(((BitmapDrawable) shown).getBitmap());
	}

	public static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
	}

	/**
	 * Runs the step while the stand-in holds its replies, runs the main looper, then lets the
	 * replies go and waits, without running the looper again, until one is posted to it.
	 */
	public static void heldReply(Runnable step) throws InterruptedException {
		// The latch is published through a static field that WebService reads, so only one held
		// reply can be active at a time.
		WebService.held = new CountDownLatch(1);
		try {
			step.run();
			// Idling here runs everything the step posted before the reply is released, so the
			// test sees the screen while no reply has arrived.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Released in finally so that a failing step never leaves WebService blocked for later
			// tests.
			WebService.held.countDown();
			WebService.held = null;
		}
		// Polls every 20 ms without idling, so the reply posted after release stays queued and the
		// caller sees the state just before it runs; gives up after 20000 ms, about 1000 polls.
		for (int waited = 0; shadowOf(Looper.getMainLooper()).isIdle(); waited += 20) {
			assertTrue("timed out", waited < 20000);
			Thread.sleep(20);
		}
	}

	/** Starts the list as the plant's page does, waits until its rows show their pictures. */
	static ListView list(Class<? extends Activity> screen, int plantId, int img, String... pictures) {
		// The plant id goes in as the int extra "plantId", the same extra the other tests use to
		// start these screens.
		Activity activity = start(screen, new Intent().putExtra("plantId", plantId));
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Row i must show pictures[i], in order, and the list must have exactly that many child
		// views, so an extra row also keeps it waiting.
		idleUntil(() -> {
			for (int i = 0; i < pictures.length; i++) {
				View row = list.getChildAt(i);
				if (row == null || !shows(row.findViewById(img), FILES + pictures[i])) {
					return false;
				}
			}
			return list.getChildCount() == pictures.length;
		});
		return list;
	}

	static String name(ListView list, int position, int name) {
		return ((TextView) list.getChildAt(position).findViewById(name)).getText().toString();
	}

	/** Taps the row and starts the detail screen that it asks for; waits for its picture. */
	static Activity detail(ListView list, int position, Class<? extends Activity> screen, String picture) {
		// The click only records an intent; started() takes it and the test then starts the detail
		// screen itself with that same intent.
		list.performItemClick(list.getChildAt(position), position, position);
		Intent intent = started();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity detail = start(screen, intent);
		// Both detail screens are checked through R.id.pest_image, the disease screen included.
		idleUntil(() -> shows(detail.findViewById(R.id.pest_image), FILES + picture));
		return detail;
	}

	@Test
	public void aPlantsPestsAreListedAndARowOpensItsPage() {
		// In WebService's data, plant 103 has two pests, and their rows must appear in this order.
		ListView list = list(PestsListActivity.class, 103, R.id.pasts_img, "pests/aphid.png", "pests/spidermite.png");
		assertEquals("Green peach aphid", name(list, 0, R.id.pest_name));
		assertEquals("Two-spotted spider mite", name(list, 1, R.id.pest_name));
		Activity detail = detail(list, 1, PestsDetailActivity.class, "pests/spidermite.png");
		assertEquals("Two-spotted spider mite", title(detail));
		assertEquals(FILES + "pests/spidermite.html",
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void thePestRowsReachTheListOnlyAlongWithItsNotice() throws Exception {
		ListView[] list = new ListView[1];
		// The screen starts and first idles while the reply is held; the one-element array carries
		// the list view out of the lambda.
		heldReply(() -> list[0] = (ListView) start(PestsListActivity.class, new Intent().putExtra("plantId", 103))
				.findViewById(android.R.id.list));
		// Right after the reply is posted, the ListView's count must still agree with its
		// adapter's, so rows never change ahead of the list.
		assertEquals(list[0].getAdapter().getCount(), list[0].getCount());
		// Only after idling does the list reach its two pest rows.
		idleUntil(() -> list[0].getCount() == 2);
	}

	@Test
	public void aPlantsDiseasesAreListedAndARowOpensItsPage() {
		ListView list = list(DiseaseListActivity.class, 107, R.id.diseas_img, "diseases/leafspot.png");
		assertEquals("Ivy bacterial leaf spot", name(list, 0, R.id.diseas_name));
		Activity detail = detail(list, 0, DiseaseDetailActivity.class, "diseases/leafspot.png");
		assertEquals("Ivy bacterial leaf spot", title(detail));
		assertEquals(FILES + "diseases/leafspot.html",
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aPlantWithNoneSaysSoAndOkClosesTheList() {
		// Plant 102 has neither pests nor diseases, so each list screen must alert with its own
		// message.
		List<Class<? extends Activity>> screens = Arrays.asList(PestsListActivity.class, DiseaseListActivity.class);
		String[] messages = {"No pests are available", "No diseases are available"};
		for (int i = 0; i < messages.length; i++) {
			// Reset so that the latest dialog is the one this screen showed, not the one from the
			// previous pass.
			ShadowAlertDialog.reset();
			Activity screen = start(screens.get(i), new Intent().putExtra("plantId", 102));
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(messages[i], shadowOf(alert).getMessage().toString());
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Pressing OK must finish the list screen, which is observed through isFinishing.
			idleUntil(screen::isFinishing);
		}
	}

	@Test
	public void withNoNetworkTheScreensShowTheConnectionAlert() {
		// Set before any screen starts, so each screen must show the alert as soon as it starts,
		// with no idling.
		noNetwork();
		for (Class<? extends Activity> screen : Arrays.asList(PestsListActivity.class,
				DiseaseListActivity.class, GalleryActivity.class)) {
			ShadowAlertDialog.reset();
			Activity activity = start(screen, new Intent().putExtra("plantId", 103));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.alert_no_connection), shadowOf(alert).getMessage().toString());
		}
	}

	@Test
	public void aRowWithoutAPictureShowsNoneOfTheRowWhoseViewItTakesOver() {
		// The screen is only a context for the adapters; plant 102 gives it no rows of its own.
		Activity screen = start(PestsListActivity.class, new Intent().putExtra("plantId", 102));
		String url = FILES + "pests/aphid.png";
		Vector<Hashtable<String, Object>> rows = new Vector<Hashtable<String, Object>>();
		// Row 0 carries a real picture URL and row 1 a blank one, under every key that any of the
		// three adapters might read.
		for (String image : new String[] {url, " "}) {
			Hashtable<String, Object> row = new Hashtable<String, Object>();
			row.put("commonName", "Aphid");
			row.put("pasteimage", image);
			row.put("diseaseimage", image);
			row.put("URL", image);
			rows.add(row);
		}
		BaseAdapter[] adapters = {new PestsListAdapter(rows, screen), new DiseasListAdapter(rows, screen),
				new GalleryAdapter(rows, screen)};
		int[] images = {R.id.pasts_img, R.id.diseas_img, R.id.img_item};
		for (int i = 0; i < adapters.length; i++) {
			// Row 0 gets a fresh view; once its picture shows, that view is passed back as
			// convertView for row 1, which must stop showing the old picture.
			View row = adapters[i].getView(0, null, null);
			View image = row.findViewById(images[i]);
			idleUntil(() -> shows(image, url));
			adapters[i].getView(1, row, null);
			// The adapter class name in the message tells which of the three failed.
			assertFalse(adapters[i].getClass().getName(), shows(image, url));
		}
	}
}
