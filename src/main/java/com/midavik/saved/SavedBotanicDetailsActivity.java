package com.midavik.saved;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

import java.io.File;

public class SavedBotanicDetailsActivity extends MainActivity implements BaseActivity, Constants {

	WebView webView;
	String url;
	/**
	 * Resolved once, when the activity object is created.
	 */
	File SD_PATH = Environment.getExternalStorageDirectory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.botanic_details);

		seActivityTitle(R.string.title_botanic);
		setBackButton();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultFontSize(18);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("propagationUrl");
			url = SD_PATH + "/.midaVik/plantDetail/"+url;
			webView.loadUrl("file://" + url);
		}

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
}
