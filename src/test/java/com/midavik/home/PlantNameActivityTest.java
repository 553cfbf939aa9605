/*
 * Tests the plant name list: how the list type screen opens it, the first page and paging at the
 * end, search and the All button, the cultivar link in a row, and the alerts shown offline or when
 * nothing matches. startList is shared with other tests. waitFor waits on the activity's
 * isThreadRunning flag, so every action that starts a request is followed by waitFor before the
 * rows are checked. The adapter count and the static dataArray hold the rows the list has
 * received.
 */
package com.midavik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.midavik.home.PestsDiseasesTest.heldReply;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;
import com.midavik.visual.VisualBrowserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlantNameActivityTest extends AppTest {

	/** Starts the plant list as the Plants button does and waits for its first page. */
	public static PlantNameActivity startList() {
		PlantNameActivity list = start(PlantNameActivity.class, new Intent());
		// isThreadRunning turns false once the load ends, so the first page's rows are in place
		// when this returns.
		waitFor(list);
		return list;
	}

	static void waitFor(PlantNameActivity list) {
		idleUntil(() -> !list.isThreadRunning);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void listTypeOpensTheNameListOrTheVisualBrowser() {
		ListTypeActivity type = start(ListTypeActivity.class, new Intent());
		type.findViewById(R.id.btn_namesearch).performClick();
		// Each click is checked by the class of the intent it produced; neither screen is started.
		assertEquals(PlantNameActivity.class.getName(), started().getComponent().getClassName());
		type.findViewById(R.id.btn_visual).performClick();
		assertEquals(VisualBrowserActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void listShowsThePlantsAndScrollingToTheEndAsksForTheNextPage() {
		PlantNameActivity list = startList();
		ListView view = (ListView) list.findViewById(android.R.id.list);
		// The first page holds seven plants in WebService's data.
		assertEquals(7, list.adapter.getCount());
		View row = view.getAdapter().getView(0, null, view);
		assertEquals("Lavandula angustifolia", text(row, R.id.plant_name_header));
		assertEquals("English lavender", text(row, R.id.plant_name_comman));
		assertEquals("Hidcote, Munstead, Rosea", text(row, R.id.plant_name_cultivar));

		// Selecting a row near the end scrolls the list there, which triggers the request for page
		// 2.
		view.setSelection(view.getCount() - 2);
		// Page 2 is empty: the footer reads No plants found, CurrentPageNo moves to 2, the count
		// stays 7 and no alert appears.
		idleUntil(() -> list.loadingText.getText().toString().equals("No plants found"));
		assertEquals(2, list.CurrentPageNo);
		assertEquals(7, list.adapter.getCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theRowsOfAReplyReachTheListOnlyAlongWithItsNotice() throws Exception {
		PlantNameActivity list = startList();
		ListView view = (ListView) list.findViewById(android.R.id.list);
		// The All click happens while the reply is held; when heldReply returns the reply is still
		// queued, and the list's count must match its adapter's at that moment.
		heldReply(() -> list.findViewById(R.id.btn_all).performClick());
		assertEquals(view.getAdapter().getCount(), view.getCount());
		waitFor(list);
		// After the queued reply runs the list has eight entries: seven rows plus its footer.
		assertEquals(8, view.getCount());
	}

	@Test
	public void offlineScrollingToTheEndKeepsThePageItWillAskFor() {
		PlantNameActivity list = startList();
		noNetwork();
		ListView view = (ListView) list.findViewById(android.R.id.list);
		// Offline, the scroll to the end only alerts, and CurrentPageNo stays 1 instead of moving
		// to 2 as it does online.
		view.setSelection(view.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getString(R.string.alert_no_connection), alert());
		assertEquals(1, list.CurrentPageNo);
	}

	@Test
	public void searchByBotanicNameThenAllAndASearchWithNoMatch() {
		PlantNameActivity list = startList();
		EditText search = (EditText) list.findViewById(R.id.edit_search);
		search.setText("hydrangea");
		// The search runs on the keyboard's search action, not on changes to the text.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(list);
		assertEquals(1, list.adapter.getCount());
		assertEquals("Hydrangea macrophylla", PlantNameActivity.dataArray.get(0).get("plantName"));

		list.findViewById(R.id.btn_all).performClick();
		waitFor(list);
		assertEquals(7, list.adapter.getCount());
		// All clears the search box and reloads the seven plants.
		assertEquals("", search.getText().toString());

		search.setText("  ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A blank query never starts a request: isThreadRunning is false right after the action,
		// with no idling, and the rows stay as they were.
		assertFalse(list.isThreadRunning);
		assertEquals(7, list.adapter.getCount());

		search.setText("no such plant");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(list);
		assertEquals(0, list.adapter.getCount());
		// the list view has heard that the rows went: only its footer is left
		assertEquals(1, ((ListView) list.findViewById(android.R.id.list)).getCount());
		// When nothing matches, the rows are cleared, an alert is shown and the footer text
		// changes.
		assertEquals("No plants found on server", alert());
		assertEquals("No plants found", list.loadingText.getText().toString());
	}

	@Test
	public void aRowsCultivarTextOpensItsCultivarsPage() {
		PlantNameActivity list = startList();
		ListView view = (ListView) list.findViewById(android.R.id.list);
		view.getAdapter().getView(2, null, view).findViewById(R.id.plant_name_cultivar).performClick();
		Intent intent = started();
		// Row 2 is plant 103; its id goes in as a String extra named plantID, unlike the int
		// plantId used elsewhere.
		assertEquals("103", intent.getStringExtra("plantID"));
		CultivarActivity page = start(CultivarActivity.class, intent);
		idleUntil(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
		assertEquals("http://botanyhub.example/ws/files/cultivars/hydrangea.html",
				shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void withNoNetworkTheListAndMoreDetailsAlertAndAskNothing() {
		noNetwork();
		PlantNameActivity list = start(PlantNameActivity.class, new Intent());
		assertEquals(list.getString(R.string.alert_no_connection), alert());
		assertFalse(list.isThreadRunning);
		PlantMoreDetailsActivity more = start(PlantMoreDetailsActivity.class, new Intent().putExtra("plantId", 101));
		assertEquals(list.getString(R.string.alert_no_connection), alert());
		// Offline, the more-details screen alerts and never creates its soapConnection.
		assertNull(more.soapConnection);
	}
}
