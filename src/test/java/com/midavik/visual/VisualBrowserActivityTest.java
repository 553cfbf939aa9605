/*
 * Drives the visual plant browser screens under Robolectric against WebService, whose unfiltered
 * list holds seven plants. Helpers start a screen, wait for its count text or for a laid-out page
 * with loaded pictures, read the names in a page's visible slots, and submit a search through the
 * dual search field. The tests cover four plants per page, common-name and botanic searches, empty
 * and no-match searches, the paging buttons on the last page, the All button, and fetching the
 * remaining plants after a failed try when answers are cut to five.
 */
package com.midavik.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;
import com.midavik.adapter.VisualPagerAdapter;
import com.midavik.customview.ImageViewProgress;
import com.midavik.home.PlantDetailActivity;
import com.midavik.search.SimpleSearchActivity;
import com.midavik.utils.TypedSOAPConnection;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import standin.WebService;

public class VisualBrowserActivityTest extends AppTest {

	/**
	 * The four slots of a page, indexed alike: slot k's name and picture sit in NAMES[k] and
	 * IMAGES[k].
	 */
	static final int[] SLOTS = {R.id.visual_first, R.id.visual_second, R.id.visual_third, R.id.visual_four};
	static final int[] NAMES = {R.id.plantname_1, R.id.plantname_2, R.id.plantname_3, R.id.plantname_4};
	static final int[] IMAGES = {R.id.plantimg_1, R.id.plantimg_2, R.id.plantimg_3, R.id.plantimg_4};

	/** ListTypeActivity starts it with no extras; waits for the first page of the list. */
	static VisualBrowserActivity startBrowser() {
		VisualBrowserActivity screen = start(VisualBrowserActivity.class, new Intent());
		waitForCount(screen, "Total 7 Plants");
		return screen;
	}

