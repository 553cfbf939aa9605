/*
 * Shows one entry's detail: a title from "pestName", an image from "pestImage" loaded
 * asynchronously into a progress image view, and a page from "propagationUrl" in a WebView. The
 * image worker is set up with a cache sized from the memory class before the URL is known. Its
 * one-item adapter reads imageUrl, so the load in onCreate works. onDestroy releases the WebView.
 */
package com.midavik.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ImageViewProgress;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.images.utils.ImageCache;
import com.midavik.images.utils.ImageFetcher;
import com.midavik.images.utils.ImageWorker;
import com.midavik.images.utils.Utils;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.ProgressDailogCustom;

public class DiseaseDetailActivity extends MainActivity implements
		BaseActivity, Constants {

	ImageViewProgress imageView;
	WebView webView;
	String url;
	private ImageWorker mImageWorker;

	/**
	 * getItem reads imageUrl when called, so declaring the field below this adapter works; it is
	 * null until onCreate reads the extra.
	 */
	ImageWorker.ImageWorkerAdapter imagWorkerAdapter = new ImageWorker.ImageWorkerAdapter() {

		@Override
		public int getSize() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return imageUrl;
		}
		
		

	};
	String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pests_details);
		
		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("cache");
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(this) / 3; // a third of the app's memory class
		
			
		// The ImageFetcher takes care of loading images into our ImageView children asynchronously
			
		mImageWorker     = new ImageFetcher(this, 400);
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		mImageWorker.setImageCache(new ImageCache( this, cacheParams));
		
		imageView = (ImageViewProgress) findViewById(R.id.pest_image);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultFontSize(18);
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			
			String title = b.getString("pestName");
			seActivityTitle(title);
			imageUrl = b.getString("pestImage");
			// The tag holds the image URL, the same value the worker loads.
			imageView.setTag(imageUrl);
			mImageWorker.loadImage(imageUrl, imageView);
			url = b.getString("propagationUrl");
	

			// Loaded only when extras exist; a missing "propagationUrl" passes null to loadUrl.
			webView.loadUrl(url);
		}
		setBackButton();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView after the activity's own teardown, freeing its resources once the
		// screen is gone.
		webView.destroy();
		

	}

	@Override
	public void seActivityTitle(int titleId) {
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setText(titleId);

	}

	/**
	 * Unlike the resource-id variant, this also marks the title selected before setting the text.
	 */
	public void seActivityTitle(String titleText) {
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setSelected(true);
		title.setText(titleText);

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
	 * Builds the progress dialog only for id 1; any other id gives null.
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
