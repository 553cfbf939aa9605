/*
 * Adds alert helpers for screens. Every variant ends in showAlert, which builds a one-button
 * dialog whose button only dismisses it.
 */
package com.midavik.inteface;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.midavik.R;
import com.midavik.customview.TabbarActivity;

/**
 * Base of the screens: the footer tab handlers come from TabbarActivity, the alerts from here.
 */
public class MainActivity extends TabbarActivity {

	static String activityName;

	public static void setActivityName(String name) {
		activityName = name;
	}

	public void connectionErrorAlert() {
		alertMessage(R.string.alert_no_connection);
	}

	/**
	 * Resolves the string resource first, then shows it under the "Error" title.
	 */
	public void alertMessage(int messageId) {
		alertMessage(getString(messageId));
	}

	public void alertMessage(String message) {
		showAlert("Error", message);
	}

	public void simpleAlert(String message) {
		// A null title leaves out the "Error" heading that the error alerts carry.
		showAlert(null, message);
	}

	private void showAlert(String title, String message) {
		AlertDialog alertbox = new AlertDialog.Builder(this).create();
		alertbox.setTitle(title);
		alertbox.setMessage(message);
		alertbox.setButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertbox.show();
	}
}
