/*
 * Asks ConnectivityManager for the active network.
 */
package com.midavik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class OtherUtils {

	/**
	 * True when the device has a connected network.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network gives null and so false; a network that is still connecting also gives
		// false.
		return info != null && info.isConnected();
	}
}
