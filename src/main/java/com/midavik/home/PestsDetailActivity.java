/*
 * Shows a detail page for an item passed in the intent: its name in the header, one image fetched
 * through an image worker backed by a memory cache, and an HTML page loaded into a WebView. The
 * extras pestName, pestImage and propagationUrl drive all three, and without extras nothing is
 * loaded. The WebView is destroyed along with the activity.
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

public class PestsDetailActivity extends MainActivity  implements BaseActivity,Constants{
  WebView webView;
  String url,imageUrl;
  ImageViewProgress imageView;
  
  private ImageWorker mImageWorker;
  
  
  /**
   * Feeds the image worker a single item, the current imageUrl, which stays null until onCreate
   * reads the extras.
   */
  ImageWorker.ImageWorkerAdapter imagWorkerAdapter=new ImageWorker.ImageWorkerAdapter() {
	   
      
      @Override
      public int getSize() {
          return 1;
      }

      @Override
      public Object getItem(int i) {
          return imageUrl;
      }
  };
 
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   setContentView(R.layout.pests_details);
		   ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("cache");
           // One third of the app's memory class, in bytes; a memory class of 48 gives 48 ×
           // 1048576 / 3, which is 16 MiB.
           cacheParams.memCacheSize = 1048576 * Utils.getMemoryClass(this) / 3;
           
       
           
           mImageWorker  = new ImageFetcher(this, 400);
           mImageWorker.setAdapter(imagWorkerAdapter);  
           
		   mImageWorker.setLoadingImage(null);
          
		   // The adapter and the cache are both set before the first loadImage call below.
		   mImageWorker.setImageCache(new ImageCache(this, cacheParams));
		   
		   imageView=(ImageViewProgress)findViewById(R.id.pest_image);
		   
		   webView=(WebView)findViewById(R.id.webview);
		   webView.getSettings().setDefaultFontSize(18);
		   Bundle extras=getIntent().getExtras();
		   if(extras!=null){
			  String title=extras.getString("pestName");
			  seActivityTitle(title);
			  
			  imageUrl=extras.getString("pestImage");//image url is here 
			  imageView.setTag(imageUrl);
			  mImageWorker.loadImage(imageUrl, imageView);	
			  
              url=extras.getString("propagationUrl");// details page url
			  webView.loadUrl(url);
			  
		   }
		   setBackButton();
		

	}

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
	}
	/**
	 * Overload for a title that arrives as text in the extras rather than as a resource id.
	 */
	public void seActivityTitle(String title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setSelected(true);
		titleTextView.setText(title);
	}

	public void setBottomBar(int selectId) {
	
	}

	@Override
	public void setBackButton() {
		Button backBtn=(Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView once the activity is torn down, so webView must not be used after
		// this.
		webView.destroy();
	}
	
	/**
	 * Returns a progress dialog only for id 1 and null for any other id.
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
