/*
 * Lists the saved pests of one plant and opens the pest detail screen for the tapped row. onCreate
 * reads the plant id, wires the click handler, opens the shared database adapter and calls
 * fetchRecord. fetchRecord swaps the static dataArray for the query result and, when rows exist,
 * sets a fresh adapter on the list. The database is opened in onCreate and closed in onStop.
 */
package com.midavik.saved;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.SavedPestsListAdapter;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.ProgressDailogCustom;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class SavedPestsListActivity extends MainActivity implements BaseActivity,Constants {
	DBAdapter db;
	/**
	 * Stays 0 without extras, and is then queried as "0".
	 */
	int PlantId;
	/**
	 * Static and shared by all instances; fetchRecord replaces it with the query result.
	 */
	public static Vector<Hashtable<String, Object>>dataArray;
	SavedPestsListAdapter adapter;
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pests_list);
		seActivityTitle(R.string.title_pest);
		setBackButton();
		Bundle data = getIntent().getExtras();
		if(data!=null){
			PlantId = data.getInt("plantId");
		}
		dataArray = new Vector<Hashtable<String,Object>>();
		// This placeholder adapter is not attached to the list; the list gets an adapter only in
		// fetchRecord, and only when pests exist.
		adapter = new SavedPestsListAdapter(dataArray, this);
		listView = (ListView)findViewById(android.R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The tapped position indexes the same vector the adapter was built from; the row
				// must hold commonName, pasteimage and pestDetailsHTML.
				Hashtable<String, Object> table = dataArray.get(position);
				String name = table.get("commonName").toString();
				String image = table.get("pasteimage").toString();
				String webUrl = table.get("pestDetailsHTML").toString();
				Intent detailActivity = new Intent(getApplicationContext(), SavedPestsDetailActivity.class);
				detailActivity.putExtra("pestName",name);
				detailActivity.putExtra("pestImage",image);
				detailActivity.putExtra("propagationUrl", webUrl);
				startActivity(detailActivity);
			}
		});
		
		db = DBAdapter.getDBAdapterInstance(getApplicationContext());
		try {
			// createDataBase runs before openDataBase; an IOException is only printed, and opening
			// still goes ahead.
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		fetchRecord();
	}
	
	private void fetchRecord() {
		// For example, plant id 5 is queried as "5".
		dataArray = db.getPestDetails(""+PlantId);
		if(dataArray.size()==0){
			alertMessage("No pests are available");
		}else{
			adapter = new SavedPestsListAdapter(dataArray, SavedPestsListActivity.this);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listView.setAdapter(adapter);
				}
			});
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the openDataBase call in onCreate.
		db.close();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog id 1 yields a progress dialog; other ids give null.
		ProgressDailogCustom progressbar=null;
		switch (id) {
		case 1:
			progressbar=getInstanceMyDialog();
			break;
		}
		return progressbar;
	}
	private ProgressDailogCustom getInstanceMyDialog(){
		return new ProgressDailogCustom(this);
	}
	@Override
	public void seActivityTitle(int id) {
		TextViewHalvticaBold title = (TextViewHalvticaBold)findViewById(R.id.title_text);
		title.setText(id);
	}
	
	public void setBottomBar(int id) {}
	
	
	@Override
	public void setBackButton() {
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
