/*
 * Registers a user. When Sign Up is tapped, a form of text fields and a country spinner is read,
 * checked by validate, and sent as a SignUpUser SOAP request while progress dialog 1 is shown.
 * serviceResponse turns the reply into a Message for handler: arg1 1 means success, 0 means the
 * server rejected it with its message in obj, 3 means no connection. On success handler stores
 * isRegister=true in the "MyPrefsFile" preferences and opens HelpFAQActivity; otherwise it shows
 * an alert or a toast. The footer is hidden while the soft keyboard is up.
 */
package com.midavik.faq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.EditViewSearch;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class RegisterActivity extends MainActivity implements BaseActivity,
		Constants, SOAPResponseListener, LinearLayoutThatDetectsSoftKeyboard.Listener {

	EditViewSearch FirstName, LastName, Password, eMail, PhoneNo, Company,
			Occupatin, Country;
	Spinner countrySpinner;
	Button signUpbtn;
	String FirstName_str, LastName_str, Password_str, PhoneNo_str, eMail_str,
			Company_str, Occupation_str, Country_str;

	SOAPConnection soapConnection;
	String Response;
	public boolean isRegistered = false;

	OtherUtils otherUtils;
	Map<String, String> params;

	public Vector<Hashtable<String, Object>> dataArray;

	LinearLayout footerLayout;
	/**
	 * Reports keyboard show and hide to onSoftKeyboardShown, which toggles footerLayout.
	 */
	LinearLayoutThatDetectsSoftKeyboard mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.setActivityName("HelpActivity");
		setContentView(R.layout.register);

		// Keeps the keyboard closed when the screen opens; onTouchEditSearch opens it when a field
		// is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mainLayout = (LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.main_layout);
		mainLayout.setListener(this);

		otherUtils = new OtherUtils();
		dataArray = new Vector<Hashtable<String, Object>>();
		// LinkedHashMap keeps insertion order for setSOAPBody, and a repeated sign-up overwrites
		// the same keys in place instead of adding new ones.
		params = new LinkedHashMap<String, String>();
		seActivityTitle(R.string.title_register);
		footerLayout = (LinearLayout) findViewById(R.id.footer);
		FirstName = (EditViewSearch) findViewById(R.id.first_name_Edit_Text);
		FirstName.setViews(footerLayout);
		FirstName.setOnTouchListener(onTouchEditSearch);

		LastName = ((EditViewSearch) findViewById(R.id.last_name_EditText));
		LastName.setViews(footerLayout);
		LastName.setOnTouchListener(onTouchEditSearch);

		Password = ((EditViewSearch) findViewById(R.id.password_EditText));
		Password.setViews(footerLayout);
		Password.setOnTouchListener(onTouchEditSearch);

		eMail = ((EditViewSearch) findViewById(R.id.email_EditText));
		eMail.setViews(footerLayout);
		eMail.setOnTouchListener(onTouchEditSearch);

		PhoneNo = ((EditViewSearch) findViewById(R.id.phone_EditText));
		PhoneNo.setViews(footerLayout);
		PhoneNo.setOnTouchListener(onTouchEditSearch);

		Company = ((EditViewSearch) findViewById(R.id.company_EditText));
		Company.setViews(footerLayout);
		Company.setOnTouchListener(onTouchEditSearch);

		Occupatin = ((EditViewSearch) findViewById(R.id.occupation_EditText));
		Occupatin.setViews(footerLayout);
		Occupatin.setOnTouchListener(onTouchEditSearch);

		countrySpinner = (Spinner) findViewById(R.id.country_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.countries_array,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(adapter);

		signUpbtn = (Button) findViewById(R.id.btn_sign_up);
		signUpbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FirstName_str = FirstName.getText().toString().trim();
				LastName_str = LastName.getText().toString().trim();
				Password_str = Password.getText().toString().trim();
				// The e-mail is the only field not trimmed, so surrounding spaces reach validate
				// and the request as typed.
				eMail_str = eMail.getText().toString();
				PhoneNo_str = PhoneNo.getText().toString().trim();
				Company_str = Company.getText().toString().trim();
				Occupation_str = Occupatin.getText().toString().trim();
				Country_str = countrySpinner.getSelectedItem().toString();

				int isValid = validate();
				if (isValid == 1) {
					makeConnection();
				} else if (isValid == 2) {
					validationAlert("Please Enter correct email ID");

				} else {
					validationAlert("First Name,Last Name and E-mail are mandatory fields.");
				}
			}
		});
	}

	public void makeConnection() {
		// Without a network the alert is shown and nothing is sent, so the button can be tapped
		// again later.
		if(otherUtils.isNetworkAvailable(getApplicationContext())){
			// removeDialog drops the cached dialog, so showDialog makes onCreateDialog build a
			// fresh ProgressDailogCustom each time.
			removeDialog(1);
			showDialog(1);
			soapConnection = new SOAPConnection();
			String methodName = "SignUpUser";

			soapConnection.createSOAPConnection(SIGN_UP_URL, "userdata",
					"userdata#hello", methodName);

			params.put("firstname", FirstName_str);
			params.put("lastname", LastName_str);
			params.put("password", Password_str);
			params.put("email", eMail_str);
			params.put("phone", PhoneNo_str);
			params.put("company", Company_str);
			params.put("occupation", Occupation_str);
			params.put("country", Country_str);
			// devicetype is always "1" for requests from this screen.
			params.put("devicetype", "1");

			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);
			soapConnection.start();
		}else{
			connectionErrorAlert();
		}

	}

	/**
	 * Shows the keyboard for v and attaches onEditor so Done hides it again; v must be an EditText
	 * or the cast throws.
	 */
	public void getKeyboadOpen(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
		((EditText) v).setOnEditorActionListener(onEditor);
	}

	TextView.OnEditorActionListener onEditor = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// Returning false leaves the action unconsumed, so the default Done handling still
			// runs after the keyboard is hidden.
			return false;
		}

	};

	@Override
	public void seActivityTitle(int activityTitle) {
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setText(activityTitle);
	}

	@Override
	public void setBackButton() {

	}

	public void setBottomBar(int btnSelected) {

	}

	// 0: a mandatory field is empty, 1: valid, 2: malformed e-mail
	public int validate() {
		if (FirstName_str.equals("") || LastName_str.equals("")
				|| eMail_str.equals("")) {
			return 0;
		} else if (eMail_str.contains("@") && eMail_str.contains(".")) {
			return 1;
		} else {
			return 2;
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
			Vector dataTag = (Vector) node.getProperty("return");
			SoapObject data = (SoapObject) dataTag.elementAt(0);
			// The reply is a "return" Vector whose first SoapObject holds a status object with
			// code and message; an empty Vector makes elementAt(0) throw.
			SoapObject status = (SoapObject) data.getProperty("status");
			String returnValue = status.getProperty("code").toString();
			String message = status.getProperty("message").toString();
			// "RW8" marks a successful sign-up
			if (returnValue.equals("RW8")) {
				msg.arg1 = 1;
			} else {
				// The server's message travels in obj so handler can show it as a toast.
				msg.obj = message;
				msg.arg1 = 0;

			}
			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);

		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissDialog(1);
			if (msg.arg1 == 1) {
				// commit writes synchronously, so isRegister is stored before HelpFAQActivity
				// starts; this screen stays on the back stack because it is not finished.
				SharedPreferences settings = getSharedPreferences(
						"MyPrefsFile", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				editor.putBoolean("isRegister", true);
				editor.commit();
				Intent nextScreen = new Intent(getApplicationContext(),
						HelpFAQActivity.class);
				startActivity(nextScreen);

			} else if (msg.arg1 == 3) {
				alertMessage(R.string.alert_no_connection);
			} else {
				// Reached only for arg1 0, where obj holds the server message.
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onSoftKeyboardShown(boolean isShowing) {
		// GONE frees the footer's space for the form while the keyboard is up.
		if (isShowing) {
			footerLayout.setVisibility(View.GONE);
		} else {
			footerLayout.setVisibility(View.VISIBLE);
		}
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

	public void validationAlert(String alertmsg) {
		AlertDialog alertbox = new AlertDialog.Builder(this).create();
		alertbox.setTitle("Error");
		alertbox.setMessage(alertmsg);

		// The empty listener is enough, because AlertDialog buttons dismiss the dialog when
		// clicked.
		alertbox.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertbox.show();
	}

	View.OnTouchListener onTouchEditSearch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_UP, once per tap; returning false lets the field still take
			// focus and place the cursor.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				EditViewSearch e = (EditViewSearch) v;
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(e, 0);
			}

			return false;
		}
	};

}
