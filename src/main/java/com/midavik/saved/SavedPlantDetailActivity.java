/*
 * Shows one plant's full record from the local database and lets the user step through a list of
 * plants chosen on an earlier screen. onCreate takes a list position and a source name from the
 * intent, binds to that source's static list, and reads the plant ID at that position. It then
 * calls fetchRecord, which sets the arrow buttons, loads the record into the static dataArray and
 * passes it to setData for display. Next and previous move index and reload the same way. Every
 * other button reads PlantId or dataArray, so fetchRecord must run before any of them is clicked.
 */
package com.midavik.saved;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.offline.OfflinePlantListActivity;
import com.midavik.selection.PlantListActivity;
import com.midavik.selection.SelectActivityWithCheckBox;
import com.midavik.share.FacebookActivity;
import com.midavik.share.TwitterActivity;
import com.midavik.utils.ProgressDailogCustom;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class SavedPlantDetailActivity extends MainActivity implements BaseActivity,
	Constants, OnClickListener {

    ImageView plantImage;
    WebView webView;
    Button soundBtn, addSeletedBtn;
    TextViewHalvticaBold plantName, commanName;
    String imgUrl;
    ButtonHalvatica moreDetails, peasts, diseases, cultivars;
    TextViewHalvtica water, aspect, height, spread;
    MediaPlayer mediaPlayer;
    /**
     * The list shared by reference with the activity that started this screen; index points into
     * it, and each entry's plantID value gives PlantId.
     */
    public Vector<Hashtable<String, Object>> mainArray;
    /**
     * Static record of the plant on screen, keyed by column names such as plantName and
     * plantSoundPath; fetchRecord replaces it on each load.
     */
    public static Hashtable<String, Object> dataArray;
    String plant;
    /**
     * index is the position in mainArray; the enabled state of the arrows is worked out from it
     * and mainArray.size() in fetchRecord.
     */
    int index, minIndex = 0, maxIndex = 0;
    int PlantId;
    DBAdapter db;
    ImageButton nextplant;
    ImageButton previousPlant;
    ImageButton facebook;
    ImageButton twitter;

    /**
     * Root under which the hidden .midaVik folders holding images, sounds and detail pages are
     * resolved.
     */
    File SD_PATH = Environment.getExternalStorageDirectory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.saved_plant_name_details);

	Bundle extra = getIntent().getExtras();
	if (extra != null) {
	    // The extra named plantId holds a list position, not a plant ID; the real ID is read from
	    // the list below.
	    index = extra.getInt("plantId");

	    String intentType = extra.getString("intentClass");

	    // Any value other than the two named here, including SavedPlantList, selects
	    // SavedPlantListActivity's list.
	    if (intentType.equals("offlinePlantList")) {
		mainArray = OfflinePlantListActivity.dataArray;
	    } else if (intentType.equals("PlantList")) {
		mainArray = PlantListActivity.dataArray;
	    } else {
		mainArray = SavedPlantListActivity.dataArray;
	    }
	    // The plantID value may be any object; its string form must parse as an int, or parseInt
	    // throws NumberFormatException.
	    PlantId = Integer
		    .parseInt(mainArray.get(index).get("plantID").toString());
	    maxIndex = mainArray.size();
	}
	seActivityTitle(R.string.title_plant_details);
	setBackButton();
	soundBtn = (Button) findViewById(R.id.play_audio);
	soundBtn.setOnClickListener(this);

	addSeletedBtn = (Button) findViewById(R.id.add_selected);

	nextplant = (ImageButton) findViewById(R.id.btn_next);
	nextplant.setOnClickListener(this);

	previousPlant = (ImageButton) findViewById(R.id.btn_previous);
	previousPlant.setOnClickListener(this);

	plantName = (TextViewHalvticaBold) findViewById(R.id.plant_name_header);

	plantImage = (ImageView) findViewById(R.id.plant_img);
	plantImage.setOnClickListener(this);

	commanName = (TextViewHalvticaBold) findViewById(R.id.plant_comman_name);

	webView = (WebView) findViewById(R.id.webview);
	WebSettings MyWeb = webView.getSettings();
	// Detail pages loaded into this WebView from local storage use a default font size of 18.
	MyWeb.setDefaultFontSize(18);

	water = (TextViewHalvtica) findViewById(R.id.water);
	aspect = (TextViewHalvtica) findViewById(R.id.aspect);
	spread = (TextViewHalvtica) findViewById(R.id.spread);
	height = (TextViewHalvtica) findViewById(R.id.height);

	// This empty table is only a placeholder. fetchRecord replaces it with the database record
	// before any click can read it.
	dataArray = new Hashtable<String, Object>();

	moreDetails = (ButtonHalvatica) findViewById(R.id.btn_more_details);
	moreDetails.setOnClickListener(this);

	cultivars = (ButtonHalvatica) findViewById(R.id.btn_cultivar);
	cultivars.setOnClickListener(this);

	peasts = (ButtonHalvatica) findViewById(R.id.btn_pests);
	peasts.setOnClickListener(this);

	diseases = (ButtonHalvatica) findViewById(R.id.btn_diseases);
	diseases.setOnClickListener(this);

	addSeletedBtn.setOnClickListener(this);

	facebook = (ImageButton) findViewById(R.id.btn_facebook);
	twitter = (ImageButton) findViewById(R.id.btn_twitter);

	facebook.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		Intent i = new Intent(getApplicationContext(),
			FacebookActivity.class);
		// These values come from the record loaded by fetchRecord, so sharing uses the plant
		// currently on screen after next or previous.
		i.putExtra("commonName", dataArray.get("plantCommonName")
			.toString());
		i.putExtra("ImageURL", dataArray.get("plantImageURL")
			.toString());
		i.putExtra("BotanicName", dataArray.get("plantName").toString());
		i.putExtra("plantId", PlantId);
		startActivity(i);
	    }
	});

	twitter.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent i = new Intent(getApplicationContext(),
			TwitterActivity.class);
		i.putExtra("plantId", PlantId);
		startActivity(i);
	    }
	});

	// The database must exist before fetchRecord opens and reads it. An IOException is only
	// logged, and loading goes ahead.
	db = DBAdapter.getDBAdapterInstance(getApplicationContext());

	try {
	    db.createDataBase();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	fetchRecord();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	webView.destroy();
	if (mediaPlayer != null) {
	    mediaPlayer.release();
	    // The field is set to null after release, so a later pass through this check skips the
	    // player.
	    mediaPlayer = null;
	}
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	// Dispatches by view ID; the Facebook, Twitter and back buttons have their own listeners and
	// do not reach here.
	if (id == R.id.play_audio) {
	    startMediaPlayer();
	} else if (id == R.id.btn_next) {
	    nextPlantLoad();
	} else if (id == R.id.btn_previous) {
	    previousPlantLoad();
	} else if (id == R.id.btn_more_details) {
	    Intent i = new Intent(getApplicationContext(),
		    SavePlantMoreDetailsActivity.class);
	    // Each child screen receives the database plant ID, not the list position this screen was
	    // opened with.
	    i.putExtra("plantId", PlantId);
	    startActivity(i);
	} else if (id == R.id.btn_cultivar) {
	    Intent in = new Intent(getApplicationContext(),
		    SavedCultivarActivity.class);
	    in.putExtra("plantId", PlantId);
	    String cultivarUrl=dataArray.get("plantCultivarPath").toString();
	    in.putExtra("cultivarName",cultivarUrl);
	    
	    startActivity(in);
	} else if (id == R.id.btn_pests) {
	    Intent pest = new Intent(getApplicationContext(),
		    SavedPestsListActivity.class);
	    pest.putExtra("plantId", PlantId);
	    startActivity(pest);
	} else if (id == R.id.btn_diseases) {
	    Intent disease = new Intent(getApplicationContext(),
		    SavedDiseaseListActivity.class);
	    disease.putExtra("plantId", PlantId);
	    startActivity(disease);
	} else if (id == R.id.plant_img) {
	    Intent gallery = new Intent(getApplicationContext(),
		    SavedGalleryActivity.class);
	    gallery.putExtra("plantId", PlantId);
	    String title = dataArray.get("plantCommonName").toString();
	    gallery.putExtra("plantName", title);
	    startActivity(gallery);
	} else if (id == R.id.add_selected) {
	    // Copies the displayed record's fields into the database through insertPlantDetails, then
	    // closes the connection before opening the selection screen with the same plant ID.
	    db.openDataBase();

	    db.insertPlantDetails(PlantId, dataArray.get("plantName")
		    .toString(), dataArray.get("plantCommonName").toString(),
		    dataArray.get("plantImagePath").toString(), dataArray.get(
			    "plantDetailPath").toString(), dataArray.get(
			    "plantCultivarPath").toString(), dataArray.get(
			    "plantWaterUse").toString(), dataArray.get(
			    "plantAspect").toString(), dataArray.get(
			    "plantSoundPath").toString());

	    db.close();

	    Intent selectIntent = new Intent(getApplicationContext(),
		    SelectActivityWithCheckBox.class);
	    selectIntent.putExtra("plantId", PlantId);
	    startActivity(selectIntent);
	}
    }

    public void nextPlantLoad() {

	// Order matters: the index moves first, then PlantId is read at the new position, then
	// fetchRecord reloads the record and button states.
	increaseIndex();
	PlantId = Integer
		.parseInt(mainArray.get(index).get("plantID").toString());
	fetchRecord();

    }

    public void previousPlantLoad() {
	// Mirrors nextPlantLoad one step back: index, then PlantId, then fetchRecord.
	decreaseIndex();
	PlantId = Integer
		.parseInt(mainArray.get(index).get("plantID").toString());
	fetchRecord();
    }

    /**
     * There is no bounds check here. The range is held by fetchRecord, which disables next at
     * the last index and previous at 0.
     */
    public void increaseIndex() {
	index++;

    }

    public void decreaseIndex() {
	index--;
    }

    private void startMediaPlayer() {
	// The record's sound file name is appended to the plantSound folder; a name of a.mp3 gives
	// SD_PATH/.midaVik/plantSound/a.mp3.
	String url = SD_PATH
		+ "/.midaVik/plantSound/"
		+ dataArray.get("plantSoundPath").toString();
	mediaPlayer = new MediaPlayer();
	if (url.length() > 0) {
	    // The button stays disabled from the start of preparation until playback completes or
	    // setup fails, so this button starts one playback at a time.
	    soundBtn.setEnabled(false);
	    try {
		mediaPlayer.setDataSource(getApplicationContext(), Uri
			.fromFile(new File(url)));
		// prepareAsync returns at once; playback begins only in onPrepared below.
		mediaPlayer.prepareAsync();
	    } catch (IllegalArgumentException | IllegalStateException | IOException e) {
		// A missing or unreadable file gives no playback, so the player goes and the button
		// comes back at once.
		mediaPlayer.release();
		soundBtn.setEnabled(true);
		return;
	    }

	    mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
		    mediaPlayer.start();
		}
	    });

	    // On completion the player is stopped and released and the button is enabled again for
	    // another play.
	    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
		    mediaPlayer.stop();
		    mediaPlayer.release();
		    soundBtn.setEnabled(true);
		}
	    });
	}
    }

    private void fetchRecord() {
	// The connection opened here serves only the record read and is closed before setData runs.
	db.openDataBase();
	int arraySize = mainArray.size();
	// Example: with three plants, lastIndex is 2; index 0 disables previous, index 1 enables both,
	// and index 2 disables next.
	int lastIndex = arraySize - 1;
	/**
	 * These if and else if are placed because if it is at first index then
	 * previous button should be disable and viceversa
	 */
	if (index == 0) {
	    previousPlant.setEnabled(false);
	    nextplant.setEnabled(true);
	} else if (index >= lastIndex) {
	    nextplant.setEnabled(false);
	    previousPlant.setEnabled(true);
	} else {
	    nextplant.setEnabled(true);
	    previousPlant.setEnabled(true);
	}
	/**
	 * If only one plant is availble then it disable all button
	 */
	if (arraySize == 1) {
	    nextplant.setEnabled(false);
	    previousPlant.setEnabled(false);
	}

	// The ID is passed as a string; the returned table replaces dataArray, so every later click
	// reads this plant.
	dataArray = db.getSavedSinglePlant("" + PlantId);
	db.close();
	setData();
    }

    public void setData() {
	plantName.setText(dataArray.get("plantName").toString());
	commanName.setText(dataArray.get("plantCommonName").toString());
	// Stored paths are relative. An image name of a.jpg resolves to
	// SD_PATH/.midaVik/plantAlbum/a.jpg.
	String imgUrl = SD_PATH
		+ "/.midaVik/plantAlbum/"
		+ dataArray.get("plantImagePath").toString();
	plantImage.setImageURI(Uri.parse(new File(imgUrl).toString()));

	water.setText(dataArray.get("plantWaterUse").toString());

	aspect.setText(dataArray.get("plantAspect").toString());
	aspect.setSelected(true);
	// Width and height are shown in metres by appending " m" to the stored values.
	spread.setText(dataArray.get("plantWidth").toString() + " m");
	height.setText(dataArray.get("plantHeight").toString() + " m");

	// The detail page path is relative, like the image path, and is loaded as a file URL from the
	// plantDetail folder.
	String weburl = dataArray.get("plantDetailPath").toString();
	weburl = SD_PATH + "/.midaVik/plantDetail/" + weburl;
	webView.loadUrl("file://" + weburl);
    }

    @Override
    public void seActivityTitle(int title) {
	TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
	titleTextView.setText(title);
    }

    /**
     * Does nothing on this screen.
     */
    public void setBottomBar(int selectId) {
    }

    @Override
    public void setBackButton() {
	Button backBtn = (Button) findViewById(R.id.btn_back);
	backBtn.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
    }

    /**
     * Only dialog ID 1 yields a dialog, a new ProgressDailogCustom; any other ID returns null.
     */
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
