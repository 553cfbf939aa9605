/*
 * Adapts a vector of saved-photo records to image cells. getView reuses a recycled cell through
 * its ViewHolder tag and loads the file at the record's "plantImagePath" into the cell's
 * ImageView. The vector is kept by reference, so changes show only after notifyDataSetChanged.
 */
package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.midavik.Constants;
import com.midavik.R;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shows one saved photo per item, read from the file named by its "plantImagePath".
 */
public class SavedGalleryAdapter extends BaseAdapter implements Constants {
	public Vector<Hashtable<String, Object>> dataArray;
	public Activity activity;
	/**
	 * Static, so every instance inflates with the inflater of the most recently constructed
	 * adapter.
	 */
	private static LayoutInflater inflater = null;

	public SavedGalleryAdapter(Vector<Hashtable<String, Object>> vDataArray,
			Activity activity) {
		dataArray = vDataArray;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
			convertView = inflater.inflate(R.layout.saved_gallery_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every record must have "plantImagePath"; a missing key makes get return null and
		// toString throw.
		String path = dataArray.elementAt(position).get("plantImagePath").toString();
		// The image is decoded on the UI thread each time a cell is bound; nothing is cached
		// between binds.
		holder.image.setImageURI(Uri.parse(new File(path).toString()));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView image;
	}
}
