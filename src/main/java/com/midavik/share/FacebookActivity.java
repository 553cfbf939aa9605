/*
 * Prefills an editable post from the intent's common name, botanic name and image URL. On Post, it
 * passes whatever text the user left to sharePost, which TwitterActivity also uses.
 */
package com.midavik.share;

import android.content.Intent;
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
 * Composes a post about a plant, its names and picture, and hands it on to the phone's app for
 * the network (the network itself is not reached from here).
 */
public class FacebookActivity extends MainActivity implements BaseActivity, Constants {

	EditText postText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_on_facebook);
		seActivityTitle(R.string.title_facebook);
		setBackButton();
		Bundle data = getIntent().getExtras();
		postText = (EditText) findViewById(R.id.fb_edit_text);
		// Example: common name Rose and botanic name Rosa give "Rose (Rosa)" on the first line and
		// the image URL on the second.
		postText.setText(data.getString(INTENT_COMMON_NAME) + " (" + data.getString(INTENT_BOTANIC_NAME)
				+ ")\n" + data.getString(INTENT_IMG_URL));
		Button post = (Button) findViewById(R.id.btn_post);
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePost(FacebookActivity.this, postText.getText().toString());
			}
		});
	}

	/**
	 * Hands the text to whichever app the user picks to post it.
	 */
	static void sharePost(MainActivity activity, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		// A chooser with no title lists the apps that accept plain text; the post travels as
		// EXTRA_TEXT.
		activity.startActivity(Intent.createChooser(send, null));
	}

	@Override
	public void seActivityTitle(int titleId) {
		// The layout must have title_text as a TextViewHalvticaBold, or this cast fails.
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setText(titleId);
	}

	@Override
	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		// Back only finishes this screen; nothing is posted.
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
