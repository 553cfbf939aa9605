/*
 * Shows a paged list of plants matching the botanic, common, cultivar and family names passed in
 * the launching intent, fetched from a SOAP service 40 at a time. makeConnection sends one page
 * request on a TypedSOAPConnection. serviceResponse turns the reply into rows on the connection's
 * thread, and the handler applies them to the shared dataArray on the main thread. Scrolling to
 * the footer asks for the next page, but only while no request is running and the last status was
 * "RW0". isThreadRunning, CurrentPageNo and statusCode are the state these steps share, and
 * tapping a row opens the plant's details.
 */
package com.midavik.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.SearchNameListAdapter;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.home.CultivarActivity;
import com.midavik.home.PlantDetailActivity;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.TypedSOAPConnection;
import com.midavik.utils.TypedSOAPResponseListener;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class SearchNameListActivity extends MainActivity implements
		BaseActivity, Constants, TypedSOAPResponseListener {

	/**
	 * A new connection is made for each page request, and serviceResponse detaches this activity
	 * from it once a reply is parsed.
	 */
	TypedSOAPConnection soapConnection;

	/**
	 * Reused for every request; a LinkedHashMap keeps keys in the order they are first put, and
	 * later pages only overwrite the values.
	 */
	Map<String, Object> params;

	ListView listView;
	/**
	 * Static and handed to the adapter, so the rows added here are what the list shows;
	 * onClickCultivar indexes into it by row position.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;
	SearchNameListAdapter adapter;
	OtherUtils otherUtils;
	TextViewHalvtica loadingText;
	/**
	 * Holds the name filters copied from the intent extras, which are read again on each page
	 * request.
	 */
	Map<String, Object> bundleArray;
	View footerView;

	/**
	 * One-based number of the page asked for; page 1 replaces the rows and later pages append to
	 * them.
	 */
	int CurrentPageNo = 1;

	/**
	 * True from the moment a request starts until the handler receives its message, and it blocks
	 * further page loads from onScroll.
	 */
	boolean isThreadRunning = false;
	boolean isDefaultSearch = true;
	/**
	 * Last status code from the server; only "RW0" lets scrolling ask for another page, so an
	 * "RW1" reply stops paging.
	 */
	String statusCode = "";
	/**
	 * How many rows were on screen when the last page arrived, measured before its rows are added;
	 * onScroll only pages once the list holds more rows than that.
	 */
	int visibleChildCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_name_list);

		AppplicationController.isOffline = false;
		seActivityTitle(R.string.title_home);
		setBackButton();

		bundleArray = new Hashtable<String, Object>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bundleArray.put("botanicName", bundle.getString("botanicName"));
			bundleArray.put("commonName", bundle.getString("commonName"));
			bundleArray.put("cultivarName", bundle.getString("cultivarName"));
			bundleArray.put("familyName", bundle.getString("familyName"));
		}

		otherUtils = new OtherUtils();
		dataArray = new Vector<Hashtable<String, Object>>();
		params = new LinkedHashMap<String, Object>();

		adapter = new SearchNameListAdapter(dataArray, this);
		listView = (ListView) findViewById(android.R.id.list);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer sits after the rows, so it is the last item the scroll listener counts, and
		// its text shows the server message when an "RW1" reply comes back.
		footerView = inflater.inflate(R.layout.plant_name_loading, null, false);
		loadingText = (TextViewHalvtica) footerView
				.findViewById(R.id.loading_text);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(onScroll);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent(getApplicationContext(),
						PlantDetailActivity.class);
				// id is the row id the list reports for the tapped position, and it is sent on as
				// the plant id.
				i.putExtra("plantId", id);
				i.putExtra("intentClass", "SearchPlantList");
				startActivity(i);
			}
		});

		// The first page is requested as soon as the screen is built.
		makeConnection();
	}

	private void makeConnection() {
		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {

			// No request is made here, so isThreadRunning stays false, and onScroll relies on that
			// to take the page number back.
			connectionErrorAlert();
		} else {
			isThreadRunning = true;
			// Dropping the managed dialog first makes showDialog call onCreateDialog again, so
			// each request gets a new progress dialog.
			removeDialog(1);
			showDialog(1);
			soapConnection = new TypedSOAPConnection();
			String method = "getNameSearchPlantList";
			soapConnection.createSOAPConnection(SERVER_URLS[2], "simplesearch",
					"YOUR_SERVICE_PASSWORD", method);

			// Example: on the third page, params hold pageno "3" and numofplant "40", plus the
			// four name filters.
			params.put("pageno", "" + CurrentPageNo);
			params.put("numofplant", "40");
			params.put("botanicname", bundleArray.get("botanicName"));
			params.put("commonname", bundleArray.get("commonName"));
			params.put("cultivars", bundleArray.get("cultivarName"));
			params.put("family", bundleArray.get("familyName"));

			// The body and listener are set before start, so the reply can reach serviceResponse.
			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);
			soapConnection.start();

		}
	}

	/**
	 * Runs on the connection's thread, so it only parses the reply and leaves every view and list
	 * change to the handler through a Message.
	 */
	@Override
	public void serviceResponse(SoapObject node, boolean isSuccess) {

		if (!isSuccess) {
			// The handler closes the dialog and frees the page for the next scroll.
			Message msg = new Message();
			msg.arg1 = 3;
			handler.sendMessage(msg);
		} else {

			// The reply is read as return[0], whose status.code picks the branch; a code other
			// than "RW0" or "RW1" sends a message with arg1 0, which only closes the dialog and
			// clears isThreadRunning.
			Vector returnTag = (Vector) node.getProperty("return");
			SoapObject dataTag = (SoapObject) returnTag.elementAt(0);
			SoapObject statusTag = (SoapObject) dataTag.getProperty("status");
			String code = statusTag.getProperty("code").toString();

			Message msg = new Message();
			if (code.trim().equals("RW0")) {
				Vector plantArray = (Vector) dataTag.getProperty("plants");

				statusCode = "RW0";
				int totalCount = plantArray.size();
				// Filled on this connection thread and handed to the handler, which puts the rows
				// into the adapter's list on the main thread.
				Vector<Hashtable<String, Object>> rows = new Vector<Hashtable<String, Object>>();

				for (int i = 0; i < totalCount; i++) {
					Hashtable<String, Object> itemArray = new Hashtable<String, Object>();
					SoapObject plant = (SoapObject) plantArray.get(i);
					String plantId = plant.getProperty("plantID").toString();
					String plantName = plant.getProperty("plantName").toString();

					String plantComman;
					// A missing common name or cultivar becomes an empty string, so every row has
					// all four keys.
					if (plant.getProperty("plantCommonName") == null) {
						plantComman = "";
					} else {
						plantComman = plant.getProperty("plantCommonName")
								.toString();
					}

					String plantCultivar;
					if (plant.getProperty("Cultivars") == null) {
						plantCultivar = "";
					} else {
						plantCultivar = plant.getProperty("Cultivars")
								.toString();
					}

					itemArray.put("plantID", plantId);
					itemArray.put("plantName", plantName);
					itemArray.put("plantCommonName", plantComman);
					itemArray.put("Cultivars", plantCultivar);

					rows.add(itemArray);
				}

				msg.obj = rows;
				msg.arg1 = 1;

			} else if (code.trim().equals("RW1")) {

				statusCode = "RW1";
				// arg1 2 carries the server's message text for the footer.
				msg.obj = statusTag.getProperty("message");
				msg.arg1 = 2;

			}

			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);

		}
	}

	/**
	 * Created on the main thread with its looper, so handleMessage runs there; arg1 1 carries
	 * parsed rows, 2 a server message and 3 a failed request.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every message closes the progress dialog and frees the way for the next page,
			// whatever its outcome.
			dismissDialog(1);
			isThreadRunning = false;

			if (msg.arg1 == 1) {

				// Example: with rows 5 to 14 on screen, this gives 14 - 5 + 1 = 10.
				visibleChildCount = listView.getLastVisiblePosition()
						- listView.getFirstVisiblePosition() + 1;
				// Page 1 replaces any earlier rows instead of appending to them.
				if (CurrentPageNo == 1) {
					dataArray.removeAllElements();
				}
				dataArray.addAll((Vector<Hashtable<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();

			} else if (msg.arg1 == 2) {
				// An "RW1" reply on the first page also raises the no-record alert, while on a
				// later page it only shows the message in the footer.
				if (CurrentPageNo == 1) {
					loadingText.setText(msg.obj.toString());
					noRecordAlert();
				} else {
					loadingText.setText(msg.obj.toString());
				}
			} else if (msg.arg1 == 3 && CurrentPageNo > 1) {
				// The failed page is asked for again on the next scroll.
				CurrentPageNo--;
			}
		}
	};

	public void noRecordAlert() {

		AlertDialog alertbox = new AlertDialog.Builder(this).create();
		alertbox.setTitle("Error");
		alertbox.setMessage("No plants found on server");
		// The OK listener is empty, so pressing it just closes the alert.
		alertbox.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		alertbox.show();

	}

	// Loads the next page once the list is scrolled to its end
	AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// The footer counts in totalItemCount, so the first test holds when the footer is on
			// screen. Example: 40 rows loaded and visibleChildCount 10 gives 39 > 10, so page 2 is
			// asked for.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& (dataArray.size() - 1) > visibleChildCount) {
				if (!isThreadRunning && statusCode.equals("RW0")) {

					// The page number is raised before makeConnection so that the request carries
					// it.
					CurrentPageNo++;
					makeConnection();
					// With no network no request started, so the page is taken back.
					if (!isThreadRunning) {
						CurrentPageNo--;
					}
				}
			}
		}
	};

	public void onClickCultivar(View view) {
		// The clicked view's tag is parsed as the row's index in dataArray, which gives the plant
		// id for the cultivar screen.
		int id = Integer.parseInt(view.getTag().toString());
		Intent i = new Intent(getApplicationContext(), CultivarActivity.class);
		String plantId = dataArray.get(id).get("plantID").toString();
		i.putExtra("plantID", plantId);
		startActivity(i);
	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);

	}

	public void setBottomBar(int id) {

	}

	/**
	 * Only id 1 is handled; it builds the progress dialog shown while a page loads, and any other
	 * id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		ProgressDailogCustom rsDialog = null;

		switch (id) {
		case 1:
			rsDialog = getInstanceMyDialog();
			break;
		}

		return rsDialog;
	}

	private ProgressDailogCustom getInstanceMyDialog() {
		return new ProgressDailogCustom(this);
	}

	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
}
