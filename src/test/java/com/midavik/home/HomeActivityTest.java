/*
 * Tests the launcher screen. startHome opens HomeActivity with the package's launch intent and
 * waits until the first-run download of the six search plist files sets isPlistDownloaded in
 * MyPrefsFile. The saved files must then match stubs/data/plist in length, and the main buttons
 * and footer tabs must start their screens. With no network an alert shows and the buttons only
 * show a toast. A failed first download closes its progress dialog, shows an alert, and is retried
 * by a button press.
 */
package com.midavik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.AppplicationController;
import com.midavik.R;
import com.midavik.dict.DictionaryActivity;
import com.midavik.faq.RegisterActivity;
import com.midavik.search.SearchHomeActivity;
import com.midavik.selection.SelectActivity1;
import com.midavik.utils.ProgressDailogCustom;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.WebService;

public class HomeActivityTest extends AppTest {

	/**
	 * The six search parameter files that the first run fetches, each saved under DEVICE with the
	 * same name.
	 */
	static final String[] PLISTS = {"SimpleSearchParams.plist", "AdvancedSearchParams.plist",
			"AdvancedPlantSearchParams.plist", "AdvancedLeafSearchParams.plist",
			"AdvancedFruitSearchParams.plist", "AdvancedFlowerSearchParams.plist"};

	/** Starts the home screen as the launcher does and waits for the first-run download. */
	public static HomeActivity startHome() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage("com.midavik");
		HomeActivity home = start(HomeActivity.class, launch);
		// The preference flag, not the activity, marks the end of the download.
		idleUntil(() -> app().getSharedPreferences("MyPrefsFile", 0).getBoolean("isPlistDownloaded", false));
		return home;
	}

	@Test
	public void firstRunDownloadsTheSearchFilesThenTheButtonsOpenTheirScreens() {
		HomeActivity home = startHome();
		for (String name : PLISTS) {
			// Comparing lengths, with the file name as the failure message, catches missing or
			// cut-off files without reading their contents.
			assertEquals(name, new File("stubs/data/plist", name).length(), new File(DEVICE, name).length());
		}
		home.findViewById(R.id.btn_plants).performClick();
		assertEquals(ListTypeActivity.class.getName(), started().getComponent().getClassName());
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(SearchHomeActivity.class.getName(), started().getComponent().getClassName());
		home.findViewById(R.id.btn_select).performClick();
		assertEquals(SelectActivity1.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void withNoNetworkTheAlertShowsAndTheButtonsDoNotNavigate() {
		noNetwork();
		HomeActivity home = start(HomeActivity.class, new Intent());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.alert_no_connection),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// Starting with no network writes no file.
		assertFalse(new File(DEVICE, PLISTS[0]).exists());
		// The network state that the receiver keeps says no network too, so no download starts
		AppplicationController.isNetworkAvailable = false;
		// The field is static, so the finally block sets it back for the tests that follow.
		try {
			home.findViewById(R.id.btn_plants).performClick();
			assertNull(started());
			assertEquals(home.getString(R.string.alert_no_connection), ShadowToast.getTextOfLatestToast());
		} finally {
			AppplicationController.isNetworkAvailable = true;
		}
	}

	@Test
	public void aFailedDownloadClosesItsDialogAndSaysSoThenAButtonRetriesIt() throws Exception {
		// Nothing answers on the proxy's port, so the first file fails
		serverDown();
		HomeActivity home;
		try {
			// The start happens with the server down; WebService restarts in finally even if no
			// alert ever appears.
			home = start(HomeActivity.class, new Intent());
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			WebService.start();
		}
		assertEquals(home.getString(R.string.alert_no_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// No ProgressDailogCustom may still be showing after the failure.
			assertFalse(dialog instanceof ProgressDailogCustom && dialog.isShowing());
		}
		// The button press retries the download, which now succeeds.
		home.findViewById(R.id.btn_plants).performClick();
		idleUntil(() -> app().getSharedPreferences("MyPrefsFile", 0).getBoolean("isPlistDownloaded", false));
	}

	@Test
	public void footerTabsOpenTheirScreens() {
		HomeActivity home = startHome();
		Class<?>[] screens = {HomeActivity.class, PlantNameActivity.class, DictionaryActivity.class,
				RegisterActivity.class};
		int[] tabs = {R.id.btn_home, R.id.btn_plant, R.id.btn_dictionary, R.id.btn_helpFaq};
		for (int i = 0; i < tabs.length; i++) {
			// performClick returns true only when a click listener ran, so this also checks that
			// each tab is wired; the home tab starts HomeActivity again.
			assertTrue(home.findViewById(tabs[i]).performClick());
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
	}
}
