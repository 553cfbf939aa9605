/*
 * Exercises downloading end to end: the plant list loaded page by page, queuing one plant from a
 * row, DownloadService emptying the download_temp queue, DownloadAllService walking the catalogue,
 * and the connectivity receiver that restarts both. Helpers start the list, press a row's button
 * and answer its alert, collect started service intents, and run a service until it stops itself.
 * Others count rows on a separate read-only connection and compare saved files byte for byte with
 * the WebService's data folder. Before each test the card is mounted and the database created.
 */
package com.midavik.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;
import com.midavik.db.DBAdapter;
import com.midavik.home.HomeActivity;
import com.midavik.home.HomeActivityTest;
import com.midavik.receiver.NetworkStateReceiver;
import com.midavik.saved.SavedPlantListActivity;
import com.midavik.search.SearchHomeActivity;
import com.midavik.utils.TypedSOAPConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import standin.WebService;

public class DownloadTest extends AppTest {

	/**
	 * The adapter from DBAdapter.getDBAdapterInstance; every use in the tests is wrapped in
	 * openDataBase and close.
	 */
	DBAdapter db;

	@Before
	public void mountCard() throws Exception {
		// The app checks this state before queuing a plant, so a test can later switch it to
		// removed and see the refusal.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		db = DBAdapter.getDBAdapterInstance(app());
		// Creating the database before any test body gives count and savedIds tables to read.
		db.createDataBase();
	}

	/** The download list as the advanced search opens it, here naming the catalogue's plant list. */
	static DownloadPlantListActivity startList() {
		// The extras name the web method that the list calls for its pages, and the type marks the
		// list as opened from the advanced search.
		Intent intent = new Intent().putExtra("type", "ADVANCESEARCH")
				.putExtra("URI", "http://botanyhub.example/ws/plantlist.php").putExtra("SOAPAction", "plantlist#hello")
				.putExtra("Namespace", "plantlist").putExtra("Method", "getPlantList");
		return start(DownloadPlantListActivity.class, intent);
	}

	/** Presses a row's download button, answers its alert with the positive button, and gives its text. */
	static String download(DownloadPlantListActivity list, int row) {
		ListView view = list.findViewById(android.R.id.list);
		// The row is built fresh from the adapter rather than taken from the screen, so it can be
		// clicked even when it is not laid out.
		view.getAdapter().getView(row, null, view).findViewById(R.id.ic_download).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the positive button posted to the main thread before the test looks
		// at the database or services.
		shadowOf(Looper.getMainLooper()).idle();
		// The text comes from the alert that the button press opened; any alert opened in turn by
		// the positive button is left for latestAlert.
		return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	static String latestAlert() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** The services that the app asked to start, waiting for the given number. */
	static List<Intent> services(int count) {
		List<Intent> intents = new ArrayList<Intent>();
		idleUntil(() -> {
			// getNextStartedService removes each intent as it reads it, so the list gathers starts
			// across polls instead of reading them again.
			for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
				intents.add(i);
			}
			// Waits for at least count starts; any extra ones are kept in the list.
			return intents.size() >= count;
		});
		return intents;
	}

