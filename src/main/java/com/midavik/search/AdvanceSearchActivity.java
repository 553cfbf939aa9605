/*
 * Shows the list of advanced-search parameters read from a plist in the app's data directory, and
 * lets the user refine each one or run the whole search. Tapping a row opens
 * AdvanceSearchFirstListActivity with that row's plist name, service details and the download
 * flag. The picked ID and text come back through onActivityResult and are written into the row
 * found by currentId. The search button normalizes the selection map held by the
 * AppplicationController, then opens the download, offline or online result list, and that list's
 * count comes back the same way. Clear and back both empty the shared map.
 */
package com.midavik.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.AdvanceSearchAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.download.DownloadPlantListActivity;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.offline.OfflinePlantListActivity;
import com.midavik.visual.AdvanceVisualBrowserActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * @brief Advance Search Activity
 * 
 * 
 */
public class AdvanceSearchActivity extends MainActivity implements
		BaseActivity, Constants {

	/**
	 * One Hashtable per plist entry, holding that entry's keys as strings plus the searchText,
	 * searchId and searchId1 values set later. It is public and static, so other classes can reach
	 * it, and each onCreate replaces it.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;
	ListView listView;
	AdvanceSearchAdapter adapter;
	ButtonHalvatica btnClear, searchBtn;
	TextViewHalvticaBold totalSearch;
	AppplicationController appController;
	Map<String, String> params;
	/**
	 * Taken from the starting intent and passed on to every screen opened here; when true, search
	 * results go to the download list instead of the offline or online one.
	 */
	boolean isDownload = false;

	/**
	 * Row index of the last tapped parameter, used by onActivityResult to find the row that the
	 * returned selection belongs to.
	 */
	int currentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_advance_list);

		appController = (AppplicationController) getApplicationContext();

		totalSearch = (TextViewHalvticaBold) findViewById(R.id.search_count);

		seActivityTitle(R.string.title_advance_search);
		setBackButton();

		dataArray = new Vector<Hashtable<String, Object>>();
		params = new HashMap<String, String>();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("isDownload"))
				isDownload = extras.getBoolean("isDownload");
		}

		// The adapter must exist before parshAvanceSearch runs, because that method calls
		// notifyDataSetChanged on it.
		adapter = new AdvanceSearchAdapter(dataArray, this);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);

		// A missing or malformed plist only logs the exception, and the screen then shows whatever
		// rows were added before the failure, possibly none.
		try {
			parshAvanceSearch();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {

				currentId = position;
				Hashtable<String, Object> singleObj = dataArray.get(position);

				Intent intent = new Intent(getApplicationContext(),
						AdvanceSearchFirstListActivity.class);
				intent.putExtra("isDownload", isDownload);
				intent.putExtra("PlistName", singleObj.get("PlistName")
						.toString());
				intent.putExtra("ParamName", singleObj.get("ParamName")
						.toString());
				intent.putExtra("URI", singleObj.get("URI").toString());
				// The SOAP action and namespace are passed with their "urn:" prefix removed. The
				// other values go through toString unchanged, so each row needs all six keys, or a
				// NullPointerException is thrown.
				String temp = singleObj.get("SOAPAction").toString()
						.replace("urn:", "");
				intent.putExtra("SOAPAction", temp);
				temp = singleObj.get("Namespace").toString()
						.replace("urn:", "");
				intent.putExtra("Namespace", temp);
				intent.putExtra("Method", singleObj.get("Method").toString());

				startActivityForResult(intent, INTENT_REQUEST_SEARCH);
			}
		});

		searchBtn = (ButtonHalvatica) findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Every ADVANCESEARCH_ALL key that the user never set is filled with "Any", so the
				// request carries the full parameter set.
				LinkedHashMap<String, Object> resultArray = appController
						.getArray();
				int count = ADVANCESEARCH_ALL.length;
				for (int c = 0; c < count; c++) {
					if (!resultArray.containsKey(ADVANCESEARCH_ALL[c]))
						resultArray.put(ADVANCESEARCH_ALL[c], "Any");
				}

				// Rebuilds the map in ADVANCESEARCH_ALL order and drops every other key: with
				// ADVANCESEARCH_ALL = {A, B} and a map of {Z=1, B=Red}, the result is {A=Any,
				// B=Red}.
				LinkedHashMap<String, Object> viewArray = new LinkedHashMap<String, Object>();
				for (int c = 0; c < count; c++) {
					if (resultArray.containsKey(ADVANCESEARCH_ALL[c]))
						viewArray.put(ADVANCESEARCH_ALL[c],
								resultArray.get(ADVANCESEARCH_ALL[c]));
				}

				// The copy is built before clearArray, so the values survive it. The stored clone
				// is separate from viewArray, which is then emptied.
				appController.clearArray();
				appController.setArray(viewArray.clone());
				viewArray.clear();
				
				Intent intent;
				// Download mode takes precedence over the offline flag; the online visual browser
				// opens only when both are false.
				if (isDownload) {
					intent = new Intent(getApplicationContext(),
							DownloadPlantListActivity.class);
					intent.putExtra("type", "ADVANCESEARCH");
				} else {
					if (AppplicationController.isOffline) {
						intent = new Intent(getApplicationContext(),
								OfflinePlantListActivity.class);
						intent.putExtra("type", "ADVANCESEARCH");
						intent.putExtra("plantName", "all");
					} else {
						intent = new Intent(getApplicationContext(),
								AdvanceVisualBrowserActivity.class);
					}
				}

				// All three targets get the same service details, and their result returns the
				// count shown in totalSearch.
				intent.putExtra("URI", SERVER_URLS[3]);
				intent.putExtra("SOAPAction", "advancesearch#hello");
				intent.putExtra("Namespace", "advancesearch");
				intent.putExtra("Method", "getAllAdvanceSearchList");

				startActivityForResult(intent, INTENT_REQUEST_COUNT);
			}
		});

		btnClear = (ButtonHalvatica) findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Resets every row to "Any". searchId1 is reset only in rows that already have it,
				// so rows without that key don't gain one.
				int index = 0;
				int count = dataArray.size();
				for (index = 0; index < count; index++) {
					Hashtable<String, Object> singleObj = dataArray.get(index);
					singleObj.put("searchText", "Any");
					singleObj.put("searchId", "Any");
					if (singleObj.containsKey("searchId1"))
						singleObj.put("searchId1", "Any");
					dataArray.set(index, singleObj);
				}

				//clear current search array
				LinkedHashMap<String, Object> resultArray = appController
						.getArray();
				// Emptying the shared map as well keeps the next search from reusing values chosen
				// earlier here or in a sub-screen.
				resultArray.clear();

				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == INTENT_REQUEST_SEARCH){
			if (resultCode == INTENT_RESPONCE_SEARCH) {
				// currentId was set by the tap that opened the sub-screen. The row map is edited
				// in place, so the later set call only stores the same reference again.
				Hashtable<String, Object> singleObj = dataArray.get(currentId);
				Bundle extras = intent.getExtras();
				if (extras != null) {
					String searchId = extras.getString("ID");
					String searchText = extras.getString("Text");
					// ID1 is stored only when the sub-screen sends it; otherwise the row keeps any
					// older searchId1.
					if (extras.containsKey("ID1"))
						singleObj.put("searchId1", extras.getString("ID1"));
					singleObj.put("searchId", searchId);
					singleObj.put("searchText", searchText);

					dataArray.set(currentId, singleObj);
					adapter.notifyDataSetChanged();
				}
			}
		}else if (requestCode == INTENT_REQUEST_COUNT) {
			if (resultCode == INTENT_RESPONCE_COUNT) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// The count arrives as a String extra and is shown after the "Selected: "
					// label.
					totalSearch.setText("Selected: " + extras.getString("count"));
				}
			}
		}		
	}

	/**
	 * Expects a plist whose root is an array of dictionaries, and any other root or element type
	 * throws a ClassCastException out to onCreate. Every value is stored as its toString form, so
	 * nested values become their string rendering.
	 */
	public void parshAvanceSearch() throws Exception {
		String filePath = "/data/data/com.midavik/AdvancedSearchParams.plist";
		File plistFile = new File(filePath);

		NSArray rootDict = (NSArray) PropertyListParser.parse(plistFile);
		int count = rootDict.count();

		for (int i = 0; i < count; i++) {
			NSDictionary map = (NSDictionary) rootDict.objectAtIndex(i);
			String[] keys = map.allKeys();

			Hashtable<String, Object> singleObj = new Hashtable<String, Object>();
			for (String key : keys) {
				singleObj.put(key, map.objectForKey(key).toString());
			}
			dataArray.add(singleObj);

		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold txt = (TextViewHalvticaBold) findViewById(R.id.title_text);
		txt.setText(title);
	}

	public void setBottomBar(int selectId) {

	}

	@Override
	public void setBackButton() {
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Leaving this screen discards the whole selection map, whereas the sub-screen's
				// back handling saves into it.
				appController.clearArray();
				finish();
			}
		});
	}
}
