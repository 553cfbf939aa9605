/*
 * Shows one glossary entry: an image fetched from the "PlantImage" extra URL, text from "Glossary"
 * and a title from "Text". The image goes through an ImageFetcher backed by a memory cache sized
 * from the device memory class. The fetcher's adapter reports a single item, the url field.
 */
package com.midavik.search;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ImageViewProgress;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.images.utils.ImageCache;
import com.midavik.images.utils.ImageFetcher;
import com.midavik.images.utils.ImageWorker;
import com.midavik.images.utils.Utils;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

public class GlossaryActivity extends MainActivity implements BaseActivity,Constants {

	ImageViewProgress imageView;
	TextViewHalvtica glossaryText;

	String url;
	String title;
	String glossary;

	private ImageWorker mImageWorker;

	/**
	 * getItem reads url when it is called, so it returns the value set from the extras in
	 * onCreate.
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
		setContentView(R.layout.search_advance_glossary);
		
		
		imageView = (ImageViewProgress) findViewById(R.id.glossary_image);
		glossaryText = (TextViewHalvtica) findViewById(R.id.glossary_text);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("cache");
		
		// Uses a third of the memory class scaled by 1048576; a memory class of 48 gives 16777216
		// bytes.
		cacheParams.memCacheSize = 1048576 *
				Utils.getMemoryClass(this) / 3;
		mImageWorker = new ImageFetcher(GlossaryActivity.this,400);
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		mImageWorker.setImageCache(new ImageCache(GlossaryActivity.this, cacheParams));

		Bundle extra = getIntent().getExtras();
		if(extra != null)
		{
			url = extra.getString("PlantImage");
			title = extra.getString("Text");
			glossary = extra.getString("Glossary");
		
		}
		
		// url and the other fields stay null when the intent has no extras.
		imageView.setTag(url);
		mImageWorker.loadImage(url, imageView);
		glossaryText.setText(glossary);
		seActivityTitle(title);
		setBackButton();
		
	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
	}
	
	public void seActivityTitle(String title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		// TextView scrolls marquee text only while selected, so this overload marks the title
		// selected, unlike the int overload.
		titleTextView.setSelected(true);
		titleTextView.setText(title);
	}
	
	public void setBottomBar(int selectId) {
	}
	
	@Override
	public void setBackButton() {
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
