/*
 * Fetches a whole dictionary from a SOAP web service, keeps each entry with a non-empty item as a
 * row, and shows the rows in a list with a tappable A-Z letter index beside it. onCreate calls
 * makeConnection, which shows progress dialog 1 and starts the connection with this activity as
 * its listener. serviceResponse fills dataArray and indexList, then posts to handler, which
 * dismisses the dialog and either shows a no-connection alert or binds the adapter and builds the
 * side index. buildSideIndex reads indexList, so it runs only after a valid response has filled
 * it.
 */
package com.midavik.dict;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.DictionaryAdapter;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * Activity class for Dictionary.
 * 
 */
public class DictionaryActivity extends MainActivity implements BaseActivity, Constants,
		SOAPResponseListener {

	String[] alphabateArray = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	ListView list;
	DictionaryAdapter adapter;
	Object[] s;
	public int v = 0;
	OtherUtils otherUtils;
	SOAPConnection soapConnection;
	public String p;
	/**
	 * Rows keyed "id", "item" and "glossary", appended in response order; row positions here are
	 * the list positions the side index jumps to.
	 */
	public Vector<Hashtable<String, Object>> dataArray;
	String dictionaryUrl = "http://service.example/ws/PageContent.php";
	protected float sideIndexX;
	protected float sideIndexY;
	private LinearLayout sideIndex;
	/**
	 * One Index per run of consecutive rows sharing a first letter, holding the position of the
	 * run's first row.
	 */
	private ArrayList<Index> indexList;
	private int indexListSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionary);
		MainActivity.setActivityName("DictActivity");
		sideIndex = (LinearLayout) findViewById(R.id.sideIndex);
		list = (ListView) findViewById(android.R.id.list);
		otherUtils = new OtherUtils();
		dataArray = new Vector<Hashtable<String, Object>>();
		seActivityTitle(R.string.title_dictionary);
		makeConnection();
	}

	/**
	 * Created with the activity, so handleMessage runs on the thread that owns the views; arg1 of
	 * 3 marks a failed response, any other value a valid one.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			dismissDialog(1);
			if (msg.arg1 == 3) {
				alertMessage(R.string.alert_no_connection);
			} else {
				adapter = new DictionaryAdapter(DictionaryActivity.this, dataArray);
				list.setAdapter(adapter);
				buildSideIndex(true);
			}
		}
	};

	/**
	 * This Method is used for display A-Z index on right side
	 * 
	 * @param hasFocus
	 */
	private void buildSideIndex(boolean hasFocus) {

		// Clearing first keeps letters from stacking up if the index is built again.
		sideIndex.removeAllViews();
		TextView[] tmpTV = new TextView[100];
		indexListSize = indexList.size();
		// Height per letter, e.g. a side index 520 px tall with 26 letters gives 20 px each. An
		// empty dictionary has no letters and divides by 1.
		int indexMaxSize = (int) Math.floor(sideIndex.getHeight()
				/ Math.max(indexListSize, 1));
		for (int i = 0; i < indexListSize; i++) {
			Index tmpIndexItem = indexList.get(i);
			char tmpLetter = tmpIndexItem.getIndexLetter();
			tmpTV[i] = new TextView(this);
			tmpTV[i].setText("" + tmpLetter);
			tmpTV[i].setTextColor(Color.BLACK);
			tmpTV[i].setGravity(Gravity.CENTER);
			// Below 10 px per letter the text keeps size 11 and its own height; otherwise, for
			// example, 20 px per letter gives text size 11 and height 20.
			if (indexMaxSize < 10) {
				tmpTV[i].setTextSize(11);
			} else {
				tmpTV[i].setTextSize(indexMaxSize - 9);
				tmpTV[i].setHeight(indexMaxSize);
			}

			// Zero height with weight 1 makes the letters share the side index's height equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);
			tmpTV[i].setLayoutParams(params);
			// The tag carries the row position that the touch listener reads back.
			tmpTV[i].setTag(tmpIndexItem.getPositionToJump());
			sideIndex.addView(tmpTV[i]);
			tmpTV[i].setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					// Only the initial press jumps the list; returning true consumes every touch
					// event on the letter.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						list.setSelection((Integer) v.getTag());
					}
					return true;
				}
			});
		}
	}

	private void makeConnection() {

		/** check if internet connection is available. */
		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			alertBox("no connection");
		} else {
			// Removing dialog 1 before showing it makes onCreateDialog build a new dialog instead
			// of reusing a cached one.
			this.removeDialog(1);
			this.showDialog(1);
			String namespace = "pagecontent";
			String action = "urn:pagecontent#hello";
			soapConnection = new SOAPConnection();
			String method = "getWholeDictionary";
			soapConnection.createSOAPConnection(dictionaryUrl, namespace, action,
					method);
			soapConnection.setSOAPBodyFromStack(soapBodyForDictionary());
			soapConnection.setServerResponseListener(this);
			soapConnection.start();
		}
	}

	@Override
	public void serviceResponse(SoapObject node, boolean isValidResponse) {

		SoapObject reply;
		Vector entries;

		Message msg = new Message();
		if (isValidResponse) {

			Vector returnTag;
			// Expected shape: a "return" vector whose first element holds a "dictionary" vector of
			// entries, each with "id", "item" and an optional "glossary".
			returnTag = (Vector) node.getProperty("return");
			reply = (SoapObject) returnTag.elementAt(0);
			entries = (Vector) reply.getProperty("dictionary");

			int count = entries.size();
			SoapObject entry;
			indexList = new ArrayList<DictionaryActivity.Index>();
			int counter = 0;
			for (int j = 0; j < count; j++) {
				entry = (SoapObject) entries.elementAt(j);
				Hashtable<String, Object> row = new Hashtable<String, Object>();
				String id = entry.getProperty("id").toString();
				String item = entry.getProperty("item").toString();

				// Entries with an empty item are skipped and not counted, so counter stays equal
				// to the position the row takes in dataArray.
				if (item.length() > 0) {
					String glossary;

					// A missing glossary is stored as an empty string so every row has all three
					// keys.
					if (entry.getProperty("glossary") == null) {
						glossary = "";
					} else {
						glossary = entry.getProperty("glossary").toString();
					}

					// The letter is the item's first character after upper-casing and trimming;
					// items "apple", "Avocado", "bean" give Index(0, 'A') and Index(2, 'B').
					char letter = item.toUpperCase().trim().charAt(0);
					if (indexList.size() > 0) {
						if (letter != indexList.get(indexList.size() - 1)
								.getIndexLetter())
							indexList.add(new Index(counter, letter));
					} else {
						indexList.add(new Index(counter, letter));
					}
					counter++;
					row.put("id", id);
					row.put("item", item);
					row.put("glossary", glossary);
					dataArray.addElement(row);

				}
			}
			// The listener is detached before posting, once the rows and index are complete.
			soapConnection.removeServerResponseListener();
			handler.sendEmptyMessage(0);
		} else {
			/** cancel the progress dialog */
			dismissDialog(1);
			msg.arg1 = 3;
			handler.sendMessage(msg);

		}
	}

	/**
	 * this method is override program onCreate Dialog Method
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Every id gets an indeterminate progress dialog that cannot be cancelled; only id 1 also
		// gets the loading message.
		ProgressDialog dialog = new ProgressDialog(this);
		if (id == 1) {
			dialog.setMessage("Loading...");
		}
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * This function is used for for create SOAP body
	 * 
	 * @return Stack for create SOAP body
	 */
	private Stack soapBodyForDictionary() {

		Stack body = new Stack<String>();
		body.push("h");
		body.push("name");
		return body;
	}

	/**
	 * This function is used for showing alertBox
	 * 
	 * @param msg
	 *            message
	 * 
	 */
	private void alertBox(String msg) {

		new AlertDialog.Builder(this)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void setBackButton() {

	}

	/**
	 * Sets the given string resource on the title_text view of the current layout.
	 */
	@Override
	public void seActivityTitle(int titleId) {

		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(titleId);
	}

	public void setBottomBar(int selectId) {

	}

	/**
	 * Pairs an index letter with the list position the side index scrolls to when that letter is
	 * touched.
	 */
	private class Index {

		private int positionToJump;
		private char indexLetter;

		public Index(int positionToJump, char indexLetter) {

			setPositionToJump(positionToJump);
			setIndexLetter(indexLetter);
		}

		public int getPositionToJump() {

			return positionToJump;
		}

		public void setPositionToJump(int positionToJump) {

			this.positionToJump = positionToJump;
		}

		public char getIndexLetter() {

			return indexLetter;
		}

		public void setIndexLetter(char indexLetter) {

			this.indexLetter = indexLetter;
		}
	}
}
