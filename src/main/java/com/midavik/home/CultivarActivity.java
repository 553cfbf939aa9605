/*
 * Shows a plant's cultivar page in a WebView with JavaScript enabled. If the "cultivarName" extra
 * is present, its value is loaded directly. Otherwise a SOAP call for the "plantID" extra runs on
 * the connection's thread, and serviceResponse stores the returned "CultivarsHTML" value in url.
 * The handler then loads it on the main thread. When the intent has no extras at all, neither path
 * runs.
 */
package com.midavik.home;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class CultivarActivity extends MainActivity implements BaseActivity,
		Constants, SOAPResponseListener {

	SOAPConnection soapConnection;
	Map<String, String> params;
	String plantId;
	String url;
	WebView webView;
	OtherUtils otherUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cultivar_details);
		seActivityTitle(R.string.title_cultivar);
		setBackButton();
		otherUtils = new OtherUtils();
		params = new HashMap<String, String>();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultFontSize(18);
		webView.getSettings().setJavaScriptEnabled(true);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Bundle.getString gives null for a missing key, and "" + null later sends the text
			// "null".
			plantId = b.getString("plantID");

			// The direct branch never calls makeConnection, so no dialog or network request
			// happens then.
			if (b.containsKey("cultivarName")) {
				url = b.getString("cultivarName");
				webView.loadUrl(url);
			} else {
				makeConnection();
			}

		}

	}

	private void makeConnection() {
		if (!otherUtils
				.isNetworkAvailable(CultivarActivity.this.getApplicationContext())) {

			connectionErrorAlert();

		} else {

			// Removing first makes showDialog build a new progress dialog through onCreateDialog.
			removeDialog(1);
			showDialog(1);
			String methodName = "getPlantShortDetail";
			soapConnection = new SOAPConnection();
			soapConnection.createSOAPConnection(SERVER_URLS[1], "plantdetail",
					"plantdetail#hello", methodName);
			params.put("splantid", "" + plantId);

			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);

			soapConnection.start();

		}

	}

	@Override
	public void serviceResponse(SoapObject response, boolean success) {
		Message msg = new Message();
		if (!success) {
			// On a failed call, the dialog is dismissed here in the callback and dismissed again
			// when the handler gets arg1 3.
			dismissDialog(1);
			msg.arg1 = 3;
			handler.sendMessage(msg);
		} else {

			Vector returnTag = (Vector) response.getProperty("return");

			SoapObject root = (SoapObject) returnTag.elementAt(0);

			SoapObject statusTag = (SoapObject) root.getProperty("status");
			String status = statusTag.getProperty("code").toString();

			if (status.trim().equals("RW0")) {

				SoapObject plantTag = (SoapObject) root
						.getProperty("plantdetails");

				// url is written on the callback's thread before the message is sent, so the
				// handler finds it set when arg1 is 1.
				url = plantTag.getProperty("CultiVarsHTML").toString();

				msg.arg1 = 1;

			} else {

				// Failure case
				msg.arg1 = 0;

			}

			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);

		}

	}

	// arg1: 1 = success, 3 = connection error, anything else = failure
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Every outcome dismisses the dialog; arg1 0 shows nothing further.
			dismissDialog(1);
			if (msg.arg1 == 1) {

				// The "CultivarsHTML" value is passed to loadUrl as is.
				webView.loadUrl(url);

			} else if (msg.arg1 == 3) {
				alertMessage(R.string.alert_no_connection);

			}

		}

	};

	@Override
	public void seActivityTitle(int titleId) {
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setText(titleId);

	}

	@Override
	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});

	}

	public void setBottomBar(int pos) {

	}

	/**
	 * Only id 1, the one makeConnection shows, builds a dialog; other ids return null.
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

}
