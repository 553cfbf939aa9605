/*
 * Shows the diseases a SOAP web service returns for a plant id from the intent, and opens a detail
 * screen when a row is tapped. onCreate binds the list to the shared dataArray through the
 * adapter, then calls makeConnection, which shows progress dialog 1 and starts the request.
 * serviceResponse parses the reply into a message whose arg1 is 1 for rows, 0 for no record or 3
 * for failure. The handler applies that message on the main thread. A tapped row is read back from
 * dataArray by the keys serviceResponse wrote.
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
import com.midavik.adapter.DiseasListAdapter;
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

public class DiseaseListActivity extends MainActivity implements BaseActivity,
		Constants, SOAPResponseListener {

	DiseasListAdapter adapter;
	ListView listView;

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch the adapter and dialogs; it closes dialog 1 first for every outcome.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissDialog(1);
			if (msg.arg1 == 1) {
				// Replaced, not appended to, so a repeated response adds no duplicate rows.
				dataArray.clear();
				dataArray.addAll((Vector<Hashtable<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();

			} else if (msg.arg1 == 3) {
				alertMessage(R.string.alert_no_connection);
			} else if (msg.arg1 == 0) {
				noRecordAlert();
			}
		}

	};

	/**
	 * Stays 0 when the activity is started without extras.
	 */
	int PlantId;

	public static Vector<Hashtable<String, Object>> dataArray;
	SOAPConnection soapConnection;
	Map<String, String> params;
	OtherUtils otherUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_list);
		seActivityTitle(R.string.title_disease);
		setBackButton();

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			PlantId = extra.getInt("plantId");
		}

		otherUtils = new OtherUtils();
		// A new vector on each onCreate; the adapter holds this same instance, so the handler's
		// clear and addAll appear once notifyDataSetChanged is called.
		dataArray = new Vector<Hashtable<String, Object>>();
		params = new HashMap<String, String>();
		adapter = new DiseasListAdapter(dataArray, this);
		listView = (ListView) findViewById(android.R.id.list);// initialize
																// listview
		listView.setAdapter(adapter);

		// Start details view for disease
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    
				// position indexes dataArray directly, because the adapter was built on it;
				// serviceResponse always fills all three keys read here, with commonName
				// defaulting to an empty string.
				Hashtable<String, Object> item=dataArray.get(position);
				String diseaseName=item.get("commonName").toString();
				String imageUrl=item.get("diseaseimage").toString();
				String webUrl=item.get("diseaseDetailsHTML").toString();
			
				Intent i = new Intent(getApplicationContext(),
						DiseaseDetailActivity.class);
				i.putExtra("pestName", diseaseName);
				i.putExtra("pestImage", imageUrl);
				i.putExtra("propagationUrl", webUrl);
				startActivity(i);
			}
		});

		makeConnection();
	}

	// requests the disease list for the plant on a background connection
	private void makeConnection() {
		// With no network an alert is shown, and neither the dialog nor the request is started.
		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {// chk
																			// connection
			connectionErrorAlert();
			return;
		}
		// removeDialog drops any cached instance, so showDialog builds a fresh progress dialog
		// through onCreateDialog.
		removeDialog(1);
		showDialog(1);

		// create connection and get data
		soapConnection = new SOAPConnection();
		String method = "getPlantDiseaseDetail";
		soapConnection.createSOAPConnection(SERVER_URLS[1], "plantdetail",
				"plantdetail#hello", method);
		// The plant id is sent as the diseaseID parameter as text; for example 12 becomes "12".
		params.put("diseaseID", "" + PlantId);
		soapConnection.setSOAPBody(params);
		soapConnection.setServerResponseListener(this);
		soapConnection.start();

	}

	/**
	 * Parses the rows and reports the outcome through handler, which fills dataArray and does all
	 * the UI work.
	 */
	@Override
	public void serviceResponse(SoapObject node, boolean success) {
		Message msg = new Message();
		if (!success) {
			msg.arg1 = 3;
			handler.sendMessage(msg);
			return;
		}
		// Rows are parsed into a list of their own; the handler puts them into dataArray on the main
		// thread.
		Vector<Hashtable<String, Object>> rows = new Vector<Hashtable<String, Object>>();
		// The payload is the first element of the return vector; status.code is read from it and
		// plants holds the rows.
		SoapObject dataTag = (SoapObject) ((Vector) node
				.getProperty("return")).elementAt(0);

		String code = ((SoapObject) dataTag.getProperty("status"))
				.getProperty("code").toString();
		// Only the code RW0, after trimming, is treated as a list of rows; any other code leads to
		// the no-record alert.
		if (code.trim().equals("RW0")) {

			Vector diseases = (Vector) dataTag.getProperty("plants");
			int count = diseases.size();
			Hashtable<String, Object> itemArray;
			for (int i = 0; i < count; i++) {
				itemArray = new Hashtable<String, Object>();
				SoapObject item = (SoapObject) diseases.get(i);

				String commanName = "";
				// The names are optional and default to an empty string, while the details page
				// and the image are read without a check.
				if (item.hasProperty("commonName")
						&& item.getProperty("commonName") != null) {
					commanName = item.getProperty("commonName").toString();
				}
				String sciName = "";
				if (item.hasProperty("scientificName")
						&& item.getProperty("scientificName") != null) {
					sciName = item.getProperty("scientificName").toString();
				}
				
				String details=item.getProperty("diseaseDetailsHTML").toString();
				String img=item.getProperty("diseaseimage").toString();
				
				itemArray.put("diseaseID" ,"diseaseID");
				itemArray.put("commonName", commanName);
				itemArray.put("scientificName", sciName);
				itemArray.put("diseaseDetailsHTML", details);
				itemArray.put("diseaseimage", img);//image

				// Each SOAP item gives one table, so a plants vector of 3 items yields 3 rows in
				// the same order.
				rows.add(itemArray);

			}

			msg.arg1 = 1;
			msg.obj = rows;
		} else {
			msg.arg1 = 0;// no record found
		}
		// Detaches this activity from the connection once a reply has been parsed.
		soapConnection.removeServerResponseListener();

		handler.sendMessage(msg);

	}

	/**
	 * Pressing OK closes the screen, so an empty disease list is never left showing.
	 */
	public void noRecordAlert() {
		AlertDialog alertbox = new AlertDialog.Builder(this).create();
		alertbox.setTitle("Error");
		alertbox.setMessage("No diseases are available");
		alertbox.setButton("OK",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						return;
					}
				});
		alertbox.show();

	}

	/**
	 * Only id 1 has a dialog, the progress spinner shown while the request runs; any other id
	 * returns null.
	 */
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

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
	}

	public void setBottomBar(int selectId) {

	}

	@Override
	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
