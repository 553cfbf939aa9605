/*
 * Loads the image path from the starting intent into the fullscreen layout's ImageView, and
 * finishes on the first touch.
 */
package com.midavik.saved;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.midavik.Constants;
import com.midavik.R;

import java.io.File;

/**
 * Shows one saved photo, the file named by the ImageURL extra, full screen; a touch closes it.
 */
public class SavedFullScreenActivity extends Activity implements Constants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		// The starting intent must carry extras that hold INTENT_IMG_URL; getExtras returns null
		// when none were put.
		String path = getIntent().getExtras().getString(INTENT_IMG_URL);
		imageView.setImageURI(Uri.parse(new File(path).toString()));
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				// Returning false leaves the event unconsumed; finish has already run on the first
				// event, which is normally the touch down.
				return false;
			}
		});
	}
}
