/*
 * Lets the user pick one option from the list stored in a row of
 * AdvanceSearchFirstListActivity.dataArray, marking the current choice with a check flag. The done
 * button returns the selected option's Text with INTENT_RESPONCE_SEARCH. Back closes the screen
 * without a result, so the caller keeps its old value.
 */
package com.midavik.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.AdvanceWithImageAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * @brief Advance Search Activity with Image
 * 
 * 
 */
public class AdvanceWithImageActivity extends MainActivity implements
		BaseActivity, Constants {

	public Vector<Hashtable<String, Object>> dataArray;
	ListView listView;
	AdvanceWithImageAdapter adapter;
	ButtonHalvatica doneButton;

	String title;
	String searchKey;
	/**
	 * id is the index of the option whose Text is returned on done; position is the caller's row
	 * index.
	 */
	int id, position;
	Map<String, String> params;
	/**
	 * Text of the option already chosen, or empty when the caller had "Any".
	 */
	String selectedId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_simple_vlist);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			searchKey = extras.getString("key");
			title = extras.getString("plantName");
			position = extras.getInt("keyID");

			selectedId = extras.getString("keyvalue");
		}

		seActivityTitle(searchKey);
		setBackButton();

		// The row is read from the caller's static list at the keyID index, so that list must
		// still hold the rows it had when this screen opened.
		Hashtable<String, Object> singleObj = AdvanceSearchFirstListActivity.dataArray
				.get(position);
		// copy so the shared list in the parent screen keeps all its entries
		dataArray = new Vector<Hashtable<String, Object>>(
				(Vector<Hashtable<String, Object>>) singleObj.get(searchKey));
		// The last option is dropped from the copy and never shown. The copy is shallow: the
		// option maps themselves are shared, so the check flags set below are also visible through
		// the caller's list.
		dataArray.remove(dataArray.lastElement());

		Hashtable<String, Object> singleObjChild;
		int count = dataArray.size();
		for (int i = 0; i < count; i++) {
			singleObjChild = dataArray.get(i);
			// Every option whose Text matches is checked, and id keeps the index of the last
			// match.
			if (selectedId.equals(singleObjChild.get("Text"))) {
				singleObjChild.put("check", true);
				id = i;
			} else {
				singleObjChild.put("check", false);
			}
			dataArray.set(i, singleObjChild);
		}
		
		//check for all
		if(selectedId.length() == 0){
			id = 0;
			singleObjChild = dataArray.get(0);
			singleObjChild.put("check", true);
		}

		params = new HashMap<String, String>();
		adapter = new AdvanceWithImageAdapter(dataArray, this);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);

		doneButton = (ButtonHalvatica) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Hashtable<String, Object> singleObj1 = dataArray.get(id);

				Intent intent = new Intent();
				// The caller's onActivityResult stores this text as the row's keyvalue.
				intent.putExtra("Text", singleObj1.get("Text").toString());
				AdvanceWithImageActivity.this.setResult(INTENT_RESPONCE_SEARCH, intent);
				finish();
			}
		});

	}

	/**
	 * Takes the row index from the view's tag, unchecks every option, then sets the tapped one
	 * from the box's selected state. id points to the tapped row either way, so done returns its
	 * Text even if it ended up unchecked.
	 */
	public void checkboxClick(View view) {
		// since checkbox click will changed vector position, fetch id tag.
		id = Integer.parseInt(view.getTag().toString());
		Hashtable<String, Object> singleObj1;
		for (Hashtable<String, Object> singleObj : dataArray) {
			singleObj.put("check", false);
		}
		singleObj1 = dataArray.get(id);
		if (((CheckBox) view).isSelected()) {
			((CheckBox) view).setChecked(false);
			singleObj1.put("check", false);
		} else {
			singleObj1.put("check", true);
			((CheckBox) view).setChecked(true);
		}
		dataArray.set(id, singleObj1);
		adapter.notifyDataSetChanged();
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
			public void onClick(View v) {
				finish();
			}
		});
	}
}
