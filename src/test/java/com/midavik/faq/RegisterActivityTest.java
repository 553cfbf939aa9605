/*
 * Covers the sign-up form and the help screen it leads to, filling the fields through signUp and
 * reading alerts, web view pages and toasts. A valid sign-up starts HelpFAQActivity, which loads
 * help.html and switches to faq.html. Empty or blank fields and malformed emails give fixed alert
 * texts from Constants, a repeated email gives a toast and no next screen, and with no network
 * both screens show the no-connection alert. The static helpers are shared with
 * HelpFAQWithBackActivityTest.
 */
package com.midavik.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.midavik.AppTest;
import com.midavik.Constants;
import com.midavik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class RegisterActivityTest extends AppTest {

	/**
	 * Fills all three fields and presses sign up in one step, so each call replaces whatever the
	 * previous call typed.
	 */
	static void signUp(RegisterActivity register, String first, String last, String email) {
		((EditText) register.findViewById(R.id.first_name_Edit_Text)).setText(first);
		((EditText) register.findViewById(R.id.last_name_EditText)).setText(last);
		((EditText) register.findViewById(R.id.email_EditText)).setText(email);
		register.findViewById(R.id.btn_sign_up).performClick();
	}

	static String alertText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** What the web view shows last. */
	static String page(WebView view) {
		// Gives null until the view has loaded anything, which lets idleUntil wait on it; after
		// that, the data string of the last loadDataWithBaseURL call.
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	static String data(String name) throws Exception {
		// Reads the expected page from stubs/data, relative to the working directory, as UTF-8, so
		// that it can be compared with the exact text the view received.
		return new String(Files.readAllBytes(Paths.get("stubs/data", name)), "UTF-8");
	}

	@Test
	public void aSignUpOpensHelpWhoseButtonsSwitchToTheFaq() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		signUp(register, "Ann", "Lee", "ann@example.com");
		idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent next = started();
		assertEquals(HelpFAQActivity.class.getName(), next.getComponent().getClassName());

		HelpFAQActivity help = start(HelpFAQActivity.class, next);
		WebView view = (WebView) help.findViewById(R.id.web_help);
		idleUntil(() -> page(view) != null);
		assertEquals(data("help.html"), page(view));
		help.findViewById(R.id.btn_FAQ).performClick();
		assertEquals(data("faq.html"), page(view));
		assertEquals("FAQ", ((TextView) help.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void eachRequiredFieldMustBeFilledAndTheEmailLookLikeOne() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		// Each form leaves one field empty; the last name " " shows that whitespace alone counts
		// as empty.
		String[][] forms = {{"", "Lee", "ann@example.com"}, {"Ann", " ", "ann@example.com"}, {"Ann", "Lee", ""}};
		for (String[] form : forms) {
			signUp(register, form[0], form[1], form[2]);
			assertEquals(Constants.FIELDS_REQUIRED, alertText());
		}
		// One email lacks the @ and the other lacks a dot after it, and both must fail the format
		// check.
		for (String email : new String[] {"ann.example.com", "ann@example"}) {
			signUp(register, "Ann", "Lee", email);
			assertEquals(Constants.EMAIL_NOT_VALID, alertText());
		}
	}

	@Test
	public void aSecondSignUpWithTheSameEmailShowsTheRefusal() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		signUp(register, "Bob", "Ray", "bob@example.com");
		idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		// Takes the HelpFAQActivity start off the queue, so the final started() sees only what the
		// second sign-up opened.
		started();
		signUp(register, "Rob", "Ray", "bob@example.com");
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("This e-mail address is already registered.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started());
	}

	@Test
	public void withNoNetworkTheSignUpAndHelpSaySo() {
		noNetwork();
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		signUp(register, "Cy", "Doe", "cy@example.com");
		assertEquals(register.getString(R.string.alert_no_connection), alertText());
		start(HelpFAQActivity.class, new Intent());
		assertEquals(register.getString(R.string.alert_no_connection), alertText());
	}
}
