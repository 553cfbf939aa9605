/*
 * Application subclass holding process-wide state: a lazily created insertion-ordered map that
 * screens can share, a cache size derived from the device memory class, and two static network
 * flags. onCreate fills in the cache size and registers the passive location broadcast.
 */
package com.midavik;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.midavik.receiver.PassiveLocationReceiver;

import java.util.LinkedHashMap;

public class AppplicationController extends Application {
	public LinkedHashMap<String, Object> params;
	public int cacheSize;
	int memClass;
	public static boolean isOffline = false;
	public static boolean isNetworkAvailable = true;
	
	/**
	 * Creates the map on first call and returns that same instance afterwards, so every caller
	 * edits shared state; clearArray empties it but keeps the instance.
	 */
	public LinkedHashMap<String, Object> getArray() {
		if (params != null) {
			return params;
		} else {
			params = new LinkedHashMap<String, Object>();
			return params;
		}
	}

	public void clearArray() {
		if (params != null)
			params.clear();
	}

	/**
	 * Replaces the map outright; a non-null argument that is not a LinkedHashMap throws
	 * ClassCastException, and null makes getArray create a fresh map.
	 */
	public void setArray(Object object) {
		params = (LinkedHashMap<String, Object>) object;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		memClass = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// An eighth of the memory class in bytes, e.g. memClass 64 gives 67108864 / 8 = 8388608.
		cacheSize = 1024 * 1024 * memClass / 8;
		// Fixes that other apps ask for reach PassiveLocationReceiver, which stores the latitude
		// that the simple search's "Flowering In" reads. Without the location permission the
		// latitude stays unset.
		try {
			((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0,
					PendingIntent.getBroadcast(this, 0, new Intent("com.midavik.LOC", null, this, PassiveLocationReceiver.class), PendingIntent.FLAG_MUTABLE));
		} catch (SecurityException e) {
		}
	}
	
	public int getCacheSize(){
		return cacheSize;
	}

}
