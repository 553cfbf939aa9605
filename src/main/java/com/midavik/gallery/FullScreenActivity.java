/*
 * Shows one image full-screen, taking its URL from the "pestImage" extra and loading it through an
 * image fetcher whose memory cache is a third of the app's memory class. Touching the image closes
 * the screen, and the interface methods do nothing here.
 */
package com.midavik.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.images.utils.ImageCache;
import com.midavik.images.utils.ImageFetcher;
import com.midavik.images.utils.ImageWorker;
import com.midavik.images.utils.Utils;
import com.midavik.inteface.BaseActivity;

public class FullScreenActivity extends Activity implements BaseActivity,
		Constants {

	String url;
	ImageView imageView;

	private ImageWorker mImageWorker;

	/**
	 * Gives the image worker a one-item source whose only entry is the current value of url, read
	 * at the time of each call.
	 */
	ImageWorker.ImageWorkerAdapter imagWorkerAdapter = new ImageWorker.ImageWorkerAdapter() {

		@Override
		public int getSize() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return url;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen);

		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("cache");
		// Memory cache gets a third of the app's memory class
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(this)
				/ 3;

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously

		mImageWorker = new ImageFetcher(this, 400);
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		mImageWorker.setImageCache(new ImageCache(this, cacheParams));

		imageView = (ImageView) findViewById(R.id.image);
		

		Bundle b = getIntent().getExtras();
		if (b != null) {
		
			// With no extras, nothing is loaded, url stays null and the view stays empty.
			url = b.getString("pestImage");
			
			mImageWorker.loadImage(url, imageView);

		}

		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch event, including the first down event, finishes the activity;
				// returning false passes the event on unhandled.
				finish();
				return false;
			}
		});

	}

	/**
	 * Left empty because this screen has no title bar or back button of its own.
	 */
	@Override
	public void seActivityTitle(int titleId) {

	}

	@Override
	public void setBackButton() {

	}

	public void setBottomBar(int pos) {

	}

}
