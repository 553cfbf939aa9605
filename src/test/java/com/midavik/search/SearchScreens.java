/*
 * Helpers that the search tests build on. A screen is reached by clicking a control, reading the
 * Intent it launched with started(), and starting the named activity with that Intent; results go
 * the other way through handBack. started() has to be read right after the click that launched the
 * screen, and the same Intent has to be given to handBack so the caller can match the result to
 * its request.
 */
package com.midavik.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;
import com.midavik.home.HomeActivityTest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/** What the search tests share: the way in from the home screen, rows, value pickers, results. */
public abstract class SearchScreens extends AppTest {

	/** The search screen that SearchHomeActivity's button opens, after the home screen's first run. */
	static <T extends Activity> T openSearch(int button, Class<T> screen) {
		HomeActivityTest.startHome().findViewById(R.id.btn_search).performClick();
		start(SearchHomeActivity.class, started()).findViewById(button).performClick();
		return start(screen, started());
	}

	static void tapRow(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Only laid-out rows have a child view, and the position is passed as the item id as well.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The value screen that the caller asked for: ticks the row showing text, then Done. */
	static <T extends Activity> T pick(Activity caller, Class<T> screen, String text) {
		// The request is read before the screen starts, so the same Intent can be handed back with
		// the result.
		Intent request = started();
		T values = start(screen, request);
		ListView list = (ListView) values.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Value screens label their rows with either search_key or key, so the row's own label
			// view is used.
			View label = row.findViewById(R.id.search_key) != null ? row.findViewById(R.id.search_key) : row.findViewById(R.id.key);
			// Every visible row whose label equals the text is ticked, not only the first; if no
			// row matches, Done is pressed with nothing new ticked.
			if (((TextView) label).getText().toString().equals(text)) {
				row.findViewById(R.id.search_check).performClick();
			}
		}
		values.findViewById(R.id.btn_done).performClick();
		handBack(caller, request, values);
		// Returned so that callers can still read the value screen after Done, such as its
		// hemisphere text.
		return values;
	}

	/** Gives the caller the result that the screen it started with request finished with. */
	static void handBack(Activity caller, Intent request, Activity screen) {
		// receiveResult pairs the request with the caller's pending request and delivers the
		// screen's result code and data to onActivityResult.
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The result screen that the caller asked for, once its first page is in. */
	static <T extends Activity> T results(Class<T> screen, Intent request) {
		T browser = start(screen, request);
		TextView count = (TextView) browser.findViewById(R.id.plant_count);
		// The count text is empty until the first page is in, so a non-empty text marks that the
		// results are loaded.
		idleUntil(() -> count.getText().length() > 0);
		return browser;
	}

	static List<String> names(Vector<Hashtable<String, Object>> plants) {
		List<String> names = new ArrayList<String>();
		for (Hashtable<String, Object> plant : plants) {
			// A row without plantName would throw NullPointerException here.
			names.add(plant.get("plantName").toString());
		}
		return names;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
