/*
 * Shows help and FAQ HTML in a WebView under two tab buttons, with a back button that finishes the
 * activity. Both pages come from one getPageContent SOAP call made while progress dialog 1 is
 * shown. Each tab tap sends a new request and also loads the copy already cached. handler redraws
 * the tab chosen by isHelp when the reply is handled. The reply's status code is never checked,
 * and a failed connection only closes the dialog without any message.
 */
package com.midavik.faq;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ButtonHalvatica;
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

public class HelpFAQWithBackActivity extends MainActivity implements
BaseActivity, Constants, SOAPResponseListener, View.OnClickListener {

	WebView webview;
	ButtonHalvatica help, faq;

	OtherUtils otherUtils;
	public boolean isHelp = true;
	String help_data;
	String faq_data;
	String helpdata;

	SOAPConnection soapConnection;
	Map<String, String> params;

	final String mimeType = "text/html";
	final String encoding = "UTF-8";
	boolean isThreadRunning = false;
	boolean isDefaultSearch = true;
	RelativeLayout relative;
	boolean isNewSearch = false;
	/**
	 * Static, so every onCreate resets it to an empty Vector, and all instances share it.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_plant);
		seActivityTitle(R.string.title_help);
		webview = (WebView) findViewById(R.id.web_help);
		otherUtils = new OtherUtils();
		dataArray = new Vector<Hashtable<String, Object>>();
		params = new HashMap<String, String>();
		help = (ButtonHalvatica) findViewById(R.id.btn_help);
		faq = (ButtonHalvatica) findViewById(R.id.btn_FAQ);
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		help.setBackgroundResource(R.drawable.bg_about_d1);
		faq.setBackgroundResource(R.drawable.bg_about);
		
		
		// Called before the tab listeners are attached; because isHelp starts true, the first
		// reply renders the help page.
		makeConnection();
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isHelp = true;
				help.setBackgroundResource(R.drawable.bg_about_d1);
				faq.setBackgroundResource(R.drawable.bg_about);
				getHelpData();

			}
		});

		faq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isHelp = false;
				help.setBackgroundResource(R.drawable.bg_about);
				faq.setBackgroundResource(R.drawable.bg_about_d1);
				getFAQData();

			}
		});
	}

	private  void makeConnection() {
		if(otherUtils.isNetworkAvailable(getApplicationContext())){
			removeDialog(1);
			showDialog(1);
			soapConnection = new SOAPConnection();
			String methodName = "getPageContent";
			soapConnection.createSOAPConnection("http://greenery-data.example/ws/PageContent.php", "pagecontent",
					"pagecontent#hello", methodName);

			// Every call puts the same key again, so the body always holds a single timestamp
			// entry of "0".
			params.put("timestamp", "0");

			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);
			soapConnection.start();
		}else{
			connectionErrorAlert();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void seActivityTitle(int activityTitle) {
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setText(activityTitle);
	}

	public void setBottomBar(int btnSelected) {

	}

	@Override
	public void setBackButton() {

	}

	/**
	 * Requests fresh content and also loads the help HTML cached so far; handler repaints when the
	 * new reply is handled.
	 */
	public void getHelpData() {
		seActivityTitle(R.string.title_help);
		makeConnection();
		webview.loadDataWithBaseURL("", help_data, mimeType, encoding, "");

	}

	public void getFAQData() {
		seActivityTitle(R.string.title_faq);
		makeConnection();
		webview.loadDataWithBaseURL("", faq_data, mimeType, encoding, "");

	}

	@Override
	public void serviceResponse(SoapObject node, boolean isConnected) {
		Message msg = new Message();
		// On no connection nothing is posted, so the WebView keeps whatever it already shows.
		if (!isConnected) {
			dismissDialog(1);
		} else {
			// Assumes a "return" Vector whose first SoapObject has HelpContent and FaqContent; an
			// empty Vector makes elementAt(0) throw.
			Vector dataTag = (Vector) node.getProperty("return");
			SoapObject data = (SoapObject) dataTag.elementAt(0);
			help_data = data.getProperty("HelpContent").toString();
			faq_data = data.getProperty("FaqContent").toString();

			msg.arg1 = 1;
			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);
			dismissDialog(1);

		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The tab selected when the reply is handled, not when the request was sent, decides
			// which page is drawn.
			dismissDialog(1);
			isThreadRunning = false;
			if(isHelp){
				loadHelpData();
			}else{
				webview.loadDataWithBaseURL("", faq_data, mimeType, encoding, "");
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// Dialog id 1 maps to a new progress spinner; any other id returns null.
		ProgressDailogCustom progressbar = null;
		switch (dialogId) {
		case 1:
			progressbar = getInstanceMyDialog();
			break;
		}

		return progressbar;

	}

	private ProgressDailogCustom getInstanceMyDialog() {
		return new ProgressDailogCustom(this);
	}

	public void loadHelpData(){
		
		webview.loadDataWithBaseURL("", help_data, mimeType, encoding, "");
		
	}
}
