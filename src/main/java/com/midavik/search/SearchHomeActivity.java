/*
 * Entry screen for search. Three buttons open the name, simple or advanced search screen and pass
 * on isDownload. An online/offline pair sets the shared AppplicationController.isOffline flag.
 * When opened with isDownload true, a further button starts or stops the bulk download. Download
 * state lives in "MyPrefsFile" under "stopService" and "currerntPageIndex", and ActivityManager
 * reports whether DownloadAllService runs. Starting goes through a confirm dialog, then
 * checkForCard's storage checks, then startDownloadService. Stopping calls no stopService here; it
 * only writes the preferences and swaps the button image.
 */
package com.midavik.search;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.download.DownloadAllService;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

public class SearchHomeActivity extends MainActivity implements BaseActivity , Constants, View.OnClickListener {

	Button btnNameSearch;
	Button btnSimpleSearch;
	Button btnAdvanceSearch;
	Button btnDownloadAll;
	LinearLayout layoutButton;
	/**
	 * Taken from the "isDownload" extra and forwarded to every search screen this one opens.
	 */
	boolean isDownload = false;
	ButtonHalvatica onlineSearch;
	ButtonHalvatica offlineSearch;


	SharedPreferences settings;
	SharedPreferences.Editor editor ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_home_download);
		seActivityTitle(R.string.title_search);
		setBackButton();
		settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
		editor = settings.edit();

		Bundle extra = getIntent().getExtras();
		if(extra != null)
			if(extra.containsKey("isDownload"))
				isDownload = extra.getBoolean("isDownload");

		layoutButton = (LinearLayout) findViewById(R.id.layoutButton);
		if(isDownload)
		{
			// INVISIBLE keeps the layout's space, so the rest of the screen does not shift.
			layoutButton.setVisibility(View.INVISIBLE);
		}
		btnNameSearch = (Button) findViewById(R.id.btn_name_search);
		btnNameSearch.setOnClickListener(this);

		btnSimpleSearch = (Button) findViewById(R.id.btn_simple_search);
		btnSimpleSearch.setOnClickListener(this);

		btnAdvanceSearch = (Button) findViewById(R.id.btn_advance_search);
		btnAdvanceSearch.setOnClickListener(this);

		// Empties the shared advanced-search data so options from an earlier advanced search are
		// not reused.
		if(AdvanceSearchFirstListActivity.dataArray != null)
		{
			AdvanceSearchFirstListActivity.dataArray.clear();
		}

		btnDownloadAll = (Button) findViewById(R.id.btn_download);
		if(isDownload)
		{
			// The button image shows whether the download service is running when the screen
			// opens.
			if(isMyServiceRunning())
				btnDownloadAll.setBackgroundResource(R.drawable.stop_down_touch);
			else
				btnDownloadAll.setBackgroundResource(R.drawable.start_down_touch);
			btnDownloadAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Running with stopService true (a stop was already requested) offers a
					// restart; running without it offers a stop; not running offers a start.
					if(isMyServiceRunning())
					{
						if(getDownloadStatus())
						{
							startDownloadAlert(R.string.app_name, R.string.alert_start_download);
						}
						else
						{
							stopDownloadAlert(R.string.app_name, R.string.alert_stop_download);
						}
					}
					else
					{
						startDownloadAlert(R.string.app_name, R.string.alert_start_download);
					}
				}
			});
		}
		else
		{
			btnDownloadAll.setVisibility(View.INVISIBLE);
		}

		onlineSearch = (ButtonHalvatica) findViewById(R.id.btn_online_search);
		onlineSearch.setOnClickListener(onClickOnlineSearch);
		offlineSearch = (ButtonHalvatica) findViewById(R.id.btn_offline_search);
		offlineSearch.setOnClickListener(onClickOfflineSearch);
		if(!AppplicationController.isOffline)
		{
			onlineSearch.setBackgroundResource(R.drawable.bg_search_dual);
			offlineSearch.setBackgroundResource(R.drawable.bg_search_dual_h);
		}
		else
		{
			onlineSearch.setBackgroundResource(R.drawable.bg_search_dual_h);
			offlineSearch.setBackgroundResource(R.drawable.bg_search_dual);
		}
	}

	public boolean getDownloadStatus()
	{
		// Returns false when the flag has never been written.
		return settings.getBoolean("stopService", false);
	}

	public void stopDownloadAlert(int title , int msg)
	{
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setCancelable(false)
		.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("YES",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				btnDownloadAll.setBackgroundResource(R.drawable.start_down_touch);
				clearDownloadStatus();
				dialog.dismiss();
			}
		}).show();
	}

	public void clearDownloadStatus()
	{
		// Resets the page index to 1 and sets stopService to true; commit writes synchronously, so
		// the values are stored before the dialog closes.
		editor.putInt("currerntPageIndex",1);
		editor.commit();
		setDownloadStatus(true);
	}

	public void setDownloadStatus(boolean value)
	{
		editor.putBoolean("stopService", value);
		editor.commit();	
	}

	public void startDownloadAlert(int title, int msg)
	{
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setCancelable(false)
		.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("YES",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkForCard();	
			}
		}).show();
	}

	public void checkForCard()
	{
		// Downloading needs mounted external storage.
		Boolean isSDPresent =Environment.getExternalStorageState().equals(	android.os.Environment.MEDIA_MOUNTED);
		if(isSDPresent)
		{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Both factors are widened to long before multiplying so large cards do not overflow
			// int. Example: 4096-byte blocks times 200000 free blocks gives 819200000 bytes, or
			// 781 MB, which passes the check.
			long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
			long megAvailable = bytesAvailable / (1024*1024);

			if(520 < megAvailable)
			{
				btnDownloadAll.setBackgroundResource(R.drawable.stop_down_touch);
				// stopService is cleared before the service starts, so getDownloadStatus reads
				// false while the download runs.
				setDownloadStatus(false);
				startDownloadService();	
			}
			else
			{
				simpleAlert("Please make free space of 512 MB on SD card to download data.");
			}
		}
		else
		{
			simpleAlert("Please check SD card,it is not present to download data.");
		}
	}

	public void startDownloadService()
	{
		Thread backgroundThread = new Thread(new Runnable(){
			@Override
			public void run() {
				// Built with the application context and FLAG_ACTIVITY_NEW_TASK, and started from
				// a new thread.
				Intent intent = new Intent(getApplicationContext(),DownloadAllService.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(intent);
			}
		});
		backgroundThread.start();	
	}


	View.OnClickListener onClickOnlineSearch = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			// The chosen mode gets bg_search_dual and the other gets the _h drawable, the same
			// pairing onCreate uses.
			AppplicationController.isOffline = false;
			onlineSearch.setBackgroundResource(R.drawable.bg_search_dual);
			offlineSearch.setBackgroundResource(R.drawable.bg_search_dual_h);

		}
	};

	View.OnClickListener onClickOfflineSearch = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			AppplicationController.isOffline = true;
			onlineSearch.setBackgroundResource(R.drawable.bg_search_dual_h);
			offlineSearch.setBackgroundResource(R.drawable.bg_search_dual);
		}
	};


	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		intent.putExtra("isDownload", isDownload);
		// Only the three search buttons are registered with this listener; each case picks the
		// target screen, and isDownload goes along in every case.
		switch(v.getId())
		{
		case R.id.btn_name_search:
			intent.setClass(this.getApplicationContext(), SearchNameActivity.class);
			break;

		case R.id.btn_simple_search:
			intent.setClass(this.getApplicationContext(), SimpleSearchActivity.class);
			break;

		case R.id.btn_advance_search:
			intent.setClass(this.getApplicationContext(), AdvanceSearchActivity.class);
			break;
		}

		startActivity(intent);
	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
	}

	public void setBottomBar(int selectId) {
	}

	@Override
	public void setBackButton() {
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Matches by the service's fully qualified class name against every running service the
		// system reports.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.midavik.download.DownloadAllService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
