/*
 * Tests the online name search and its result list. The form's fields start
 * SearchNameListActivity, whose background fetch is tracked through its isThreadRunning flag, and
 * its rows start PlantDetailActivity or CultivarActivity. The paging test calls the list's scroll
 * listener directly while the server is stopped or the network is off, and checks that
 * CurrentPageNo advances only after a page has actually been fetched. The last test opens each
 * online result screen with no network and reads the connection alert.
 */
package com.midavik.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.R;
import com.midavik.home.CultivarActivity;
import com.midavik.home.PlantDetailActivity;
import com.midavik.visual.AdvanceVisualBrowserActivity;
import com.midavik.visual.SearchVisualBrowserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;

import standin.WebService;

public class SearchNameTest extends SearchScreens {

	@Test
	public void nameSearchListsThePlantsMatchingEveryFieldAndARowOpensThePlantOrItsCultivars() {
		SearchNameActivity form = openSearch(R.id.btn_name_search, SearchNameActivity.class);
		((EditText) form.findViewById(R.id.family_name)).setText("lamiaceae");
		((EditText) form.findViewById(R.id.common_name)).setText("ROSE");
		form.findViewById(R.id.btn_search).performClick();
		SearchNameListActivity list = start(SearchNameListActivity.class, started());
		// The list fetches on another thread, so the test waits for it to finish before reading
		// the static dataArray.
		idleUntil(() -> !list.isThreadRunning);
		// The lowercase family and uppercase common name still match, so matching ignores case,
		// and only a plant that matches both filled fields is listed.
		assertEquals(Arrays.asList("Salvia rosmarinus"), names(SearchNameListActivity.dataArray));

		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The cultivar line joins the plant's cultivar names with ", ".
		assertEquals("Tuscan Blue, Prostratus, Miss Jessopp's Upright",
				((TextView) rows.getChildAt(0).findViewById(R.id.plant_name_cultivar)).getText().toString());
		tapRow(list, 0);
		Intent plant = started();
		assertEquals(PlantDetailActivity.class.getName(), plant.getComponent().getClassName());
		assertEquals("SearchPlantList", plant.getStringExtra("intentClass"));
		// plantId carries the row position 0 as a long, while the cultivar screen below receives
		// the catalogue id "102" as a string.
		assertEquals(0L, plant.getLongExtra("plantId", -1));
		rows.getChildAt(0).findViewById(R.id.plant_name_cultivar).performClick();
		Intent cultivars = started();
		assertEquals(CultivarActivity.class.getName(), cultivars.getComponent().getClassName());
		assertEquals("102", cultivars.getStringExtra("plantID"));
	}

	@Test
	public void aNextPageThatFailsOrCannotStartIsAskedForAgainOnTheNextScroll() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone: no row selected, the list stays at its top
		// With every field empty, the first page is the unfiltered list.
		SearchNameListActivity list = start(SearchNameListActivity.class, new Intent().putExtra("botanicName", "")
				.putExtra("commonName", "").putExtra("cultivarName", "").putExtra("familyName", ""));
		idleUntil(() -> !list.isThreadRunning);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Passing first visible 0, visible count end and total end tells the listener that the
		// last row is showing, which asks for the next page; for example, with 4 rows the call is
		// onScroll(rows, 0, 4, 4).
		int end = rows.getAdapter().getCount();
		// The fetch fails, and the page number staying at 1 means the same page is asked for on
		// the next scroll.
		serverDown();
		list.onScroll.onScroll(rows, 0, end, end);
		idleUntil(() -> !list.isThreadRunning);
		assertEquals(1, list.CurrentPageNo);
		WebService.start();
		// The current network info is kept so it can be restored after noNetwork removes it.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		noNetwork();
		// With no network no fetch starts, so the page number is checked at once, without idling.
		list.onScroll.onScroll(rows, 0, end, end);
		assertEquals(1, list.CurrentPageNo);
		shadowOf(cm).setActiveNetworkInfo(network);
		list.onScroll.onScroll(rows, 0, end, end);
		idleUntil(() -> !list.isThreadRunning);
		// Once the server and network are both back the scroll fetches page 2; that page holds no
		// plants, so the loading text reads "No plants found".
		assertEquals(2, list.CurrentPageNo);
		assertEquals("No plants found", list.loadingText.getText().toString());
	}

	@Test
	public void withNoNetworkTheResultScreensShowTheConnectionAlert() {
		noNetwork();
		for (Class<? extends Activity> screen : Arrays.asList(SearchNameListActivity.class,
				SearchVisualBrowserActivity.class, AdvanceVisualBrowserActivity.class)) {
			// The reset ensures that the latest dialog belongs to this screen and not to the one
			// before it.
			ShadowAlertDialog.reset();
			start(screen, new Intent());
			// The screen's class name is the assertion message, so a failure shows which screen
			// had no alert.
			assertEquals(screen.getName(), app().getString(R.string.alert_no_connection), ((TextView) ShadowAlertDialog
					.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		}
	}
}
