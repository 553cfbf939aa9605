/*
 * Tests the offline saved-plants screens. Before each test, plants 101, 102 and 104 are saved by
 * queuing their ids in the database and running DownloadService, which stores their data and files
 * on the mounted external storage. The tests open the saved list, detail, more-details, pests,
 * diseases and gallery screens. They compare what each screen shows with WebService's catalogue,
 * and compare the saved files byte for byte with those under stubs/data/files. Each screen is
 * reached by taking the intent the previous one asked for and starting its class with it.
 * Deletion, a missing sound file, an empty gallery and restoring in a new process are covered as
 * edge cases.
 */
package com.midavik.saved;

import static com.midavik.home.PestsDiseasesTest.FILES;
import static com.midavik.home.PestsDiseasesTest.shows;
import static com.midavik.home.PestsDiseasesTest.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;
import com.midavik.db.DBAdapter;
import com.midavik.download.DownloadHomeActivity;
import com.midavik.download.DownloadService;
import com.midavik.faq.HelpFAQWithBackActivity;
import com.midavik.selection.SelectActivityWithCheckBox;
import com.midavik.share.FacebookActivity;
import com.midavik.share.TwitterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import standin.WebService;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPlantsTest extends AppTest {

	static final List<String> SAVED = Arrays.asList("101", "102", "104");

	/** Mounts the card and saves the plants as the download service does, from the stand-in. */
	public static void save(List<String> ids) throws Exception {
		// The service writes to external storage, so the card must be mounted before it runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DBAdapter db = DBAdapter.getDBAdapterInstance(app());
		// The database is created and opened, then each id is queued with insertDownloadTemp
		// before the service starts.
		db.createDataBase();
		db.openDataBase();
		for (String id : ids) {
			db.insertDownloadTemp(id);
		}
		db.close();
		// startCommand(0, 1) delivers the intent with start id 1; the service is finished once it
		// stops itself, which the wait below detects.
		DownloadService service = Robolectric.buildService(DownloadService.class, new Intent(app(), DownloadService.class)).create().startCommand(0, 1).get();
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	/** The botanic names of the catalogue's plants that pass the filter, in name order. */
	public static List<String> botanic(Predicate<JSONObject> filter) {
		List<String> names = new ArrayList<String>();
		// The expected names come from WebService's catalogue and are sorted, so a screen must
		// show the same set in botanic name order.
		for (JSONObject plant : WebService.plants()) {
			if (filter.test(plant)) {
				names.add(plant.optString("BotanicName"));
			}
		}
		Collections.sort(names);
		return names;
	}

	/** The botanic names that the screen's list rows show. */
	public static List<String> shown(Activity screen) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		List<String> names = new ArrayList<String>();
		// Builds each row from the adapter instead of reading child views, so rows that are not
		// laid out still count.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.plant_name_header));
		}
		return names;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The file that the screen's page loaded holds the bytes of the stand-in's file. */
	static void same(Activity screen, String file) throws Exception {
		String loaded = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files", file)),
				Files.readAllBytes(Paths.get(loaded.substring("file://".length()))));
	}

	/** The screen that the app asked to start, which must be of that class. */
	static Intent asked(Class<?> screen) {
		// started() returns the latest intent the app asked to start; a different class fails here
		// before any screen is built.
		Intent intent = started();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T next(Class<T> screen) {
		return start(screen, asked(screen));
	}

	static SavedPlantDetailActivity page(int row) {
		// Rows follow name order: for the saved plants, 0 is Acer palmatum, 1 Lavandula
		// angustifolia and 2 Salvia rosmarinus.
		ListView rows = (ListView) start(SavedPlantListActivity.class, new Intent()).findViewById(android.R.id.list);
		rows.performItemClick(null, row, row);
		return next(SavedPlantDetailActivity.class);
	}

	static void answer(int message, int button) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The message is checked against the string resource first, so a wrong dialog fails before
		// any button is pressed.
		assertEquals(app().getString(message), shadowOf(alert).getMessage().toString());
		alert.getButton(button).performClick();
		// Idling runs the button's work, so the list and the database reflect it before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void savePlants() throws Exception {
		save(SAVED);
	}

	@Test
	public void theSavedButtonListsTheSavedPlantsToOpenOrDeleteOneOrAllAfterYes() throws Exception {
		start(DownloadHomeActivity.class, new Intent()).findViewById(R.id.btn_saved_plant).performClick();
		SavedPlantListActivity list = next(SavedPlantListActivity.class);
		// Filtering the catalogue by the saved plantIDs gives the expected rows.
		assertEquals(botanic(p -> SAVED.contains(p.optString("plantID"))), shown(list));
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		View row = rows.getChildAt(1);
		assertEquals("Hidcote, Munstead, Rosea", text(row, R.id.plant_name_cultivar));
		row.findViewById(R.id.plant_name_cultivar).performClick();
		// The cultivar text opens the saved cultivar page, whose file must equal the catalogue's
		// lavandula cultivar file.
		same(next(SavedCultivarActivity.class), "cultivars/lavandula.html");
		rows.performItemClick(row, 1, 1);
		assertEquals("Lavandula angustifolia", text(next(SavedPlantDetailActivity.class), R.id.plant_name_header));

		row.findViewById(R.id.btn_delete).performClick();
		// No keeps all three rows; the Yes below deletes row 1, Lavandula angustifolia, which is
		// plant 101.
		answer(R.string.delele_msg, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, rows.getAdapter().getCount());
		row.findViewById(R.id.btn_delete).performClick();
		answer(R.string.delele_msg, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Acer palmatum", "Salvia rosmarinus"), shown(list));
		DBAdapter db = DBAdapter.getDBAdapterInstance(app());
		db.openDataBase();
		assertEquals(2, db.getSavedPlants().size());
		// Deleting a plant also removes its album and pest records.
		assertEquals(0, db.getAlbumDetails("101").size() + db.getPestDetails("101").size());
		list.findViewById(R.id.delete_all).performClick();
		answer(R.string.delele_all_msg, AlertDialog.BUTTON_POSITIVE);
		// Delete all empties the list and disables its own button; the reopened database then has
		// no saved plants and no albums.
		assertEquals(0, rows.getAdapter().getCount());
		assertFalse(list.findViewById(R.id.delete_all).isEnabled());
		db.openDataBase();
		assertEquals(0, db.getSavedPlants().size() + db.getAlbumDetails("102").size());
		db.close();
	}

	@Test
	public void theSavedPageShowsThePlantFromItsFilesPlaysItsSoundAndStepsThroughTheList() throws Exception {
		SavedPlantDetailActivity page = page(1);
		int[] facts = {R.id.plant_comman_name, R.id.water, R.id.aspect, R.id.spread, R.id.height};
		String[] values = {"English lavender", "Low", "Full sun", "0.8 m", "0.6 m"};
		for (int i = 0; i < facts.length; i++) {
			assertEquals(values[i], text(page, facts[i]));
		}
		// The page picture is the first saved album picture.
		assertTrue(shows(page.plantImage, FILES + "plants/lavandula-1.png"));
		same(page, "details/lavandula.html");

		// The sound is stored under .midaVik/plantSound on external storage, named by the
		// plantSoundPath in the page's static dataArray.
		File sound = new File(Environment.getExternalStorageDirectory(),
				".midaVik/plantSound/" + SavedPlantDetailActivity.dataArray.get("plantSoundPath"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(sound)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		page.soundBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(page.mediaPlayer).getState());
		assertFalse(page.soundBtn.isEnabled());
		// Two seconds runs past the 1000 ms clip, so completion enables the button again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(page.soundBtn.isEnabled());

		// From row 1, one step forward reaches the last saved plant and disables next; two steps
		// back reach the first and disable previous.
		page.nextplant.performClick();
		assertEquals("Salvia rosmarinus", text(page, R.id.plant_name_header));
		assertFalse(page.nextplant.isEnabled());
		page.previousPlant.performClick();
		page.previousPlant.performClick();
		assertEquals("Acer palmatum", text(page, R.id.plant_name_header));
		assertFalse(page.previousPlant.isEnabled());
		assertTrue(page.nextplant.isEnabled());
	}

	@Test
	public void aMissingSoundFileGivesPlayBackAndReleasesThePlayer() {
		SavedPlantDetailActivity page = page(1);
		// Deleting the file before the click makes the playback fail; the page must enable the
		// button again and release the player, leaving it in END.
		new File(Environment.getExternalStorageDirectory(), ".midaVik/plantSound/" + SavedPlantDetailActivity.dataArray.get("plantSoundPath")).delete();
		page.soundBtn.performClick();
		assertTrue(page.soundBtn.isEnabled());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(page.mediaPlayer).getState());
	}

	@Test
	public void moreDetailsWithBotanicDetailsAndHelpAndTheCultivarsPage() throws Exception {
		SavedPlantDetailActivity page = page(1);
		page.findViewById(R.id.btn_more_details).performClick();
		SavePlantMoreDetailsActivity more = next(SavePlantMoreDetailsActivity.class);
		// The more-details HTML is built from the saved data, with labels such as Family Name and
		// Flower Size.
		String html = shadowOf(more.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Family Name: </span> <span class=\"value\">Lamiaceae<"));
		assertTrue(html.contains("Flower Size: </span> <span class=\"value\">5-10mm<"));
		more.findViewById(R.id.btn_botanic_details).performClick();
		same(next(SavedBotanicDetailsActivity.class), "propagation/cuttings.html");
		more.findViewById(R.id.btn_help).performClick();
		next(HelpFAQWithBackActivity.class);
		page.findViewById(R.id.btn_cultivar).performClick();
		SavedCultivarActivity cultivars = next(SavedCultivarActivity.class);
		same(cultivars, "cultivars/lavandula.html");
		// The saved cultivar page must load its file with JavaScript turned off.
		assertFalse(((WebView) cultivars.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());
	}

	@Test
	public void moreDetailsRestoredInANewProcessReadThePlantAgain() {
		// Clearing the static data acts like a restore in a new process; the more-details page
		// must then read plant 101 again from its plantId extra.
		SavedPlantDetailActivity.dataArray = null;
		SavePlantMoreDetailsActivity more = start(SavePlantMoreDetailsActivity.class, new Intent().putExtra("plantId", 101));
		assertTrue(shadowOf(more.webView).getLastLoadDataWithBaseURL().data.contains("Family Name: </span> <span class=\"value\">Lamiaceae<"));
	}

	@Test
	public void thePestsAndDiseasesListsShowTheSavedOnesOrSayThereAreNone() throws Exception {
		SavedPlantDetailActivity page = page(1);
		int[] buttons = {R.id.btn_pests, R.id.btn_diseases}, images = {R.id.pasts_img, R.id.diseas_img},
				names = {R.id.pest_name, R.id.diseas_name};
		List<Class<? extends Activity>> lists = Arrays.asList(SavedPestsListActivity.class, SavedDiseaseListActivity.class),
				details = Arrays.asList(SavedPestsDetailActivity.class, SavedDiseaseDetailActivity.class);
		// Each entry holds the expected row name, the file path without extension (used for both
		// .png and .html) and the message for an empty list.
		String[][] saved = {{"Meadow froghopper", "pests/froghopper", "No pests are available"},
				{"Phytophthora root rot", "diseases/rootrot", "No diseases are available"}};
		for (int i = 0; i < 2; i++) {
			page.findViewById(buttons[i]).performClick();
			ListView rows = (ListView) next(lists.get(i)).findViewById(android.R.id.list);
			View row = rows.getChildAt(0);
			assertEquals(1, rows.getCount());
			assertEquals(saved[i][0], text(row, names[i]));
			// The list row and the detail page must both show the same picture as the served .png.
			assertTrue(shows(row.findViewById(images[i]), FILES + saved[i][1] + ".png"));
			rows.performItemClick(row, 0, 0);
			Activity detail = next(details.get(i));
			assertEquals(saved[i][0], title(detail));
			assertTrue(shows(detail.findViewById(R.id.pest_image), FILES + saved[i][1] + ".png"));
			same(detail, saved[i][1] + ".html");
		}
		// Salvia rosmarinus has none.
		page.nextplant.performClick();
		for (int i = 0; i < 2; i++) {
			page.findViewById(buttons[i]).performClick();
			ListView rows = (ListView) next(lists.get(i)).findViewById(android.R.id.list);
			// Each empty list alerts with its own message and holds no rows.
			assertEquals(saved[i][2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals(0, rows.getCount());
		}
	}

	@Test
	public void theGalleryShowsTheAlbumAndALargePictureThatOpensFullScreen() {
		SavedPlantDetailActivity page = page(1);
		page.plantImage.performClick();
		SavedGalleryActivity gallery = next(SavedGalleryActivity.class);
		Gallery strip = (Gallery) gallery.findViewById(R.id.gallery);
		View large = gallery.findViewById(R.id.image);
		// The album holds three pictures; the large view starts on the first, and the title joins
		// the picture's caption and the common name with a dash.
		assertEquals(3, strip.getAdapter().getCount());
		assertTrue(shows(strip.getAdapter().getView(1, null, strip).findViewById(R.id.img_item), FILES + "plants/lavandula-2.png"));
		assertTrue(shows(large, FILES + "plants/lavandula-1.png"));
		assertEquals("Flowering spikes-English lavender", title(gallery));
		// Clicking strip item 2 switches the large picture and the title to the third photo;
		// tapping the large picture then opens it full screen.
		strip.performItemClick(null, 2, 2);
		assertTrue(shows(large, FILES + "plants/lavandula-3.png"));
		assertEquals("Foliage-English lavender", title(gallery));
		large.performClick();
		assertTrue(shows(next(SavedFullScreenActivity.class).findViewById(R.id.image), FILES + "plants/lavandula-3.png"));
	}

	@Test
	public void aPlantWithNoSavedPhotosOpensAnEmptyGallery() {
		DBAdapter db = DBAdapter.getDBAdapterInstance(app());
		db.openDataBase();
		// Removes plant 101's album directly in SQL; the gallery is started with the plantId and
		// plantName extras it reads.
		db.exeSQL("delete from AlbumDetails where plantID=101");
		db.close();
		SavedGalleryActivity gallery = start(SavedGalleryActivity.class, new Intent().putExtra("plantId", 101).putExtra("plantName", "English lavender"));
		assertEquals(0, ((Gallery) gallery.findViewById(R.id.gallery)).getAdapter().getCount());
		gallery.findViewById(R.id.image).performClick();
		// With no pictures, a tap on the large view starts no screen.
		assertNull(started());
	}

	@Test
	public void addToSelectionAndTheShareButtonsHandThePlantOn() {
		SavedPlantDetailActivity page = page(1);
		page.findViewById(R.id.add_selected).performClick();
		// Selection and Twitter receive the plant id as an int extra; Facebook receives the names
		// and the picture URL.
		assertEquals(101, asked(SelectActivityWithCheckBox.class).getIntExtra("plantId", 0));
		page.findViewById(R.id.btn_facebook).performClick();
		Intent post = asked(FacebookActivity.class);
		assertEquals("English lavender", post.getStringExtra("commonName"));
		assertEquals("Lavandula angustifolia", post.getStringExtra("BotanicName"));
		// startsWith, not equals, so the URL may carry more text after the picture path.
		assertTrue(post.getStringExtra("ImageURL").startsWith(FILES + "plants/lavandula-1.png"));
		page.findViewById(R.id.btn_twitter).performClick();
		assertEquals(101, asked(TwitterActivity.class).getIntExtra("plantId", 0));
	}
}
