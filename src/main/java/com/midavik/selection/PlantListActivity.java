/*
 * Shows the plants of one named plant group read from the local database, with a header giving
 * their count. Each database use opens DBAdapter, runs one query and closes it again. Tapping a
 * row opens the online detail screen when a network is available, and otherwise the saved detail
 * screen, but only if that plant is stored locally. The Send button passes every listed plant ID
 * and the group name to EmailActivity. A context menu offers viewing or deleting; a confirmed
 * delete removes the plant's link to the group and reloads the list through showPlantNames, which
 * rebuilds the adapter.
 */
package com.midavik.selection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.PlantListAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.db.DBAdapter;
import com.midavik.home.PlantDetailActivity;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.saved.SavedPlantDetailActivity;
import com.midavik.share.EmailActivity;
import com.midavik.utils.OtherUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class PlantListActivity extends MainActivity implements BaseActivity,
		Constants {

	public PlantListAdapter adapter;

	ListView list_view;
	/**
	 * Static and replaced on every load; row positions from the list view and context menu are
	 * used as indexes into it.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;
	public DBAdapter dbAdapter;

	ButtonHalvatica backBtn;
	OtherUtils otherUtils;
	String plantGroup;
	String[] plantId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_plant_list);

		otherUtils = new OtherUtils();
		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		try {
			// Called before any open; an IOException is only printed and the screen still goes on
			// to open the database.
			dbAdapter.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		list_view = (ListView) findViewById(android.R.id.list);
		registerForContextMenu(list_view);
		dataArray = new Vector<Hashtable<String, Object>>();

		Intent i = getIntent();
		// The intent must carry extras, and the "Plant" string is the group name used in every
		// query here.
		plantGroup = i.getExtras().getString("Plant");

		dbAdapter.openDataBase();
		dataArray = dbAdapter.getPlantDetails(plantGroup);
		dbAdapter.close();

		// For five plants the header reads "Number of Plants:5".
		String tabHeader = "Number of Plants:" + dataArray.size();
		seActivityTitle(plantGroup, tabHeader);

		adapter = new PlantListAdapter(this, dataArray);
		list_view.setAdapter(adapter);
		ButtonHalvatica send = (ButtonHalvatica) findViewById(R.id.btn_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int number = dataArray.size();

				// An empty group shows an error dialog instead of opening the email screen.
				if (number != 0) {
					plantId = new String[dataArray.size()];
					for (int i1 = 0; i1 < dataArray.size(); i1++) {
						Hashtable<String, Object> item = dataArray.elementAt(i1);
						// IDs are gathered in list order, so plantId[i1] matches row i1.
						plantId[i1] = item.get("plantID").toString();
					}

					Intent in = new Intent(PlantListActivity.this,
							EmailActivity.class);
					in.putExtra("plantids", plantId);
					in.putExtra("collection", plantGroup);
					startActivity(in);
				} else {
					AlertDialog alertbox = new AlertDialog.Builder(
							PlantListActivity.this).create();
					alertbox.setTitle("Error");
					alertbox.setMessage("No plants selected");
					alertbox.setButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface arg0, int arg1) {

								}
							});

					// display box
					alertbox.show();
				}
			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long id) {

				// The parsed ID is used only for the offline lookup; both detail screens are
				// passed the row position under the key "plantId".
				int pId = Integer.parseInt(dataArray
						.get(position).get("plantID").toString());

				if (otherUtils.isNetworkAvailable(getApplicationContext())) {
					Intent intent = new Intent(getApplicationContext(),
							PlantDetailActivity.class);
					intent.putExtra("plantId", position);
					intent.putExtra("intentClass", "PlantList");
					startActivity(intent);
				} else {

					// offline: only plants saved locally can be shown
					dbAdapter.openDataBase();
					// The ID is passed as text, for example 42 becomes "42".
					boolean ifexists = dbAdapter
							.plantIdExists(pId+"");
					dbAdapter.close();

					if (ifexists) {
						Intent intent = new Intent(getApplicationContext(),
								SavedPlantDetailActivity.class);
						intent.putExtra("plantId", position);
						intent.putExtra("intentClass", "PlantList");
						startActivity(intent);
					} else {

						noNetworkError();
					}

				}
			}
		});

		backBtn = (ButtonHalvatica) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void noNetworkError() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.msg_no_network)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Builds a new adapter over the current dataArray instead of notifying the old one, since
	 * dataArray may now be a different Vector.
	 */
	public void setListview() {
		adapter = new PlantListAdapter(this, dataArray);
		list_view.setAdapter(adapter);
	}

	public void seActivityTitle(String title, String tab) {
		TextViewHalvtica titleTextView;
		TextViewHalvtica tabTextView;

		tabTextView = (TextViewHalvtica) findViewById(R.id.tab_header_text);
		tabTextView.setText(tab);

		titleTextView = (TextViewHalvtica) findViewById(R.id.title_text);
		titleTextView.setText(title);

	}

	public void setBottomBar(int selectId) {
	}

	/**
	 * Reloads the group, refreshes the header count and rebuilds the list, so the screen matches
	 * the database after a delete.
	 */
	public void showPlantNames(String plantGroup) {
		dbAdapter.openDataBase();
		dataArray = dbAdapter.getPlantDetails(plantGroup);
		dbAdapter.close();

		String tabHeader = "Number of Plants:" + dataArray.size();
		seActivityTitle(plantGroup, tabHeader);
		setListview();

	}

	@Override
	public void seActivityTitle(int title) {

	}

	// escapes single quotes for use inside an SQL string literal
	private static String quoteSql(String value) {
		// Doubling each quote keeps a name such as O'Neil inside the literal as O''Neil; a null
		// stays null and concatenates as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Counts every row in collections whose collectionid belongs to the group; a cursor with no
	 * rows gives 0, and column 1 is collected only to be counted.
	 */
	public int countPlants() {

		String sql = "select * from collections where collectionid in(select collectionid from Collection where collectionName='"
				+ quoteSql(plantGroup) + "');";
		dbAdapter.openDataBase();
		Cursor cursor = dbAdapter.selectRecordsFromDB(sql, null);
		ArrayList<String> docListData = new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				docListData.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbAdapter.close();

		return docListData.size();
	}

	@Override
	public void setBackButton() {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The pressed row's position indexes dataArray for both menu actions.
		int id = info.position;
		int plant_id_d;
		switch (item.getItemId()) {

		case R.id.delete:

			plant_id_d = Integer.parseInt(dataArray.get(
					id).get("plantID").toString());
			deleteConfirm(plantGroup, plant_id_d);
			break;
		case R.id.view:
			
			Intent intent = new Intent(getApplicationContext(),
					PlantDetailActivity.class);
			// Unlike a row tap, this opens the online detail screen without checking for a
			// network.
			intent.putExtra("plantId", id);
			intent.putExtra("intentClass", "PlantList");
			startActivity(intent);
			break;
		default:
			ret = super.onContextItemSelected(item);

		}
		return ret;
	}

	/**
	 * The arguments are final so the dialog listeners can capture them; nothing is deleted unless
	 * Yes is pressed.
	 */
	private void deleteConfirm(final String ele, final int plant_id_d) {
		new AlertDialog.Builder(this).setMessage(R.string.confirmDelete)
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteFromList(ele, plant_id_d);
						dialog.dismiss();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void deleteFromList(String element, int plant_id_d) {
		dbAdapter.openDataBase();
		// Removes only the link between this plant and the named group, not the plant record
		// itself.
		String sql = "delete from collections where collectionid=(select collectionid from Collection where collectionName='"
				+ quoteSql(element)
				+ "') and plantID="
				+ plant_id_d
				+ " ;";
		dbAdapter.exeSQL(sql);
		dbAdapter.close();
		// Reloads with the screen's own group so the list and count drop the deleted plant.
		showPlantNames(plantGroup);
	}
}