	/** Runs a service with the given start until it stops itself. */
	static void run(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1. Waiting for the service's own
		// stopSelf means its work on other threads has ended.
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	static Intent startAll() {
		return new Intent(app(), DownloadAllService.class);
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("MyPrefsFile", 0);
	}

	/** Counts rows on a connection of its own, as the services use the app's one on other threads. */
	static long count(String table) {
		// Each call opens and closes its own read-only handle, so idleUntil can poll it while a
		// service is still writing.
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(DEVICE + "/databases/Database.db", null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(sql, table);
		} finally {
			sql.close();
		}
	}

	TreeSet<String> savedIds() {
		db.openDataBase();
		TreeSet<String> ids = new TreeSet<String>();
		for (Hashtable<String, Object> plant : db.getSavedPlants()) {
			// The assertion fails when a plant is saved twice, so duplicates show up here and not
			// only as a larger count.
			assertTrue(ids.add(plant.get("plantID").toString()));
		}
		// Leaves the adapter closed, which the later calls to openDataBase expect.
		db.close();
		return ids;
	}

	/**
	 * Looks a plant up in the WebService catalogue by plantID and gives null when no plant has
	 * that id.
	 */
	static JSONObject plant(String id) {
		for (JSONObject plant : WebService.plants()) {
			if (plant.optString("plantID").equals(id)) {
				return plant;
			}
		}
		return null;
	}

	/** The saved file holds the bytes of the stand-in's file at that URL. */
	static void same(Object saved, Object url) throws Exception {
		// Drops everything up to and including "/ws/files/", which is ten characters, and reads
		// the rest as a path under the data folder's files directory. For example, a URL ending in
		// "/ws/files/sounds/salvia.wav" gives "sounds/salvia.wav", which is also the failure
		// message.
		String source = url.toString().substring(url.toString().indexOf("/ws/files/") + 10);
		assertArrayEquals(source, Files.readAllBytes(new File(WebService.DATA, "files/" + source).toPath()),
				Files.readAllBytes(new File(saved.toString()).toPath()));
	}

	@Test
	public void theFootersDownloadTabOpensDownloadHomeWhichOpensSearchInDownloadModeAndSavedPlants() {
		HomeActivity home = HomeActivityTest.startHome();
		home.findViewById(R.id.tab_download).performClick();
		Intent intent = started();
		assertEquals(DownloadHomeActivity.class.getName(), intent.getComponent().getClassName());
		DownloadHomeActivity downloads = start(DownloadHomeActivity.class, intent);
		downloads.findViewById(R.id.btn_copy_plant).performClick();
		intent = started();
		assertEquals(SearchHomeActivity.class.getName(), intent.getComponent().getClassName());
		// The search opened from the download home is the ordinary search screen, marked by the
		// isDownload extra.
		assertTrue(intent.getBooleanExtra("isDownload", false));
		downloads.findViewById(R.id.btn_saved_plant).performClick();
		assertEquals(SavedPlantListActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aRowsDownloadButtonQueuesThePlantAndTheServiceSavesItsRowAndFiles() throws Exception {
		DownloadPlantListActivity list = startList();
		// dataArray is static, so the count is read from the class; the first page holds all seven
		// plants of the catalogue.
		idleUntil(() -> DownloadPlantListActivity.dataArray.size() == 7);
		assertEquals("Are you sure want to download this plant?", download(list, 0));
		// Pressing row 0 queues plant 101 in download_temp and starts one service, and running
		// that service must empty the queue.
		run(services(1).get(0));
		assertEquals(0, count("download_temp"));

		// Files are stored under the hidden .midaVik folder in plantSound and plantDetail. The
		// saved plant's row holds names relative to those folders, while album, pest and disease
		// rows hold full paths, which same takes as they are.
		String folder = Environment.getExternalStorageDirectory() + "/.midaVik/";
		JSONObject data = plant("101");
		db.openDataBase();
		Hashtable<String, Object> row = db.getSavedSinglePlant("101");
		assertEquals(data.get("BotanicName"), row.get("plantName"));
		assertEquals(data.get("plantWaterUse"), row.get("plantWaterUse"));
		same(folder + "plantSound/" + row.get("plantSoundPath"), data.get("plantSoundURLString"));
		same(folder + "plantDetail/" + row.get("plantDetailPath"), data.get("plantDetailsURLStringHTML"));
		same(folder + "plantDetail/" + row.get("plantCultivarPath"), data.get("CultiVarsURLHTML"));
		same(folder + "plantDetail/" + row.get("propagationURLString"), data.get("PropagationURLHTML"));
		JSONArray pictures = data.getJSONArray("pictures");
		List<Hashtable<String, Object>> album = db.getAlbumDetails("101");
		assertEquals(pictures.length(), album.size());
		// Pictures are compared by index, so the album must keep the order of the plant's pictures
		// list.
		for (int i = 0; i < album.size(); i++) {
			assertEquals(pictures.getJSONObject(i).get("Name"), album.get(i).get("Name"));
			same(album.get(i).get("plantImagePath"), pictures.getJSONObject(i).get("URL"));
		}
		JSONObject pest = data.getJSONArray("pests").getJSONObject(0);
		Hashtable<String, Object> pestRow = db.getPestDetails("101").get(0);
		same(pestRow.get("pasteimage"), pest.get("pasteimage"));
		same(pestRow.get("pestDetailsHTML"), pest.get("pestDetailsHTML"));
		JSONObject disease = data.getJSONArray("diseases").getJSONObject(0);
		Hashtable<String, Object> diseaseRow = db.getDiseaseDetails("101").get(0);
		same(diseaseRow.get("diseaseimage"), disease.get("diseaseimage"));
		same(diseaseRow.get("diseaseDetailsHTML"), disease.get("diseaseDetailsHTML"));
		db.close();

		// Once the plant is saved, its row's button answers with the already-downloaded text.
		assertEquals("Plant is already downloaded.", download(list, 0));
		list.findViewById(R.id.btn_back).performClick();
		// Back ends the list with result code 1 and the row count as the string extra "count".
		assertEquals(1, shadowOf(list).getResultCode());
		assertEquals("7", shadowOf(list).getResultIntent().getStringExtra("count"));
	}

	@Test
	public void aPagesRowsJoinTheListOnTheMainThreadAndTheNextPageIsAskedForOnce() throws Exception {
		DownloadPlantListActivity list = startList();
		// With its rows on the screen the list asks for page 2, which answers that the catalogue has ended.
		idleUntil(() -> list.statusCode.equals("RW1") && !list.isThreadRunning);
		ListView view = list.findViewById(android.R.id.list);
		// A page's answer comes on the connection's thread; the list keeps its rows until the main
		// thread takes the new ones.
		TypedSOAPConnection connection = new TypedSOAPConnection();
		connection.createSOAPConnection("http://botanyhub.example/ws/plantlist.php", "plantlist", "plantlist#hello", "getPlantList");
		connection.setSOAPBody(Map.<String, Object>of("pageno", 2, "numofplant", 4));
		connection.setServerResponseListener(list);
		connection.start();
		// Polls until the connection's answer posts a task to the main looper; the 20-second limit
		// fails the test rather than letting it hang.
		for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle();) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// Until that task runs, the view and the adapter still agree on the row count, so no rows
		// were added from the background thread.
		assertEquals(view.getCount(), view.getAdapter().getCount());
		// Running exactly one task delivers the answer on the main thread.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// The list held 7 rows; page 2 at four plants per page gives the catalogue's last three,
		// so the joined list has 10.
		assertEquals(10, DownloadPlantListActivity.dataArray.size());
		// The footer comes into view twice before the next page's answer.
		list.onScroll.onScroll(view, 0, 11, 11);
		list.onScroll.onScroll(view, 0, 11, 11);
		// The page number moved on only once, to 3, even though the footer came into view twice.
		assertEquals(3, list.CurrentPageNo);
		// Waits for the request to end so that its thread does not outlive the test.
		idleUntil(() -> !list.isThreadRunning);
	}

	@Test
	public void aNextPageThatCannotStartOrFailsIsAskedForAgainOnTheNextScroll() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone: the list stays at its top
		// A page size of 3 splits the seven plants so that the first page leaves more to fetch. It
		// is reset to null in finally.
		WebService.pageSize = 3;
		try {
			DownloadPlantListActivity list = startList();
			idleUntil(() -> DownloadPlantListActivity.dataArray.size() == 3 && !list.isThreadRunning);
			ListView view = list.findViewById(android.R.id.list);
			ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = cm.getActiveNetworkInfo();
			noNetwork();
			// Four rows in total means three plants plus the footer, all visible. With no network
			// the request for page 2 cannot start.
			list.onScroll.onScroll(view, 0, 4, 4);
			shadowOf(cm).setActiveNetworkInfo(network);
			serverDown();
			// With the server down the request starts but fails.
			list.onScroll.onScroll(view, 0, 4, 4);
			idleUntil(() -> !list.isThreadRunning);
			WebService.start();
			// With WebService running again, the third scroll's request succeeds.
			list.onScroll.onScroll(view, 0, 4, 4);
			idleUntil(() -> DownloadPlantListActivity.dataArray.size() == 6 && !list.isThreadRunning);
			// Row 3 is plant 104, the first of page 2, so the two failed attempts did not skip a
			// page.
			assertEquals("104", DownloadPlantListActivity.dataArray.get(3).get("plantID"));
		} finally {
			WebService.pageSize = null;
		}
	}

	@Test
	public void aPlantIsQueuedOnlyWithTheCardInAndOnceAndTheListNeedsTheNetwork() {
		DownloadPlantListActivity list = startList();
		idleUntil(() -> DownloadPlantListActivity.dataArray.size() == 7);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the card removed the download is refused before anything is queued.
		download(list, 2);
		assertEquals("Please check SD card,it is not present to download data.", latestAlert());
		assertEquals(0, count("download_temp"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		download(list, 2);
		assertEquals(1, count("download_temp"));
		// A successful press adds one queue row and starts DownloadService once.
		assertEquals(DownloadService.class.getName(), services(1).get(0).getComponent().getClassName());
		// Pressing again while the plant is queued gives the downloading text and leaves the queue
		// at one row.
		assertEquals("Plant is downloading.", download(list, 2));
		assertEquals(1, count("download_temp"));

		noNetwork();
		// A new list opened with no network shows the no-connection alert instead of loading.
		startList();
		assertEquals(app().getString(R.string.alert_no_connection), latestAlert());
	}

	@Test
	public void downloadAllSavesEveryPlantOnceWithFilesAlreadyOnThePhoneOrNot() throws Exception {
		db.openDataBase();
		db.insertDownloadTemp("101");
		db.insertDownloadTemp("102");
		db.close();
		// DownloadService saves both queued plants.
		run(new Intent(app(), DownloadService.class));
		// The saved list's delete keeps the plant's files.
		db.openDataBase();
		db.deleteSavedPlant("101");
		assertEquals(new TreeSet<String>(List.of("102")), savedIds());

		run(startAll());
		// The walk saves all seven plants, and 101, deleted earlier, is saved once more.
		assertEquals(new TreeSet<String>(List.of("101", "102", "103", "104", "105", "106", "107")), savedIds());
		db.openDataBase();
		// With 101's files already on the phone, its album still gets exactly one row per picture.
		assertEquals(plant("101").getJSONArray("pictures").length(), db.getAlbumDetails("101").size());
		db.close();
	}

	@Test
	public void bothServicesSaveAPlantWithoutPestOrDiseaseListsAndKeepNoFileCutOffMidway() throws Exception {
		// In the data 102 has no pest or disease list, and the pest of 101 no order or family.
		File sound = new File(Environment.getExternalStorageDirectory(), ".midaVik/plantSound/102-sounds-salvia.wav");
		// The answer for this file is broken off partway, so neither service may leave plant 102's
		// sound file on the card.
		WebService.cut = "/ws/files/sounds/salvia.wav";
		try {
			db.openDataBase();
			db.insertDownloadTemp("101");
			db.insertDownloadTemp("102");
			db.close();
			run(new Intent(app(), DownloadService.class));
			assertEquals(new TreeSet<String>(List.of("101", "102")), savedIds());
			assertFalse(sound.exists());
			for (String id : List.of("101", "102")) {
				db.openDataBase();
				db.deleteSavedPlant(id);
			}
			run(startAll());
			// All seven plants are saved even though 102 lacks pest and disease lists and its
			// sound download failed.
			assertEquals(7, savedIds().size());
			assertFalse(sound.exists());
			db.openDataBase();
			assertEquals(1, db.getPestDetails("101").size());
			// Plant 102's missing lists give no pest or disease rows rather than an error.
			assertEquals(0, db.getPestDetails("102").size() + db.getDiseaseDetails("102").size());
			db.close();
		} finally {
			WebService.cut = null;
		}
	}

	@Test
	public void stopEndsDownloadAllAtItsNextPlantAndResetsThePage() throws Exception {
		// Built directly instead of through run, because the preferences must change while the
		// service is still working.
		Service service = Robolectric.buildService(DownloadAllService.class, startAll()).create().startCommand(0, 1).get();
		// Waits until at least one plant is saved, so that the stop arrives mid-run.
		idleUntil(() -> count("DownloadedPlantsDetails") > 0);
		// As SearchHomeActivity's stop does.
		prefs().edit().putInt("currerntPageIndex", 1).commit();
		prefs().edit().putBoolean("stopService", true).commit();
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
		// Fewer than seven saved plants shows that the walk ended early.
		assertTrue(count("DownloadedPlantsDetails") < 7);
		assertEquals(1, prefs().getInt("currerntPageIndex", 0));

		// A connectivity change after a stop must not restart the download; after a short wait no
		// start has been recorded.
		new NetworkStateReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Thread.sleep(300);
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void withNoNetworkTheServicesKeepTheQueueAndPageAndTheReceiverResumesThem() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		noNetwork();
		db.openDataBase();
		db.insertDownloadTemp("103");
		db.close();
		// With no network both services must leave this page index and the queued plant as they
		// were.
		prefs().edit().putInt("currerntPageIndex", 5).commit();
		run(new Intent(app(), DownloadService.class));
		run(startAll());
		assertEquals(1, count("download_temp"));
		assertEquals(5, prefs().getInt("currerntPageIndex", 0));
		assertEquals(0, count("DownloadedPlantsDetails"));

		shadowOf(cm).setActiveNetworkInfo(network);
		// The broadcast reaches the receiver, which starts both services; they are collected here
		// as two starts.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		List<Intent> services = services(2);
		run(services.get(0));
		run(services.get(1));
		// Only 103 from the queue and 105 to 107 are saved, so the walk resumed from the kept page
		// instead of starting over.
		assertEquals(new TreeSet<String>(List.of("103", "105", "106", "107")), savedIds());
		assertEquals(0, count("download_temp"));
	}
}
