/*
 * Offers two ways to browse plants, by name list or by visual browser, and starts the matching
 * screen when one is tapped; the back button closes this menu.
 */
package com.midavik.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.visual.VisualBrowserActivity;

public class ListTypeActivity extends MainActivity implements BaseActivity,
		Constants, View.OnClickListener {

	Button plantNamebtn, visualBrowserBtn;

	ButtonHalvatica backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_type);
		setBackButton();
		
		seActivityTitle(R.string.title_list_type);
		

		plantNamebtn = (Button) findViewById(R.id.btn_namesearch);
		plantNamebtn.setOnClickListener(this);
		visualBrowserBtn = (Button) findViewById(R.id.btn_visual);
		visualBrowserBtn.setOnClickListener(this);

	}

	/**
	 * Records the same activity name as the home screen while this menu is in front.
	 */
	protected void onResume() {
		MainActivity.setActivityName("HomeActivity");
		super.onResume();
	}

	@Override
	public void onClick(View view) {

		// Only the two browse buttons register this listener, so one of the branches always sets
		// the target class.
		Intent i = new Intent();

		int id = view.getId();

		if (id == R.id.btn_namesearch) {// by name
			i.setClass(getApplicationContext(), PlantNameActivity.class);
		} else if (id == R.id.btn_visual) {// visual browser
			i.setClass(getApplicationContext(), VisualBrowserActivity.class);
		}
		startActivity(i);

	}

	/**
	 * Sets the header text from a string resource id.
	 */
	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(title);
		

	}

	public void setBottomBar(int selectId) {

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
