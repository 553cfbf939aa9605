/*
 * Tests the plant page reached from the plant list: its facts and web page, stepping to
 * neighbouring plants, sound playback, and the more-details page with its links. It also covers
 * the page offline, with an unknown plant and with the server down. openPlant starts the list
 * through PlantNameActivityTest, clicks a row, starts PlantDetailActivity with the intent the
 * click produced and waits for the plant name to appear. Assertions read activity fields such as
 * plantName, webview and the arrow buttons directly.
 */
package com.midavik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;
import com.midavik.faq.HelpFAQWithBackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import standin.WebService;

public class PlantDetailActivityTest extends AppTest {

	static final String FILES = "http://botanyhub.example/ws/files/";

	/** Opens the plant page of a row of the plant list, as the list does. */
	static PlantDetailActivity openPlant(int row) {
		PlantNameActivity list = PlantNameActivityTest.startList();
		ListView view = (ListView) list.findViewById(android.R.id.list);
		// Clicks by position with the adapter's item id, as the list itself passes them; the view
		// argument is null.
		view.performItemClick(null, row, view.getItemIdAtPosition(row));
		PlantDetailActivity page = start(PlantDetailActivity.class, started());
		// The name fills in only after the page's request is answered, so an empty name means the
		// page is still loading.
		idleUntil(() -> page.plantName.getText().length() > 0);
		return page;
	}

	static String text(PlantDetailActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void plantPageShowsThePlantAndStepsThroughTheList() {
		PlantDetailActivity page = openPlant(0);
		assertEquals("Lavandula angustifolia", text(page, R.id.plant_name_header));
		assertEquals("English lavender", text(page, R.id.plant_comman_name));
		assertEquals("Low", text(page, R.id.water));
		assertEquals("Full sun", text(page, R.id.aspect));
		// On this page spread and height have a space before the unit, while the more-details HTML
		// below has 0.8m without one.
		assertEquals("0.8 m", text(page, R.id.spread));
		assertEquals("0.6 m", text(page, R.id.height));
		assertEquals(FILES + "details/lavandula.html", shadowOf(page.webview).getLastLoadedUrl());
		// The first row of the list has no previous plant, so the back arrow is disabled.
		assertFalse(page.previousPlant.isEnabled());

		// The next arrow loads the second list row; the header changes only after idling.
		page.nextplant.performClick();
		idleUntil(() -> text(page, R.id.plant_name_header).equals("Salvia rosmarinus"));
		assertEquals("Rosemary", text(page, R.id.plant_comman_name));
		assertTrue(page.previousPlant.isEnabled() && page.nextplant.isEnabled());
		page.previousPlant.performClick();
		idleUntil(() -> text(page, R.id.plant_name_header).equals("Lavandula angustifolia"));
		assertFalse(page.previousPlant.isEnabled());
	}

	@Test
	public void offlineTheFirstPlantsArrowsKeepToTheListAndItsDetailButtonsAreOff() {
		PlantNameActivity list = PlantNameActivityTest.startList();
		ListView view = (ListView) list.findViewById(android.R.id.list);
		view.performItemClick(null, 0, view.getItemIdAtPosition(0));
		// The network is cut after the click but before the page starts, so the page has the
		// list's rows but cannot reach the server.
		noNetwork();
		PlantDetailActivity page = start(PlantDetailActivity.class, started());
		assertFalse(page.previousPlant.isEnabled());
		assertTrue(page.nextplant.isEnabled());
		assertFalse(page.cultivars.isEnabled());
	}

	@Test
	public void aPlantWithNoDetailsLeavesNothingToAddOpenShareOrPlay() {
		PlantNameActivity list = PlantNameActivityTest.startList();
		// The stand-in has no details for this id and answers RW1
		PlantNameActivity.dataArray.get(0).put("plantID", "999");
		ListView view = (ListView) list.findViewById(android.R.id.list);
		view.performItemClick(null, 0, view.getItemIdAtPosition(0));
		PlantDetailActivity page = start(PlantDetailActivity.class, started());
		// The progress dialog closing marks the end of the failed load; after that, every button
		// that needs plant details must be disabled.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(page.addSeletedBtn.isEnabled() || page.cultivars.isEnabled()
				|| page.plantImage.isEnabled() || page.facebook.isEnabled());
		page.btnSound.performClick();
		// With no details there is no sound to play, so the click must not create a media player.
		assertNull(page.mediaPlayer);
	}

	@Test
	public void soundButtonPlaysThePlantsNameFile() {
		PlantDetailActivity page = openPlant(0);
		// Registers a one-second clip under the URL the page plays, so ShadowMediaPlayer can
		// prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "sounds/lavandula.wav"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		page.btnSound.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(page.mediaPlayer).getState());
		// The button stays disabled while the clip plays, so a second start is blocked.
		assertFalse(page.btnSound.isEnabled());
		// Two seconds runs past the 1000 ms clip, so completion runs: the player is released and
		// nulled, and the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(page.mediaPlayer);
		assertTrue(page.btnSound.isEnabled());
	}

	@Test
	public void moreDetailsWithBotanicDetailsAndHelpAndTheCultivarsPage() {
		PlantDetailActivity page = openPlant(0);
		page.findViewById(R.id.btn_more_details).performClick();
		PlantMoreDetailsActivity more = start(PlantMoreDetailsActivity.class, started());
		// Waits for propUrl to be set before reading the HTML the page passed to
		// loadDataWithBaseURL.
		idleUntil(() -> more.propUrl != null);
		String html = shadowOf(more.webView).getLastLoadDataWithBaseURL().data;
		// row builds the exact label and value markup, so these checks also fix the HTML layout.
		assertTrue(html.contains(row("Botanic Name", "Lavandula angustifolia")));
		assertTrue(html.contains(row("Width", "0.8m")));
		assertTrue(html.contains(row("Flowering in", "Summer")));
		assertTrue(html.contains(row("Fruiting in", "Autumn")));

		more.findViewById(R.id.btn_botanic_details).performClick();
		BotanicDetailsActivity botanic = start(BotanicDetailsActivity.class, started());
		assertEquals(FILES + "propagation/cuttings.html", shadowOf(botanic.webView).getLastLoadedUrl());
		more.findViewById(R.id.btn_help).performClick();
		// The help intent is only checked by class; the screen is not started.
		assertEquals(HelpFAQWithBackActivity.class.getName(), started().getComponent().getClassName());

		page.findViewById(R.id.btn_cultivar).performClick();
		CultivarActivity cultivars = start(CultivarActivity.class, started());
		assertEquals(FILES + "cultivars/lavandula.html", shadowOf(cultivars.webView).getLastLoadedUrl());
	}

	@Test
	public void moreDetailsSaysSoWhenTheRequestFails() throws Exception {
		// Nothing answers on the proxy's port, so the details request fails
		serverDown();
		PlantMoreDetailsActivity more;
		try {
			more = start(PlantMoreDetailsActivity.class, new Intent().putExtra("plantId", 101));
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			// Restarted in finally so that later tests get the server back even if waiting for the
			// alert fails.
			WebService.start();
		}
		assertEquals(more.getString(R.string.alert_no_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	static String row(String label, String value) {
		// Matches the end of a label span plus the value span; for example row("Width", "0.8m")
		// gives Width: </span> <span class="value">0.8m</span>.
		return label + ": </span> <span class=\"value\">" + value + "</span>";
	}
}
