/*
 * Checks the help screen that has a back button. It loads help.html from the stubs/data folder
 * into its web view, its FAQ button switches to faq.html and the FAQ title, and back finishes the
 * activity. With no network it shows the no-connection alert. The helpers come from
 * RegisterActivityTest.
 */
package com.midavik.faq;

import static com.midavik.faq.RegisterActivityTest.alertText;
import static com.midavik.faq.RegisterActivityTest.data;
import static com.midavik.faq.RegisterActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HelpFAQWithBackActivityTest extends AppTest {

	@Test
	public void fromMoreDetailsItShowsHelpThenTheFaqAndBackCloses() throws Exception {
		// PlantMoreDetailsActivity's help button puts no extras
		HelpFAQWithBackActivity help = start(HelpFAQWithBackActivity.class, new Intent());
		WebView view = (WebView) help.findViewById(R.id.web_help);
		idleUntil(() -> page(view) != null);
		assertEquals(data("help.html"), page(view));

		help.findViewById(R.id.btn_FAQ).performClick();
		assertEquals(data("faq.html"), page(view));
		assertEquals("FAQ", ((TextView) help.findViewById(R.id.title_text)).getText().toString());
		// the tap asks for the pages again; their reply keeps the FAQ shown
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(data("faq.html"), page(view));

		help.findViewById(R.id.btn_back).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void withNoNetworkItSaysSo() {
		noNetwork();
		HelpFAQWithBackActivity help = start(HelpFAQWithBackActivity.class, new Intent());
		assertEquals(help.getString(R.string.alert_no_connection), alertText());
	}
}
