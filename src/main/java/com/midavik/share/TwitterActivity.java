/*
 * Shows an empty post box and, on Post, passes its text to FacebookActivity.sharePost, so the same
 * chooser picks the app. The title and back button are set up as in FacebookActivity.
 */
package com.midavik.share;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

/**
 * Composes a short post typed here and hands it on to the phone's app for the network.
 */
public class TwitterActivity extends MainActivity implements BaseActivity, Constants {

	EditText postText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_on_twitter);
		seActivityTitle(R.string.title_twitter);
		setBackButton();
		postText = (EditText) findViewById(R.id.twitter_edit_text);
		Button post = (Button) findViewById(R.id.btn_post);
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at click time, so edits made up to the tap are sent; empty text
				// is passed on unchanged.
				FacebookActivity.sharePost(TwitterActivity.this, postText.getText().toString());
			}
		});
	}

	@Override
	public void seActivityTitle(int titleId) {
		// post_on_twitter must have title_text as a TextViewHalvticaBold.
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setText(titleId);
	}

	@Override
	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