	static void waitForCount(Activity screen, String text) {
		idleUntil(() -> text(screen, R.id.plant_count).equals(text));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The page that the pager lays out at this position, once the pictures of the built pages are in. */
	static View page(Activity screen, int position) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// A one-element array, since the lambda cannot assign a local variable.
		View[] page = new View[1];
		idleUntil(() -> {
			// Cleared on every poll, so a child that has since moved away is not returned.
			page[0] = null;
			boolean shown = true;
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Pages sit side by side one pager width apart, so position p starts at p times
				// the width, e.g. position 1 of a 480-pixel pager starts at 480.
				if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
					page[0] = pager.getChildAt(i);
				}
				// Every built page must have its pictures in, not just the wanted one.
				shown &= picturesShown(pager.getChildAt(i));
			}
			return page[0] != null && shown;
		});
		return page[0];
	}

	static boolean picturesShown(View page) {
		for (int k = 0; k < 4; k++) {
			ImageViewProgress image = (ImageViewProgress) page.findViewById(IMAGES[k]);
			// A visible slot counts only once its image has a drawable and its progress bar is
			// hidden; slots hidden on a short last page are skipped.
			if (page.findViewById(SLOTS[k]).getVisibility() == View.VISIBLE && (image.getDrawable() == null
					|| image.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE)) {
				return false;
			}
		}
		return true;
	}

	/** The names in the page's shown slots. */
	static List<String> names(View page) {
		List<String> names = new ArrayList<String>();
		for (int k = 0; k < 4; k++) {
			// Hidden slots are skipped, so a last page with three plants gives three names.
			if (page.findViewById(SLOTS[k]).getVisibility() == View.VISIBLE) {
				names.add(((TextView) page.findViewById(NAMES[k])).getText().toString());
			}
		}
		return names;
	}

	static void search(VisualBrowserActivity screen, int toggle, String text) {
		// Tapping the field reveals the toggle buttons; the toggle then chooses the kind of search
		// before the IME search action submits the text.
		screen.findViewById(R.id.edit_search_dual).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutButton).getVisibility());
		screen.findViewById(toggle).performClick();
		TextView field = (TextView) screen.findViewById(R.id.edit_search_dual);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void pagesFourPlantsSearchesByCommonNameGoesBackToAllAndATapOpensThePlant() {
		VisualBrowserActivity screen = startBrowser();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		assertEquals(Arrays.asList("Lavandula angustifolia", "Salvia rosmarinus", "Hydrangea macrophylla",
				"Acer palmatum"), names(page(screen, 0)));
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList("Citrus limon", "Echinacea purpurea", "Hedera helix"), names(page(screen, 1)));

		// "le" matches four common names, and the new result list returns the pager to its first
		// page.
		search(screen, R.id.btn_commanname_search, "le");
		waitForCount(screen, "Total 4 Plants");
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Arrays.asList("Bigleaf hydrangea", "Japanese maple", "Lemon", "Purple coneflower"),
				names(page(screen, 0)));

		screen.findViewById(R.id.btn_all).performClick();
		waitForCount(screen, "Total 7 Plants");
		View first = page(screen, 0);
		assertEquals(Arrays.asList("Lavandula angustifolia", "Salvia rosmarinus", "Hydrangea macrophylla",
				"Acer palmatum"), names(first));
		first.findViewById(R.id.visual_second).performClick();
		Intent detail = started();
		assertEquals(PlantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("VisualBrowser", detail.getStringExtra("intentClass"));
		// The plantId extra is an index into the adapter's list, not a plant ID; the row it points
		// to has plantID 102.
		assertEquals("102", VisualPagerAdapter.dataArray.get(detail.getIntExtra("plantId", -1)).get("plantID"));
	}

	@Test
	public void afterACommonNameSearchTheSearchResultsStillShowTheirBotanicNames() {
		VisualBrowserActivity browser = startBrowser();
		search(browser, R.id.btn_commanname_search, "le");
		waitForCount(browser, "Total 4 Plants");
		// A group search's results, whose rows carry no common names
		AdvanceVisualBrowserActivity results = start(AdvanceVisualBrowserActivity.class, new Intent()
				.putExtra("URI", "http://botanyhub.example/ws/advancesearch.php").putExtra("Namespace", "advancesearch")
				.putExtra("SOAPAction", "advancesearch#hello").putExtra("Method", "getFruitAdvanceSearchList"));
		waitForCount(results, "Total 7 Plants");
		assertEquals(Arrays.asList("Lavandula angustifolia", "Salvia rosmarinus", "Hydrangea macrophylla",
				"Acer palmatum"), names(page(results, 0)));
	}

	@Test
	public void aSearchWithNoMatchLeavesNoPagesAndAnEmptyOneIsNotSent() {
		VisualBrowserActivity screen = startBrowser();
		page(screen, 0);
		search(screen, R.id.btn_botanic_search, "");
		assertEquals("Please enter text to search plant.", alertMessage());
		search(screen, R.id.btn_botanic_search, "zzz");
		waitForCount(screen, "Total 0 Plants");
		assertEquals("No plants found on server", alertMessage());
		assertEquals(0, ((ViewPager) screen.findViewById(R.id.pager)).getChildCount());
	}

	static String alertMessage() {
		// Reads the message TextView of the latest alert dialog that Robolectric recorded;
		// android.R.id.message is the platform dialog's message view.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
				.toString();
	}

	@Test
	public void theLastPageShowsItsFewPlantsAndOffersNoMoreOnceAllAreLoaded() {
		VisualBrowserActivity screen = startBrowser();
		page(screen, 0);
		search(screen, R.id.btn_botanic_search, "a");
		waitForCount(screen, "Total 6 Plants");
		// Six matches at four per page leave two plants on page 1, which is the last page.
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals(Arrays.asList("Echinacea purpurea", "Hedera helix"), names(page(screen, 1)));
		View more = screen.findViewById(R.id.btn_donwload);
		assertEquals(View.GONE, screen.findViewById(R.id.btn_next).getVisibility());
		// On the last page Next gives way to the download button, which is shown but disabled
		// because all six plants are already loaded.
		assertEquals(View.VISIBLE, more.getVisibility());
		assertFalse(more.isEnabled());
		assertTrue(screen.findViewById(R.id.btn_prev).isEnabled());
		screen.findViewById(R.id.btn_prev).performClick();
		assertEquals(0, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
		assertFalse(screen.findViewById(R.id.btn_prev).isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_next).getVisibility());
	}

	@After
	public void fullPages() {
		// Undoes the limit set by the more test, so the next test gets the service's default
		// answers.
		WebService.pageSize = null;
	}

	/** Waits until the screen's request is answered on the connection's thread, without handling the answer. */
	static void answered(Activity screen) throws Exception {
		// getDeclaredField looks only at the screen's own class, so soapConnection must be
		// declared there, not inherited; the connection's private listener is read the same way.
		Field field = screen.getClass().getDeclaredField("soapConnection");
		field.setAccessible(true);
		Field listener = TypedSOAPConnection.class.getDeclaredField("listener");
		listener.setAccessible(true);
		long end = System.currentTimeMillis() + 20000;
		// The listener goes null once the connection thread has answered; this polls every 20 ms
		// and fails after 20 seconds.
		while (listener.get(field.get(screen)) != null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void allGoesBackToTheFirstPageFromALaterOne() {
		VisualBrowserActivity screen = startBrowser();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		page(screen, 0);
		screen.findViewById(R.id.btn_next).performClick();
		page(screen, 1);
		// The field tap reveals the All button.
		screen.findViewById(R.id.edit_search_dual).performClick();
		screen.findViewById(R.id.btn_all).performClick();
		// Waits on the screen's static list rather than the count text, which already read seven
		// before the tap.
		idleUntil(() -> VisualBrowserActivity.dataArray.size() == 7);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Arrays.asList("Lavandula angustifolia", "Salvia rosmarinus", "Hydrangea macrophylla",
				"Acer palmatum"), names(page(screen, 0)));
		assertFalse(screen.findViewById(R.id.btn_prev).isEnabled());
	}

	@Test
	public void moreAfterAFailedTryLoadsTheNextPlantsOnEachPlantScreen() throws Exception {
		// Five per answer leaves two of the seven plants for the more button to fetch.
		WebService.pageSize = 5;
		// No criteria: the simple search finds every plant
		SimpleSearchActivity.dataArray = new Vector<Hashtable<String, Object>>();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (Class<? extends Activity> type : Arrays.asList(VisualBrowserActivity.class,
				SearchVisualBrowserActivity.class, AdvanceVisualBrowserActivity.class)) {
			Activity screen = start(type, new Intent().putExtra("URI", "http://botanyhub.example/ws/advancesearch.php")
					.putExtra("Namespace", "advancesearch").putExtra("SOAPAction", "advancesearch#hello")
					.putExtra("Method", "getPlantAdvanceSearchList"));
			// The count already shows seven even though only five plants are loaded.
			waitForCount(screen, "Total 7 Plants");
			screen.findViewById(R.id.btn_next).performClick();
			View more = screen.findViewById(R.id.btn_donwload);
			assertTrue(type.getName(), more.isShown() && more.isEnabled());
			noNetwork();
			// Offline, the tap only raises an alert, and the list stays at five for the retry.
			more.performClick();
			assertEquals(app().getString(R.string.alert_no_connection), alertMessage());
			shadowOf(cm).setActiveNetworkInfo(online);
			more.performClick();
			// Waits for the answer on the connection thread without idling the main looper, so the
			// merge has not run yet.
			answered(screen);
			// The new plants join the pager's list only on the main thread
			assertEquals(5, VisualPagerAdapter.dataArray.size());
			// Taken as the retry's progress dialog; idling until it closes lets the answer be
			// handled.
			Dialog progress = ShadowDialog.getLatestDialog();
			idleUntil(() -> !progress.isShowing());
			assertEquals(type.getName(), 7, VisualPagerAdapter.dataArray.size());
			assertEquals("Total 7 Plants", text(screen, R.id.plant_count));
		}
	}
}
