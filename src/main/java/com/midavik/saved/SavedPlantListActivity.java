/*
 * Lists the saved plants from the local database and lets the user open a plant, delete one, or
 * delete all of them. onCreate makes the database ready, and fetchRecord copies the saved rows
 * into the static dataArray, which SavedPlantDetailActivity reads by reference when a row is
 * opened. Row buttons pass their list position through the view tag. The delete handlers remove
 * rows from both the database and dataArray, refresh the adapter, and disable the delete-all
 * button once the list is empty.
 */
package com.midavik.saved;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.SavedPlantListAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.ProgressDailogCustom;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class SavedPlantListActivity extends MainActivity implements
	BaseActivity, Constants {
    SavedPlantListAdapter adapter;
    ListView listView;
    TextViewHalvtica loadingText;
    int CurrentPageNo = 1;
    View footerView;
    boolean isThreadRunning = false;
    String statusCode = "";
    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    String state = Environment.getExternalStorageState();
    String type = "";
    /**
     * Static so the detail screen can step through the same rows; each entry holds a plantID value
     * read by the row handlers.
     */
    public static Vector<Hashtable<String, Object>> dataArray;
    Map<String, Object> params;
    DBAdapter db;
    ButtonHalvatica deleteAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.saved_plant_list);

	setBackButton();
	// A new list on each onCreate, so fetchRecord, which appends, starts from an empty list on a
	// fresh screen.
	dataArray = new Vector<Hashtable<String, Object>>();
	params = new LinkedHashMap<String, Object>();

	adapter = new SavedPlantListAdapter(dataArray, this);
	listView = (ListView) findViewById(android.R.id.list);
	listView.setAdapter(adapter);
	/**
	 * when user click on listView then detail page of that plant is loaded
	 */
	listView.setOnItemClickListener(new OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1,
		    int position, long id) {
		Intent i = new Intent(getApplicationContext(),
			SavedPlantDetailActivity.class);
		// The list position is passed under the plantId key; the detail screen turns it into a
		// real ID by reading dataArray at that position.
		i.putExtra("plantId", position);
		// This name matches neither case checked in SavedPlantDetailActivity, so that screen falls
		// through to this class's list.
		i.putExtra("intentClass", "SavedPlantList");
		startActivity(i);
	    }
	});

	deleteAll = (ButtonHalvatica) findViewById(R.id.delete_all);
	deleteAll.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// If the list is already empty, the button is disabled instead of showing the dialog.
		if (dataArray.size() > 0) {
		    deleleAllDialog();
		} else {
		    deleteAll.setEnabled(false);
		}
	    }
	});

	db = DBAdapter.getDBAdapterInstance(getApplicationContext());

	try {
	    db.createDataBase();
	} catch (IOException ioe) {
	    ioe.printStackTrace();
	}

	// Opened here and closed by fetchRecord after the read.
	db.openDataBase();

	fetchRecord();
    }

    /**
     * This method will fetch all plant rercord from database
     */
    public void fetchRecord() {
	dataArray.addAll(db.getSavedPlants());
	db.close();

	// The new adapter is set through runOnUiThread; when called from onCreate on the UI thread,
	// that runs at once.
	adapter = new SavedPlantListAdapter(dataArray, SavedPlantListActivity.this);
	runOnUiThread(new Runnable() {

	    @Override
	    public void run() {
		listView.setAdapter(adapter);
	    }
	});
	if (dataArray.size() == 0) {
	    deleteAll.setEnabled(false);
	}
    }

    /***
     * THIS METHOD IS CALLED WHEN USER CLICK ON BUTTON OF LISTVIEW
     * 
     * @param view
     */
    public void onClickCultivar(View view) {
	// The row's tag holds its list position as text, which selects the entry in dataArray.
	int id = Integer.parseInt(view.getTag().toString());
	Intent intent = new Intent(getApplicationContext(),
		SavedCultivarActivity.class);
	String plantId = dataArray.get(id).get("plantID").toString();
	// This screen sends the ID as a string under plantID, while the detail screen sends an int
	// under plantId.
	intent.putExtra("plantID", plantId);
	startActivity(intent);
    }

    /**
     * Blocks a second delete dialog if another row's delete is tapped before the first is
     * answered; both dialog buttons clear it.
     */
    boolean isDialogRunning = false;

    /**
     * This method is called when the user clicks the delete button of a row.
     * It asks for confirmation and then removes that plant from the database
     * and the list.
     * 
     * @param view
     */
    public void onClickDelete(View view) {
	if (!isDialogRunning) {
	    isDialogRunning = true;
	    // Position and plant ID are captured now, so the confirm handler acts on the row tapped
	    // even though it runs later.
	    final int id = Integer.parseInt(view.getTag().toString());

	    final int plantId = Integer.parseInt(dataArray.get(id).get("plantID").toString());

	    new AlertDialog.Builder(this).setMessage(
		    R.string.delele_msg).setCancelable(false).setNegativeButton(
		    R.string.alert_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			    isDialogRunning = false;
			    dialog.dismiss();
			}
		    }).setPositiveButton(R.string.alert_yes,
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			    isDialogRunning = false;
			    db.openDataBase();

			    // The database row is removed by plant ID and the list entry by position; both go
			    // before notifyDataSetChanged so the list matches the table.
			    db.deleteSavedPlant("" + plantId);

			    dataArray.remove(id);

			    db.close();

			    if (dataArray.size() == 0) {
				deleteAll.setEnabled(false);
			    }

			    adapter.notifyDataSetChanged();
			}
		    }).show();
	}
    }

    /**
     * Sets the title bar text to the given string resource.
     * 
     * @param int
     */
    @Override
    public void seActivityTitle(int title) {
	TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
	titleTextView.setText(title);
    }

    protected Dialog onCreateDialog(int id) {
	ProgressDailogCustom progressbar = null;
	if (id == 1) {
	    progressbar = getInstanceMyDialog();
	}
	return progressbar;
    }

    private ProgressDailogCustom getInstanceMyDialog() {
	return new ProgressDailogCustom(this);
    }

    @Override
    public void setBackButton() {
	Button backBtn = (Button) findViewById(R.id.btn_back);
	backBtn.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
    }

    public void deleleAllDialog() {
	new AlertDialog.Builder(this).setMessage(
		R.string.delele_all_msg).setCancelable(false)
		.setNegativeButton(R.string.alert_no,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			    }
			}).setPositiveButton(R.string.alert_yes,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {

				// Disabled first so the button cannot reopen the dialog; the database table and
				// the in-memory list are then cleared and the adapter refreshed.
				deleteAll.setEnabled(false);
				db.openDataBase();

				db.deleteAllSavedPlant();

				db.close();

				dialog.dismiss();
				dataArray.clear();
				adapter.notifyDataSetChanged();
			    }
			}).show();
    }
}
