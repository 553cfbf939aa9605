/*
 * Receives "com.midavik.LOC" broadcasts and stores the latest latitude and longitude, narrowed to
 * float, in the "MyPrefsFile" preferences, the same file NetworkStateReceiver reads "stopService"
 * from.
 */
package com.midavik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

public class PassiveLocationReceiver extends BroadcastReceiver {

	Location location;
	final String locAction = "com.midavik.LOC";

	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// Ignores every broadcast except "com.midavik.LOC".
		if (locAction.equals(action)) {

			// The Location comes from the KEY_LOCATION_CHANGED extra; when that value is null the
			// stored coordinates stay as they were.
			location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);

			if (location != null) {
				SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putFloat("latitude", (float) location.getLatitude());
				editor.putFloat("longitude", (float)  location.getLongitude());
				// commit writes both coordinates together and returns only after the write is
				// done.
				editor.commit(); 
				
			}

		}

	}

}
