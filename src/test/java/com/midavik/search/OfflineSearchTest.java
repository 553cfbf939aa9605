/*
 * Runs the search screens with the offline button pressed, so results come from the offline list
 * and saved-plant screens. Before each test the seven catalogue plants 101 to 107 are saved, and
 * after it the static isOffline flag is put back to false so later tests run online. Expected
 * lists are built by SavedPlantsTest.botanic from a predicate over each plant's JSON, so an
 * assertion states the filter rule instead of fixed names, and shown reads the names that
 * OfflinePlantListActivity displays. Pictures are checked by decoding the bundled asset and
 * comparing it with the displayed bitmap.
 */
package com.midavik.search;

import static com.midavik.saved.SavedPlantsTest.botanic;
import static com.midavik.saved.SavedPlantsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.midavik.AppplicationController;
import com.midavik.R;
import com.midavik.home.HomeActivityTest;
import com.midavik.offline.OfflineGlossaryActivity;
import com.midavik.offline.OfflinePlantListActivity;
import com.midavik.offline.OfflineWithImageActivity;
import com.midavik.saved.SavedPlantDetailActivity;
import com.midavik.saved.SavedPlantsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Native graphics give the decoded asset and the displayed bitmap real pixels, and asset's sameAs
 * comparison depends on that.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineSearchTest extends SearchScreens {

	@Before
	public void saveEveryPlant() throws Exception {
		// With every plant saved, the offline screens have the whole catalogue to filter.
		SavedPlantsTest.save(Arrays.asList("101", "102", "103", "104", "105", "106", "107"));
	}

	@After
	public void online() {
		// isOffline is static and outlives the test, so without this reset the tests that follow
		// would run offline.
		AppplicationController.isOffline = false;
	}

	/** The search screen that SearchHomeActivity's button opens with Offline chosen. */
	static <T extends Activity> T openOffline(int button, Class<T> screen) {
		// Takes the same path as openSearch, except that the offline button is pressed before the
		// screen's own button.
		HomeActivityTest.startHome().findViewById(R.id.btn_search).performClick();
		SearchHomeActivity home = start(SearchHomeActivity.class, started());
		home.findViewById(R.id.btn_offline_search).performClick();
		home.findViewById(button).performClick();
		return start(screen, started());
	}

	/** True when the view shows the app's asset picture of that option. */
	static boolean asset(View view, String option) throws Exception {
		// The option name is the file name, read relative to the working directory, so the tests
		// must run from the module directory.
		byte[] file = Files.readAllBytes(Paths.get("src/main/assets/img", option));
		// The casts throw ClassCastException if the view is not an ImageView holding a
		// BitmapDrawable; sameAs compares size, config and pixels.
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeByteArray(file, 0, file.length));
	}

	@Test
	public void anOfflineNameSearchListsTheSavedMatchesWhoseRowsOpenTheSavedPageOrSaysThereAreNone() {
		SearchNameActivity form = openOffline(R.id.btn_name_search, SearchNameActivity.class);
		((EditText) form.findViewById(R.id.family_name)).setText("lamiaceae");
		// The family is typed in lowercase, while the expected list filters on an exact
		// "Lamiaceae", so the offline match ignores case.
		form.findViewById(R.id.btn_search).performClick();
		OfflinePlantListActivity list = start(OfflinePlantListActivity.class, started());
		assertEquals(botanic(p -> p.optString("FamilyName").equals("Lamiaceae")), shown(list));
		// Row 1 is the second match; it opens the saved-plant page, whose Next button is disabled.
		tapRow(list, 1);
		SavedPlantDetailActivity page = start(SavedPlantDetailActivity.class, started());
		assertEquals("Salvia rosmarinus", text(page, R.id.plant_name_header));
		assertFalse(page.findViewById(R.id.btn_next).isEnabled());

		((EditText) form.findViewById(R.id.family_name)).setText("");
		((EditText) form.findViewById(R.id.botanic_name)).setText("Quercus robur");
		// The same form is reused: the family is cleared and a botanic name with no saved match is
		// entered.
		form.findViewById(R.id.btn_search).performClick();
		list = start(OfflinePlantListActivity.class, started());
		// With no match the list screen still starts, but it shows an alert and an empty list.
		assertEquals("No Plant found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void anOfflineNameSearchFindsATermAtTheStartOrInTheMiddleOfAName() {
		SearchNameActivity form = openOffline(R.id.btn_name_search, SearchNameActivity.class);
		((EditText) form.findViewById(R.id.botanic_name)).setText("Salvia");
		((EditText) form.findViewById(R.id.cutivar_name)).setText("Munstead");
		// The two filled fields together produce two plants, found by a term at the start of a
		// name or inside one.
		form.findViewById(R.id.btn_search).performClick();
		assertEquals(Arrays.asList("Lavandula angustifolia", "Salvia rosmarinus"),
				shown(start(OfflinePlantListActivity.class, started())));
	}

	@Test
	public void anOfflineSimpleSearchListsTheSavedMatchesAndReturnsTheirCount() {
		SimpleSearchActivity simple = openOffline(R.id.btn_simple_search, SimpleSearchActivity.class);
		// Row positions from SimpleSearchTest, shared with the online simple search test.
		tapRow(simple, SimpleSearchTest.CLIMATIC_ZONE);
		pick(simple, SimpleSearchValueActivity.class, "Cool temperate");
		tapRow(simple, SimpleSearchTest.HEIGHT);
		pick(simple, SimpleSearchValueActivity.class, "Under 1 m");
		simple.findViewById(R.id.btn_search).performClick();
		Intent request = started();
		OfflinePlantListActivity list = start(OfflinePlantListActivity.class, request);
		// "Under 1 m" corresponds to plantHeight below 1, and a plant must also have Cool
		// temperate among its climatic zones.
		assertEquals(botanic(p -> p.optString("ClimaticZone").contains("Cool temperate") && p.optDouble("plantHeight") < 1),
				shown(list));
		list.findViewById(R.id.btn_back).performClick();
		handBack(simple, request, list);
		// The count comes back when Back finishes the list; 2 is the number of plants that match
		// both values.
		assertEquals("Selected: 2", text(simple, R.id.search_count));
	}

	@Test
	public void anOfflineLeafSearchTakesAPictureOptionWhosePictureOpensItsGlossary() throws Exception {
		AdvanceSearchActivity advance = openOffline(R.id.btn_advance_search, AdvanceSearchActivity.class);
		tapRow(advance, AdvanceSearchTest.LEAF);
		AdvanceSearchFirstListActivity leaf = start(AdvanceSearchFirstListActivity.class, started());
		// The same leaf criterion as the online test, which here starts OfflineWithImageActivity.
		tapRow(leaf, 3);
		Intent request = started();
		OfflineWithImageActivity shapes = start(OfflineWithImageActivity.class, request);
		ListView rows = (ListView) shapes.findViewById(android.R.id.list);
		assertEquals(6, rows.getCount());
		View palmate = rows.getChildAt(5);
		// The row shows the bundled asset named after the option, so unlike the online test
		// nothing has to load first.
		assertTrue(asset(palmate.findViewById(R.id.image), "Palmate"));
		palmate.findViewById(R.id.image).performClick();
		OfflineGlossaryActivity glossary = start(OfflineGlossaryActivity.class, started());
		assertEquals("Palmate", text(glossary, R.id.title_text));
		assertEquals("Lobed or divided like the fingers of an open hand.", text(glossary, R.id.glossary_text));
		assertTrue(asset(glossary.findViewById(R.id.glossary_image), "Palmate"));
		// Ticking and Done on the first shapes screen set the result that handBack gives to the
		// leaf screen.
		palmate.findViewById(R.id.search_check).performClick();
		shapes.findViewById(R.id.btn_done).performClick();
		handBack(leaf, request, shapes);

		// A second visit offers the same options, the choice ticked.
		tapRow(leaf, 3);
		rows = (ListView) start(OfflineWithImageActivity.class, started()).findViewById(android.R.id.list);
		assertEquals(6, rows.getCount());
		assertTrue(((CheckBox) rows.getChildAt(5).findViewById(R.id.search_check)).isChecked());
		// Row 2 of the leaf criteria is a text option screen, so this search combines two criteria
		// of one group.
		tapRow(leaf, 2);
		pick(leaf, AdvanceWithOutImageActivity.class, "Lobed");
		leaf.findViewById(R.id.btn_search).performClick();
		OfflinePlantListActivity list = start(OfflinePlantListActivity.class, started());
		// Both must hold: LeafShape equals Palmate and Margin contains Lobed.
		assertEquals(botanic(p -> p.optString("LeafShape").equals("Palmate") && p.optString("Margin").contains("Lobed")),
				shown(list));
	}

	@Test
	public void theOfflineCombinedSearchTakesTheChoicesOfEveryGroup() {
		AdvanceSearchActivity advance = openOffline(R.id.btn_advance_search, AdvanceSearchActivity.class);
		// Row 4 of the plant group and row 2 of the leaf group, the same criterion positions that
		// the online tests use.
		AdvanceSearchTest.choose(advance, AdvanceSearchTest.PLANT, 4, "Shrub");
		AdvanceSearchTest.choose(advance, AdvanceSearchTest.LEAF, 2, "Serrate");
		advance.findViewById(R.id.btn_search).performClick();
		OfflinePlantListActivity list = start(OfflinePlantListActivity.class, started());
		// Choices from different groups must all hold: GrowthType Shrub and a Margin containing
		// Serrate.
		assertEquals(botanic(p -> p.optString("GrowthType").equals("Shrub") && p.optString("Margin").contains("Serrate")),
				shown(list));
	}

	@Test
	public void anOfflinePlantSearchFiltersByGrowthType() {
		AdvanceSearchActivity advance = openOffline(R.id.btn_advance_search, AdvanceSearchActivity.class);
		tapRow(advance, AdvanceSearchTest.PLANT);
		AdvanceSearchFirstListActivity plant = start(AdvanceSearchFirstListActivity.class, started());
		tapRow(plant, 4);
		pick(plant, AdvanceWithOutImageActivity.class, "Shrub");
		// The search button on a group's criteria screen searches that group alone.
		plant.findViewById(R.id.btn_search).performClick();
		OfflinePlantListActivity list = start(OfflinePlantListActivity.class, started());
		assertEquals(botanic(p -> p.optString("GrowthType").equals("Shrub")), shown(list));
	}
}
