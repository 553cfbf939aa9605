package com.midavik.saved;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.ProgressDailogCustom;

import java.io.File;
import java.io.IOException;

public class SavedCultivarActivity extends MainActivity implements BaseActivity, Constants {

	WebView webView;
	String url, plantId;
	File SD_PATH = Environment.getExternalStorageDirectory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cultivar_details);
		seActivityTitle(R.string.title_cultivar);
		setBackButton();
		webView = (WebView) findViewById(R.id.webview);
		// JavaScript stays off, as on the other saved detail screens: the page is a file on shared
		// storage that other apps can rewrite.
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setDefaultFontSize(18);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Read before the branch because fetchRecord needs it; the key is "plantID", spelled
			// differently from the "plantId" key the other saved screens use.
			plantId = extras.getString("plantID");
			if (extras.containsKey("cultivarName")) {
				url = extras.getString("cultivarName");
				url = SD_PATH + "/.midaVik/plantDetail/" + url;
				webView.loadUrl("file://" + url);
			} else
				fetchRecord();
		}
	}

	private void fetchRecord() {
		DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(getApplicationContext());
		try {
			// Same steps as NetworkStateReceiver: a createDataBase failure is only logged before
			// openDataBase runs, and the adapter is closed right after the single query.
			dbAdapter.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dbAdapter.openDataBase();
		url = dbAdapter.getCultivar(plantId);
		dbAdapter.close();
		url = SD_PATH + "/.midaVik/plantDetail/" + url;
		webView.loadUrl("file://" + url);
	}

	@Override
	public void seActivityTitle(int titleId) {
		TextViewHalvticaBold textTitle = (TextViewHalvticaBold) findViewById(R.id.title_text);
		textTitle.setText(titleId);
	}

	public void setBottomBar(int rowId) {

	}

	@Override
	public void setBackButton() {

		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only id 1 yields a dialog, a new ProgressDailogCustom; other ids return null.
		switch (id) {

		case 1: {
			dialog = getInstanceMyDialog();
		}
			break;

		}
		return dialog;
	}

	private ProgressDailogCustom getInstanceMyDialog() {
		return new ProgressDailogCustom(this);
	}
}
