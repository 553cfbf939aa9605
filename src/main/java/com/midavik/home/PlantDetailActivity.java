/*
 * Shows one plant's short details, fetched from a SOAP service, and lets the user step through the
 * list the screen was opened from. onCreate takes that list from a static dataArray of the
 * launching screen, named by the intentClass extra, then calls makeConnection. makeConnection sets
 * the navigation buttons, disables the buttons that need details, and starts a getPlantShortDetail
 * request. serviceResponse parses the reply into the shared dataArray and posts a result code to
 * handler, which fills the views through setData and re-enables those buttons. Clicks then read
 * dataArray to store the plant locally, queue a download, play its name, or open share, gallery,
 * cultivar, pest and disease screens.
 */
package com.midavik.home;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.VisualPagerAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.ImageViewProgress;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.download.DownloadPlantListActivity;
import com.midavik.download.DownloadService;
import com.midavik.gallery.GalleryActivity;
import com.midavik.images.utils.ImageCache;
import com.midavik.images.utils.ImageCache.ImageCacheParams;
import com.midavik.images.utils.ImageFetcher;
import com.midavik.images.utils.ImageWorker;
import com.midavik.images.utils.ImageWorker.ImageWorkerAdapter;
import com.midavik.images.utils.Utils;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.search.SearchNameListActivity;
import com.midavik.selection.PlantListActivity;
import com.midavik.selection.SelectActivityWithCheckBox;
import com.midavik.share.FacebookActivity;
import com.midavik.share.TwitterActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * show details of plant.
 * 
 */
