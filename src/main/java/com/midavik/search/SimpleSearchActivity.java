/*
 * Shows search fields read from a property-list file, lets the user pick a value for each, and
 * then opens a result screen. parshSimpleSearch fills the static dataArray with one row per field,
 * and each row starts at "Any". Tapping a row opens SimpleSearchValueActivity, and
 * onActivityResult writes the chosen id and text back into the row tracked by currentId. The
 * search button opens the download, offline or visual-browser list, depending on isDownload and
 * AppplicationController.isOffline, and the count that screen returns is shown as the selection
 * total. The clear button resets every row to "Any".
 */
package com.midavik.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.SimpleSearchAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.download.DownloadPlantListActivity;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.offline.OfflinePlantListActivity;
import com.midavik.visual.SearchVisualBrowserActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class SimpleSearchActivity extends MainActivity implements
		BaseActivity, Constants {

	ListView listView;
	/**
	 * Static and shared with the adapter; each row holds key, webKey (and webKey1), searchId (and
	 * searchId1), searchText, and the field's options stored under the display key itself.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;
	SimpleSearchAdapter adapter;
	ButtonHalvatica searchBtn, clearBtn;

	Map<String, String> params;
	TextViewHalvticaBold totalSearch;

	/**
	 * Position of the row last tapped; onActivityResult writes the picked value into that row.
	 */
	int currentId;

	/**
	 * Set from the intent extra; when true, the search button opens the download list instead of
	 * the offline or online one.
	 */
	boolean isDownload=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_simple_list);
		seActivityTitle(R.string.title_simple_search);
		setBackButton();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			if (bundle.containsKey("isDownload")) {
				isDownload = bundle.getBoolean("isDownload");
			} 
		}

		dataArray = new Vector<Hashtable<String, Object>>();
		params = new HashMap<String, String>();

		adapter = new SimpleSearchAdapter(dataArray, this);
		listView = (ListView) findViewById(android.R.id.list);

		listView.setAdapter(adapter);

		// parshSimpleSearch catches its own errors, so a bad file leaves only the rows read before
		// the failure.
		try {
			parshSimpleSearch();
		} catch (Exception e) {
			e.printStackTrace();
		}

		totalSearch = (TextViewHalvticaBold) findViewById(R.id.search_count);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				currentId = position;
				Hashtable<String, Object> itemData = dataArray
						.get(position);
				Intent i = new Intent(SimpleSearchActivity.this,SimpleSearchValueActivity.class);
				// The row's display key, its position and its current text go to the value picker.
				i.putExtra("searchKey", itemData.get("key").toString());
				i.putExtra("keyID", position);

				String selectedId = itemData.get("searchText").toString();
				if (selectedId.length() == 0) {
					i.putExtra("searchValue", "");
				} else {
					i.putExtra("searchValue", selectedId);
				}

				startActivityForResult(i, INTENT_REQUEST_SEARCH);
			}
		});

		searchBtn = (ButtonHalvatica) findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent;
				// isDownload takes precedence over the offline flag.
				if(isDownload){
					intent = new Intent(getApplicationContext(), DownloadPlantListActivity.class);
					intent.putExtra("type", "SIMPLESEARCH");
				}else{
					if(AppplicationController.isOffline){
						intent = new Intent(getApplicationContext(), OfflinePlantListActivity.class);
						intent.putExtra("type", "SIMPLESEARCH");
					}else{
						intent = new Intent(getApplicationContext(), SearchVisualBrowserActivity.class);
					}
				}

				// The chosen screen returns a count through INTENT_RESPONCE_COUNT, which is shown
				// in totalSearch.
				startActivityForResult(intent, INTENT_REQUEST_COUNT);
			}
		});

		clearBtn = (ButtonHalvatica) findViewById(R.id.btn_clear);
		clearBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int totalKey = dataArray.size();
				for (int i = 0; i < totalKey; i++) {
					Hashtable<String, Object> itemArray = dataArray.get(i);
					itemArray.put("searchText", "Any");
					itemArray.put("searchId", "Any");

					// searchId1 is reset only in rows built with two web keys, so one-key rows
					// don't gain it.
					if (itemArray.containsKey("searchId1")) {
						itemArray.put("searchId1", "Any");	
					}
					
					dataArray.set(i, itemArray);
				}

				adapter.notifyDataSetChanged();
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

				// The result is applied only when both the request and response codes match, and
				// any other result code leaves the row unchanged.
				if (requestCode == INTENT_REQUEST_SEARCH) {
					if (resultCode == INTENT_RESPONCE_SEARCH) {
						Hashtable<String, Object> itemArray = dataArray
								.get(currentId);
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							String searchId = bundle.getString("searchId");
							String searchText = bundle.getString("searchText");
								itemArray.put("searchId", searchId);
								itemArray.put("searchText", searchText);

							// searchId1 is written only when the picker returns it.
							if (bundle.containsKey("searchId1")) {
								itemArray.put("searchId1",bundle.getString("searchId1"));
							}
							dataArray.set(currentId, itemArray);
							adapter.notifyDataSetChanged();

						}
					}
				} else if (requestCode == INTENT_REQUEST_COUNT) {
					if (resultCode == INTENT_RESPONCE_COUNT) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							// The count is shown as text such as "Selected: 12".
							totalSearch.setText("Selected: "+ bundle.getString("count"));
						}
					}
				}

	}

	/**
	 * Reads KeySpecifications as a flat array of pairs: an even index holds the display key, and
	 * the next entry holds its web key or an array of two web keys. Example: entries 0 and 1 make
	 * the first row, and entries 2 and 3 make the second. Keys maps each display key to its
	 * options.
	 */
	public void parshSimpleSearch() throws Exception {
		try {
			File SearchFile = new File("/data/data/com.midavik/SimpleSearchParams.plist");
			NSDictionary SearchDict = (NSDictionary) PropertyListParser
					.parse(SearchFile);
			// KeySpecifications holds pairs of display key and web key (or array of two web keys)
			NSObject[] keyArray = ((NSArray) SearchDict.objectForKey("KeySpecifications")).getArray();
			NSDictionary values = (NSDictionary) SearchDict.objectForKey("Keys");
			for (int i = 0; i < keyArray.length; i++) {
				String key = keyArray[i].toString();
				Hashtable<String, Object> itemArray = new Hashtable<String, Object>();
				itemArray.put("key", key);
				// An array here means the field sends two web keys, so both ids start at "Any".
				if (keyArray[i + 1].getClass().equals(NSArray.class)) {
				NSArray webKeyArray = (NSArray) keyArray[i + 1];
				itemArray.put("webKey", webKeyArray.objectAtIndex(0).toString());
				itemArray.put("webKey1",webKeyArray.objectAtIndex(1).toString());

				itemArray.put("searchId", "Any");
				itemArray.put("searchId1","Any");
				itemArray.put("searchText", "Any");

			} else {

				itemArray.put("webKey", keyArray[i + 1].toString());
				itemArray.put("searchId", "Any");
				itemArray.put("searchText", "Any");
			}

			// Each dictionary element is copied as a map of strings. At the first element that
			// isn't a dictionary, the whole array is read as plain option strings, each wrapped as
			// a map under "key", and the loop stops.
			NSArray keyElement =(NSArray) values.objectForKey(key);
			int count = keyElement.count();

			Vector<Hashtable<String, Object>> subfieldArray = new Vector<Hashtable<String, Object>>();

			for (int j = 0; j < count; j++) {

				if (keyElement.objectAtIndex(j).getClass()
						.equals(NSDictionary.class)) {
					NSDictionary defaultDict = (NSDictionary) keyElement
							.objectAtIndex(j);

					String[] allKeys = defaultDict.allKeys();
					Hashtable<String, Object> subArray = new Hashtable<String, Object>();

					for (String subKey : allKeys) {
						String value = defaultDict.objectForKey(subKey)
								.toString();
						subArray.put(subKey, value);
					}

					subfieldArray.add(subArray);
				} else {

					NSObject[] options = ((NSArray) values.objectForKey(key))
							.getArray();
					int optionCount = options.length;
					for (int k = 0; k < optionCount; k++) {
						Hashtable<String, Object> subArray = new Hashtable<String, Object>();
						subArray.put("key", options[k].toString());
						subfieldArray.add(subArray);
					}

					break;
				}
			}

			itemArray.put(key, subfieldArray);
			// Together with the loop's own increment, this steps i by two, past the web-key entry
			// to the next display key.
			i++;
			dataArray.add(itemArray);

		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even after a parse error, so the list shows whatever rows were added.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);

	}

	public void setBottomBar(int id) {

	}

	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
}
