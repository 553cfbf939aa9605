/*
 * Shows the pests for one plant, whose id comes from the launching intent. onCreate binds an
 * adapter to the shared dataArray, then makeConnection shows progress dialog 1 and sends a
 * getPlantPasteDetail SOAP request with that id. serviceResponse turns the reply into row tables
 * and posts a Message whose arg1 code tells the handler what happened. The handler closes the
 * dialog, then either swaps in the new rows and refreshes the list or shows an alert. Tapping a
 * row opens PestsDetailActivity with that row's name, image and details-HTML values.
 */
package com.midavik.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.PestsListAdapter;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class PestsListActivity extends MainActivity implements BaseActivity, Constants, SOAPResponseListener {

    /**
     * Stays 0 when the intent has no extras or no "plantId" key, and is sent as a string in the
     * "pplantid" parameter.
     */
    int PlantId;
    Map<String, String> params;
    /**
     * Each onCreate builds a new Vector and hands it to the adapter, so later updates must change
     * this same object in place; assigning a new Vector would leave the adapter showing the old
     * one.
     */
    public static Vector<Hashtable<String, Object>> dataArray;
    OtherUtils otherUtils;
    PestsListAdapter adapter;
    ListView listView;
    SOAPConnection soapConnection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pests_list);
        seActivityTitle(R.string.title_pest);
        setBackButton();


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            PlantId = bundle.getInt("plantId");
        }


        otherUtils = new OtherUtils();
        // Must exist before the adapter is built, since the adapter is given this instance.
        dataArray = new Vector<Hashtable<String, Object>>();
        params = new HashMap<String, String>();

        adapter = new PestsListAdapter(dataArray, this);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);

       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Each row holds the keys written in serviceResponse, all stored as strings, so
                // these lookups find values.
                Hashtable<String, Object> map = dataArray.get(position);
                String pestName=map.get("commonName").toString();
                String pestImage=map.get("pasteimage").toString();
                String pestPropagationUrl=map.get("pestDetailsHTML").toString();

                // The details-HTML value travels under the extra key "propagationUrl".
                Intent intent = new Intent(getApplicationContext(),PestsDetailActivity.class);
                intent.putExtra("pestName", pestName);
                intent.putExtra("pestImage",pestImage);
                intent.putExtra("propagationUrl", pestPropagationUrl);
                startActivity(intent);
            }

        });



        makeConnection();
    }
    private void makeConnection(){
        // With no network only the error alert appears; no dialog is shown and no request is sent.
        if (!otherUtils.isNetworkAvailable(getApplicationContext()))
            connectionErrorAlert();
        else {
            // Removing dialog 1 first makes showDialog build a fresh one through onCreateDialog
            // rather than reuse a cached one.
            removeDialog(1);
            showDialog(1);

            soapConnection = new SOAPConnection();
            String methodName = "getPlantPasteDetail";
            soapConnection.createSOAPConnection(SERVER_URLS[1], "plantdetail",
                    "plantdetail#hello", methodName);

            // The id is sent as text, so PlantId 12 becomes "12"; put replaces any value left from
            // an earlier call.
            params.put("pplantid", PlantId + "");
            soapConnection.setSOAPBody(params);
            // The listener is set before start so the reply reaches serviceResponse.
            soapConnection.setServerResponseListener(this);
            soapConnection.start();
        }
    }

    @Override
    public void serviceResponse(SoapObject result, boolean success) {
        Message message = new Message();
        if (!success) {
            message.arg1 = 3;
            handler.sendMessage(message);
        } else {

            // Rows are parsed into a list of their own; the handler puts them into the shared
            // Vector on the main thread.
            Vector<Hashtable<String, Object>> rows = new Vector<Hashtable<String, Object>>();
            // The first element of "return" carries both the status, read from status.code, and
            // the pest list.
            Vector<Object> list = (Vector<Object>) result.getProperty("return");
            SoapObject soapObject = (SoapObject) list.elementAt(0);
            String statusCode = ((SoapObject) soapObject.getProperty("status")).getProperty("code").toString();

            // Only the trimmed code "RW0" leads to parsing; any other code sends arg1 0, and the
            // handler then shows the no-record alert.
            if (statusCode.trim().equals("RW0")) {

                Vector<Object> pests = (Vector<Object>) soapObject.getProperty("plants");
                int pestCount = pests.size();
                for (int i = 0; i < pestCount; i++) {
                    Hashtable<String, Object> itemArray = new Hashtable<String, Object>();
                    SoapObject pest = (SoapObject) pests.get(i);
                    String pestID = pest.getProperty("pestID").toString();
                    String commanName = pest.getProperty("commonName").toString();
                    String scientificName = pest.getProperty("scientificName").toString();
                    String pestDetailsHTML = pest.getProperty("pestDetailsHTML").toString();

                    String pestImage = pest.getProperty("pasteimage").toString();

                    itemArray.put("pestID", pestID);
                    itemArray.put("commonName", commanName);
                    itemArray.put("scientificName", scientificName);
                    // "order" and "family" are optional; a missing or null value is stored as an
                    // empty string, so every row has both keys.
                    if (pest.hasProperty("order")
                            && pest.getProperty("order") != null)
                        itemArray.put("order", pest.getProperty("order").toString());
                    else
                        itemArray.put("order", "");
                    if (pest.hasProperty("family")
                            && pest.getProperty("family") != null)
                        itemArray.put("family", pest.getProperty("family").toString());
                    else
                        itemArray.put("family", "");

                    itemArray.put("pestDetailsHTML", pestDetailsHTML);
                    itemArray.put("pasteimage", pestImage);
                    rows.add(itemArray);
                }
                message.arg1 = 1;
                message.obj = rows;

            } else {
                message.arg1 = 0;
            }
            // The listener is removed only after a reply was received and parsed; the failure
            // branch above leaves it set.
            soapConnection.removeServerResponseListener();
            handler.sendMessage(message);

        }
    }

    // arg1: 1 = data loaded, 3 = connection failure, 0 = no records
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dialog 1 is dismissed for every message code, so the spinner closes on success,
            // failure and empty results alike.
            dismissDialog(1);
            int serverValue = msg.arg1;
            if (serverValue == 1) {
                // Replaced, not appended to, so a repeated response adds no duplicate rows.
                dataArray.clear();
                dataArray.addAll((Vector<Hashtable<String, Object>>) msg.obj);
                adapter.notifyDataSetChanged();
            } else if (serverValue == 3) {
                alertMessage(R.string.alert_no_connection);
            } else if (serverValue == 0) {
                noRecordAlert();

            }
        }
    };

    /**
     * Pressing OK calls finish, which closes this screen, because there is nothing to list.
     */
    public void noRecordAlert() {
        AlertDialog alertbox = new AlertDialog.Builder(this).create();
        alertbox.setTitle("Error");
        alertbox.setMessage("No pests are available");
        alertbox.setButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alertbox.show();
    }

    @Override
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

    /**
     * Expects the layout to contain R.id.title_text as a TextViewHalvticaBold, so onCreate calls
     * this after setContentView.
     */
    @Override
    public void seActivityTitle(int title) {
        TextViewHalvticaBold titleText = (TextViewHalvticaBold) findViewById(R.id.title_text);
        titleText.setText(title);
    }

    public void setBottomBar(int selectId) {

    }

    @Override
    public void setBackButton() {
        // Expects R.id.btn_back in the current layout; tapping it closes the screen.
        Button button_back = (Button) findViewById(R.id.btn_back);
        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



}
