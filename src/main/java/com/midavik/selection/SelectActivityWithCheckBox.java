/*
 * Lets the user pick one stored collection and add to it the plant whose id came in the launching
 * intent, or download a whole list by id from a SOAP service and store it locally. onCreate loads
 * the collection rows into the static dataArray, checks only the first row and binds the rows to a
 * checkbox list. Tapping a row moves the single check and records that row's position in id, which
 * the Done button and insertPlantinCollection use to find the chosen collection. A download runs
 * makeConnection, then serviceResponse, which parses the plants into plant_values and posts to
 * handler; handleMessage then writes the plant details, creates the collection and links the
 * plants. Each database step opens dbAdapter and closes it around its own queries.
 */
package com.midavik.selection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.SelectAdapterWithCheckBox;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.inteface.BaseActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * This class is used to save plant details in a required selection list
 */
public class SelectActivityWithCheckBox extends Activity implements BaseActivity, Constants,
        OnClickListener, SOAPResponseListener {

    Button newSelection, downloadSelection;
    ListView list;
    EditText New_Selection;
    String value;

    String[] CollectionItems;
    /**
     * Position in dataArray of the picked row; it stays 0 until a row is tapped, which matches the
     * first row being checked on start.
     */
    int id;
    ButtonHalvatica backBtn, doneButton, access_selection_btn;
    /**
     * Plant to add, read from the "plantId" extra; it stays 0 when the intent has no extras.
     */
    public int plantId;
    SelectAdapterWithCheckBox adapter;
    public DBAdapter dbAdapter;
    /**
     * Each entry is one collection row from the database plus a "check" flag that the adapter
     * reads; it is replaced, not merged, on every reload.
     */
    public static Vector<Hashtable<String, Object>> dataArray;
    SOAPConnection soapConnection;
    OtherUtils otherUtils;
    Map<String, String> params;
    String selectionId;
    int plant_id;
    /**
     * Status message of the last download; the handler tests it against "Success" to decide
     * whether to store anything.
     */
    String Response, botanical_name, common_name, plantImageURL,
            plantDetailsURL, cultivarURL, waterUse,
            plantAspect, plantSoundURL, collection_Name;
    // The downloaded list's plants, one array of the values above each, plant id first.
    Vector<String[]> plant_values;
    /**
     * Reset to true by the Done button before each check, and set false when the plant is already
     * linked to the chosen collection.
     */
    boolean isPlantnotAvailable = true;

    /**
     * This will initiate an activity
     *
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_1);

        seActivityTitle(R.string.title_selected);

        list = (ListView) findViewById(R.id.list);
        registerForContextMenu(list);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {

            plantId = extra.getInt("plantId");

        }

        otherUtils = new OtherUtils();

        // This empty vector is replaced by the database result further down.
        dataArray = new Vector<Hashtable<String, Object>>();
        params = new HashMap<String, String>();
        dbAdapter = DBAdapter.getDBAdapterInstance(SelectActivityWithCheckBox.this);

        try {
            // The database is created before the first openDataBase call, so the queries below
            // have tables to read; an IOException is only printed.
            dbAdapter.createDataBase();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        access_selection_btn = (ButtonHalvatica) findViewById(R.id.download_selection_editText);

        access_selection_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {


                AlertDialog.Builder alert = new AlertDialog.Builder(SelectActivityWithCheckBox.this);
                alert.setTitle(R.string.title_selectionList);
                alert.setMessage(R.string.message_selectionList);
                // Set an EditText view to get user input
                final EditText input = new EditText(SelectActivityWithCheckBox.this);
                alert.setView(input);

                alert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                selectionId = input.getText().toString();
                                // An empty list id closes the dialog without starting a download.
                                if (selectionId.length() == 0) {
                                    return;
                                }
                                makeConnection();

                            }
                        });

                alert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                alert.show();
            }

        });

        New_Selection = (EditText) findViewById(R.id.new_selection_editText);
        New_Selection.setOnEditorActionListener(new DoneOnEditorActionListener());
        New_Selection.setHint("New Selection");
        New_Selection.setHintTextColor(Color.WHITE);
        dbAdapter.openDataBase();
        dataArray = dbAdapter.getCollectionDetails();

        // All flags are cleared and then only row 0 is checked; with three rows that gives true,
        // false, false, which agrees with id starting at 0.
        int count = dataArray.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {

                Hashtable<String, Object> item = dataArray.get(i);

                item.put("check", false);

                dataArray.set(i, item);

            }

            Hashtable<String, Object> item = dataArray.get(0);

            item.put("check", true);

            dataArray.set(0, item);
        }

        dbAdapter.close();
        setListView();

        backBtn = (ButtonHalvatica) findViewById(R.id.btn_back);

        backBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        doneButton = (ButtonHalvatica) findViewById(R.id.btn_done_fav);

        doneButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if (dataArray.size() > 0) {
                    // The collection name comes from the last tapped position, or row 0 if no row
                    // was tapped.
                    String collection = dataArray.get(id).get("collectionName")
                            .toString();
                    isPlantnotAvailable = true;

                    insertPlantinCollection(collection);

                }

            }
        });

        list.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View v, int pos,
                                    long longId) {
                id = pos;

                // Every flag is cleared first, so after the tap at most one row carries a true
                // "check".
                Iterator<Hashtable<String, Object>> j = dataArray.iterator();

                while (j.hasNext()) {
                    Hashtable<String, Object> item = j.next();
                    item.put("check", false);

                }

                Hashtable<String, Object> itemArray = dataArray.get(pos);

                CheckBox checkBox = (CheckBox) v.findViewById(R.id.search_check);

                // The branch tests the view's selected state, not its checked state; when that is
                // false the tapped row becomes the one checked row.
                if (checkBox.isSelected()) {
                    checkBox.setChecked(false);

                    itemArray.put("check", false);
                } else {
                    itemArray.put("check", true);

                    checkBox.setChecked(true);
                }

                dataArray.set(pos, itemArray);
                // Redraws the list so the other rows show their cleared checkboxes.
                adapter.notifyDataSetChanged();

            }

        });

    }

	/**
	 * Only stores the typed text in value; the Done key handler reads the field again itself.
	 */
	public void onClick(View v) {
        value = New_Selection.getText().toString();

    }

    /**
     * Shows the given string resource in the custom title view of the layout.
     */
    public void seActivityTitle(int res) {

        TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
        title.setText(res);
    }

	public void setBackButton() {

    }

    /**
     * To set the items of ListView
     */
    public void setListView() {
        // Builds a new adapter over the current dataArray each time, so a reloaded vector is
        // shown.
        adapter = new SelectAdapterWithCheckBox(CollectionItems, this,
                dataArray);

        list.setAdapter(adapter);

    }

    /**
     * To set DataArray
     */
    public void setDataArray() {
        // Reloads collections after one is added, with the same check reset as onCreate: every
        // flag false, then row 0 true.
        dbAdapter.openDataBase();
        dataArray = dbAdapter.getCollectionDetails();

        int count = dataArray.size();
        for (int i = 0; i < count; i++) {

            Hashtable<String, Object> item = dataArray.get(i);
            item.put("check", false);

            dataArray.set(i, item);

        }

        Hashtable<String, Object> item = dataArray.get(0);

        item.put("check", true);

        dataArray.set(0, item);

        dbAdapter.close();
        setListView();
    }

    /**
     * Creates a collection from the typed name when the keyboard's Done action fires.
     */
    class DoneOnEditorActionListener implements OnEditorActionListener {
        Long p;

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any other action returns false, leaving it to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the field is cleared and the list rebuilt.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                value = New_Selection.getText().toString();

                New_Selection.setText(null);

                dbAdapter.openDataBase();

                ContentValues group = new ContentValues();

                // Null, empty or all-whitespace names insert nothing.
                if (value != null && value.trim().length() > 0) {

                    group.put("collectionName", value);

                    p = dbAdapter.insertRecordInDB("Collection", "", group);

                }

                if (p != null) {

                    // setDataArray opens and closes the database itself, and the close below runs
                    // after it.
                    setDataArray();

                }

                dbAdapter.close();

                return true;
            }
            return false;
        }

    }

    /**
     * Links a plant to a collection by inserting a row into the collections table with the two ids
     * written into the SQL as numbers, then closes the screen.
     */
    public void insertPlant(int collectionId, int plantId) {

        dbAdapter.openDataBase();
        String query = "insert into collections (collectionid,plantID) values ("
                + collectionId + "," + plantId + ");";

        dbAdapter.exeSQL(query);

        dbAdapter.close();

        finish();

    }

    /**
     * Opens PlantListActivity with the given value under the "Plant" extra.
     */
    public void showPlant(String groupValue) {

        Intent intent = new Intent(SelectActivityWithCheckBox.this,
                PlantListActivity.class);

        intent.putExtra("Plant", groupValue);

        startActivity(intent);

    }

    // Download selection list
    private void makeConnection() {


        // With no network the download is skipped with the no-connection message.
        if (otherUtils.isNetworkAvailable(getApplicationContext())) {
            // The old dialog is removed first so showDialog calls onCreateDialog again and shows a
            // fresh progress dialog.
            removeDialog(1);
            showDialog(1);

            soapConnection = new SOAPConnection();


            String methodName = "DownloadList";

            soapConnection
                    .createSOAPConnection("http://plantservice.example/ws/users.php", "urn:userdata",
                            "urn:userdata#hello", methodName);

            // params is shared across calls; listID is overwritten with the id typed this time.
            params.put("listID", selectionId);

            soapConnection.setSOAPBody(params);
            // Registers this activity so the connection reports back through serviceResponse.
            soapConnection.setServerResponseListener(SelectActivityWithCheckBox.this);
            soapConnection.start();


        } else
            Toast.makeText(getApplicationContext(), R.string.alert_no_connection, Toast.LENGTH_LONG).show();

    }


    /**
     * Expects node to hold a "return" vector whose first element has a status with a message; only
     * the message "Success" leads to reading collectionName and plants.
     */
    public void serviceResponse(SoapObject node, boolean success) {

        // On failure the handler closes the dialog and shows the no-connection message.
        if (success == true) {

            Message msg = new Message();

            SoapObject status = null;
            SoapObject responseObj = null;
            SoapObject values = null;

            Vector returnTag;

            returnTag = (Vector) node.getProperty("return");

            responseObj = (SoapObject) returnTag.elementAt(0);

            status = (SoapObject) responseObj.getProperty("status");

            Response = status.getProperty("message")
                    .toString();

            if (Response.equals("Success")) {


                collection_Name = responseObj.getProperty("collectionName").toString();

                Vector plant = (Vector) responseObj.getProperty("plants");

                // Every plant of the downloaded list is read and kept for the handler to store.
                plant_values = new Vector<String[]>();
                for (int i = 0; i < plant.size(); i++) {
                    values = (SoapObject) plant.elementAt(i);

                    // The plant id must be numeric text, or parseInt throws a
                    // NumberFormatException here.
                    plant_id = Integer.parseInt(values.getProperty("plantID")
                            .toString());

                    botanical_name = values.getProperty("botanicalName")
                            .toString();

                    // A missing or null commonName is stored as "", as SelectActivity1 does.
                    common_name = values.hasProperty("commonName") && values.getProperty("commonName") != null
                            ? values.getProperty("commonName").toString() : "";

                    plantImageURL = values.getProperty("plantImageURL")
                            .toString();

                    plantDetailsURL = values.getProperty("plantDetailsURL")
                            .toString();

                    cultivarURL = values.getProperty("cultivarURL").toString();

                    waterUse = values.getProperty("waterUse").toString();

                    plantAspect = values.getProperty("plantAspect").toString();

                    plantSoundURL = values.getProperty("plantSoundURL")
                            .toString();

                    // The id is kept as text at index 0 and the other fields follow in this order;
                    // the handler reads them back by the same indexes.
                    plant_values.add(new String[] { "" + plant_id, botanical_name, common_name,
                            plantImageURL, plantDetailsURL, cultivarURL, waterUse, plantAspect,
                            plantSoundURL });
                }

            }

            soapConnection.removeServerResponseListener();

            // arg1 is set, but handleMessage decides only from Response.
            msg.arg1 = 1;

            handler.sendMessage(msg);

            soapConnection.removeServerResponseListener();

        } else {
            // Setting Response to the no-connection text makes the handler show that message and
            // store nothing.
            Response = getString(R.string.alert_no_connection);
            handler.sendMessage(new Message());
        }

    }

    /**
     * Created with the activity, so handleMessage runs on that thread, where the dialog and toasts
     * can be used.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The progress dialog is removed for success and failure alike.
            removeDialog(1);
            if (Response.equals("Success")) {
                dbAdapter.openDataBase();

                // Every parsed plant is written with insertPlantDetails before the collection is
                // created, using the index order built in serviceResponse.
                for (String[] p : plant_values) {
                    dbAdapter.insertPlantDetails(Integer.parseInt(p[0]), p[1], p[2], p[3], p[4],
                            p[5], p[6], p[7], p[8]);
                }

                dbAdapter.close();

                // Creates the downloaded collection and links the plants; this path ends by
                // closing the screen.
                insertCollectionName(collection_Name);

                Toast.makeText(getApplicationContext(), Response, Toast.LENGTH_LONG).show();


            } else
                Toast.makeText(getApplicationContext(), Response, Toast.LENGTH_LONG).show();


        }
    };

    /**
     * Inserts a collection row with the given name; with a null name the ContentValues stay empty
     * and the row is inserted without a name value.
     */
    public void insertCollectionName(String collection_name) {

        dbAdapter.openDataBase();

        Long p = null;

        ContentValues group = new ContentValues();

        if (collection_name != null) {

            group.put("collectionName", collection_name);
        }

        p = dbAdapter.insertRecordInDB("Collection", "", group);


        // Linking runs only when the insert returned an id.
        if (p != null) {

            // Every row with this name matches, and the loop keeps the id of the last row the
            // cursor returns; with two lists both named "Roses", c_id ends as whichever of their
            // ids comes last.
            String sql = "select * from Collection where collectionid in(select collectionid from Collection where collectionName=?);";
            dbAdapter.openDataBase();

            Cursor cursor = dbAdapter.selectRecordsFromDB(sql, new String[] { String.valueOf(collection_name) });

            int c_id = 0;

            if (cursor.moveToFirst()) {
                do {

                    // Column 0 of the Collection table is read as the collection id.
                    c_id = Integer.parseInt(cursor.getString(0));

                } while (cursor.moveToNext());
            }

            cursor.close();
            dbAdapter.close();

            // Links every downloaded plant. insertPlant also finishes the activity, so a
            // successful download closes the screen.
            for (String[] plant : plant_values) {
                insertPlant(c_id, Integer.parseInt(plant[0]));
            }

        }
        // Closed again after the branch, so the database is closed whether or not an id came back.
        dbAdapter.close();

    }

    public void setBottomBar(int screenType) {
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 has a dialog, the progress indicator shown while a list downloads.
        if (id == 1) {
            return new ProgressDailogCustom(this);
        }
        return null;
    }

    /**
     * Adds the current plant to the named collection, the one picked in the list, unless it is
     * already in it
     */
    public void insertPlantinCollection(String element) {

        // cId stays 0 when no collection row matches the picked one.
        int cId = 0;
        int p_id = 0;

        // The subquery matches every row with this name, and the loop keeps the one picked in the
        // list, so collections that share a name stay apart. If no row matches, cId stays 0.
        String sql = "select * from Collection where collectionid in(select collectionid from Collection where collectionName=?);";
        dbAdapter.openDataBase();

        Cursor cursor = dbAdapter.selectRecordsFromDB(sql, new String[] { String.valueOf(element) });

        if (cursor.moveToFirst()) {
            do {

                // A row is kept only when its id equals the collectionid stored for the picked
                // position, so two lists with the same name give different results.
                if (cursor.getString(0).equals(dataArray.get(id).get("collectionid").toString()))
                    cId = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }

        cursor.close();
        dbAdapter.close();

        // Reads every plant link of the picked collection; column 1 is taken as the plant id.
        String sql1 = "select * from collections where collectionid=" + cId;
        dbAdapter.openDataBase();

        cursor = dbAdapter.selectRecordsFromDB(sql1, null);

        if (cursor.moveToFirst()) {
            do {

                p_id = Integer.parseInt(cursor.getString(1));


                // A match shows a toast and clears the flag; the loop still reads the remaining
                // rows.
                if (plantId == p_id) {
                    Toast.makeText(getApplicationContext(), "The plant is already added in the selected list", Toast.LENGTH_LONG).show();
                    isPlantnotAvailable = false;
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        dbAdapter.close();


        // Both branches end the activity: insertPlant finishes after inserting, and a duplicate
        // finishes without inserting.
        if (isPlantnotAvailable)
            insertPlant(cId, plantId);

        else
            finish();
    }
}
