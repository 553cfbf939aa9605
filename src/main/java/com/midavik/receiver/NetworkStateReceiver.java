/*
 * When a connectivity broadcast arrives, scans every network reported by ConnectivityManager. On
 * the first network in CONNECTED state it sets the shared isNetworkAvailable flag and opens the
 * database. It then starts DownloadService if getDownloadTotal is positive, and starts
 * DownloadAllService unless the "stopService" preference is true. If no network is connected the
 * flag is cleared, and if ConnectivityManager is null nothing changes. Both service starters read
 * the context field saved in onReceive, so they work only after it has run.
 */
package com.midavik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.db.DBAdapter;
import com.midavik.download.DownloadAllService;
import com.midavik.download.DownloadService;

import java.io.IOException;

public class NetworkStateReceiver extends BroadcastReceiver implements Constants {
	Context context;
	DBAdapter dbAdapter;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field so the background threads of the two start methods can reach it after
		// onReceive returns.
		this.context = context;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();

			if (netInfo != null)
				for (int i = 0; i < netInfo.length; i++)
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {

						AppplicationController.isNetworkAvailable = true;
						dbAdapter = DBAdapter.getDBAdapterInstance(context.getApplicationContext());
						try {
							// A createDataBase failure is only logged; openDataBase still runs on
							// the next line.
							dbAdapter.createDataBase();
						} catch (IOException e) {
							e.printStackTrace();
						}
						dbAdapter.openDataBase();
						int total = dbAdapter.getDownloadTotal();
						if (total > 0) {
							startDownloadService();
						}
						SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
						// DownloadAllService runs unless "stopService" has been set to true.
						boolean stopService = settings.getBoolean("stopService", false);
						if (!stopService) {
							startDownloadAllService();
						}
						// Returning at the first connected network starts each service at most
						// once per broadcast and skips clearing the flag below.
						return;
					}
			// Reached when the array is null or none of its entries is CONNECTED.
			AppplicationController.isNetworkAvailable = false;
		}
	}

	public void startDownloadService() {
		// Each call spawns a new thread, and startService is issued from that thread rather than
		// from onReceive.
		Thread background = new Thread(new Runnable() {
			public void run() {
				Intent service = new Intent(context.getApplicationContext(), DownloadService.class);
				service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(service);
			}
		});
		background.start();
	}

	public void startDownloadAllService() {
		Thread background = new Thread(new Runnable() {
			public void run() {
				Intent service = new Intent(context.getApplicationContext(), DownloadAllService.class);
				service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(service);
			}
		});
		background.start();
	}
}
