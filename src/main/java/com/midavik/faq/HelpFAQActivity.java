/*
 * Shows help and FAQ pages as HTML in a WebView, switched by two tab buttons. onCreate fetches
 * both pages in one getPageContent SOAP call while progress dialog 1 is shown. serviceResponse
 * stores the two HTML strings and posts a Message whose arg1 gives handler the outcome: 1 means
 * content was stored, 0 means another status code, 3 means no connection. handler then renders
 * whichever tab isHelp selects, so tapping a tab only redisplays the cached strings and never
 * fetches again.
 */
package com.midavik.faq;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvtica;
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

public class HelpFAQActivity extends MainActivity implements BaseActivity,
		Constants, SOAPResponseListener {

	WebView webview;
	ButtonHalvatica help, faq;

	OtherUtils otherUtils;
	/**
	 * Marks the selected tab; handler reads it to pick which page to show once the reply arrives.
	 */
	public boolean isHelp = true;
	String help_data;
	String faq_data;
	String helpdata;

	SOAPConnection soapConnection;
	Map<String, String> params;

	final String mimeType = "text/html";
	final String encoding = "UTF-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.setActivityName("HelpActivity");
		setContentView(R.layout.help);
		seActivityTitle(R.string.title_help);
		webview = (WebView) findViewById(R.id.web_help);
		otherUtils = new OtherUtils();
		params = new HashMap<String, String>();
		help = (ButtonHalvatica) findViewById(R.id.btn_help);
		faq = (ButtonHalvatica) findViewById(R.id.btn_FAQ);
		
		help.setBackgroundResource(R.drawable.bg_about_d1);
		faq.setBackgroundResource(R.drawable.bg_about);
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
		// Runs after both tab listeners are set, so a tab tapped before the reply only changes
		// isHelp, and the reply then renders that tab.
		makeConnection();

	}

	private  void makeConnection() {
		if(otherUtils.isNetworkAvailable(getApplicationContext())){

			removeDialog(1);
			showDialog(1);
			soapConnection = new SOAPConnection();
			String methodName = "getPageContent";
			soapConnection.createSOAPConnection("http://greenery-data.example/ws/PageContent.php", "pagecontent",
					"pagecontent#hello", methodName);

			params.put("timestamp", "0");

			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);
			soapConnection.start();
		}else{
			connectionErrorAlert();
		}

	}

	@Override
	public void serviceResponse(SoapObject node, boolean isConnected) {
		Message msg = new Message();
		if (!isConnected) {
			dismissDialog(1);
			msg.arg1 = 3;
			handler.sendMessage(msg);
		} else {
			// Expects the reply as a "return" Vector whose first SoapObject carries status.code,
			// HelpContent and FaqContent; an empty Vector makes elementAt(0) throw.
			Vector dataTag = (Vector) node.getProperty("return");
			SoapObject data = (SoapObject) dataTag.elementAt(0);
			SoapObject status = (SoapObject) data.getProperty("status");
			String returnValue = status.getProperty("code").toString();
			// "RW0" marks a successful page content response
			if (returnValue.equals("RW0")) {
				help_data = data.getProperty("HelpContent").toString();
				faq_data = data.getProperty("FaqContent").toString();
				msg.arg1 = 1;
			} else {
				// Any other code leaves help_data and faq_data as they were, and handler only
				// dismisses the dialog.
				msg.arg1 = 0;

			}
			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);
			dismissDialog(1);

		}

	}

	/**
	 * Built while the activity is constructed on the UI thread, so handleMessage runs there and
	 * can touch the WebView and dialogs on behalf of serviceResponse.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissDialog(1);
			if (msg.arg1 == 1) {
				if (isHelp) {
					getHelpData();
				} else {
					getFAQData();
				}
			}else if(msg.arg1==3){
				alertMessage(R.string.alert_no_connection);
			}
		}
	};

	@Override
	public void seActivityTitle(int activityTitle) {
		TextViewHalvtica title = (TextViewHalvtica) findViewById(R.id.title_text);
		title.setText(activityTitle);
	}

	@Override
	public void setBackButton() {

	}

	public void setBottomBar(int btnSelected) {

	}

	/**
	 * Shows the cached help HTML; until the first successful reply, help_data is still null.
	 */
	public void getHelpData() {
		seActivityTitle(R.string.title_help);
		
		webview.loadDataWithBaseURL("", help_data, mimeType, encoding, "");

	}

	public void getFAQData() {
		seActivityTitle(R.string.title_faq);
		
		webview.loadDataWithBaseURL("", faq_data, mimeType, encoding, "");

	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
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
	
	/**
	 * Renders the same HTML as getHelpData but leaves the title unchanged.
	 */
	public void loadHelpData(){
		webview.loadDataWithBaseURL("", help_data, mimeType, encoding, "");
		
	}

}
