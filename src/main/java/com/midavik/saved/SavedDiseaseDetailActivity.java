package com.midavik.saved;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.ProgressDailogCustom;

import java.io.File;

public class SavedDiseaseDetailActivity extends MainActivity implements BaseActivity, Constants {

	WebView webView;
	String url;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_pests_details);
		imageView = (ImageView) findViewById(R.id.pest_image);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultFontSize(18);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			String name = extras.getString("pestName");
			seActivityTitle(name);
			String path = extras.getString("pestImage");
			// The path goes through File and back to a String, which normalises it, and is then
			// parsed into a Uri that has no scheme; setImageURI reads the image from that path.
			Uri imgUri = Uri.parse((new File(path)).toString());
			imageView.setImageURI(imgUri);
			url = extras.getString("propagationUrl");
			webView.loadUrl("file://" + url);
		}

		setBackButton();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown, so nothing may use it after
		// this point.
		webView.destroy();

	}

	@Override
	public void seActivityTitle(int titleId) {
		TextViewHalvticaBold textTitle = (TextViewHalvticaBold) findViewById(R.id.title_text);
		textTitle.setText(titleId);
	}

	/**
	 * This overload takes the title as plain text, since a pest name has no string resource, and
	 * marks the view as selected before setting the text.
	 */
	public void seActivityTitle(String string) {
		TextViewHalvticaBold textTitle = (TextViewHalvticaBold) findViewById(R.id.title_text);
		textTitle.setSelected(true);
		textTitle.setText(string);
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

		// Only id 1 yields a dialog, a new ProgressDailogCustom; any other id returns null.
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
