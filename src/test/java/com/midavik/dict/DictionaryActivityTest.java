/*
 * Checks the dictionary screen against the replies of the WebService the tests run. The list
 * adapter appears once the terms arrive, each row shows a term and its gloss, and the side index
 * holds one letter per starting letter, in order. Touching a letter scrolls the list to that
 * letter's first term. An empty reply leaves both the list and the index empty, and with no
 * network an alert says so.
 */
package com.midavik.dict;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import standin.WebService;

public class DictionaryActivityTest extends AppTest {

	@Test
	public void listsTheTermsAndTheIndexJumpsToTheFirstTermOfALetter() {
		DictionaryActivity dictionary = start(DictionaryActivity.class, new Intent());
		ListView list = (ListView) dictionary.findViewById(android.R.id.list);
		// The terms load off the main thread and the adapter is only set once they arrive, so
		// reading it any earlier would give null.
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(16, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Annual", ((TextView) row.findViewById(R.id.item_textview)).getText().toString());
		assertEquals("A plant that grows, flowers, sets seed and dies within one year.",
				((TextView) row.findViewById(R.id.glossary_textview)).getText().toString());

		LinearLayout index = (LinearLayout) dictionary.findViewById(R.id.sideIndex);
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < index.getChildCount(); i++) {
			letters.append(((TextView) index.getChildAt(i)).getText());
		}
		assertEquals("ABCDEGNPRSW", letters.toString());
		// Each index entry holds one letter, so the position of P in the joined string is also its
		// child index, here 7. A bare ACTION_DOWN is enough to make the list jump.
		index.getChildAt(letters.indexOf("P")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Panicle, the first P, after 10 terms from A to N
		assertEquals(10, list.getFirstVisiblePosition());
	}

	@Test
	public void anEmptyDictionaryShowsNoTermsAndNoIndex() {
		// Overrides one method's reply with an empty dictionary list; the finally block clears the
		// map so that other tests get the usual data.
		WebService.replies.put("getWholeDictionary", WebService.reply("RW0", "Success", "dictionary", new ArrayList<Object>()));
		try {
			DictionaryActivity dictionary = start(DictionaryActivity.class, new Intent());
			ListView list = (ListView) dictionary.findViewById(android.R.id.list);
			idleUntil(() -> list.getAdapter() != null);
			assertEquals(0, list.getAdapter().getCount());
			assertEquals(0, ((LinearLayout) dictionary.findViewById(R.id.sideIndex)).getChildCount());
		} finally {
			WebService.replies.clear();
		}
	}

	@Test
	public void withNoNetworkItSaysSo() {
		noNetwork();
		start(DictionaryActivity.class, new Intent());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("no connection", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}
}
