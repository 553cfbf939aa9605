/*
 * Lets the user pick one value for an advanced-search field from a list and returns the chosen
 * text to the caller. onCreate takes the option list for the field named by "key" from the entry
 * at "keyID" in AdvanceSearchFirstListActivity.dataArray. It marks the entry whose Text equals
 * "keyvalue" as checked, or the first entry when no value was passed, and shows the list with
 * OfflineWithImageAdapter. checkboxClick moves the single check and the index id, and Done sends
 * back the Text of the entry at id.
 */
package com.midavik.offline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.OfflineWithImageAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.search.AdvanceSearchFirstListActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class OfflineWithImageActivity extends MainActivity implements BaseActivity, Constants {
	String selectedId = "";
	/**
	 * Index of the chosen entry in dataArray; the Done button reads it.
	 */
	int id;
	Map<String, String> params;
	String searchKey;
	String title;
	OfflineWithImageAdapter adapter;
	public Vector<Hashtable<String, Object>> dataArray;
    ButtonHalvatica doneButton;
	ListView listView;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_simple_vlist);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			searchKey = extra.getString("key");
			title = extra.getString("plantName");
			position = extra.getInt("keyID");
			selectedId = extra.getString("keyvalue");
		}
		seActivityTitle(searchKey);
		setBackButton();
		Hashtable<String, Object> item = AdvanceSearchFirstListActivity.dataArray
				.get(position);
		// copy so the shared list in the parent screen keeps all its entries
		dataArray = new Vector<>((Vector<Hashtable<String, Object>>) item
				.get(searchKey));

		// Vector.remove(Object) deletes the first element equal to the last one, which is the
		// trailing entry when entries are distinct, so that entry is neither shown nor selectable.
		dataArray.remove(dataArray.lastElement());
		int count = dataArray.size();
		// Only the Vector was copied; the Hashtables are the parent's objects, so the check flags
		// written here also show in the parent's list. When several entries share the selected
		// Text, all of them are checked and id ends at the last one.
		for (int i = 0; i < count; i++) {
			Hashtable<String, Object> singleItem = dataArray.get(i);
			if (selectedId.equals(singleItem.get("Text"))) {
				singleItem.put("check", true);
				id = i;
			} else {
				singleItem.put("check", false);
			}
			dataArray.set(i, singleItem);
		}

		// An empty keyvalue defaults the choice to index 0, so dataArray must then hold at least
		// one entry.
		if (selectedId.length() == 0) {
			id = 0;
			dataArray.get(0).put("check", true);
		}

		params = new HashMap<>();
		adapter = new OfflineWithImageAdapter(dataArray, this);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
        doneButton = (ButtonHalvatica) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the entry at id even if its box was just cleared, since checkboxClick
                // always sets id to the clicked row.
                Hashtable<String, Object> itemArray = dataArray.get(id);
                Intent intent = new Intent();
                intent.putExtra("Text", itemArray.get("Text").toString());
                setResult(INTENT_RESPONCE_SEARCH, intent);
                finish();
            }
        });
	}


	/**
	 * The tag carries the row index. All flags are cleared first, so at most one entry is checked.
	 * If the box reports selected it is unchecked, otherwise it is checked, and
	 * notifyDataSetChanged redraws the rows from the flags.
	 */
	public void checkboxClick(View view) {
		id = Integer.parseInt(view.getTag().toString());
		for (Hashtable<String, Object> item : dataArray) {
			item.put("check", false);
		}

		Hashtable<String, Object> itemArray = dataArray.get(id);
		if (((CheckBox) view).isSelected()) {
			((CheckBox) view).setChecked(false);
			itemArray.put("check", false);
		} else {
			itemArray.put("check", true);
			((CheckBox) view).setChecked(true);
		}

		dataArray.set(id, itemArray);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
	}

    public void seActivityTitle(String title) {
        TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
        titleTextView.setText(title);
    }

	public void setBottomBar(int selectId) {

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
}
