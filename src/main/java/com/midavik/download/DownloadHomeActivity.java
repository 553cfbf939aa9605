package com.midavik.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.saved.SavedPlantListActivity;
import com.midavik.search.SearchHomeActivity;

/**
 * This is child class for downloads option.
 * 
 */
public class DownloadHomeActivity extends MainActivity implements
		BaseActivity, Constants, View.OnClickListener {

	/** copy plant button */
	Button copyToPhone;

	/** Saved plant button */
	Button savedPlant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Activity name is set before the layout is inflated.
		setActivityName("DownloadActivity");
		setContentView(R.layout.download_home);

		seActivityTitle(R.string.title_download_home);
		copyToPhone = (Button) findViewById(R.id.btn_copy_plant);
		copyToPhone.setOnClickListener(this);

		savedPlant = (Button) findViewById(R.id.btn_saved_plant);
		savedPlant.setOnClickListener(this);

	}

	/**
	 * This method will be called when an View is clicked That view is specified
	 * as a parameter.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Both targets receive isDownload set to true.
		Intent intent = new Intent();

		if (id == R.id.btn_copy_plant) {
			intent.putExtra("isDownload", true);
			intent.setClass(getApplicationContext(), SearchHomeActivity.class);
		} else {
			intent.putExtra("isDownload", true);
			intent.setClass(getApplicationContext(),
					SavedPlantListActivity.class);
		}
		startActivity(intent);

	}

	/**
	 * Method used to implement the title on different screens.
	 * 
	 * @param titleId
	 *            resource id to be set as title
	 */
	@Override
	public void seActivityTitle(int titleId) {

		TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
		titleTextView.setText(titleId);
	}

	/**
	 * Method used to implement the Bottom bar on different screens.
	 * 
	 * @param selectId
	 *            resource id to be set selected
	 */
	public void setBottomBar(int selectId) {
	}

	@Override
	public void setBackButton() {

	}

}
