/*
 * Lists the keys of one advanced-search parameter, read from the plist named by the caller, and
 * holds the value chosen for each key. Each row carries its option list. A tap opens an image or
 * text picker, which reads the public static dataArray by row index and sends back a text that
 * becomes the row's keyvalue. On leaving, selections are saved into the AppplicationController's
 * shared map under the title plus the web key, and the next parse reads them back from there, so
 * they persist between visits. The search button instead writes the bare web keys and opens a
 * result list with the service details passed in.
 */
package com.midavik.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.AdvanceSearchFirstListAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.download.DownloadPlantListActivity;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.offline.OfflinePlantListActivity;
import com.midavik.offline.OfflineWithImageActivity;
import com.midavik.visual.AdvanceVisualBrowserActivity;

import java.io.File;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * @brief Advance Search First list view screen of the Applications
 * 
 * 
 */
public class AdvanceSearchFirstListActivity extends MainActivity implements
		BaseActivity, Constants {

	/**
	 * One row per key, with the entries key, keyWeb, keyvalue and, under the key's own name, a
	 * Vector of option maps. The pickers read it by index, so its order must match the positions
	 * they are given.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;
	ListView listView;
	AdvanceSearchFirstListAdapter adapter;
	ButtonHalvatica clearBtn, searchBtn;
	TextViewHalvticaBold totalSearch;
	/**
	 * title comes from the ParamName extra. It is both the screen title and the prefix for the
	 * keys saved in the shared map.
	 */
	String fileName = "", title = "";
	AppplicationController appController;
	/**
	 * SOAP service details received from the caller and passed unchanged to the result list.
	 */
	String url, action, ns, method;
	boolean isDownload = false;

	int currentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_advance_first_list);

		appController = (AppplicationController) getApplicationContext();

		totalSearch = (TextViewHalvticaBold) findViewById(R.id.search_count);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fileName = extras.getString("PlistName");
			title = extras.getString("ParamName");
			url = extras.getString("URI");
			action = extras.getString("SOAPAction");
			ns = extras.getString("Namespace");
			method = extras.getString("Method");

			if (extras.containsKey("isDownload"))
				isDownload = extras.getBoolean("isDownload");
		}

		seActivityTitle(title);
		setBackButton();

		// Each onCreate creates a new list, which replaces the static one that a picker may still
		// read.
		dataArray = new Vector<Hashtable<String, Object>>();
		// Parse failures are only logged, which leaves an empty or partial list.
		try {
			parshAdvanceSearch();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		clearBtn = (ButtonHalvatica) findViewById(R.id.btn_clear);
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				int index = 0;
				int count = dataArray.size();
				for (index = 0; index < count; index++) {
					Hashtable<String, Object> singleObj = dataArray.get(index);
					// Only the chosen values are reset to "Any"; the shared map stays as it is
					// until back or search writes into it.
					singleObj.put("keyvalue", "Any");
					dataArray.set(index, singleObj);
				}

				adapter.notifyDataSetChanged();

			}
		});

		searchBtn = (ButtonHalvatica) findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// clear and add entry again
				LinkedHashMap<String, Object> resultArray = appController
						.getArray();
				appController.clearArray();

				for (Hashtable<String, Object> singleObj : dataArray) {
					resultArray.put(singleObj.get("keyWeb").toString(),
							singleObj.get("keyvalue").toString());
				}

				Intent intent;
				// Same target choice as the parameter list: download first, then offline, then the
				// online browser. The offline list also gets the parameter title as plantName.
				if (isDownload) {
					intent = new Intent(getApplicationContext(),
							DownloadPlantListActivity.class);
					intent.putExtra("type", "ADVANCESEARCH");
				} else {
					if (AppplicationController.isOffline) {
						intent = new Intent(getApplicationContext(),
								OfflinePlantListActivity.class);
						intent.putExtra("type", "ADVANCESEARCH");
						intent.putExtra("plantName", title);
					} else {
						intent = new Intent(getApplicationContext(),
								AdvanceVisualBrowserActivity.class);
					}
				}

				intent.putExtra("URI", url);
				intent.putExtra("SOAPAction", action);
				intent.putExtra("Namespace", ns);
				intent.putExtra("Method", method);

				startActivityForResult(intent, INTENT_REQUEST_COUNT);

			}
		});

		// The adapter is created after parsing, so its first draw already sees every row.
		adapter = new AdvanceSearchFirstListAdapter(dataArray, this);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				currentId = position;
				Hashtable<String, Object> singleObj = dataArray.get(position);

				Vector<Hashtable<String, Object>> dataTempArray = new Vector<Hashtable<String, Object>>();
				// The option list is stored under the row's own key name, so the key is looked up
				// twice.
				dataTempArray = (Vector<Hashtable<String, Object>>) singleObj
						.get(singleObj.get("key"));
				// The screen type is decided by the second option alone: if it has an Image entry,
				// the image screen opens, so every option list needs at least two entries.
				Hashtable<String, Object> singleObjChild = dataTempArray
						.get(1);

				// get second screen type
				if (singleObjChild.containsKey("Image")) {

					Intent intent;
					// The online and offline image screens differ only in the class opened; they
					// get the same extras.
					if (!AppplicationController.isOffline)
						intent = new Intent(getApplicationContext(),
								AdvanceWithImageActivity.class);
					else
						intent = new Intent(getApplicationContext(),
								OfflineWithImageActivity.class);

					intent.putExtra("plantName", title);
					intent.putExtra("key", singleObj.get("key").toString());
					intent.putExtra("keyID", position);
					// The "Any" placeholder is sent as an empty string, which the image screen
					// treats as selecting its first option.
					String sValue = singleObj.get("keyvalue").toString();
					if (sValue.equals("Any"))
						intent.putExtra("keyvalue", "");
					else
						intent.putExtra("keyvalue", sValue);
					startActivityForResult(intent, INTENT_REQUEST_SEARCH);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							AdvanceWithOutImageActivity.class);
					intent.putExtra("plantName", title);
					intent.putExtra("key", singleObj.get("key").toString());
					intent.putExtra("keyID", position);
					String sValue = singleObj.get("keyvalue").toString();
					if (sValue.equals("Any"))
						intent.putExtra("keyvalue", "");
					else
						intent.putExtra("keyvalue", sValue);
					startActivityForResult(intent, INTENT_REQUEST_SEARCH);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == INTENT_REQUEST_SEARCH){
			if (resultCode == INTENT_RESPONCE_SEARCH) {
				Hashtable<String, Object> singleObj = dataArray.get(currentId);
				Bundle extras = intent.getExtras();
				if (extras != null) {
					String searchText = extras.getString("Text");

					// The returned text becomes the row's value, which setResultArray or the
					// search button will save.
					singleObj.put("keyvalue", searchText);
					dataArray.set(currentId, singleObj);

					adapter.notifyDataSetChanged();
				}
			}
		}else if (requestCode == INTENT_REQUEST_COUNT) {
			if (resultCode == INTENT_RESPONCE_COUNT) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					totalSearch.setText("Selected: " + extras.getString("count"));
				}
			}
		}
	}

	/**
	 * The plist root must be a dictionary with two entries: a KeySpecifications array of
	 * alternating display key and web key, and a Keys dictionary that maps each display key to its
	 * options. For KeySpecifications [Colour, col, Size, sz], the loop runs at i = 0 and 2 and
	 * yields two rows.
	 */
	public void parshAdvanceSearch() throws Exception {
		String filePath = "/data/data/com.midavik/" + fileName;
		File plistFile = new File(filePath);

		NSDictionary rootDict = (NSDictionary) PropertyListParser
				.parse(plistFile);
		NSArray array = (NSArray) rootDict.objectForKey("KeySpecifications");

		NSObject[] NSObj = array.getArray();
		NSDictionary map = (NSDictionary) rootDict.objectForKey("Keys");
		String[] keys;

		int count = NSObj.length;
		int c = 0;
		LinkedHashMap<String, Object> resultArray = appController.getArray();
		for (int i = 0; i < count; i += 2) {
			Hashtable<String, Object> singleObj = new Hashtable<String, Object>();
			String key = NSObj[i].toString();
			singleObj.put("key", key);
			singleObj.put("keyWeb", NSObj[i + 1].toString());
			singleObj.put("keyvalue", "Any");

			// check in arraylist
			if (resultArray.containsKey(title + singleObj.get("keyWeb"))) {
				singleObj.put("keyvalue",
						resultArray.get(title + singleObj.get("keyWeb")));
			}

			NSArray tempArray = (NSArray) map.objectForKey(NSObj[i].toString());
			c = tempArray.count();
			// Only the first option's type is checked. If it is a dictionary, every option is read
			// as a dictionary with each value turned into a string; otherwise each option is
			// wrapped as a one-entry map under "key".
			if (tempArray.objectAtIndex(0).getClass()
					.equals(NSDictionary.class)) {
				Vector<Hashtable<String, Object>> dataTempArray = new Vector<Hashtable<String, Object>>();
				for (int j = 0; j < c; j++) {
					NSDictionary tempMap = (NSDictionary) tempArray
							.objectAtIndex(j);
					keys = tempMap.allKeys();

					Hashtable<String, Object> singleObjCh = new Hashtable<String, Object>();
					for (String key2 : keys) {
						singleObjCh.put(key2, tempMap.objectForKey(key2)
								.toString());
					}
					dataTempArray.add(singleObjCh);
					
				}
				
				singleObj.put(key, dataTempArray);
			} else {
				Vector<Hashtable<String, Object>> dataTempArray = new Vector<Hashtable<String, Object>>();
				for (int j = 0; j < c; j++) {

					Hashtable<String, Object> singleObjCh = new Hashtable<String, Object>();
					singleObjCh.put("key", tempArray.objectAtIndex(j)
							.toString());
					dataTempArray.add(singleObjCh);
					
				}
				singleObj.put(key, dataTempArray);
			}

			dataArray.add(singleObj);
		}
	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold txt = (TextViewHalvticaBold) findViewById(R.id.title_text);
		txt.setText(title);
	}

	public void seActivityTitle(String title) {
		TextViewHalvticaBold txt = (TextViewHalvticaBold) findViewById(R.id.title_text);
		txt.setText(title);
	}

	public void setBottomBar(int selectId) {

	}

	@Override
	public void setBackButton() {
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				setResultArray();
				finish();
			}
		});
	}

	/**
	 * Saves each row's value under the title plus the web key. It adds to what the shared map
	 * already holds, so other parameters' values stay in place until the parameter list's back
	 * button clears them all.
	 */
	public void setResultArray() {
		LinkedHashMap<String, Object> resultArray = appController.getArray();

		for (Hashtable<String, Object> singleObj : dataArray) {
			resultArray.put(title + singleObj.get("keyWeb").toString(),
					singleObj.get("keyvalue").toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key saves the selections the same way as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultArray();
		}
		// Passing the event to the default handling lets the Back key still close the screen after
		// the save.
		return super.onKeyDown(keyCode, event);
	}
}
