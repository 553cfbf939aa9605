/*
 * Shows one saved pest or disease entry: its name as the heading, its stored image, and an HTML
 * page loaded from local storage into a WebView. All three values come from the pestName,
 * pestImage and propagationUrl extras sent by the saved list screens. Without extras, nothing but
 * the back button is set up.
 */
package com.midavik.saved;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

public class SavedPestsDetailActivity extends MainActivity implements BaseActivity,Constants {
	ImageView imageView;
	WebView webView;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_pests_details);
		imageView =(ImageView)findViewById(R.id.pest_image);
		webView = (WebView)findViewById(R.id.webview);
		// Body text in the page is drawn at a default size of 18.
		webView.getSettings().setDefaultFontSize(18);
		Bundle data = getIntent().getExtras();
		if(data!=null){
			String name = data.getString("pestName");
			seActivityTitle(name);
			String image = data.getString("pestImage");
			imageView.setImageURI(Uri.parse(new File(image).toString()));
			url =data.getString("propagationUrl");
			webView.loadUrl("file://"+url);
			
		}
		setBackButton();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView once the activity is torn down.
		webView.destroy();
	}
	@Override
	public void seActivityTitle(int id) {
		TextViewHalvticaBold title = (TextViewHalvticaBold)findViewById(R.id.title_text);
		title.setText(id);
	}
	public void seActivityTitle(String name) {
		TextViewHalvticaBold title = (TextViewHalvticaBold)findViewById(R.id.title_text);
		title.setText(name);
	}
	
	public void setBottomBar(int id) {}
	
	@Override
	public void setBackButton() {
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog id 1 yields a progress dialog; other ids return null.
		ProgressDailogCustom progressbar=null;
		switch (id) {
		case 1:
			progressbar=getInstanceMyDialog();
			break;
		}
		return progressbar;
	}
	private ProgressDailogCustom getInstanceMyDialog(){
		return new ProgressDailogCustom(this);
	}
	
}
