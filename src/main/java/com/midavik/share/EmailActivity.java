/*
 * Reads the plant ids and the collection from the starting intent. On Send, it checks the typed
 * address and the network, shows the wait dialog and starts a SOAPConnection with three
 * parameters. The reply arrives on the connection's thread in serviceResponse, which turns it into
 * a Message code. The handler runs on the main thread, closes the dialog and shows the server's
 * message or an error. Dialog id 1 ties showDialog, onCreateDialog and dismissDialog together.
 */
package com.midavik.share;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import org.ksoap2.serialization.SoapObject;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Sends a selection's plant ids to the e-mail address typed here, through SendList.
 */
public class EmailActivity extends MainActivity implements BaseActivity, Constants,
		SOAPResponseListener {

	String[] plantIds;
	String collection;
	EditText email;
	OtherUtils otherUtils;
	SOAPConnection soapConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email);
		seActivityTitle(R.string.title_send);
		setBackButton();
		otherUtils = new OtherUtils();
		Bundle data = getIntent().getExtras();
		plantIds = data.getStringArray(SEND_LIST_PLANTIDS);
		collection = data.getString(SEND_LIST_COLLECTION);
		email = (EditText) findViewById(R.id.e_mail_edittext);
		Button send = (Button) findViewById(R.id.btn_send_emali);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendList();
			}
		});
	}

	public void sendList() {
		String address = email.getText().toString().trim();
		if (address.equals("")) {
			alertMessage("Please enter an e-mail address.");
		} else if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			connectionErrorAlert();
		} else {
			// Removing first makes showDialog build a fresh dialog through onCreateDialog instead
			// of reusing the cached one.
			removeDialog(1);
			showDialog(1);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put(SEND_LIST_COLLECTION, collection);
			params.put(SEND_LIST_EMAIL, address);
			// Parameters go in this order; ids {"12", "40"} are sent as "12,40".
			params.put(SEND_LIST_PLANTIDS, String.join(",", plantIds));
			soapConnection = new SOAPConnection();
			soapConnection.createSOAPConnection(SEND_EMAIL_URL, SEND_LIST_NAMESPACE,
					SEND_LIST_ACTION, SEND_LIST_METHOD);
			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);
			soapConnection.start();
		}
	}

	// arg1: 1 = sent, 0 = refused with a message, 3 = no reply
	@Override
	public void serviceResponse(SoapObject node, boolean success) {
		Message msg = new Message();
		if (!success) {
			msg.arg1 = 3;
		} else {
			// The return property is read as a list whose first element carries the status object
			// with its code and message.
			SoapObject data = (SoapObject) ((Vector<?>) node.getProperty(RETURN_TAG)).elementAt(0);
			SoapObject status = (SoapObject) data.getProperty(STATUS_TAG);
			// Only the code RW0 counts as sent; any other code is reported as an error, with the
			// server's message.
			msg.arg1 = status.getProperty(STATUS_CODE).toString().equals("RW0") ? 1 : 0;
			msg.obj = status.getProperty(STATUS_MESSAGE).toString();
		}
		// Dropped after the one reply, so the connection keeps no reference to this activity.
		soapConnection.removeServerResponseListener();
		handler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch the dialog and views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissDialog(1);
			if (msg.arg1 == 1) {
				simpleAlert(msg.obj.toString());
			} else if (msg.arg1 == 3) {
				alertMessage(R.string.alert_no_connection);
			} else {
				alertMessage(msg.obj.toString());
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		return id == 1 ? new ProgressDailogCustom(this) : null;
	}

	@Override
	public void seActivityTitle(int titleId) {
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setText(titleId);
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
