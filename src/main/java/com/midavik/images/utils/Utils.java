/*
 * Reads the per-app memory limit that the system reports through ActivityManager.
 */
package com.midavik.images.utils;

import android.app.ActivityManager;
import android.content.Context;

public class Utils {

	/**
	 * The memory class of the device in megabytes.
	 */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}
}
