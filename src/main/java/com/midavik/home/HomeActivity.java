package com.midavik.home;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.search.SearchHomeActivity;
import com.midavik.selection.SelectActivity1;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Home menu. On first launch it downloads the search parameter files one at a time. Until all of
 * them are marked, the buttons restart the download instead of navigating.
 */
public class HomeActivity extends MainActivity implements BaseActivity,
		Constants, View.OnClickListener {

	Button plantsBtn, searchBtn, seletedBtn;
	
	ButtonHalvatica about;
	private OtherUtils otherUtils;
	
	SharedPreferences settings;
	
	SharedPreferences.Editor editor;
	
	private boolean plistsDownloaded;
	
	/**
	 * Runs on the main thread after each file is saved. The file name is its own preference key.
	 * Downloads chain until checkFileToDownload returns null, which sets isPlistDownloaded. A
	 * failed download posts no file name and stops the chain.
	 */
	Handler handler=new Handler() {
	    public void handleMessage(Message msg) {
	    	// a download failed: close the dialog and say so; a later button press retries the file
	    	if(msg.obj==null){
	    		dismissDialog(1);
	    		connectionErrorAlert();
	    		return;
	    	}
	    	// a file finished downloading: mark it and fetch the next one
	    	String filename=msg.obj.toString();
	    	editor.putBoolean(filename, true);
			editor.commit();
			boolean plistsDownloaded = settings.getBoolean("isPlistDownloaded", false);//true once all files are downloaded
			if(!plistsDownloaded){
				startDownload();
			}
			
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.setActivityName("HomeActivity");
		setContentView(R.layout.home);

		int memClass = ((ActivityManager) getApplicationContext().getSystemService(
		        Context.ACTIVITY_SERVICE)).getMemoryClass();

	    // Memory class in MB converted to bytes, then one eighth: 32 MB gives 4194304 bytes.
	    int maxMemory = 1048576 * memClass / 8;
		
		seActivityTitle(R.string.title_home);
		otherUtils = new OtherUtils();

		ButtonHalvatica aboutbtn=(ButtonHalvatica) findViewById(R.id.btn_about);
		aboutbtn.setOnClickListener(this);
		
		plantsBtn = (Button) findViewById(R.id.btn_plants);
		plantsBtn.setOnClickListener(this);

		searchBtn = (Button) findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(this);

		seletedBtn = (Button) findViewById(R.id.btn_select);
		seletedBtn.setOnClickListener(this);

		settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		editor = settings.edit();
		// Becomes true only once every parameter file has been downloaded and marked.
		plistsDownloaded = settings.getBoolean("isPlistDownloaded", false);
		
		// first use: download the search parameter files
		if(!plistsDownloaded){
		  if (!otherUtils.isNetworkAvailable(this)) {//chk connection
			
				connectionErrorAlert();
		  }else{
				removeDialog(1);
				showDialog(1);
				startDownload();
		  }	
			
		}
		

	}

	protected void onResume() {
		MainActivity.setActivityName("HomeActivity");
		super.onResume();
	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
	}

	public void setBottomBar(int selectId) {

	}

	@Override
	public void onClick(View view) {
		
		// Navigation is allowed only after the download flag is set.
		if(plistsDownloaded){
		     int id = view.getId();
			Intent i = new Intent();
			if (id == R.id.btn_plants) {// ListTypeActivity
				i.setClass(getApplicationContext(), ListTypeActivity.class);
			} 
			else if (id == R.id.btn_search) {//SearchHomeActivity
				i.setClass(getApplicationContext(), SearchHomeActivity.class);
			} 
			else if (id == R.id.btn_about) {//about page in browser
				String url = "http://www.homepage.example/";
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
			}
			else if (id == R.id.btn_select) {//select activity
				i.setClass(getApplicationContext(), SelectActivity1.class);
			} 
			startActivity(i);
		}else{
			//show dialog and download the remaining files
			
			if(AppplicationController.isNetworkAvailable==true){
				removeDialog(1);
		        showDialog(1);
				startDownload();
			}else{
				Toast.makeText(getApplicationContext(), R.string.alert_no_connection, Toast.LENGTH_LONG).show();
			}
			
		}
	}

	@Override
	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	
	/**
	 * Fetches the next unmarked file on a background thread and writes it under the same name into
	 * the app's data directory. The file name is posted only after a complete copy. If anything
	 * throws, an empty message is posted instead, so the file stays unmarked and a later button
	 * press retries it.
	 */
	public void startDownload() {
		
		final String filename = checkFileToDownload();
		if(filename!=null){
				new Thread(new Runnable() {
					public void run() {
						try {
							URL url = new URL("http://files.example/ws/plistfiles/"+filename);
							URLConnection connection = url.openConnection();
							connection.connect();
							InputStream input = new BufferedInputStream(url.openStream());
							OutputStream output = new FileOutputStream("/data/data/"
									+ getApplicationContext().getPackageName() + "/" + filename);
							byte data[] = new byte[1024];
							long total = 0;
							int count=0;
							while ((count = input.read(data)) != -1) {
								total += count;
								output.write(data, 0, count);
							}
							output.flush();
							output.close();
							input.close();
							Message msg =	new Message();
							msg.obj = filename;
							handler.sendMessage(msg);
						} catch (Exception e) {
							handler.sendEmptyMessage(0);
						}	
					}
				}).start();
		}else{
			// No file left: close the progress dialog and set the flag in both the field and the
			// preferences, so buttons navigate from now on.
			dismissDialog(1);
			plistsDownloaded=true;
			editor.putBoolean("isPlistDownloaded", true);
			editor.commit();
		
		}
	}
	
	/**
	 * Returns the first file not yet marked, in this fixed order, or null once all six are marked.
	 */
	public String checkFileToDownload(){
		String filename =null;
		if(settings.getBoolean("SimpleSearchParams.plist", false)==false){
			filename = "SimpleSearchParams.plist";
		}else if(settings.getBoolean("AdvancedSearchParams.plist", false)==false){
			filename = "AdvancedSearchParams.plist";
		}else if(settings.getBoolean("AdvancedPlantSearchParams.plist", false)==false){
			filename = "AdvancedPlantSearchParams.plist";
		}else if(settings.getBoolean("AdvancedLeafSearchParams.plist", false)==false){
			filename = "AdvancedLeafSearchParams.plist";
		}else if(settings.getBoolean("AdvancedFruitSearchParams.plist", false)==false){
			filename = "AdvancedFruitSearchParams.plist";
		}else if(settings.getBoolean("AdvancedFlowerSearchParams.plist", false)==false){
			filename = "AdvancedFlowerSearchParams.plist";
		}
		return filename;
	}
	

	/**
	 * Id 1 is the download progress dialog. Other ids get null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDailogCustom progressbar = null;
		if (id == 1) {
			progressbar = getInstanceMyDialog();
		}
		return progressbar;
	}

	private ProgressDailogCustom getInstanceMyDialog() {
		return new ProgressDailogCustom(this, "Please wait untill files download.");
	}

}
