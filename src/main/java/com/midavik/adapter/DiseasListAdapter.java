package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ImageViewProgress;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.images.utils.ImageCache;
import com.midavik.images.utils.ImageFetcher;
import com.midavik.images.utils.ImageWorker;
import com.midavik.images.utils.ImageWorker.ImageWorkerAdapter;
import com.midavik.images.utils.Utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Lists diseases as rows with a thumbnail and the common name, using position-based backgrounds.
 * Thumbnails come from an ImageFetcher with its own memory cache, fed by an ImageWorkerAdapter
 * that maps each row to its trimmed "diseaseimage" URL; rows whose URL trims to empty show the
 * stub instead.
 */
public class DiseasListAdapter extends BaseAdapter implements Constants {
	public Vector<Hashtable<String, Object>> dataArray;
	public Activity activity;
	private static LayoutInflater inflater = null;
	private ImageWorker mImageWorker;

	public DiseasListAdapter(Vector<Hashtable<String, Object>> vDataArray,
			Activity activity) {
		dataArray = vDataArray;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"cache");
		// A third of the memory class in bytes, e.g. 64 gives 67108864 / 3 = 22369621 after
		// integer division.
		cacheParams.memCacheSize = 1024 * 1024
				* Utils.getMemoryClass(activity) / 3;

		mImageWorker = new ImageFetcher(activity, 400);
		// imagWorkerAdapter is assigned by its field initializer before this constructor body
		// runs, so it is not null here.
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		mImageWorker.setImageCache(new ImageCache(activity, cacheParams));
	}

	/**
	 * Covers every row and reads the same trimmed "diseaseimage" value that getView loads, so both
	 * give the same URL per position.
	 */
	ImageWorkerAdapter imagWorkerAdapter = new ImageWorkerAdapter() {

		@Override
		public int getSize() {
			return dataArray.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArray.elementAt(position).get("diseaseimage")
					.toString().trim();
		}
	};

	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArray.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.disease_list_item, null);
			holder = new ViewHolder();
			holder.relative = (RelativeLayout) convertView
					.findViewById(R.id.relative_disease);
			holder.diseaseImage = (ImageViewProgress) convertView
					.findViewById(R.id.diseas_img);
			holder.diseaseName = (TextViewHalvticaBold) convertView
					.findViewById(R.id.diseas_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With one row the whole shape is used; otherwise first, last and any other row get top,
		// bottom and middle.
		int size = dataArray.size();

		if (size == 1) {
			holder.relative.setBackgroundResource(R.drawable.ic_white_whole);
		} else if (position == 0) {
			holder.relative.setBackgroundResource(R.drawable.ic_white_top);
		} else if (position == size - 1) {
			holder.relative.setBackgroundResource(R.drawable.ic_white_bottom);
		} else
			holder.relative.setBackgroundResource(R.drawable.ic_white_middle);

		final Hashtable<String, Object> ht = dataArray.elementAt(position);

		// Each row needs "commonName" and "diseaseimage"; a missing key yields null from get and
		// toString throws.
		holder.diseaseName.setText(ht.get("commonName").toString());

		// Trimming makes a value of only spaces count as empty, e.g. " " becomes "".
		final String url = ht.get("diseaseimage").toString().trim();
		// A URL that is empty after trimming loads nothing: the view drops its tag and any load still
		// coming for the row it showed before, and shows the stub.
		if (!url.equals("")) {
			// The tag records which URL this view is meant to show.
			holder.diseaseImage.setTag(url);
			mImageWorker.loadImage(url, holder.diseaseImage);
		} else {
			holder.diseaseImage.setTag(null);
			mImageWorker.loadImage(null, holder.diseaseImage);
			holder.diseaseImage.setImageResource(R.drawable.stub);
			holder.diseaseImage.showImage(true);
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageViewProgress diseaseImage;
		public TextViewHalvticaBold diseaseName;
		public RelativeLayout relative;
	}
}
