/*
 * Shows a paged list of plants fetched from a SOAP web service and lets the user queue plants for
 * download. onCreate picks one of three request builders from the "type" extra, and each asks for
 * one page of 40 plants; the reply comes back through serviceResponse, which parses it and posts a
 * Message to the handler. The handler appends rows to the static dataArray that the adapter
 * displays. The scroll listener asks for the next page when the list end is visible, guarded by
 * isThreadRunning and statusCode. The download button checks the local database, queues the plant
 * and starts DownloadService if it is not running, while leaving through the back key or back
 * button returns totalPlantCount as the result.
 */
package com.midavik.download;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.DownloadPlantListAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.home.CultivarActivity;
import com.midavik.home.PlantDetailActivity;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.search.SimpleSearchActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.TypedSOAPConnection;
import com.midavik.utils.TypedSOAPResponseListener;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class DownloadPlantListActivity extends MainActivity implements BaseActivity, Constants, TypedSOAPResponseListener {
    /**
     * Rows on screen when the last page was added; the scroll listener only pages once dataArray
     * holds more rows than this, e.g. 40 rows with 10 visible gives 39 > 10.
     */
    int visibleChildCount = 0;
    /**
     * Stops a second download dialog from opening while one is shown; every dialog button resets
     * it.
     */
    boolean isDialogRunning = false;

    /**
     * The "totalmatch" string of the last successful reply, handed back to the caller under
     * "count".
     */
    String totalPlantCount = "";

    /**
     * "SIMPLESEARCH" or "ADVANCESEARCH" pick those request builders; any other value, including
     * the empty default, uses the name search.
     */
    String type = "";

    /**
     * Endpoint of the advanced search, read from intent extras in makeConnectionAdvance.
     */
    String action;
    String ns;
    String url;
    String method;
    /**
     * Insertion-ordered map kept for the life of the activity; each later page overwrites "pageno"
     * in place, so keys from earlier builds remain and their order stays fixed.
     */
    Map<String, Object> params;

    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    String state = Environment.getExternalStorageState();
    TypedSOAPConnection soapConnection;
    OtherUtils otherUtils;
    /**
     * Static, so it outlives this instance; onCreate replaces it with a new vector each time and
     * the adapter is given that same vector.
     */
    public static Vector<Hashtable<String, Object>> dataArray;
    ListView listView;
    View footerView;
    DownloadPlantListAdapter adapter;
    TextViewHalvtica loadingText;
    ButtonHalvatica downloadAll;
    /**
     * One-based page number, raised before each next-page request and lowered again if the request
     * never starts or fails.
     */
    int CurrentPageNo = 1;
    /**
     * True from the start of a request until the handler takes its reply, so the scroll listener
     * cannot start overlapping page requests.
     */
    boolean isThreadRunning = false;
    /**
     * Empty until the first reply, then "RW0" after a reply with plants and "RW1" after any other
     * code, which stops further paging.
     */
    String statusCode = "";
    DBAdapter db;
    AppplicationController appController;
    /**
     * Name-search filters copied from the extras and sent with every page by makeConnection.
     */
    Map<String, Object> bundleArray;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_plant_list);
        // set activity title
        this.seActivityTitle(R.string.title_download_home);
        this.setBackButton();

        bundleArray = new Hashtable<String, Object>();

        appController = (AppplicationController) getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("botanicName")) {
                bundleArray.put("botanicName", bundle.getString("botanicName"));
                bundleArray.put("commonName", bundle.getString("commonName"));
                bundleArray.put("cultivarName", bundle.getString("cultivarName"));
                bundleArray.put("familyName", bundle.getString("familyName"));
            }

            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
        }

        otherUtils = new OtherUtils();

        // The adapter holds this vector, so rows the handler adds appear after
        // notifyDataSetChanged without a new adapter.
        dataArray = new Vector<Hashtable<String, Object>>();

        params = new LinkedHashMap<String, Object>();

        adapter = new DownloadPlantListAdapter(dataArray, this);

        listView = (ListView) this.findViewById(android.R.id.list);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        footerView = inflater.inflate(R.layout.plant_name_loading, null, false);

        loadingText = (TextViewHalvtica) footerView.findViewById(R.id.loading_text);

        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);

        listView.setOnScrollListener(onScroll);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getApplicationContext(), PlantDetailActivity.class);
                // The row position, not the server plantID, is sent under the key "plantId".
                intent.putExtra("plantId", position);
                intent.putExtra("intentClass", "downloadPlantList");
                DownloadPlantListActivity.this.startActivity(intent);

            }
        });

        db = DBAdapter.getDBAdapterInstance(getApplicationContext());
        // create database connection
        try {


            // A failure here is only logged; the activity goes on and later database calls rely on
            // it.
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Loads page 1 with the builder matching the type extra; the scroll listener uses the same
        // choice for later pages.
        if (type.equals("SIMPLESEARCH")) {

            makeConnectionSimple();

        } else if (type.equals("ADVANCESEARCH")) {

            makeConnectionAdvance();

        } else {

            makeConnection();

        }
    }

    private void makeConnection() {

        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {

            connectionErrorAlert();

        } else {
            isThreadRunning = true;
            // Removing the managed dialog first makes onCreateDialog build a fresh progress dialog
            // for each request.
            removeDialog(1);
            showDialog(1);

            soapConnection = new TypedSOAPConnection();
            String method = "getNameSearchPlantList";
            soapConnection.createSOAPConnection(SERVER_URLS[2], "simplesearch", "simplesearch" + "#hello", method);
            // Paging values go in as strings here, while the other two builders put them in as
            // integers.
            params.put("pageno", CurrentPageNo + "");
            params.put("numofplant", "40");
            // Filters are put again on every page with the same values from bundleArray.
            params.put("botanicname", bundleArray.get("botanicName"));
            params.put("commonname", bundleArray.get("commonName"));
            params.put("cultivars", bundleArray.get("cultivarName"));
            params.put("family", bundleArray.get("familyName"));
            soapConnection.setSOAPBody(params);
            soapConnection.setServerResponseListener(this);
            soapConnection.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter so the list drops its reference to it and to the static rows.
        listView.setAdapter(null);
    }

    private void makeConnectionSimple() {

        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {

            connectionErrorAlert();

        } else {
            removeDialog(1);
            showDialog(1);
            isThreadRunning = true;
            String method = "getSimpleSearchPlantList";
            soapConnection = new TypedSOAPConnection();

            soapConnection.createSOAPConnection(SERVER_URLS[2], "simplesearch", "simplesearch" + "#hello", method);
            // Fills params from the simple-search criteria before the body is set.
            setParameter();

            soapConnection.setSOAPBody(params);
            soapConnection.setServerResponseListener(this);
            soapConnection.start();
        }
    }

    private void makeConnectionAdvance() {

        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {

            connectionErrorAlert();

        } else {
            removeDialog(1);
            showDialog(1);
            isThreadRunning = true;

            // Endpoint fields are reread on every page; without extras they keep their previous
            // values, which are null on the first call.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                url = extras.getString("URI");
                action = extras.getString("SOAPAction");
                ns = extras.getString("Namespace");
                method = extras.getString("Method");
            }

            soapConnection = new TypedSOAPConnection();
            soapConnection.createSOAPConnection(url, ns, action, method);
            params.put("pageno", CurrentPageNo);
            params.put("numofplant", 40);
            // Entries from getArray are put last, so a same-named key there replaces pageno or
            // numofplant.
            params.putAll(appController.getArray());
            soapConnection.setSOAPBody(params);
            soapConnection.setServerResponseListener(this);
            soapConnection.start();
        }
    }

    /**
     * Builds request parameters from SimpleSearchActivity.dataArray: each entry adds webKey mapped
     * to searchId, and an entry with webKey1 also adds webKey1 mapped to searchId1, or to "Any"
     * when searchId1 is absent; e.g. an entry with webKey "a", searchId "5" and webKey1 "b" yields
     * a=5 and b=Any.
     */
    public void setParameter() {
        int count = SimpleSearchActivity.dataArray.size();
        params.put("pageno", CurrentPageNo);
        params.put("numofplant", 40);
        for (int i = 0; i < count; i++) {

            if (SimpleSearchActivity.dataArray.get(i).containsKey("webKey1")) {
                params.put(SimpleSearchActivity.dataArray.get(i).get("webKey").toString(),
                        SimpleSearchActivity.dataArray.get(i).get("searchId").toString());
                if (SimpleSearchActivity.dataArray.get(i).containsKey("searchId1")) {
                    params.put(SimpleSearchActivity.dataArray.get(i).get("webKey1")
                            .toString(), SimpleSearchActivity.dataArray.get(i).get("searchId1")
                            .toString());
                } else {
                    params.put(SimpleSearchActivity.dataArray.get(i).get("webKey1")
                            .toString(), "Any");
                }

            } else {
                params.put(SimpleSearchActivity.dataArray.get(i).get("webKey").toString(),
                        SimpleSearchActivity.dataArray.get(i).get("searchId").toString());
            }
        }
    }

    @Override
    public void serviceResponse(SoapObject reply, boolean isSuccess) {
        // UI changes are handed to handler, which was created on the main thread. arg1 is 1 for
        // rows loaded (the rows in obj), 2 for a server message and 3 for a failed call.
        Message msg = new Message();
        if (!isSuccess) {

            msg.arg1 = 3;
            handler.sendMessage(msg);

        } else {

            Vector<Hashtable<String, Object>> rows = new Vector<Hashtable<String, Object>>();

            // The reply is read as a "return" vector whose first element holds the status node,
            // the match count and the plants.
            SoapObject node = (SoapObject) ((Vector<?>) reply.getProperty("return")).elementAt(0);
            SoapObject statusNode = (SoapObject) node.getProperty("status");

            String code = statusNode.getProperty("code").toString();

            // Only the code "RW0", after trimming, counts as a page of plants; any other code is
            // treated as a message to show.
            if (code.trim().equals("RW0")) {
                statusCode = "RW0";
                totalPlantCount = node.getProperty("totalmatch").toString();
                Vector<?> plants = (Vector<?>) node.getProperty("plants");
                int count = plants.size();
                for (int i = 0; i < count; i++) {
                    Hashtable<String, Object> itemArray = new Hashtable<String, Object>();
                    SoapObject plantNode = (SoapObject) plants.get(i);
                    String plantId = plantNode.getProperty("plantID").toString();
                    String plantName = plantNode.getProperty("plantName").toString();
                    String plantComman = "";
                    String plantCultivar = "";
                    // A missing common name or cultivar becomes an empty string, so every row has
                    // all four keys with non-null values.
                    if (plantNode.getProperty("plantCommonName") == null) {
                        plantComman = "";
                    } else {
                        plantComman = plantNode.getProperty("plantCommonName").toString();
                    }

                    if (plantNode.getProperty("Cultivars") == null) {
                        plantCultivar = "";
                    } else {
                        plantCultivar = plantNode.getProperty("Cultivars").toString();
                    }

                    itemArray.put("plantID", plantId);
                    itemArray.put("plantName", plantName);
                    itemArray.put("plantCommonName", plantComman);
                    itemArray.put("Cultivars", plantCultivar);
                    rows.add(itemArray);
                }

                msg.arg1 = 1;
                msg.obj = rows;
            } else {

                statusCode = "RW1";
                msg.arg1 = 2;
                msg.obj = statusNode.getProperty("message");
            }

            // Detaches this activity from the connection before the result is posted to the main
            // thread.
            soapConnection.removeServerResponseListener();
            handler.sendMessage(msg);

        }
    }

    AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Example: first visible 30 and 11 visible rows give 41, which equals totalItemCount
            // when 40 rows plus the footer are listed, so the end is reached.
            int lastInScreen = firstVisibleItem + visibleItemCount;

            // Pages only at the list end, when more rows are loaded than fit on screen, when the
            // last reply had plants and when no request is in flight.
            if ((lastInScreen == totalItemCount) && ((dataArray.size() - 1) > visibleChildCount)
                    && (statusCode.equals("RW0")) && (!isThreadRunning)) {
                // Raised before the call so the chosen builder sends the next page number.
                CurrentPageNo++;
                if (type.equals("SIMPLESEARCH")) {

                    makeConnectionSimple();
                } else if (type.equals("ADVANCESEARCH")) {

                    makeConnectionAdvance();

                } else {

                    makeConnection();

                }
                // With no network no request started, so the page is taken back.
                if (!isThreadRunning) {
                    CurrentPageNo--;
                }

            }

        }

    };

    /**
     * Created by a field initializer during construction on the main thread, so handleMessage runs
     * there and may touch views.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // The progress dialog is closed for every kind of message, and the request flag is
            // cleared so paging can resume.
            DownloadPlantListActivity.this.dismissDialog(1);
            isThreadRunning = false;
            if (msg.arg1 == 1) {

                footerView.setVisibility(View.VISIBLE);
                // Measured before the new rows are added, so it reflects the screen at the time of
                // this page.
                visibleChildCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
                // Page 1 replaces the list, while later pages are appended.
                if (CurrentPageNo == 1) {
                    dataArray.removeAllElements();
                }
                dataArray.addAll((Vector<Hashtable<String, Object>>) msg.obj);
                adapter.notifyDataSetChanged();

            } else if (msg.arg1 == 3) {

                // The failed page is asked for again on the next scroll.
                if (CurrentPageNo > 1) {
                    CurrentPageNo--;
                }
                alertMessage(R.string.alert_no_connection);

            } else if (msg.arg1 == 2) {

                // The server message replaces the loading text in the footer, which stays in the
                // list.
                loadingText.setText(msg.obj.toString());

            }
        }
    };

    public void startDownloadService() {
        // The service is started from a separate thread with the new-task flag on its intent.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DownloadPlantListActivity.this.startService(intent);
            }
        });

        t.start();
    }

    public void onClickCultivar(View v) {
        // Each row's button carries its row position in its tag as a string.
        int position = Integer.parseInt(v.getTag().toString());
        Intent intent = new Intent(getApplicationContext(), CultivarActivity.class);
        String selectedPlantId = dataArray.get(position).get("plantID").toString();
        intent.putExtra("plantID", selectedPlantId);
        startActivity(intent);
    }

    public void onClickDownload(View v) {

        if (!isDialogRunning) {
            isDialogRunning = true;
            // The database is open only for the two lookups and is closed before any dialog shows.
            db.openDataBase();
            int position = Integer.parseInt(v.getTag().toString());
            final int plantId = Integer.parseInt(dataArray.get(position).get("plantID").toString());
            boolean isExist = db.plantIdExists(plantId + "");
            boolean isExistDownload = db.plantIdExistsDownload(plantId + "");
            db.close();


            // A plant already in the downloaded table or already queued is refused with a message;
            // otherwise the user is asked to confirm.
            if (isExist) {
                new AlertDialog.Builder(this).setMessage("Plant is already downloaded.").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isDialogRunning = false;
                                dialog.dismiss();
                            }
                        }).show();
            } else if (isExistDownload) {
                new AlertDialog.Builder(this).setMessage("Plant is downloading.").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isDialogRunning = false;
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(
                        "Are you sure want to download this plant?").setCancelable(false).setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isDialogRunning = false;
                                dialog.dismiss();
                            }
                        });

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogRunning = false;
                        // On YES the flag is cleared and the plant goes to checkForCard.
                        checkForCard(plantId);
                    }
                });
                builder.show();
            }
        }

    }

    /**
     * Queues the plant only when external storage reports MEDIA_MOUNTED, then starts
     * DownloadService unless isMyServiceRunning finds it already running.
     */
    public void checkForCard(int plantId) {
        boolean isSdPresent = android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (isSdPresent) {
            db.openDataBase();
            db.insertDownloadTemp(plantId + "");
            db.close();
            if (!isMyServiceRunning()) {
                startDownloadService();
            }

        } else {
            simpleAlert("Please check SD card,it is not present to download data.");
        }
    }

    @Override
    public void seActivityTitle(int titleResourceId) {
        TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
        title.setText(titleResourceId);
    }

    public void setBottomBar(int selectId) {

    }

    /**
     * Returns totalPlantCount under "count" with the result code INTENT_RESPONCE_COUNT; both exit
     * paths call it before the activity finishes.
     */
    public void setResultArray() {
        Intent ret = new Intent();
        ret.putExtra("count", totalPlantCount);
        setResult(INTENT_RESPONCE_COUNT, ret);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultArray();
        }

        // The result is set before super handles the back key and finishes the activity.
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog temp = null;

        // Id 1 is the plain progress dialog used by every request here; any other id gets the
        // "Please wait..." variant.
        if (id == 1) {
            temp = getInstanceMyDialog();
        } else {

            temp = getInstanceMyDialog(2);
        }

        return temp;
    }

    private ProgressDailogCustom getInstanceMyDialog() {
        return new ProgressDailogCustom(this);
    }

    private ProgressDailogCustom getInstanceMyDialog(int id) {
        return new ProgressDailogCustom(this, "Please wait...");
    }

    /* (non-Javadoc)
     * @see com.midavik.inteface.BaseActivity#setBackButton()
     */
    @Override
    public void setBackButton() {
        Button backBtn = (Button) findViewById(R.id.btn_back);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResultArray();
                finish();

            }
        });

    }

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service and matches DownloadService by its class name string.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.midavik.download.DownloadService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