public class PlantDetailActivity extends MainActivity implements BaseActivity,
		Constants, SOAPResponseListener, OnClickListener {

	/**
	 * index is the position of the shown plant in mainArray and PlantId is that entry's plantID;
	 * they change together in onCreate and when stepping with next/previous, and makeConnection
	 * compares index with minIndex (0) and the list end.
	 */
	int index, minIndex = 0, maxIndex = 0, PlantId;
	/**
	 * Details of the plant on screen, keyed by the server's field names; it is cleared at the
	 * start of each successful reply, so it stays empty after a reply whose status is not RW0.
	 */
	public Hashtable<String, Object> dataArray;

	ImageViewProgress plantImage;
	TextViewHalvticaBold plantName, commanName;
	TextViewHalvtica water, height, spread, aspect;
	ButtonHalvatica moreDetails;
	ButtonHalvatica cultivars;
	ButtonHalvatica peasts;
	ButtonHalvatica diseases;

	Button addSeletedBtn, btnSound;
	ImageButton facebook, twitter, nextplant, previousPlant;
	WebView webview;
	String intentType = "";

	ButtonHalvatica download;
	DBAdapter dbAdapter;
	Cursor cursor;
	MediaPlayer mediaPlayer;

	SOAPConnection soapConnection;
	Map<String, String> params;
	/**
	 * The list being browsed, taken by reference from a static field of the launching screen;
	 * next/previous read plantID from its entries.
	 */
	public Vector<Hashtable<String, Object>> mainArray;
	String plant, imgUrl;

	private ImageWorker mImageWorker;
	OtherUtils otherUtils;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plant_name_details);

		ImageCacheParams cacheParams = new ImageCacheParams("cache");
		// Multiplied by 1024 * 1024 below, so a memory class of 48 gives a cache of 1024 * 1024 *
		// 48 / 3 bytes, 16 MB.
		final int memClass = Utils.getMemoryClass(this);
		// Use 1/3 of the available memory for this memory cache.
		cacheParams.memCacheSize = 1024 * 1024 * memClass / 3;

		mImageWorker = new ImageFetcher(this, 400);
		// The adapter exposes a single item, the current image URL from dataArray.
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		mImageWorker.setImageCache(new ImageCache(this, cacheParams));

		// The intentClass extra names the launching screen and so which static list to browse; the
		// plantId extra is a position in that list, sent as a long by the first two screens and as
		// an int by the others.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intentType = bundle.getString("intentClass");

			if (intentType.equals("PlantName")) {
				index = (int) bundle.getLong("plantId");
				mainArray = PlantNameActivity.dataArray;
				PlantId = Integer.parseInt(mainArray.get(index).get("plantID")
						.toString());
			} else if (intentType.equals("SearchPlantList")) {
				index = (int) bundle.getLong("plantId");
				mainArray = SearchNameListActivity.dataArray;
				PlantId = Integer.parseInt(mainArray.get(index).get("plantID")
						.toString());
			} else if (intentType.equals("VisualBrowser")) {
				index = bundle.getInt("plantId");
				mainArray = VisualPagerAdapter.dataArray;
				PlantId = Integer.parseInt(mainArray.get(index).get("plantID")
						.toString());
			} else if (intentType.equals("PlantList")) {
				mainArray = PlantListActivity.dataArray;
				index = bundle.getInt("plantId");
				PlantId = Integer.parseInt(mainArray.get(index).get("plantID")
						.toString());
			} else if (intentType.equals("downloadPlantList")) {
				mainArray = DownloadPlantListActivity.dataArray;
				index = bundle.getInt("plantId");
				PlantId = Integer.parseInt(mainArray.get(index).get("plantID")
						.toString());
			}
			maxIndex = mainArray.size();
		}

		seActivityTitle(R.string.title_plant_details);
		setBackButton();

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setDefaultFontSize(18);
		btnSound = (Button) findViewById(R.id.play_audio);
		btnSound.setOnClickListener(this);

		addSeletedBtn = (Button) findViewById(R.id.add_selected);

		nextplant = (ImageButton) findViewById(R.id.btn_next);
		nextplant.setOnClickListener(this);

		previousPlant = (ImageButton) findViewById(R.id.btn_previous);
		previousPlant.setOnClickListener(this);

		plantName = (TextViewHalvticaBold) findViewById(R.id.plant_name_header);
		plantImage = (ImageViewProgress) findViewById(R.id.plant_img);
		plantImage.setOnClickListener(this);
		commanName = (TextViewHalvticaBold) findViewById(R.id.plant_comman_name);
		water = (TextViewHalvtica) findViewById(R.id.water);
		aspect = (TextViewHalvtica) findViewById(R.id.aspect);
		spread = (TextViewHalvtica) findViewById(R.id.spread);
		height = (TextViewHalvtica) findViewById(R.id.height);

		otherUtils = new OtherUtils();
		dataArray = new Hashtable<String, Object>();
		params = new HashMap<String, String>();

		moreDetails = (ButtonHalvatica) findViewById(R.id.btn_more_details);
		moreDetails.setOnClickListener(this);

		cultivars = (ButtonHalvatica) findViewById(R.id.btn_cultivar);
		cultivars.setOnClickListener(this);

		peasts = (ButtonHalvatica) findViewById(R.id.btn_pests);
		peasts.setOnClickListener(this);

		diseases = (ButtonHalvatica) findViewById(R.id.btn_diseases);
		diseases.setOnClickListener(this);

		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		// A failure to create the database is only printed; later openDataBase calls still run.
		try {
			dbAdapter.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		addSeletedBtn.setOnClickListener(this);

		facebook = (ImageButton) findViewById(R.id.btn_facebook);
		twitter = (ImageButton) findViewById(R.id.btn_twitter);

		// Reads three details from dataArray; makeConnection disables this button and handler
		// re-enables it only once a reply has filled them.
		facebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						FacebookActivity.class);
				intent.putExtra("commonName",
						dataArray.get("CommonName").toString());
				intent.putExtra("ImageURL", dataArray.get("plantImageURL")
						.toString());
				intent.putExtra("BotanicName", dataArray.get("plantName").toString());
				intent.putExtra("plantId", PlantId);
				startActivity(intent);

			}
		});

		// Only the plant id is passed, so this needs no loaded details and the button is not
		// disabled while loading.
		twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						TwitterActivity.class);
				intent.putExtra("plantId", PlantId);
				startActivity(intent);
			}
		});

		download = (ButtonHalvatica) findViewById(R.id.btn_plant_download);
		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both checks run under one open of the database: downloaded means the plant is
				// already stored, queued means it is waiting in the download table; if both hold,
				// the already-downloaded message wins.
				dbAdapter.openDataBase();
				boolean downloaded = dbAdapter.plantIdExists("" + PlantId);
				boolean queued = dbAdapter
						.plantIdExistsDownload("" + PlantId);
				dbAdapter.close();

				if (downloaded) {
					new Builder(PlantDetailActivity.this)
							.setMessage("Plant is already downloaded.")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).show();

				} else if (queued) {
					new Builder(PlantDetailActivity.this)
							.setMessage("Plant is downloading.")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).show();

				} else {
					new Builder(PlantDetailActivity.this)
							.setMessage("Are you sure want to download this plant?")
							.setCancelable(false)
							.setNegativeButton("NO",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											// Queues the id in the download table, then starts the
											// service only when isMyServiceRunning finds none
											// running.
											dbAdapter.openDataBase();
											dbAdapter
													.insertDownloadTemp(""
															+ PlantId);
											dbAdapter.close();
											if (!isMyServiceRunning())
												startDownloadService();
										}
									}).show();

				}

			}
		});

		makeConnection();
	}

	/**
	 * Scans all running services (Integer.MAX_VALUE is the cap on how many are returned) for this
	 * fully qualified class name; moving or renaming DownloadService would stop this string from
	 * matching.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.midavik.download.DownloadService"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Start download Plants.
	 */
	public void startDownloadService() {
		// The start call runs on a new thread, so this method returns at once.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Intent service = new Intent(getApplicationContext(),
						DownloadService.class);
				service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(service);
			}
		});
		thread.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play_audio:
			startMediaPlayer();
			break;
		case R.id.btn_next:
			nextPlantLoad();
			break;
		case R.id.btn_previous:
			previousPlantLoad();
			break;

		case R.id.btn_more_details:
			Intent intentMore = new Intent(getApplicationContext(),
					PlantMoreDetailsActivity.class);
			intentMore.putExtra("plantId", PlantId);
			startActivity(intentMore);
			break;
		case R.id.btn_cultivar:
			Intent intentCultivar = new Intent(getApplicationContext(),
					CultivarActivity.class);
			intentCultivar.putExtra("plantId", PlantId);
			// cultivarName carries the cultivar HTML text, which is empty when the reply had none.
			String cultivarName = dataArray.get("CultiVarsHTML").toString();
			intentCultivar.putExtra("cultivarName", cultivarName);
			startActivity(intentCultivar);
			break;
		case R.id.btn_pests:
			Intent intentPests = new Intent(getApplicationContext(),
					PestsListActivity.class);
			intentPests.putExtra("plantId", PlantId);
			startActivity(intentPests);
			break;
		case R.id.btn_diseases:
			Intent intentDisease = new Intent(getApplicationContext(),
					DiseaseListActivity.class);
			intentDisease.putExtra("plantId", PlantId);
			startActivity(intentDisease);
			break;
		case R.id.plant_img:
			Intent intentGallery = new Intent(getApplicationContext(),
					GalleryActivity.class);
			intentGallery.putExtra("plantId", PlantId);
			String commanName = dataArray.get("CommonName").toString();
			intentGallery.putExtra("plantName", commanName);
			startActivity(intentGallery);
			break;
		case R.id.add_selected:
			dbAdapter.openDataBase();
			// Stores the shown plant's details before opening the selection screen with its id;
			// spread and height are not among the stored fields. The button is enabled only after
			// a successful reply, so every key read here exists.
			dbAdapter.insertPlantDetails(
					PlantId, dataArray.get("plantName").toString(), dataArray
							.get("CommonName").toString(), dataArray.get(
							"plantImageURL").toString(), dataArray.get(
							"descriptionHTML").toString(), dataArray.get(
							"CultiVarsHTML").toString(), dataArray.get("waterUse")
							.toString(), dataArray.get("aspect").toString(),
					dataArray.get("plantSoundURL").toString());

			dbAdapter.close();

			Intent intent = new Intent(getApplicationContext(),
					SelectActivityWithCheckBox.class);
			intent.putExtra("plantId", PlantId);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing here stops a clip still playing when the screen closes; the field is nulled so
		// nothing touches the released player.
		webview.destroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Relies on makeConnection having disabled the next button at the last position, so index + 1
	 * stays inside mainArray.
	 */
	public void nextPlantLoad() {
		increaseIndex();
		PlantId = Integer.parseInt(mainArray.get(index).get("plantID")
				.toString());
		makeConnection();
	}

	/**
	 * Relies on the previous button being disabled at index 0, so index never goes below zero.
	 */
	public void previousPlantLoad() {
		decreaseIndex();
		PlantId = Integer.parseInt(mainArray.get(index).get("plantID")
				.toString());
		makeConnection();
	}

	public void increaseIndex() {
		index = index + 1;
	}

	public void decreaseIndex() {
		index = index - 1;
	}

	/**
	 * Start media player to play plant name.
	 */
	private void startMediaPlayer() {

		// Checked first because the sound is streamed from its URL.
		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			connectionErrorAlert();
		} else {
			// No details loaded means no sound address, as does an empty one.
			String url = dataArray.containsKey("plantSoundURL") ? dataArray.get("plantSoundURL").toString() : "";
			if (url.length() > 0) {
				// Disabled while a clip is preparing or playing so taps cannot stack players. The
				// catch blocks, which release the player that failed, and the completion listener
				// turn it back on.
				btnSound.setEnabled(false);
				try {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(url);
					// prepareAsync returns at once and the prepared listener below starts
					// playback, so buffering the stream does not block the UI thread.
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					mediaPlayer.release();
					btnSound.setEnabled(true);
				} catch (IllegalStateException e) {
					mediaPlayer.release();
					btnSound.setEnabled(true);
				} catch (IOException e) {
					mediaPlayer.release();
					btnSound.setEnabled(true);
				}

				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer player) {
						mediaPlayer.start();
					}
				});

				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// The player is stopped, reset and released and the field nulled, so
						// onDestroy does not release it a second time.
						mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;

						btnSound.setEnabled(true);
					}
				});

			}
		}

	}

	/**
	 * make a connection to server for plants details.
	 */
	private void makeConnection() {

		// With three plants count is 2: index 0 disables previous, index 2 disables next, index 1
		// enables both. A one-plant list has index 0 and takes the first branch, which enables
		// next, so the size check below turns it off again.
		int count = mainArray.size() - 1;
		if (index == minIndex) {
			previousPlant.setEnabled(false);
			nextplant.setEnabled(true);
		} else if (index >= count) {
			nextplant.setEnabled(false);
			previousPlant.setEnabled(true);
		} else {
			nextplant.setEnabled(true);
			previousPlant.setEnabled(true);
		}

		int arraySize = mainArray.size();

		if (arraySize == 1) {
			nextplant.setEnabled(false);
			previousPlant.setEnabled(false);
		}

		// The details of the plant to load are not there yet: nothing to add, open or share.
		addSeletedBtn.setEnabled(false);
		cultivars.setEnabled(false);
		plantImage.setEnabled(false);
		facebook.setEnabled(false);

		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			connectionErrorAlert();
		} else {
			// removeDialog drops any cached dialog, so showDialog builds a fresh progress dialog
			// through onCreateDialog instead of reusing one from an earlier load.
			removeDialog(1);
			showDialog(1);

			// A new connection is made for each load; its reply comes back through
			// serviceResponse, since this activity registers itself as the listener.
			soapConnection = new SOAPConnection();
			String methodName = "getPlantShortDetail";
			soapConnection
					.createSOAPConnection(SERVER_URLS[1], "plantdetail",
							"plantdetail#hello", methodName);

			// params is reused and this key is overwritten on each load, so only the current id is
			// sent.
			params.put("splantid", "" + PlantId);
			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);
			soapConnection.start();
		}
	}

	/**
	 * retrieve data from server against connection.
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void serviceResponse(SoapObject resultObj, boolean success) {

		// Result codes for handler: 1 means details loaded, 0 a server status other than RW0, 3 a
		// failed request. View updates are left to handler, which runs on the main thread that
		// created it with the activity.
		Message msg = new Message();
		if (!success) {
			dismissDialog(1);
			msg.arg1 = 3;
			handler.sendMessage(msg);

		} else {
			// Cleared before parsing so that a non-RW0 reply leaves no details of the previous
			// plant behind.
			dataArray.clear();
			Vector<SoapObject> vector = (Vector<SoapObject>) resultObj
					.getProperty("return");
			// Only the first element of the return vector is read.
			SoapObject reply = vector.elementAt(0);
			SoapObject status = (SoapObject) reply.getProperty("status");
			String statusCode = status.getProperty("code").toString();
			if (statusCode.trim().equals("RW0")) {

				SoapObject plantDetails = (SoapObject) reply
						.getProperty("plantdetails");

				String plantName = plantDetails.getProperty("plantName")
						.toString();

				// CommonName and CultiVarsHTML may be absent or null and then default to empty
				// strings; the other fields are read directly and must be present.
				String commanName = "";
				if (plantDetails.hasProperty("CommonName")
						&& plantDetails.getProperty("CommonName") != null) {
					commanName = plantDetails.getProperty("CommonName")
							.toString();
				}
				String cultivar = "";
				if (plantDetails.hasProperty("CultiVarsHTML")
						&& plantDetails.getProperty("CultiVarsHTML") != null) {
					cultivar = plantDetails.getProperty("CultiVarsHTML")
							.toString();
				}

				String plantImageURL = plantDetails.getProperty(
						"plantImageURL").toString();
				String plantSoundURL = plantDetails.getProperty(
						"plantSoundURL").toString();
				String descriptionHTML = plantDetails.getProperty(
						"descriptionHTML").toString();
				String waterUse = plantDetails.getProperty("waterUse")
						.toString();
				String aspect = plantDetails.getProperty("aspect")
						.toString();
				String spread = plantDetails.getProperty("spread")
						.toString();
				String height = plantDetails.getProperty("height")
						.toString();

				dataArray.put("plantName", plantName);
				dataArray.put("CommonName", commanName);
				dataArray.put("CultiVarsHTML", cultivar);
				dataArray.put("plantImageURL", plantImageURL);
				dataArray.put("plantSoundURL", plantSoundURL);
				dataArray.put("descriptionHTML", descriptionHTML);
				dataArray.put("waterUse", waterUse);
				dataArray.put("aspect", aspect);
				dataArray.put("spread", spread);
				dataArray.put("height", height);

				msg.arg1 = 1;
			} else {
				msg.arg1 = 0;
			}
			// The listener is removed only on this path, after parsing.
			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The progress dialog shown by makeConnection is closed for every result code.
			dismissDialog(1);

			switch (msg.arg1) {
			case 0:
				// A non-RW0 status leaves the detail buttons disabled and the views still showing
				// the previous plant.
				break;
			case 1:
				setData();
				addSeletedBtn.setEnabled(true);
				cultivars.setEnabled(true);
				plantImage.setEnabled(true);
				facebook.setEnabled(true);
				break;

			case 3:
				alertMessage(R.string.alert_no_connection);
				break;
			}

		}
	};

	/**
	 * set data to view element.
	 */
	public void setData() {
		// Called only for result code 1, so every key read here exists.
		plantName.setText(dataArray.get("plantName").toString());
		commanName.setText(dataArray.get("CommonName").toString());
		String imgUrl = dataArray.get("plantImageURL").toString();
		plantImage.setTag(imgUrl);
		mImageWorker.loadImage(imgUrl, plantImage);
		water.setText(dataArray.get("waterUse").toString());
		aspect.setText(dataArray.get("aspect").toString());
		aspect.setSelected(true);
		// A unit suffix is added here: a server value of 1.5 shows as "1.5 m".
		spread.setText(dataArray.get("spread").toString() + " m");
		height.setText(dataArray.get("height").toString() + " m");
		String url = dataArray.get("descriptionHTML").toString();

		// The descriptionHTML field is loaded as a URL, not as inline HTML.
		webview.loadUrl(url);

	}

	@Override
	public void seActivityTitle(int resId) {
		TextViewHalvticaBold textBold = (TextViewHalvticaBold) findViewById(R.id.title_text);
		textBold.setText(resId);

	}

	public void setBottomBar(int resId) {
	}

	@Override
	public void setBackButton() {
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/**
	 * Reports one item, the current image URL trimmed; it reads dataArray only when asked, so it
	 * needs details to have loaded.
	 */
	ImageWorkerAdapter imagWorkerAdapter = new ImageWorkerAdapter() {

		@Override
		public int getSize() {

			return 1;
		}

		@Override
		public Object getItem(int position) {

			return dataArray.get("plantImageURL").toString().trim();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDailogCustom dialog = null;
		// Only id 1, the loading progress dialog, is created; any other id gets null.
		if (id == 1) {
			dialog = getInstanceMyDialog();
		}

		return dialog;
	}

	private ProgressDailogCustom getInstanceMyDialog() {

		return new ProgressDailogCustom(this);
	}
}
