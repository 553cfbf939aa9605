/*
 * Form for searching plants by common, botanic, cultivar and family name. The search button picks
 * the result screen by mode. DownloadPlantListActivity is used when opened with isDownload,
 * OfflinePlantListActivity with type "nameSearch" when AppplicationController.isOffline is set,
 * and SearchNameListActivity otherwise. All four fields are sent as extras. The window opens with
 * the keyboard hidden; touching a field shows it, and the root layout's listener hides the footer
 * while the keyboard is up.
 */
package com.midavik.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.EditViewSearch;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.download.DownloadPlantListActivity;
import com.midavik.faq.LinearLayoutThatDetectsSoftKeyboard;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.offline.OfflinePlantListActivity;

public class SearchNameActivity extends MainActivity implements BaseActivity , Constants,LinearLayoutThatDetectsSoftKeyboard.Listener{

	EditViewSearch commonName;
	EditViewSearch botanicName;
	EditViewSearch cultivarName;
	EditViewSearch familyName;
	ButtonHalvatica searchBtn;
	LinearLayout footerLayout ;
	LinearLayoutThatDetectsSoftKeyboard mainLayout;
	boolean isDownload = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_name);
		// Keeps the keyboard from opening on its own when the screen appears, so it only opens
		// through the touch listener below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mainLayout = (LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.main_layout);
		// Registers this activity for onSoftKeyboardShown callbacks from the root layout.
		mainLayout.setListener(this);
		seActivityTitle(R.string.title_name_search);
		setBackButton();
		
		Bundle extra = getIntent().getExtras();
		if(extra != null)
			if(extra.containsKey("isDownload"))
				isDownload = extra.getBoolean("isDownload");
		
		footerLayout = (LinearLayout) findViewById(R.id.footer);
		commonName = (EditViewSearch) findViewById(R.id.common_name);
		commonName.setViews(footerLayout);
		commonName.setOnTouchListener(onTouchEditSearch);
		
		botanicName = (EditViewSearch) findViewById(R.id.botanic_name);
		botanicName.setViews(footerLayout);
		botanicName.setOnTouchListener(onTouchEditSearch);
		
		
		cultivarName = (EditViewSearch) findViewById(R.id.cutivar_name);
		cultivarName.setViews(footerLayout);
		cultivarName.setOnTouchListener(onTouchEditSearch);
		
		
		familyName = (EditViewSearch) findViewById(R.id.family_name);
		familyName.setViews(footerLayout);
		familyName.setOnTouchListener(onTouchEditSearch);
		
		
		searchBtn = (ButtonHalvatica) findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// isDownload is checked first, so download mode wins over the offline setting.
				if(isDownload)
				{
					intent = new Intent(getApplicationContext(), DownloadPlantListActivity.class);
					
				}
				else if(AppplicationController.isOffline)
				{
					intent = new Intent(getApplicationContext(), OfflinePlantListActivity.class);
					intent.putExtra("type", "nameSearch");	
				}
				else
				{
					
					intent = new Intent(getApplicationContext(), SearchNameListActivity.class);
				}
				// isDownload is forwarded so the result screen knows the mode too.
				intent.putExtra("isDownload",isDownload);
				
				// All four keys are always present; a blank field is sent as an empty string,
				// never omitted.
				if(commonName.getText().toString().length() > 0)
					intent.putExtra("commonName", commonName.getText().toString());
				else
					intent.putExtra("commonName", "");
				if(botanicName.getText().toString().length() > 0)
					intent.putExtra("botanicName", botanicName.getText().toString());
				else
					intent.putExtra("botanicName", "");
				
				if(cultivarName.getText().toString().length() > 0)
					intent.putExtra("cultivarName", cultivarName.getText().toString());
				else
					intent.putExtra("cultivarName", "");
				
				if(familyName.getText().toString().length() > 0)
					intent.putExtra("familyName", familyName.getText().toString());
				else
					intent.putExtra("familyName", "");

				startActivity(intent);
			}
		});
	}
	
	/**
	 * Shared by all four fields; the cast assumes it is attached only to EditViewSearch views.
	 */
	View.OnTouchListener onTouchEditSearch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			final EditViewSearch editSearch = (EditViewSearch) v;

			// Turns on touch-mode focus at the first touch so the field can take focus, then asks
			// for the keyboard on that field.
			editSearch.setFocusableInTouchMode(true);
			InputMethodManager keyboard = (InputMethodManager) SearchNameActivity.this
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				    keyboard.showSoftInput(editSearch, 0);
			
	
			// Returning false leaves the touch unconsumed, so the field still handles it normally,
			// for example to place the cursor.
			return false;
		}
	};

	@Override
	public void seActivityTitle(int title) {
		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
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

	@Override
	public void onSoftKeyboardShown(boolean isShowing) {
		// GONE frees the footer's space while the keyboard is up; VISIBLE restores it once the
		// keyboard hides.
		if(isShowing)
		{
			
			footerLayout.setVisibility(View.GONE);
		}
		else
		{
			
			footerLayout.setVisibility(View.VISIBLE);
		}
		
		
		
	}

}
