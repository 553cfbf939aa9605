/*
 * Drives the advanced search from the home screen through a group's criterion list and an option
 * screen to the results browser, with each finished screen's result passed back to the screen that
 * started it through handBack. The first test checks that a picture option's thumbnail opens its
 * glossary page and that the leaf group's own search sends the getLeafAdvanceSearchList method.
 * The second combines choices from two groups and checks for getAllAdvanceSearchList. Both tests
 * end by pressing Back on the browser and reading the count that the starting screen then shows.
 */
package com.midavik.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.midavik.R;
import com.midavik.customview.ImageViewProgress;
import com.midavik.visual.AdvanceVisualBrowserActivity;

import org.junit.Test;

import java.util.Arrays;

public class AdvanceSearchTest extends SearchScreens {

	/**
	 * Row positions of the groups in AdvanceSearchActivity's list, which OfflineSearchTest also
	 * uses.
	 */
	static final int PLANT = 0, LEAF = 1, FLOWER = 2;

	@Test
	public void aGroupSearchRunsTheGroupsMethodWithAPictureOptionWhosePictureOpensItsGlossary() {
		AdvanceSearchActivity advance = openSearch(R.id.btn_advance_search, AdvanceSearchActivity.class);
		tapRow(advance, LEAF);
		AdvanceSearchFirstListActivity leaf = start(AdvanceSearchFirstListActivity.class, started());
		// Row 3 of the leaf criteria is the one that starts the picture option screen. The Intent
		// is read right after the tap so that the same request can later go to handBack.
		tapRow(leaf, 3);
		Intent request = started();
		AdvanceWithImageActivity shapes = start(AdvanceWithImageActivity.class, request);
		ListView rows = (ListView) shapes.findViewById(android.R.id.list);
		assertEquals(6, rows.getCount());
		// The sixth and last row, which the glossary title below confirms is Palmate.
		View palmate = rows.getChildAt(5);
		ImageViewProgress thumbnail = (ImageViewProgress) palmate.findViewById(R.id.image);
		// The thumbnail gets its drawable later, so the test idles until one is set before tapping
		// it.
		idleUntil(() -> thumbnail.getDrawable() != null);
		thumbnail.performClick();
		GlossaryActivity glossary = start(GlossaryActivity.class, started());
		ImageViewProgress picture = (ImageViewProgress) glossary.findViewById(R.id.glossary_image);
		idleUntil(() -> picture.getDrawable() != null);
		assertEquals("Palmate", text(glossary, R.id.title_text));
		assertEquals("Lobed or divided like the fingers of an open hand.", text(glossary, R.id.glossary_text));

		// Ticking the option and pressing Done set the shapes screen's result, and handBack
		// delivers it to the leaf screen, so Palmate is part of the search below.
		palmate.findViewById(R.id.search_check).performClick();
		shapes.findViewById(R.id.btn_done).performClick();
		handBack(leaf, request, shapes);
		leaf.findViewById(R.id.btn_search).performClick();
		request = started();
		assertEquals("getLeafAdvanceSearchList", request.getStringExtra("Method"));
		// results returns only once the count text is filled, so the static dataArray is read
		// after the first page has arrived.
		AdvanceVisualBrowserActivity browser = results(AdvanceVisualBrowserActivity.class, request);
		assertEquals(Arrays.asList("Acer palmatum", "Hedera helix"), names(AdvanceVisualBrowserActivity.dataArray));
		browser.findViewById(R.id.btn_back).performClick();
		handBack(leaf, request, browser);
		// The count returns through the browser's result when Back is pressed; 2 matches the two
		// plants listed above.
		assertEquals("Selected: 2", text(leaf, R.id.search_count));
	}

	@Test
	public void theCombinedSearchSendsTheChoicesOfEveryGroup() {
		AdvanceSearchActivity advance = openSearch(R.id.btn_advance_search, AdvanceSearchActivity.class);
		// Row 4 of the plant group starts a text-only option screen, where Shrub is ticked.
		choose(advance, PLANT, 4, "Shrub");
		choose(advance, FLOWER, 0, "Purple");
		advance.findViewById(R.id.btn_search).performClick();
		Intent request = started();
		assertEquals("getAllAdvanceSearchList", request.getStringExtra("Method"));
		AdvanceVisualBrowserActivity browser = results(AdvanceVisualBrowserActivity.class, request);
		assertEquals(Arrays.asList("Lavandula angustifolia"), names(AdvanceVisualBrowserActivity.dataArray));
		browser.findViewById(R.id.btn_back).performClick();
		handBack(advance, request, browser);
		// 1 matches the single plant in the combined result.
		assertEquals("Selected: 1", text(advance, R.id.search_count));
	}

	/** Opens the group, picks the text option of its criterion and goes back to the groups. */
	static void choose(AdvanceSearchActivity advance, int group, int criterion, String text) {
		tapRow(advance, group);
		AdvanceSearchFirstListActivity criteria = start(AdvanceSearchFirstListActivity.class, started());
		tapRow(criteria, criterion);
		// pick hands the option screen's result to the criteria screen, not to the groups screen.
		pick(criteria, AdvanceWithOutImageActivity.class, text);
		criteria.findViewById(R.id.btn_back).performClick();
	}
}
