/*
 * Tests the collections screens. SelectActivity1 lists the collections on the phone,
 * SelectActivityWithCheckBox is the picker that adds one plant to a chosen collection,
 * PlantListActivity shows a collection's plants, EmailActivity sends a list to the server, and the
 * fetch dialog downloads a list back by its id. The helpers set up state directly in the database
 * through DBAdapter, each opening and closing its own handle, and drive context menus and dialogs
 * through Robolectric shadows. alertText and started report the dialog or launch the app made
 * last, which lets tests wait for background replies with idleUntil.
 */
package com.midavik.selection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;
import com.midavik.adapter.SelectAdapter;
import com.midavik.db.DBAdapter;
import com.midavik.home.PlantDetailActivity;
import com.midavik.saved.SavedPlantDetailActivity;
import com.midavik.share.EmailActivity;
import com.midavik.share.FacebookActivity;
import com.midavik.share.TwitterActivity;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Lists;
import standin.WebService;

public class SelectionTest extends AppTest {

	/**
	 * The database is created before it is opened, and the caller must close the handle that is
	 * returned.
	 */
	static DBAdapter db() throws Exception {
		DBAdapter db = DBAdapter.getDBAdapterInstance(app());
		db.createDataBase();
		db.openDataBase();
		return db;
	}

	/** Stores a catalogue plant in Plants, as its plant page does before opening the picker. */
	static void storePlant(DBAdapter db, String plantId) {
		// Scans the catalogue for the id. An unknown id stores nothing, and only the id, botanic
		// name and common name are filled, with the six other columns left as empty strings.
		for (JSONObject plant : WebService.plants()) {
			if (plant.optString("plantID").equals(plantId)) {
				db.insertPlantDetails(Integer.parseInt(plantId), plant.optString("BotanicName"),
						plant.optString("CommonName"), "", "", "", "", "", "");
			}
		}
	}

	/** A collection on the phone holding these plants. */
	static void collection(String name, String... plantIds) throws Exception {
		DBAdapter db = db();
		ContentValues values = new ContentValues();
		values.put("collectionName", name);
		// The new row id becomes the collection id and is narrowed to int below.
		long id = db.insertRecordInDB("Collection", "", values);
		for (String plantId : plantIds) {
			// The plant row is stored before the link row that refers to it.
			storePlant(db, plantId);
			db.insertintoCollections((int) id, Integer.parseInt(plantId));
		}
		db.close();
	}

	/** The plant page's add button: stores the plant and opens the picker with its id. */
	static SelectActivityWithCheckBox picker(int plantId) throws Exception {
		DBAdapter db = db();
		storePlant(db, "" + plantId);
		db.close();
		// The plant id travels as an int extra.
		return start(SelectActivityWithCheckBox.class, new Intent().putExtra("plantId", plantId));
	}

	static int count(String sql) throws Exception {
		DBAdapter db = db();
		Cursor cursor = db.selectRecordsFromDB(sql, null);
		// count(*) always returns exactly one row, so moveToFirst is safe to assume for the
		// queries that are passed here.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	static void typeDone(Activity screen, String name) {
		EditText field = screen.findViewById(R.id.new_selection_editText);
		field.setText(name);
		// Fires the field's editor action listener just as the keyboard's Done key would.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built through the adapter with no recycled view, so rows outside the
			// visible area are read too.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static void tap(ListView list, int position) {
		// Lays out the rows so that getChildAt returns a view at the position.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Long-presses the row and picks the context menu's item. */
	static void menu(ListView list, int position, int itemId) {
		shadowOf(list).populateItems();
		// The long press opens the context menu, which Robolectric shows as a dialog whose adapter
		// lists the menu items; the item with the matching id is clicked.
		list.getChildAt(position).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
				menu.clickOnItem(i);
			}
		}
		// Runs whatever the menu handler posted before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String alertText() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null when there is no dialog or the latest one is dismissed, so tests can wait on it
		// until a message shows.
		return alert == null || !alert.isShowing() ? null : shadowOf(alert).getMessage().toString();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shares a list of these plants on the stand-in, as Send does, and gives its list id. */
	static String shared(String name, String plantIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("collection", name);
		params.put("plantids", plantIds);
		// The message is found under the first reply element's status. lastIndexOf(' ') + 1 keeps
		// the text after the last space, and a message with no space is returned whole, because
		// lastIndexOf then gives -1.
		String message = ((Map<?, ?>) ((Map<?, ?>) Lists.SendList(params).get(0)).get("status")).get("message").toString();
		return message.substring(message.lastIndexOf(' ') + 1);
	}

