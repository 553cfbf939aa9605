/*
 * Shows a single-choice list of options for one advanced-search field and returns the chosen value
 * to the screen that started it. onCreate reads the field key, row index and current value from
 * the intent extras. It then takes the option vector out of that row of
 * AdvanceSearchFirstListActivity.dataArray and sets a "check" flag on each option by matching its
 * "Text" or "key" entry. checkboxClick moves the flag and the index id. The done button sends the
 * option at id back with INTENT_RESPONCE_SEARCH.
 */
package com.midavik.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.AdvanceWithoutImageAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class AdvanceWithOutImageActivity extends MainActivity implements BaseActivity,Constants {
	ListView listView;
	public  Vector<Hashtable<String, Object>> dataArray;
	AdvanceWithoutImageAdapter adapter;
	ButtonHalvatica doneButton;
	/**
	 * Index of the row in AdvanceSearchFirstListActivity.dataArray, from the "keyID" extra; it
	 * stays 0 when the intent has no extras.
	 */
	int position;
	String searchKey;
	String title;
	/**
	 * Index of the option currently chosen; the done button returns the option at this index.
	 */
	int id;
	Map<String, String> params;
	String selectedId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_simple_vlist);
		
		Bundle extra = getIntent().getExtras();
		if(extra != null)
		{
			searchKey = extra.getString("key");
			title = extra.getString("plantName");
			position = extra.getInt("keyID");
			selectedId = extra.getString("keyvalue");
		}
		
		seActivityTitle(searchKey);
		setBackButton();
		
		Hashtable<String, Object> item = AdvanceSearchFirstListActivity.dataArray.get(position);

		dataArray = new Vector<Hashtable<String,Object>>();

		// This is the vector stored in the shared row, so the check flags written below also
		// change that shared data.
		dataArray = (Vector<Hashtable<String, Object>>) item.get(searchKey);
	
		int count =  dataArray.size();
		
		// Only the element at index 1 decides the match key for all rows: "Text" if it has one,
		// otherwise "key". This needs at least two options.
		if(dataArray.get(1).containsKey("Text"))
		{
			for(int i=0;i<count;i++)
			{
				Hashtable<String,Object> singleItem = dataArray.get(i);
				// Example: selectedId "Red" with option texts "Blue", "Red" checks row 1 and sets
				// id to 1; if several rows match, id ends on the last one.
				if(selectedId.equals(singleItem.get("Text")))
				{
					
					singleItem.put("check", true);
					id = i;
					
				}
				else
					singleItem.put("check", false);
				
				dataArray.set(i, singleItem);
				
			}
		}
		else
		{
			for(int i=0;i<count;i++)
			{
				Hashtable<String,Object> singleItem = dataArray.get(i);
				if(selectedId.equals(singleItem.get("key")))
				{
					
					singleItem.put("check", true);
					id = i;
					
				}
				else
					singleItem.put("check", false);
				
				dataArray.set(i, singleItem);
				
			}
		}
			
		// With no earlier value (empty selectedId), the first option is preselected and id is 0.
		if(selectedId.length() == 0)
		{
			id = 0;
			dataArray.get(0).put("check", true);
		}
		

		params = new HashMap<String, String>();
	
		adapter = new AdvanceWithoutImageAdapter(dataArray, this);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		
		
		doneButton = (ButtonHalvatica) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The reply extra is always named "Text" and carries the option's "Text" value, or
				// its "key" value when there is none.
				Hashtable<String,Object> itemArray =  dataArray.get(id);
				Intent intent = new Intent();
				if(itemArray.containsKey("Text"))
					intent.putExtra("Text",itemArray.get("Text").toString());
				else
					intent.putExtra("Text",itemArray.get("key").toString());
				
				setResult(INTENT_RESPONCE_SEARCH, intent);
				finish();
				
			}
		});
	}
	
	public void checkboxClick(View view) {

		// The view's tag must hold the row index as a decimal string.
		id = Integer.parseInt(view.getTag().toString());
		
		// Clearing every flag first leaves at most one option checked.
		for(Hashtable<String,Object> item : dataArray)
		{
			item.put("check", false);
		}
		
	
		Hashtable<String,Object> itemArray = dataArray.get(id);
		
		// id points to the clicked row in both branches, so done returns it even when its flag was
		// cleared.
		if(((CheckBox)view).isSelected())
		{
			((CheckBox) view).setChecked(false) ;
			itemArray.put("check", false);
		}
		else
		{
			itemArray.put("check", true);
			((CheckBox)view).setChecked(true);
		}
		
		dataArray.set(id, itemArray);
		// Redraws the rows from the updated check flags.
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
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
