package com.midavik.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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

import java.util.Arrays;

public class SearchNameTest extends SearchScreens {

	@Test
	public void nameSearchListsThePlantsMatchingEveryFieldAndARowOpensThePlantOrItsCultivars() {
		SearchNameActivity form = openSearch(R.id.btn_name_search, SearchNameActivity.class);
		((EditText) form.findViewById(R.id.family_name)).setText("lamiaceae");
		((EditText) form.findViewById(R.id.common_name)).setText("ROSE");
		form.findViewById(R.id.btn_search).performClick();
		SearchNameListActivity list = start(SearchNameListActivity.class, started());
		idleUntil(() -> !list.isThreadRunning);
		assertEquals(Arrays.asList("Salvia rosmarinus"), names(SearchNameListActivity.dataArray));

		ListView rows = (ListView) list.findViewById(android.R.id.list);
		assertEquals("Tuscan Blue, Prostratus, Miss Jessopp's Upright",
				((TextView) rows.getChildAt(0).findViewById(R.id.plant_name_cultivar)).getText().toString());
		tapRow(list, 0);
		Intent plant = started();
		assertEquals(PlantDetailActivity.class.getName(), plant.getComponent().getClassName());
		assertEquals("SearchPlantList", plant.getStringExtra("intentClass"));
		assertEquals(0L, plant.getLongExtra("plantId", -1));
		rows.getChildAt(0).findViewById(R.id.plant_name_cultivar).performClick();
		Intent cultivars = started();
		assertEquals(CultivarActivity.class.getName(), cultivars.getComponent().getClassName());
		assertEquals("102", cultivars.getStringExtra("plantID"));
	}

	@Test
	public void withNoNetworkTheResultScreensShowTheConnectionAlert() {
		noNetwork();
		for (Class<? extends Activity> screen : Arrays.asList(SearchNameListActivity.class,
				SearchVisualBrowserActivity.class, AdvanceVisualBrowserActivity.class)) {
			ShadowAlertDialog.reset();
			start(screen, new Intent());
			assertEquals(screen.getName(), app().getString(R.string.alert_no_connection), ((TextView) ShadowAlertDialog
					.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		}
	}
}
