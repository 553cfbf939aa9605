/*
 * Pages through a server's plant list in batches of 40, one plant per pager page. onCreate builds
 * the views and sends the first request. makeConnection sends a SOAP call whose endpoint comes
 * from the launching intent and whose filters come from the application controller.
 * serviceResponse parses the reply into plant maps and hands them to handler, which merges them
 * into the static dataArray on the main thread and updates the buttons. On the last page
 * onPageSelected swaps next for a continue button, which raises CurrentPageNo and requests again,
 * and leaving returns the total match count to the caller.
 */
package com.midavik.visual;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.VisualPagerAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;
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

public class AdvanceVisualBrowserActivity extends MainActivity implements
		BaseActivity, Constants, TypedSOAPResponseListener, OnPageChangeListener {

	TypedSOAPConnection soapConnection;
	String url, action, ns, method;
	Map<String, Object> params;

	/**
	 * The adapter is handed this same Vector in onCreate; being static, it is replaced with a new
	 * empty one by each onCreate of this class.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;
	OtherUtils otherUtils;

	TextViewHalvtica plantCount;
	ButtonHalvatica nextButton, prevButton, continueButton;
	/**
	 * CurrentPageNo is the 1-based batch number sent as pageno; currentPosition is the pager index
	 * of the plant on screen, kept in step by onPageSelected and the button handlers.
	 */
	int CurrentPageNo = 1, currentPosition = 0;

	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * to access previous and next pages.
	 */
	ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	VisualPagerAdapter adapter;

	AppplicationController appController;
	/**
	 * Stays the empty string until a reply with status RW0 arrives; then holds the server's
	 * totalmatch text, which is shown in the count label, compared with the dataArray size and
	 * returned to the caller.
	 */
	String totalPlantCount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_visual_browser);
		AppplicationController.isOffline = false;

		appController = (AppplicationController) getApplicationContext();
		seActivityTitle(R.string.title_iplant);
		setBackButton();
		otherUtils = new OtherUtils();
		dataArray = new Vector<Hashtable<String, Object>>();
		params = new LinkedHashMap<String, Object>();

		plantCount = (TextViewHalvtica) findViewById(R.id.plant_count);
		nextButton = (ButtonHalvatica) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(onClickNext);
		continueButton = (ButtonHalvatica) findViewById(R.id.btn_donwload);
		continueButton.setOnClickListener(onClickDownload);
		prevButton = (ButtonHalvatica) findViewById(R.id.btn_prev);
		prevButton.setOnClickListener(onClickPrev);

		adapter = new VisualPagerAdapter(dataArray,this);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);

		makeConnection();

	}

	/**
	 * Sends one batch request. With no network it shows an alert and sends nothing; otherwise it
	 * shows progress dialog 1, which handler dismisses when the reply is handled.
	 */
	private void makeConnection() {

		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			// A continue that never starts asks for the same batch again next time.
			if (CurrentPageNo > 1) {
				CurrentPageNo--;
			}
			connectionErrorAlert();

		} else {
			// Removing first makes onCreateDialog build a new progress dialog instead of reusing
			// the cached one.
			removeDialog(1);
			showDialog(1);
			// The endpoint is read again on every call; if the intent has no extras, url, action,
			// ns and method keep their previous values.
			Bundle extra = getIntent().getExtras();
			if (extra != null) {
				url = extra.getString("URI");
				action = extra.getString("SOAPAction");
				ns = extra.getString("Namespace");
				method = extra.getString("Method");
			}

			soapConnection = new TypedSOAPConnection();
			soapConnection.createSOAPConnection(url, ns, action, method);
			// params is reused across calls, so these puts overwrite the values of the previous
			// request, and numofplant stays 40 for every batch.
			params.put("pageno", CurrentPageNo);
			params.put("numofplant", 40);
			// Merged after the paging keys, so a controller entry with the same name as pageno or
			// numofplant would overwrite it.
			params.putAll(appController.getArray());
			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);
			soapConnection.start();

		}

	}

	@Override
	public void serviceResponse(SoapObject node, boolean success) {
		Message msg = new Message();
		if (!success) {
			msg.arg1 = 3;
			handler.sendMessage(msg);
		} else {
			
			SoapObject dataTag = (SoapObject) ((Vector<?>) node
					.getProperty("return")).elementAt(0);

			SoapObject status = (SoapObject) dataTag.getProperty("status");
			String code = status.getProperty("code").toString();

			// Only RW0 counts as success; the reply is read as a return list whose first element
			// holds status, totalmatch and plants.
			if (code.trim().equals("RW0")) {

				totalPlantCount = dataTag.getProperty("totalmatch").toString();
				Vector<?> plantArray = (Vector<?>) dataTag
						.getProperty("plants");
				Vector<Hashtable<String, Object>> plants = new Vector<Hashtable<String, Object>>();
				int count = plantArray.size();
				for (int i = 0; i < count; i++) {

					Hashtable<String, Object> itemArray = new Hashtable<String, Object>();
					SoapObject item = (SoapObject) plantArray.get(i);

					String plantId = item.getProperty("plantID").toString();
					String botanicName = item.getProperty("plantName")
							.toString();
					String imageUrl = item.getProperty("plantImageURL").toString();

					itemArray.put("plantID", plantId);
					itemArray.put("plantName", botanicName);
					itemArray.put("plantImageURL", imageUrl);

					// Collected apart from dataArray, which the adapter reads on the main thread;
					// handler adds them there.
					plants.add(itemArray);

				}
				msg.obj = plants;
				msg.arg1 = 1;

			} else {
				msg.arg1 = 0;

			}
			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);

		}

	}

	/**
	 * Created as a field of the activity, so its messages run on the main thread, where the views
	 * and dataArray may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissDialog(1);
			if (msg.arg1 == 1) {

				// Only the first batch replaces the list. Later batches append, so paging continues
				// from the end. The list changes here on the main thread, before the count below and
				// the notifyDataSetChanged that tells the pager.
				if (CurrentPageNo == 1) {
					dataArray.removeAllElements();
				}
				dataArray.addAll((Vector<Hashtable<String, Object>>) msg.obj);
				plantCount.setText("Total " + totalPlantCount + " Plants");
				if (CurrentPageNo > 1) {

					// After a later batch, waits 500 ms and then moves one page forward, from the
					// last old plant to the first new one.
					nextMove.sendEmptyMessageDelayed(0, 500);
				}

				// Continue was showing on the last page; now that plants have been appended, next
				// takes its place again.
				if (continueButton.getVisibility() == View.VISIBLE) {
					continueButton.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
				}

				// Example: with 40 plants and currentPosition 39 the count is 39, so next and prev
				// are both disabled; any earlier position enables both.
				int count = adapter.getCount() - 1;
				if (currentPosition == (count)) {

					setEnableView(false, nextButton);
					setEnableView(false, prevButton);

				} else {
					setEnableView(true, nextButton);
					setEnableView(true, prevButton);
					continueButton.setVisibility(View.GONE);
				}

				if (currentPosition == 0) {

					prevButton.setEnabled(false);

				} else
					prevButton.setEnabled(true);

				adapter.notifyDataSetChanged();

			} else if (msg.arg1 == 3) {
				// A failed batch is asked for again by the next continue.
				if (CurrentPageNo > 1) {
					CurrentPageNo--;
				}
				alertMessage(R.string.alert_no_connection);
			} else if (msg.arg1 == 0) {
				// A later batch that finds nothing keeps the plants already listed and their count.
				if (CurrentPageNo > 1) {
					CurrentPageNo--;
				} else {
					plantCount.setText("Total 0 Plants");
				}
				adapter.notifyDataSetChanged();
				noRecordAlert();
			}
		}
	};

	/**
	 * Moves one page forward after the delay set in handler; the pager then reports the new page
	 * to onPageSelected, which resets the buttons.
	 */
	Handler nextMove = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			currentPosition++;
			mPager.setCurrentItem(currentPosition);
		}

	};

	public void noRecordAlert() {
		AlertDialog alertbox = new AlertDialog.Builder(this).create();
		alertbox.setTitle("Error");
		alertbox.setMessage("No plants found on server");
		alertbox.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}

	OnClickListener onClickNext = new OnClickListener() {

		@Override
		public void onClick(View v) {

			currentPosition++;
			mPager.setCurrentItem(currentPosition);

		}
	};
	/**
	 * Raises the batch number before the request; makeConnection and handler lower it again when
	 * the request does not start, fails or finds no plants.
	 */
	OnClickListener onClickDownload = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CurrentPageNo++;
			makeConnection();
		}
	};
	OnClickListener onClickPrev = new OnClickListener() {

		@Override
		public void onClick(View v) {
			currentPosition--;
			mPager.setCurrentItem(currentPosition);
		}
	};

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
	}

	public void setBottomBar(int selectId) {

	}

	/**
	 * Puts the total match text in the result under count with result code INTENT_RESPONCE_COUNT;
	 * both the back key and the back button set it before leaving.
	 */
	public void setResultArray() {

		Intent intent = new Intent();
		intent.putExtra("count", totalPlantCount);
		setResult(INTENT_RESPONCE_COUNT, intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultArray();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResultArray();
				finish();
			}
		});

	}

	public void setEnableView(boolean enable, View view) {
		view.setEnabled(enable);
	}

	/**
	 * Only id 1, the progress dialog shown while a request runs, is built here; any other id gets
	 * null.
	 */
	protected Dialog onCreateDialog(int id) {

		ProgressDailogCustom progressbar = null;
		switch (id) {
		case 1:
			progressbar = getInstanceMyDialog();
			break;

		default:
			break;
		}
		return progressbar;
	}

	private ProgressDailogCustom getInstanceMyDialog() {

		return new ProgressDailogCustom(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pageNo) {
		currentPosition = pageNo;
		int count = adapter.getCount() - 1;
		if (currentPosition == (count)) {

			setEnableView(false, nextButton);

			// Example: totalmatch 95 leaves continue enabled at 40 and at 80 plants; after the
			// third batch 95 equals 95, so continue stays visible but disabled.
			if (dataArray.size() == Integer.parseInt(totalPlantCount)) {
				continueButton.setEnabled(false);
				continueButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
			} else {
				nextButton.setVisibility(View.GONE);
				continueButton.setVisibility(View.VISIBLE);
				continueButton.setEnabled(true);
			}

		} else if (currentPosition < (count)) {
			setEnableView(true, prevButton);
			setEnableView(true, nextButton);
			nextButton.setVisibility(View.VISIBLE);
			continueButton.setVisibility(View.GONE);
		}

		// Position 0 has no earlier page, so prev is disabled whichever branch ran above.
		if (currentPosition == 0) {
			setEnableView(false, prevButton);
		}
	}

}
