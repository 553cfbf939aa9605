package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.midavik.search.GlossaryActivity;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Shows checkable rows with a label and an optional thumbnail loaded through an ImageFetcher with
 * its own memory cache. The label comes from "Text" or else "key", the check state from the
 * "check" string, and tapping a thumbnail opens GlossaryActivity with that row's "PlantImage",
 * "Glossary" and "Text" values. Each checkbox is tagged with its row position so a listener set
 * elsewhere can map a tap back to the data.
 */
public class AdvanceWithImageAdapter extends BaseAdapter implements Constants {
	public Vector<Hashtable<String, Object>> dataArray;
	public Activity activity;
	private static LayoutInflater inflater = null;
	private ImageWorker mImageWorker;

	public AdvanceWithImageAdapter(
			Vector<Hashtable<String, Object>> vDataArray, Activity activity) {
		dataArray = vDataArray;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"cache");
		// A third of the memory class in bytes, e.g. memClass 48 gives 50331648 / 3 = 16777216.
		cacheParams.memCacheSize = 1024 * 1024
				* Utils.getMemoryClass(activity) / 3;

		mImageWorker = new ImageFetcher(activity, 400);
		// The field initializer for imagWorkerAdapter runs before this constructor body, so it is
		// already set here.
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		mImageWorker.setImageCache(new ImageCache(activity, cacheParams));
	}

	/**
	 * Reports a size of 1 whatever the row count; getItem reads the row's "Image" trimmed, so a
	 * row without it throws there.
	 */
	ImageWorkerAdapter imagWorkerAdapter = new ImageWorkerAdapter() {

		@Override
		public int getSize() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return dataArray.elementAt(position).get("Image")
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
			convertView = inflater.inflate(R.layout.search_advance_withimage,
					null);
			holder = new ViewHolder();
			holder.relative = (RelativeLayout) convertView
					.findViewById(R.id.relative_item);
			holder.key = (TextViewHalvticaBold) convertView
					.findViewById(R.id.key);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.search_check);
			holder.image = (ImageViewProgress) convertView
					.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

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

		// With neither "Text" nor "key" the label is left untouched, so a recycled view keeps its
		// previous row's text.
		if (ht.containsKey("Text"))
			holder.key.setText(ht.get("Text").toString());

		else if (ht.containsKey("key"))
			holder.key.setText(ht.get("key").toString());

		// Rows without "Image" hide the view; with one, the tag carries the URL and a new listener
		// bound to this position replaces any left from the view's earlier row.
		if (ht.containsKey("Image")) {
			holder.image.setVisibility(View.VISIBLE);
			final String url = ht.get("Image").toString();
			holder.image.setTag(url);
			holder.image.setOnClickListener(new ImageViewClickListener(
					position));
			mImageWorker.loadImage(url, holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}

		holder.checkbox.setTag(position);
		// new Boolean(String) is true only for "true" in any letter case, so any other string,
		// such as "1", unchecks; "check" must exist or toString throws.
		if (new Boolean(ht.get("check").toString()) == true)
			holder.checkbox.setChecked(true);
		else
			holder.checkbox.setChecked(false);

		return convertView;
	}

	public static class ViewHolder {
		public TextViewHalvticaBold key;
		public CheckBox checkbox;
		public RelativeLayout relative;
		public ImageViewProgress image;
	}

	class ImageViewClickListener implements View.OnClickListener {
		int position;

		public ImageViewClickListener(int position) {
			this.position = position;
		}

		/**
		 * Reads the row at the captured position at tap time, and each of the three keys must be
		 * present.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, GlossaryActivity.class);
			Hashtable<String, Object> ht = dataArray.elementAt(position);
			intent.putExtra("PlantImage", ht.get("PlantImage").toString());
			intent.putExtra("Glossary", ht.get("Glossary").toString());
			intent.putExtra("Text", ht.get("Text").toString());
			activity.startActivity(intent);
		}
	}
}
