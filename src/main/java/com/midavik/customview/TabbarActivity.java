/*
 * A base screen whose public handlers each take a View, which fits layouts that wire buttons
 * through android:onClick. Each handler starts one of five screens with an explicit intent built
 * on the application context, and sets no extras or flags.
 */
package com.midavik.customview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midavik.dict.DictionaryActivity;
import com.midavik.download.DownloadHomeActivity;
import com.midavik.faq.RegisterActivity;
import com.midavik.home.HomeActivity;
import com.midavik.home.PlantNameActivity;

public class TabbarActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	public void HomePressed(View v) {
		
		Intent homeIntent = new Intent(getApplicationContext(),HomeActivity.class);
		startActivity(homeIntent);
		
	}
	public void PlantPressed(View v) {
		Intent plantIntent = new Intent(getApplicationContext(),PlantNameActivity.class);
		startActivity(plantIntent);
				
	}
	public void DictionaryPressed(View v) {
		Intent dictionaryIntent = new Intent(getApplicationContext(),DictionaryActivity.class);
		startActivity(dictionaryIntent);
	}
	public void HelpPressed(View v) {
		// The help button opens RegisterActivity.
		Intent helpIntent = new Intent(getApplicationContext(),RegisterActivity.class);
		startActivity(helpIntent);
		
	}
	public void DownloadPressed(View v) {
		Intent downloadIntent = new Intent(getApplicationContext(),DownloadHomeActivity.class);
		startActivity(downloadIntent);
	}
}
