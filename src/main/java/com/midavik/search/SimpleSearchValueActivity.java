/*
 * Builds a single-choice list of values for one search criterion and returns the chosen value to
 * the activity that started it. The criterion name, its index and the previously chosen text
 * arrive as intent extras, and they select a list of rows from SimpleSearchActivity.dataArray.
 * onCreate rewrites every row into a common shape, with "Text" shown, "check" marking the
 * selection and "simplevalue" (plus "simplevalue1" for ranges or north/south pairs) holding the
 * value sent back. checkboxClick and the Done button share the field id, so Done always returns
 * whichever row was last picked.
 */
package com.midavik.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.SimpleSearchValueAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class SimpleSearchValueActivity extends MainActivity implements
		BaseActivity, Constants {

	/**
	 * Receives the rewritten rows; checkboxClick calls notifyDataSetChanged on it after changing
	 * check flags.
	 */
	SimpleSearchValueAdapter adapter;
	ListView listView;
	ButtonHalvatica doneButton;
	Map<String, String> params;
	/**
	 * Rows are updated in place in the list taken from SimpleSearchActivity.dataArray, so the
	 * "check" and "simplevalue" keys stay on those Hashtables after this screen closes.
	 */
	public Vector<Hashtable<String, Object>> dataArray;
	/**
	 * id is the index of the selected row and stays 0 when nothing matches, so Done then returns
	 * the first row.
	 */
	int postion, id;
	String searchKey, selectedId = "";
	TextViewHalvticaBold hemispher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_simple_vlist);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			searchKey = extra.getString("searchKey");
			// Without extras postion stays 0 and searchKey stays null, so the lookup below uses
			// the first criterion entry.
			postion = extra.getInt("keyID");
			selectedId = extra.getString("searchValue");
		}
		dataArray = (Vector<Hashtable<String, Object>>) SimpleSearchActivity.dataArray.get(postion).get(searchKey);
		params = new HashMap<String, String>();
		seActivityTitle(searchKey);
		setBackButton();
		int count = dataArray.size();
		if (searchKey.equals("Flowering In")) {

			hemispher = (TextViewHalvticaBold) findViewById(R.id.hemisphere);
			hemispher.setVisibility(View.VISIBLE);
			SharedPreferences locPref = getSharedPreferences("MyPrefsFile",
					MODE_PRIVATE);
			// A missing stored latitude reads as 0, which falls into the southern branch below, as
			// does a latitude of exactly 0.
			float lat = locPref.getFloat("latitude", 0);

			// a positive latitude means the northern hemisphere
			if (lat > 0) {
				hemispher.setText(R.string.north_hemi);
			} else {
				hemispher.setText(R.string.south_hemi);
			}
			for (int i = 0; i < count; i++) {
				Hashtable<String, Object> itemArray = dataArray.get(i);
				String value = itemArray.get("Text").toString();

				if (value.equals(selectedId)) {
					itemArray.put("check", true);
					id = i;
				} else
					itemArray.put("check", false);

				// Only the value for the user's hemisphere is kept, so these rows get no
				// "simplevalue1" and Done sends a single searchId.
				if (lat > 0) {
					itemArray.put("simplevalue", itemArray
							.get("SearchValueNorth").toString());
				} else {
					itemArray.put("simplevalue", itemArray
							.get("SearchValueSouth").toString());
				}
				itemArray.put("Text", value);
				dataArray.set(i, itemArray);
			}
		} else if (searchKey.equals("Growth Type")
				|| searchKey.equals("Growth Rate")
				|| searchKey.equals("Region Of Origin")
				|| searchKey.equals("Water Usage")
				|| searchKey.equals("Foliage Type")) {

			// These criteria are chosen by name, not by row keys, because their rows may carry
			// either "Text" or "key".
			for (int i = 0; i < count; i++) {
				Hashtable<String, Object> itemArray = dataArray.get(i);
				// A row with neither key is shown and returned as "Any".
				String value = "Any";

				if (itemArray.containsKey("Text"))
					value = itemArray.get("Text").toString();
				else if (itemArray.containsKey("key"))
					value = itemArray.get("key").toString();
				if (value.equals(selectedId)) {
					itemArray.put("check", true);
					id = i;
				} else
					itemArray.put("check", false);

				itemArray.put("simplevalue", value);
				itemArray.put("Text", value);
				dataArray.set(i, itemArray);
			}
		} else {
			// The keys of the first row choose the branch for every row, so all rows in one list
			// are expected to share that layout.
			if (dataArray.get(0).containsKey("SearchValue")) {
				for (int i = 0; i < count; i++) {
					Hashtable<String, Object> itemArray = dataArray.get(i);
					String value = itemArray.get("Text").toString();

					if (value.equals(selectedId)) {
						itemArray.put("check", true);
						id = i;
					} else
						itemArray.put("check", false);

					itemArray.put("simplevalue", itemArray.get("SearchValue")
							.toString());
					itemArray.put("Text", value);
					dataArray.set(i, itemArray);
				}
			} else if (dataArray.get(0).containsKey("SearchValueNorth")) {
				for (int i = 0; i < count; i++) {
					Hashtable<String, Object> itemArray = dataArray.get(i);
					String value = itemArray.get("Text").toString();

					if (value.equals(selectedId)) {
						itemArray.put("check", true);
						id = i;
					} else
						itemArray.put("check", false);

					itemArray.put("simplevalue", itemArray
							.get("SearchValueNorth").toString());
					itemArray.put("simplevalue1", itemArray
							.get("SearchValueSouth").toString());
					itemArray.put("Text", value);
					dataArray.set(i, itemArray);
				}
			} else if (dataArray.get(0).containsKey("ID")) {
				// Rows with an ID are ranges when they carry min and max keys, for example
				// minheight 1 and maxheight 3 are returned as "1" and "3", and are otherwise
				// returned by their ID alone.
				if (dataArray.get(0).containsKey("minheight")) {
					for (int i = 0; i < count; i++) {
						Hashtable<String, Object> itemArray = dataArray.get(i);
						String value = itemArray.get("Text").toString();

						if (value.equals(selectedId)) {
							itemArray.put("check", true);
							id = i;
						} else
							itemArray.put("check", false);

						itemArray.put("simplevalue", itemArray.get("minheight")
								.toString());
						itemArray.put("simplevalue1", itemArray.get("maxheight")
								.toString());
						itemArray.put("Text", value);
						dataArray.set(i, itemArray);
					}
				} else if (dataArray.get(0).containsKey("minwidth")) {
					for (int i = 0; i < count; i++) {
						Hashtable<String, Object> itemArray = dataArray.get(i);
						String value = itemArray.get("Text").toString();

						if (value.equals(selectedId)) {
							itemArray.put("check", true);
							id = i;
						} else
							itemArray.put("check", false);

						itemArray.put("simplevalue", itemArray.get("minwidth")
								.toString());
						itemArray.put("simplevalue1", itemArray.get("maxwidth")
								.toString());
						itemArray.put("Text", value);
						dataArray.set(i, itemArray);
					}
				} else {
					for (int i = 0; i < count; i++) {
						Hashtable<String, Object> itemArray = dataArray.get(i);
						String value = itemArray.get("Text").toString();

						if (value.equals(selectedId)) {
							itemArray.put("check", true);
							id = i;
						} else
							itemArray.put("check", false);

						itemArray.put("simplevalue", itemArray.get("ID")
								.toString());
						itemArray.put("Text", value);
						dataArray.set(i, itemArray);
					}
				}
			} else if (dataArray.get(0).containsKey("key")) {
				for (int i = 0; i < count; i++) {
					Hashtable<String, Object> itemArray = dataArray.get(i);
					String value = itemArray.get("key").toString();

					if (value.equals(selectedId)) {
						itemArray.put("check", true);
						id = i;
					} else
						itemArray.put("check", false);

					itemArray.put("simplevalue", value);
					itemArray.put("Text", value);
					dataArray.set(i, itemArray);
				}
			}

		}

		adapter = new SimpleSearchValueAdapter(dataArray,
				SimpleSearchValueActivity.this);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);

		doneButton = (ButtonHalvatica) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "searchId1" is sent only for rows whose branch set "simplevalue1", i.e. the
				// north/south pair and the height or width ranges.
				Hashtable<String, Object> itemArray = dataArray.get(id);
				Intent intent = new Intent();

				intent.putExtra("searchId", itemArray.get("simplevalue")
						.toString());
				if (itemArray.containsKey("simplevalue1")) {
					intent.putExtra("searchId1", itemArray.get("simplevalue1")
							.toString());
				}
				intent.putExtra("searchText", itemArray.get("Text").toString());

				setResult(INTENT_RESPONCE_SEARCH, intent);
				finish();
			}
		});
	}

	/**
	 * Called from the row checkbox; its tag carries the row index as text, so tag "3" sets id to
	 * 3.
	 */
	public void checkboxClick(View view) {

		id = Integer.parseInt(view.getTag().toString());

		// Every row is cleared first so at most one row stays checked.
		for (Hashtable<String, Object> item : dataArray) {
			item.put("check", false);
		}

		// id is updated even when the box ends up unchecked, so Done still returns the row tapped
		// last.
		Hashtable<String, Object> itemArray = dataArray.get(id);
		// The tap has already toggled the box, so an unchecked box means a checked row was tapped.
		if (!((CheckBox) view).isChecked()) {
			((CheckBox) view).setChecked(false);
			itemArray.put("check", false);
		} else {
			itemArray.put("check", true);
			((CheckBox) view).setChecked(true);
		}

		dataArray.set(id, itemArray);

		// Redraws the list so the boxes of the other rows show their cleared state.
		adapter.notifyDataSetChanged();

	}

	@Override
	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setBottomBar(int selectId) {

	}

	/**
	 * Sets the title from a plain string; onCreate uses it to show the criterion name.
	 */
	public void seActivityTitle(String title) {
		TextViewHalvticaBold titleTextView;
		titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView;
		titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
	}
}
