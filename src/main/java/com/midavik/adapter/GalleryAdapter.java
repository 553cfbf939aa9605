package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ImageViewProgress;
import com.midavik.images.utils.ImageCache;
import com.midavik.images.utils.ImageFetcher;
import com.midavik.images.utils.ImageWorker;
import com.midavik.images.utils.ImageWorker.ImageWorkerAdapter;
import com.midavik.images.utils.Utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Feeds a gallery of images, one per entry, each loaded from the entry's trimmed "URL" value by an
 * ImageFetcher with its own memory cache. The ImageWorkerAdapter exposes the same list by
 * position, and entries whose URL trims to empty show the stub.
 */
public class GalleryAdapter extends BaseAdapter implements Constants {
	public Vector<Hashtable<String, Object>> dataArray;
	public Activity activity;
	/**
	 * Shared across instances; each constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;
	private ImageWorker mImageWorker;

	public GalleryAdapter(Vector<Hashtable<String, Object>> vDataArray,
			Activity activity) {
		dataArray = vDataArray;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"cache");
		// A third of the memory class in bytes, e.g. 32 gives 33554432 / 3 = 11184810.
		cacheParams.memCacheSize = 1024 * 1024
				* Utils.getMemoryClass(activity) / 3;

		mImageWorker = new ImageFetcher(activity, 400);
		// The imagWorkerAdapter field initializer has already run before this body, so the adapter
		// passed is set.
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		mImageWorker.setImageCache(new ImageCache(activity, cacheParams));
	}

	ImageWorkerAdapter imagWorkerAdapter = new ImageWorkerAdapter() {

		// Size and items cover every entry, matching getView's positions one to one.
		@Override
		public int getSize() {
			return dataArray.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArray.elementAt(position).get("URL")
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, null);
			holder = new ViewHolder();
			holder.image = (ImageViewProgress) convertView
					.findViewById(R.id.img_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each entry must hold "URL"; get returns null for a missing key and toString throws. A
		// value of only spaces trims to "" and takes the stub branch.
		final String url = dataArray.elementAt(position).get("URL")
				.toString().trim();
		// A URL that is empty after trimming loads nothing: the recycled view drops its tag and any
		// load still coming for its previous entry, and shows the stub.
		if (!url.equals("")) {
			// The tag records which URL this view is meant to show.
			holder.image.setTag(url);
			mImageWorker.loadImage(url, holder.image);
		} else {
			holder.image.setTag(null);
			mImageWorker.loadImage(null, holder.image);
			holder.image.setImageResource(R.drawable.stub);
			holder.image.showImage(true);
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageViewProgress image;
	}
}
