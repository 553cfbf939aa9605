/*
 * Tests the online simple search. Values are ticked on SimpleSearchValueActivity through pick, the
 * search opens SearchVisualBrowserActivity, and the count returns to the search screen when Back
 * is pressed. The other tests cover a search with no match, a Clear followed by an unfiltered
 * search paged four plants to a pager page, and a flowering season whose stored id depends on the
 * hemisphere of the last location.
 */
package com.midavik.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.midavik.R;
import com.midavik.visual.SearchVisualBrowserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class SimpleSearchTest extends SearchScreens {

	/**
	 * Row positions of the criteria in SimpleSearchActivity's list, which OfflineSearchTest also
	 * uses.
	 */
	static final int CLIMATIC_ZONE = 1, FLOWER_COLOUR = 2, FLOWERING_IN = 3, GROWTH_TYPE = 6, HEIGHT = 7;

	@Test
	public void simpleSearchShowsThePlantsOfTheChosenValuesAndReturnsTheirCount() {
		SimpleSearchActivity simple = openSearch(R.id.btn_simple_search, SimpleSearchActivity.class);
		tapRow(simple, CLIMATIC_ZONE);
		pick(simple, SimpleSearchValueActivity.class, "Cool temperate");
		tapRow(simple, HEIGHT);
		pick(simple, SimpleSearchValueActivity.class, "Under 1 m");
		simple.findViewById(R.id.btn_search).performClick();
		Intent request = started();
		SearchVisualBrowserActivity browser = results(SearchVisualBrowserActivity.class, request);
		assertEquals(Arrays.asList("Lavandula angustifolia", "Echinacea purpurea"), names(SearchVisualBrowserActivity.dataArray));
		assertEquals("Total 2 Plants", text(browser, R.id.plant_count));
		browser.findViewById(R.id.btn_back).performClick();
		handBack(simple, request, browser);
		assertEquals("Selected: 2", text(simple, R.id.search_count));
	}

	@Test
	public void aSearchWithNoMatchSaysSoAndAfterClearEveryPlantShowsFourAPage() {
		SimpleSearchActivity simple = openSearch(R.id.btn_simple_search, SimpleSearchActivity.class);
		tapRow(simple, GROWTH_TYPE);
		pick(simple, SimpleSearchValueActivity.class, "Climber");
		tapRow(simple, FLOWER_COLOUR);
		pick(simple, SimpleSearchValueActivity.class, "Purple");
		simple.findViewById(R.id.btn_search).performClick();
		SearchVisualBrowserActivity browser = results(SearchVisualBrowserActivity.class, started());
		assertEquals("Total 0 Plants", text(browser, R.id.plant_count));
		// An empty result also raises an alert, on top of the zero total.
		assertEquals("No plants found on server", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(android.R.id.message)).getText().toString());

		// Clear drops every chosen value, so the next search is unfiltered.
		simple.findViewById(R.id.btn_clear).performClick();
		simple.findViewById(R.id.btn_search).performClick();
		browser = results(SearchVisualBrowserActivity.class, started());
		assertEquals("Total 7 Plants", text(browser, R.id.plant_count));
		// Seven plants at four to a page make two pager pages: ceil(7 / 4) = 2.
		assertEquals(2, ((ViewPager) browser.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void floweringInTakesTheValueOfTheHemisphereOfTheLastLocation() {
		SimpleSearchActivity simple = openSearch(R.id.btn_simple_search, SimpleSearchActivity.class);
		// Each case gives a latitude, the hemisphere label the value screen should show, and the
		// id stored for the label "Spring"; at -33.9 the same label is stored as Autumn.
		String[][] cases = {{"51.5", "Northern Hemisphere", "Spring"}, {"-33.9", "Southern Hemisphere", "Autumn"}};
		for (String[] c : cases) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(c[0]));
			shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
			// Idling the main looper delivers the location update before the row is tapped.
			shadowOf(Looper.getMainLooper()).idle();
			tapRow(simple, FLOWERING_IN);
			SimpleSearchValueActivity values = pick(simple, SimpleSearchValueActivity.class, "Spring");
			assertEquals(c[1], text(values, R.id.hemisphere));
			// The chosen id is stored in the static dataArray at the criterion's row position.
			assertEquals(c[2], SimpleSearchActivity.dataArray.get(FLOWERING_IN).get("searchId"));
		}
	}
}
