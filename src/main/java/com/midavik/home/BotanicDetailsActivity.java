/*
 * Shows a titled page that loads the URL from the "propagationUrl" extra into a WebView with
 * enlarged text, and closes on the back button.
 */
package com.midavik.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

public class BotanicDetailsActivity extends MainActivity implements
		BaseActivity, Constants {

	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.botanic_details);
		seActivityTitle(R.string.title_botanic);
		setBackButton();

		webView = (WebView) findViewById(R.id.webview);
		// Text is set larger before any page loads.
		webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// With no extras, no page is loaded and the WebView stays blank.
			url = b.getString("propagationUrl");
			webView.loadUrl(url);
		}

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

			@Override
			public void onClick(View view) {
				finish();

			}
		});

	}

}
