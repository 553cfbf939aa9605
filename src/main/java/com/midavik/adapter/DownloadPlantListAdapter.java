package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Lists plants for download, each row showing the "plantName", "plantCommonName" and "Cultivars"
 * values plus a download icon. Unlike the search adapters it sets no background per position; it
 * tags the cultivar text and the icon with the row position so click handlers set elsewhere can
 * find the row's data.
 */
public class DownloadPlantListAdapter extends BaseAdapter implements Constants {
	public Vector<Hashtable<String, Object>> dataArray;
	public Activity activity;
	/**
	 * Static, so all instances share it and the last constructor call wins.
	 */
	private static LayoutInflater inflater = null;

	public DownloadPlantListAdapter(
			Vector<Hashtable<String, Object>> vDataArray, Activity activity) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_plant_item, null);
			holder = new ViewHolder();
			holder.plantName = (TextViewHalvticaBold) convertView
					.findViewById(R.id.plant_name_header);
			holder.plantComman = (TextViewHalvticaBold) convertView
					.findViewById(R.id.plant_name_comman);
			holder.plantCultivar = (TextViewHalvtica) convertView
					.findViewById(R.id.plant_name_cultivar);
			holder.download = (ImageView) convertView
					.findViewById(R.id.ic_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three keys must be present in each row; Hashtable.get returns null for a missing one
		// and toString throws.
		Hashtable<String, Object> ht = dataArray.elementAt(position);
		holder.plantName.setText(ht.get("plantName").toString());
		holder.plantComman.setText(ht.get("plantCommonName").toString());
		// Tags are rewritten on every bind because recycled views arrive carrying their earlier
		// row's position.
		holder.plantCultivar.setTag(position);
		holder.plantCultivar.setText(ht.get("Cultivars").toString());
		holder.download.setTag(position);

		return convertView;
	}

	public static class ViewHolder {
		public TextViewHalvticaBold plantName;
		public TextViewHalvticaBold plantComman;
		public TextViewHalvtica plantCultivar;
		public ImageView download;
	}
}
