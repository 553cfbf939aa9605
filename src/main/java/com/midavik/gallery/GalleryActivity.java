/*
 * Fetches the image list for one plant from a SOAP service, fills a horizontal Gallery with it and
 * shows the chosen image large; tapping the large image opens it in FullScreenActivity. onCreate
 * sets up the image worker, views and adapter, then calls makeConnection, which starts the
 * request. serviceResponse parses the reply into rows and posts a Message to handler, so the
 * shared list, the adapter and the views are only touched on the main thread. The static dataArray
 * is the list the GalleryAdapter is built with, and url is read by the worker's one-item adapter.
 */
package com.midavik.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.GalleryAdapter;
import com.midavik.customview.ImageViewProgress;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.images.utils.ImageCache;
import com.midavik.images.utils.ImageFetcher;
import com.midavik.images.utils.ImageWorker;
import com.midavik.images.utils.Utils;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GalleryActivity extends MainActivity implements BaseActivity,
		Constants, SOAPResponseListener {

	Gallery gallery;
	GalleryAdapter adapter;
	/**
	 * Reassigned in each onCreate before the adapter is built, then only cleared and refilled in
	 * place, so the list filled by the handler is the same object given to the adapter.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;
	SOAPConnection soapConnection;
	Map<String, String> params;

	ImageViewProgress imageView;
	String url;
	/**
	 * Bundle.getInt gives 0 when the "plantId" extra is missing, so the request then goes out with
	 * "0".
	 */
	int PlantId;
	OtherUtils otherUtils;

	private ImageWorker mImageWorker;
	String title;
	/**
	 * One-item source for the image worker that returns url as it stands when the worker asks, so
	 * it follows the latest tap or reply.
	 */
	ImageWorker.ImageWorkerAdapter imagWorkerAdapter = new ImageWorker.ImageWorkerAdapter() {

		@Override
		public int getSize() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return url;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("cache");
		// Memory cache gets a third of the app's memory class
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(this)
				/ 3;

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously

		mImageWorker = new ImageFetcher(this, 400);
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		mImageWorker.setImageCache(new ImageCache(this, cacheParams));

		setBackButton();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			PlantId = b.getInt("plantId");
			title = b.getString("plantName");
		}
		otherUtils = new OtherUtils();
		dataArray = new Vector<Hashtable<String, Object>>();
		params = new HashMap<String, String>();
		imageView = (ImageViewProgress) findViewById(R.id.image);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No image has been loaded yet
				if (imageView.getTag() == null) {
					return;
				}
				String image = imageView.getTag().toString();
				Intent i = new Intent(GalleryActivity.this,
						FullScreenActivity.class);
				i.putExtra("pestImage", image);
				startActivity(i);

			}
		});

		adapter = new GalleryAdapter(dataArray, GalleryActivity.this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		gallery = (Gallery) findViewById(R.id.gallery);
		// Shift the gallery left by half the screen width
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
				.getLayoutParams();
		// A negative left margin of half the screen width, e.g. 1080 pixels wide gives -540,
		// shifts the gallery left.
		mlp.setMargins(-(metrics.widthPixels / 2), mlp.topMargin,
				mlp.rightMargin, mlp.bottomMargin);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes dataArray, which backs the adapter, so the item tapped is the
				// row read here.
				Hashtable<String, Object> values = dataArray.get(position);
				url = values.get("URL").toString();
				imageView.setTag(url);
				mImageWorker.loadImage(url, imageView);
				String imageName = values.get("Name").toString();
				// Title becomes "Name-plantName", e.g. "Leaf" and "Rose" give "Leaf-Rose"; if the
				// extras were missing, title is null and the text ends in "-null".
				seActivityTitle(imageName + "-" + title);

			}
		});
		makeConnection();
	}

	private void makeConnection() {
		if (!otherUtils
				.isNetworkAvailable(GalleryActivity.this.getApplicationContext())) {
			connectionErrorAlert();

		} else {

			// Removing the managed dialog first makes showDialog build a fresh progress dialog
			// through onCreateDialog instead of reusing a cached one.
			removeDialog(1);
			showDialog(1);
			String methodName = "getPlantImageUrls";
			soapConnection = new SOAPConnection();
			soapConnection.createSOAPConnection(SERVER_URLS[1], "plantdetail",
					"plantdetail#hello", methodName);
			// Integer id sent as a string, e.g. 42 becomes "42".
			params.put("dplantid", "" + PlantId);

			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);

			soapConnection.start();

		}

	}

	@Override
	public void serviceResponse(SoapObject response, boolean success) {

		Message msg = new Message();
		if (!success) {
			msg.arg1 = 3;
			handler.sendMessage(msg);

		} else {

			// Parsed into a list of its own; the handler puts it into the gallery's list on the main
			// thread, so a non-success status leaves the gallery list as it was.
			Vector<Hashtable<String, Object>> rows = new Vector<Hashtable<String, Object>>();
			// Expected shape: a "return" vector whose first element holds a "status" object with a
			// "code" and a "PlantImageURLs" vector of items carrying "URL" and "Name".
			Vector returnTag = (Vector) response.getProperty("return");

			SoapObject root = (SoapObject) returnTag.elementAt(0);

			SoapObject statusTag = (SoapObject) root.getProperty("status");
			String status = statusTag.getProperty("code").toString();

			// Only a code equal to "RW0" after trimming is read as success; any other code sends
			// arg1 0, which just closes the progress dialog.
			if (status.trim().equals("RW0")) {

				Vector images = (Vector) root.getProperty("PlantImageURLs");
				int size = images.size();

				for (int i = 0; i < size; i++) {
					Hashtable<String, Object> itemArray = new Hashtable<String, Object>();
					SoapObject imageTag = (SoapObject) images.get(i);

					String urlText = imageTag.getProperty("URL").toString();
					itemArray.put("URL", urlText);

					String label = imageTag.getProperty("Name").toString();
					itemArray.put("Name", label);

					rows.add(itemArray);
				}

				msg.arg1 = 1;
				msg.obj = rows;

			} else {

				// Failure case
				msg.arg1 = 0;

			}
			// Detaches this activity from the connection before the result is handed to the main
			// thread.
			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);

		}

	}

	// arg1: 1 = success, 3 = connection error, anything else = failure
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// A reply that comes after the screen was closed has no dialog or views left to update.
			if (isDestroyed()) {
				return;
			}
			// Runs for every outcome, including arg1 0, so the progress dialog shown in
			// makeConnection always closes.
			dismissDialog(1);
			if (msg.arg1 == 1) {
				dataArray.clear();
				dataArray.addAll((Vector<Hashtable<String, Object>>) msg.obj);

				// On an empty list, no image loads and the title and tag keep their earlier
				// values, so a first empty reply leaves the large image untappable.
				if (!dataArray.isEmpty()) {
					Hashtable<String, Object> values = dataArray.get(0);
					url = values.get("URL").toString();
					String imageName = values.get("Name").toString();
					imageView.setTag(url);
					mImageWorker.loadImage(url, imageView);
					seActivityTitle(imageName + "-" + title);
				}
				// Called after the list is refilled so the gallery redraws from the new rows.
				adapter.notifyDataSetChanged();

			} else if (msg.arg1 == 3) {
				alertMessage(R.string.alert_no_connection);

			}

		}

	};

	/**
	 * Only id 1 yields a dialog; any other id returns null.
	 */
	@Override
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

	@Override
	public void seActivityTitle(int titleId) {
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setText(titleId);

	}

	/**
	 * Unlike the resource-id variant, this also marks the title view selected before setting the
	 * text.
	 */
	public void seActivityTitle(String titleText) {
		TextViewHalvticaBold title = (TextViewHalvticaBold) findViewById(R.id.title_text);
		title.setSelected(true);
		title.setText(titleText);

	}

	public void setBottomBar(int pos) {

	}

	@Override
	public void setBackButton() {
		Button backBtn = (Button) findViewById(R.id.btn_back);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});

	}

}
