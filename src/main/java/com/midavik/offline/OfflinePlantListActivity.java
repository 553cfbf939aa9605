/*
 * Lists plants found in the local database for the search that opened the screen and reports how
 * many were found. onCreate prepares an empty list view and its item clicks, gets the shared
 * DBAdapter, creates and opens the database, then calls fetchRecord. fetchRecord picks a query
 * from the "type" extra and, where needed, builds its filter map from the simple search screen's
 * list or the application controller. It fills the static dataArray, closes the database and
 * returns the count as the result. The row adapter and the cultivar button handler both read from
 * that same dataArray by index.
 */
package com.midavik.offline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.OfflinePlantListAdapter;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.saved.SavedCultivarActivity;
import com.midavik.saved.SavedPlantDetailActivity;
import com.midavik.search.SimpleSearchActivity;
import com.midavik.utils.ProgressDailogCustom;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class OfflinePlantListActivity extends MainActivity implements BaseActivity, Constants {
    ListView listView;
    OfflinePlantListAdapter adapter;
    /**
     * Static, so it is reassigned on every onCreate, and other classes see the list of the most
     * recent instance.
     */
    public static Vector<Hashtable<String, Object>> dataArray;
    AppplicationController appController;
    String commonName, botanicName, cultivar, family;
    /**
     * Maps filter names to values in insertion order; setParameter or setParameterAdvance fills it
     * before the query runs.
     */
    Map<String, Object> params;
    DBAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_name_list);
        seActivityTitle(R.string.title_saved_home);
        appController = (AppplicationController) getApplicationContext();
        setBackButton();

        dataArray = new Vector<>();
        adapter = new OfflinePlantListAdapter(dataArray, this);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getApplicationContext(),
                        SavedPlantDetailActivity.class);
                // Sends the row's position in dataArray, not a value read from the row, plus a
                // marker naming this screen as the caller.
                intent.putExtra("plantId", position);
                intent.putExtra("intentClass", "offlinePlantList");
                startActivity(intent);
            }

        });

        params = new LinkedHashMap<>();
        db = DBAdapter.getDBAdapterInstance(
                getApplicationContext());

        // A failure in createDataBase is only logged; openDataBase and the query still run.
        try {
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        db.openDataBase();
        fetchRecord();
    }

    /**
     * Only one branch runs, chosen by the "type" extra. With no extras, or an unrecognised type or
     * plantName, no rows are added and the count sent back is 0. Rows are appended, so dataArray
     * holds just this query's results because onCreate has just replaced it.
     */
    public void fetchRecord() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            String intentType = extra.getString("type");
            if (intentType.equals("nameSearch")) {
                botanicName = extra.getString("botanicName");
                commonName = extra.getString("commonName");
                cultivar = extra.getString("cultivarName");
                family = extra.getString("familyName");
                dataArray.addAll(db.getNameSearchPlants(commonName, botanicName, cultivar, family));
            } else if (intentType.equals("SIMPLESEARCH")) {
                setParameter();
                dataArray.addAll(db.getSimpleSearchPlants(params));
            } else if (intentType.equals("ADVANCESEARCH")) {
                setParameterAdvance();
                String title = extra.getString("plantName");
                if (title.equals("all")) {
                    dataArray.addAll(db.getAllAdvanceSearchPlants(params));
                } else if (title.equals("Plant")) {
                    dataArray.addAll(db.getAdvanceSearchForPlant(params));
                } else if (title.equals("Leaf")) {
                    dataArray.addAll(db.getAdvanceSearchForLeaf(params));
                } else if (title.equals("Flower")) {
                    dataArray.addAll(db.getAdvanceSearchForFlower(params));
                } else if (title.equals("Fruit")) {
                    dataArray.addAll(db.getAdvanceSearchForFruit(params));
                }
            }
        }
        // The database is closed once after the query, on every path including the one with no
        // extras.
        db.close();
        // The count travels as a string; for example, 12 rows give the extra "12".
        setResult(INTENT_RESPONCE_COUNT, new Intent().putExtra("count", "" + dataArray.size()));
        if(dataArray.size()==0) {
            noRecordAlert();
        } else {
            // A fresh adapter over the filled list replaces the empty one bound in onCreate, and
            // posting through runOnUiThread keeps the view change on the main thread.
            adapter = new OfflinePlantListAdapter(dataArray, this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setAdapter(adapter);
                }
            });
        }
    }

    public void setParameterAdvance() {
        params.putAll(appController.getArray());
    }

    /**
     * Turns each row of SimpleSearchActivity.dataArray into filter entries keyed by its webKey. A
     * row with webKey1 and searchId1 adds two entries: webKey1 to searchId1 and webKey to
     * searchId. A row with webKey1 but no searchId1 ends with webKey mapped to searchText, because
     * the second put replaces the "Any" value. Any other row maps webKey to searchText. A key
     * repeated across rows keeps its first place in the map and the last value written.
     */
    public void setParameter() {
        int count = SimpleSearchActivity.dataArray.size();
        for (int i = 0; i < count; i++) {
            if (SimpleSearchActivity.dataArray.get(i).containsKey("webKey1")) {
                if (SimpleSearchActivity.dataArray.get(i).containsKey("searchId1")) {
                    params.put(SimpleSearchActivity.dataArray.get(i).get("webKey1").toString(),
                            SimpleSearchActivity.dataArray.get(i).get("searchId1").toString());
                    params.put(SimpleSearchActivity.dataArray.get(i).get("webKey").toString(),
                            SimpleSearchActivity.dataArray.get(i).get("searchId").toString());
                } else {
                    params.put(SimpleSearchActivity.dataArray.get(i).get("webKey").toString(),
                            "Any");
                    params.put(SimpleSearchActivity.dataArray.get(i).get("webKey").toString(),
                            SimpleSearchActivity.dataArray.get(i).get("searchText").toString());
                }
            } else {
                params.put(SimpleSearchActivity.dataArray.get(i).get("webKey").toString(),
                        SimpleSearchActivity.dataArray.get(i).get("searchText").toString());

            }
        }
    }

    /**
     * The view's tag holds the row index in dataArray; for example, tag "3" opens the cultivars
     * for the fourth plant's plantID.
     */
    public void onClickCultivar(View view) {
        int id = Integer.parseInt(view.getTag().toString());
        Intent intent = new Intent(
                getApplicationContext(),
                SavedCultivarActivity.class);
        String plantId = dataArray.get(id).get("plantID").toString();
        intent.putExtra("plantID", plantId);
        startActivity(intent);
    }

    @Override
    public void seActivityTitle(int title) {
        TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
        titleTextView.setText(title);
    }

    /**
     * Creates the progress dialog for dialog id 1.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 1 leaves this null, so no dialog is created for it.
        ProgressDailogCustom progressbar = null;
        switch (id) {

            case 1:
                progressbar = getInstanceMyDialog();
                break;

        }

        return progressbar;
    }

    private ProgressDailogCustom getInstanceMyDialog() {

        return new ProgressDailogCustom(this);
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

    /**
     * The OK handler is empty; the button only dismisses the dialog, and the screen stays open on
     * its empty list.
     */
    public void noRecordAlert() {
        AlertDialog alertbox = new AlertDialog.Builder(this).create();
        alertbox.setTitle("Error");

        alertbox.setMessage("No Plant found.");

        alertbox.setButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        alertbox.show();
    }

}