	/** Asks the screen to fetch the list with this id. */
	static void fetch(Activity screen, String listId) {
		screen.findViewById(R.id.download_selection_editText).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(listId);
		// The dialog's view is the EditText that holds the id, and the positive button submits it.
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void aCollectionIsCreatedAPlantAddedToThePickedOneAndOpened() throws Exception {
		// With no extras, SelectActivity1 lists the collections.
		SelectActivity1 selected = start(SelectActivity1.class, new Intent());
		typeDone(selected, "Garden");
		assertEquals(Arrays.asList("Garden"), rows(selected.findViewById(R.id.list), R.id.textview_1));
		SelectActivityWithCheckBox picker = picker(101);
		typeDone(picker, "Balcony");
		ListView choices = picker.findViewById(R.id.list);
		assertEquals(Arrays.asList("Garden", "Balcony"), rows(choices, R.id.search_key));
		// Ticks Balcony, the collection typed in the picker just before.
		tap(choices, 1);
		picker.findViewById(R.id.btn_done_fav).performClick();
		// Done adds the plant and finishes the picker.
		assertTrue(picker.isFinishing());

		ListView list = start(SelectActivity1.class, new Intent()).findViewById(R.id.list);
		assertEquals(Arrays.asList("Garden", "Balcony"), rows(list, R.id.textview_1));
		// The context menu's View item starts the plant list with the collection name as the Plant
		// extra, just as a tap does.
		menu(list, 0, R.id.view);
		assertEquals("Garden", started().getStringExtra("Plant"));
		tap(list, 1);
		Intent open = started();
		assertEquals("Balcony", open.getStringExtra("Plant"));
		PlantListActivity plants = start(PlantListActivity.class, open);
		ListView plantList = plants.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Lavandula angustifolia"), rows(plantList, R.id.text_plant));
		assertEquals("Number of Plants:1", ((TextView) plants.findViewById(R.id.tab_header_text)).getText().toString());
		tap(plantList, 0);
		Intent page = started();
		assertEquals(PlantDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("PlantList", page.getStringExtra("intentClass"));
		// Here plantId is an index into PlantListActivity.dataArray, and the row at that index
		// holds catalogue id 101.
		assertEquals("101", PlantListActivity.dataArray.get(page.getIntExtra("plantId", -1)).get("plantID"));
	}

	@Test
	public void aPlantIsRemovedTheRestSentAndFetchedBackByItsIdAfterTheCollectionIsDeleted() throws Exception {
		collection("Garden", "101", "102");
		PlantListActivity plants = start(PlantListActivity.class, new Intent().putExtra("Plant", "Garden"));
		ListView plantList = plants.findViewById(android.R.id.list);
		// Deletes the second plant, 102; the positive answer confirms the deletion.
		menu(plantList, 1, R.id.delete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, plantList.getAdapter().getCount());
		plants.findViewById(R.id.btn_send).performClick();
		Intent send = started();
		// Send passes the remaining ids as a String array.
		assertArrayEquals(new String[] {"101"}, send.getStringArrayExtra("plantids"));

		EmailActivity email = start(EmailActivity.class, send);
		((EditText) email.findViewById(R.id.e_mail_edittext)).setText("ann@example.org");
		email.findViewById(R.id.btn_send_emali).performClick();
		// The send runs in the background, so the test waits until its alert is showing.
		idleUntil(() -> alertText() != null);
		// The reply names the address and ends with the list id, which is captured for the fetch
		// below.
		Matcher id = Pattern.compile("ann@example.org.*id is (\\d+)").matcher(alertText());
		assertTrue(alertText(), id.find());

		SelectActivity1 selected = start(SelectActivity1.class, new Intent());
		ListView list = selected.findViewById(R.id.list);
		menu(list, 0, R.id.delete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		DBAdapter db = db();
		db.exeSQL("delete from Plants"); // fetched on a phone that has not got the plants
		db.close();
		selected.findViewById(R.id.download_selection_editText).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(id.group(1));
		answer(AlertDialog.BUTTON_POSITIVE);
		// The fetch recreates the collection under its sent name with the one remaining plant.
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Garden"), rows(list, R.id.textview_1));
		tap(list, 0);
		plantList = start(PlantListActivity.class, started()).findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Lavandula angustifolia"), rows(plantList, R.id.text_plant));
	}

	@Test
	public void aPlantAddedTwiceIsNotAddedAgain() throws Exception {
		collection("Garden");
		picker(101).findViewById(R.id.btn_done_fav).performClick();
		SelectActivityWithCheckBox again = picker(101);
		again.findViewById(R.id.btn_done_fav).performClick();
		assertEquals("The plant is already added in the selected list", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
		// The second Done adds no link row, so only one remains.
		assertEquals(1, count("select count(*) from collections"));
	}

	@Test
	public void anUnknownListIdIsRefused() throws Exception {
		SelectActivity1 selected = start(SelectActivity1.class, new Intent());
		selected.findViewById(R.id.download_selection_editText).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("0");
		answer(AlertDialog.BUTTON_POSITIVE);
		// An unknown id 0 gives an alert on the collections screen but a toast on the picker,
		// which stays open.
		idleUntil(() -> "No plants found on server".equals(alertText()));

		SelectActivityWithCheckBox picker = picker(101);
		picker.findViewById(R.id.download_selection_editText).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("0");
		answer(AlertDialog.BUTTON_POSITIVE);
		idleUntil(() -> "No list with id 0".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(picker.isFinishing());
		// Neither refused fetch stores a collection.
		assertEquals(0, count("select count(*) from Collection"));
	}

	@Test
	public void aFailedFetchAfterAGoodOneStoresNothingAndAPlantWithoutACommonNameIsKept() throws Exception {
		String listId = shared("Garden", "101");
		SelectActivity1 selected = start(SelectActivity1.class, new Intent());
		ListView list = selected.findViewById(R.id.list);
		fetch(selected, listId);
		// The first fetch succeeds and stores one collection.
		idleUntil(() -> list.getAdapter().getCount() == 1);
		serverDown();
		fetch(selected, listId);
		idleUntil(() -> app().getString(R.string.alert_no_connection).equals(alertText()));
		// The failed second fetch leaves the earlier collection as the only one and adds nothing.
		assertEquals(1, count("select count(*) from Collection"));

		// A reply is built by hand for plant 105 with every field empty; the item has no
		// common-name property at all.
		SoapObject plant = new SoapObject("", "item");
		for (String key : new String[] {"plantID", "botanicalName", "plantImageURL", "plantDetailsURL", "cultivarURL", "waterUse", "plantAspect", "plantSoundURL"}) {
			plant.addProperty(key, key.equals("plantID") ? "105" : "");
		}
		SoapObject result = new SoapObject("", "item").addProperty("status", new SoapObject("", "status")
				.addProperty("code", "RW0").addProperty("message", "Success")).addProperty("collectionName", "Lemons")
				.addProperty("plants", new Vector<Object>(Arrays.asList(plant)));
		// serviceResponse is called from another thread, as a web reply would be, and join waits
		// for it; idleUntil then lets the main thread catch up until the second collection shows.
		Thread reply = new Thread(() -> selected.serviceResponse(new SoapObject("", "DownloadListResponse")
				.addProperty("return", new Vector<Object>(Arrays.asList(result))), true));
		reply.start();
		reply.join();
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// The plant is kept, with an empty common name, rather than dropped.
		assertEquals(1, count("select count(*) from Plants where plantID=105 and plantCommonName=''"));
	}

	@Test
	public void thePickerFetchesEveryPlantOfAListAndSaysWhenItCannot() throws Exception {
		String listId = shared("Garden", "101,102,103");
		// The picker is opened for plant 104, which is not in the shared list.
		SelectActivityWithCheckBox picker = picker(104);
		serverDown();
		fetch(picker, listId);
		// The picker reports a failed fetch with a toast instead of an alert, and it stays open.
		idleUntil(() -> app().getString(R.string.alert_no_connection).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(picker.isFinishing());
		WebService.start();
		fetch(picker, listId);
		idleUntil(picker::isFinishing);
		// A successful fetch stores all three plants of the shared list and finishes the picker.
		assertEquals(3, count("select count(*) from collections where plantID in (101, 102, 103)"));
	}

	@Test
	public void aPlantGoesToThePickedOneOfTwoCollectionsWithTheSameName() throws Exception {
		collection("Garden");
		collection("Garden");
		// Counts the plants in the earlier of the two collections that share the name, chosen by
		// id so the duplicate name cannot mix them up.
		String first = "select count(*) from collections where collectionid=(select min(collectionid) from Collection)";
		// Started with a plantId, the collections screen offers an Insert item in each row's menu,
		// and row 0 is the first collection.
		menu(start(SelectActivity1.class, new Intent().putExtra("plantId", 101)).findViewById(R.id.list), 0, R.id.insert);
		assertEquals(1, count(first));
		// Done without a tap adds the plant to the first collection, as it also does in
		// aPlantAddedTwiceIsNotAddedAgain.
		picker(102).findViewById(R.id.btn_done_fav).performClick();
		assertEquals(2, count(first));
	}

	@Test
	public void anEmptyAddressIsNotSent() {
		EmailActivity email = start(EmailActivity.class, new Intent()
				.putExtra("plantids", new String[] {"101"}).putExtra("collection", "Garden"));
		((EditText) email.findViewById(R.id.e_mail_edittext)).setText("  ");
		// An address of spaces alone counts as empty.
		email.findViewById(R.id.btn_send_emali).performClick();
		assertEquals("Please enter an e-mail address.", alertText());
	}

	@Test
	public void withNoNetworkNothingIsFetchedOrSentAndOnlySavedPlantsOpen() throws Exception {
		collection("Garden", "101", "102");
		DBAdapter db = db();
		ContentValues saved = new ContentValues();
		saved.put("plantId", 102);
		// Marks plant 102 as downloaded, so it has a saved page to open offline.
		db.insertRecordInDB("downloadedPlantsDetails", "", saved);
		db.close();
		noNetwork();
		String noConnection = app().getString(R.string.alert_no_connection);

		SelectActivity1 selected = start(SelectActivity1.class, new Intent());
		selected.findViewById(R.id.download_selection_editText).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("1");
		answer(AlertDialog.BUTTON_POSITIVE);
		// The fetch is refused at once with the connection alert.
		assertEquals(noConnection, alertText());

		PlantListActivity plants = start(PlantListActivity.class, new Intent().putExtra("Plant", "Garden"));
		ListView plantList = plants.findViewById(android.R.id.list);
		// Row 1 is plant 102, which is saved and opens its saved page; row 0 is plant 101, which
		// starts nothing and shows the no-network message.
		tap(plantList, 1);
		assertEquals(SavedPlantDetailActivity.class.getName(), started().getComponent().getClassName());
		tap(plantList, 0);
		assertNull(started());
		assertEquals(app().getString(R.string.msg_no_network), alertText());

		plants.findViewById(R.id.btn_send).performClick();
		EmailActivity email = start(EmailActivity.class, started());
		((EditText) email.findViewById(R.id.e_mail_edittext)).setText("ann@example.org");
		email.findViewById(R.id.btn_send_emali).performClick();
		// Sending is refused in the same way as fetching.
		assertEquals(noConnection, alertText());
	}

	@Test
	public void thePlantPostIsComposedAndHandedOnToTheNetworksApp() {
		FacebookActivity facebook = start(FacebookActivity.class, new Intent().putExtra("commonName", "English lavender")
				.putExtra("ImageURL", "http://botanyhub.example/ws/files/l.jpg")
				.putExtra("BotanicName", "Lavandula angustifolia").putExtra("plantId", 101));
		String post = ((EditText) facebook.findViewById(R.id.fb_edit_text)).getText().toString();
		// The post is the common name, the botanic name in parentheses, a newline, and the image
		// URL.
		assertEquals("English lavender (Lavandula angustifolia)\nhttp://botanyhub.example/ws/files/l.jpg", post);
		facebook.findViewById(R.id.btn_post).performClick();
		// Post starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(post, send.getStringExtra(Intent.EXTRA_TEXT));

		TwitterActivity twitter = start(TwitterActivity.class, new Intent().putExtra("plantId", 101));
		((EditText) twitter.findViewById(R.id.twitter_edit_text)).setText("Lavender in bloom");
		twitter.findViewById(R.id.btn_post).performClick();
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// The text sent is whatever was typed into the field.
		assertEquals("Lavender in bloom", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void selectionRowsShowTheirNamesAndOneControlForTheState() {
		SelectActivity1 selected = start(SelectActivity1.class, new Intent());
		// The two-argument adapter shows only the collection name in each row.
		View row = new SelectAdapter(selected, new String[] {"Garden"}).getView(0, null, null);
		assertEquals("Garden", ((TextView) row.findViewById(R.id.textview_1)).getText().toString());

		Hashtable<String, Object> collection = new Hashtable<String, Object>();
		collection.put("collectionName", "Garden");
		collection.put("collectionid", "1");
		Vector<Hashtable<String, Object>> rows = new Vector<Hashtable<String, Object>>(Arrays.asList(collection));
		SelectAdapter adapter = new SelectAdapter(selected, new String[] {"Garden"}, rows);
		row = adapter.getView(0, null, null);
		// Switching the state to Edit and passing the same row back as the recycled view shows the
		// delete button and hides img_view.
		adapter.state = "Edit";
		adapter.getView(0, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_btn_delete).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.img_view).getVisibility());
	}
}
