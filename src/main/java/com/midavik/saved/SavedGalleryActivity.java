/*
 * Shows the saved photos of one plant as a horizontal strip with a large preview above it, and
 * opens the preview full screen on tap. onCreate reads the plant id and name, wires the preview
 * and strip listeners, opens the database and calls fetchRecord. fetchRecord loads the album rows
 * into the static dataArray, closes the database, sets a new adapter and preselects the first
 * photo. The preview's tag carries the path of the photo on show to the full-screen screen. Each
 * time a photo is chosen, the heading becomes the photo name, a hyphen and the plant name.
 */
package com.midavik.saved;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.SavedGalleryAdapter;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class SavedGalleryActivity extends MainActivity implements BaseActivity,Constants{
	SavedGalleryAdapter mAdapter;
	DBAdapter db;
	ImageView imageView;
	Gallery gallery;
	public static Vector<Hashtable<String, Object>>dataArray ;
	/**
	 * Stays 0 without extras, and the album is then queried as "0".
	 */
	int PlantId;
	/**
	 * The plant name from the intent; without extras it stays null and shows as "null" in the
	 * heading.
	 */
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_gallery);
		setBackButton();
		Bundle data = getIntent().getExtras();
		if(data!=null){
			PlantId = data.getInt("plantId");
			title = data.getString("plantName");
		}
		// An empty placeholder for the first adapter; fetchRecord replaces it with the query
		// result.
		dataArray = new Vector<Hashtable<String,Object>>();
		imageView = (ImageView)findViewById(R.id.image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent fullScreen = new Intent(SavedGalleryActivity.this, SavedFullScreenActivity.class);
				// The tag holds the file path of the shown photo, set by fetchRecord and by
				// gallery taps.
				String tag = imageView.getTag().toString();
				fullScreen.putExtra("ImageURL", tag);
				startActivity(fullScreen);
			}
		});
		mAdapter = new SavedGalleryAdapter(dataArray,this);
		DisplayMetrics metrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		gallery= (Gallery)findViewById(R.id.gallery);
		// shift the gallery left by half the screen width so the first item starts at the left edge
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		// On a screen 1080 pixels wide the left margin becomes -540; the top, right and bottom
		// margins are kept.
		int margin=metrics.widthPixels/2;
		mlp.setMargins(-margin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		gallery.setAdapter(mAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Same keys and steps as the first-photo setup in fetchRecord; keep both in
				// step.
				Hashtable<String, Object> table = dataArray.get(position);
				String image = table.get("plantImagePath").toString();
				imageView.setTag(image);
				// The path is handed to setImageURI as a plain URI string with no scheme.
				imageView.setImageURI(Uri.parse(new File(image).toString()));
				String value = table.get("Name").toString();
				// For example, photo name "Leaf" and plant "Rose" give the heading "Leaf-Rose".
				seActivityTitle(value+"-"+title);
			}
		});
		db = DBAdapter.getDBAdapterInstance(getApplicationContext());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		fetchRecord();
	}
	private void fetchRecord() {
		dataArray = db.getAlbumDetails(""+PlantId);
		// No later step in this class reads from the database, so it is closed right after the one
		// query.
		db.close();
		mAdapter = new SavedGalleryAdapter(dataArray,this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gallery.setAdapter(mAdapter);
			}
		});
		// Preselects the first photo so the preview and heading are filled before any tap. A plant
		// with no saved photos keeps an empty preview, which opens nothing, and heading.
		if (dataArray.isEmpty()) {
			imageView.setOnClickListener(null);
			return;
		}
		Hashtable<String, Object> item = dataArray.get(0);
		String image = item.get("plantImagePath").toString();
		imageView.setTag(image);
		imageView.setImageURI(Uri.parse(new File(image).toString()));
		String value = item.get("Name").toString();
		seActivityTitle(value+"-"+title);
	}

	@Override
	public void seActivityTitle(int id) {
		TextViewHalvticaBold title = (TextViewHalvticaBold)findViewById(R.id.title_text);
		title.setText(id);
	}
	
	/**
	 * Used for the per-photo heading; the int overload takes a string resource instead.
	 */
	public void seActivityTitle(String name) {
		TextViewHalvticaBold title = (TextViewHalvticaBold)findViewById(R.id.title_text);
		title.setSelected(true);
		title.setText(name);
	}
	
	public void setBottomBar(int id) {}
	
	@Override
	public void setBackButton() {
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
