/*
 * Binds a vector of hashtable rows to a list, each row showing its "ParamName" value on a white
 * background whose shape depends on where the row sits, so the rows together form one rounded
 * block. Views are recycled through a ViewHolder kept in each view's tag.
 */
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
import com.midavik.customview.TextViewHalvticaBold;

import java.util.Hashtable;
import java.util.Vector;

public class AdvanceSearchAdapter extends BaseAdapter implements Constants {
	public Vector<Hashtable<String, Object>> dataArray;
	public Activity activity;
	/**
	 * Static, so every instance shares it and each constructor replaces it with one from its own
	 * activity.
	 */
	private static LayoutInflater inflater = null;

	public AdvanceSearchAdapter(Vector<Hashtable<String, Object>> vDataArray,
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.search_advance_item, null);
			holder = new ViewHolder();
			holder.relative = (RelativeLayout) convertView
					.findViewById(R.id.search_advance);
			holder.key = (TextViewHalvticaBold) convertView
					.findViewById(R.id.search_key);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// One row gets the whole shape; otherwise the first is top, the last is bottom and the
		// rest middle, e.g. with 3 rows positions 0, 1, 2 get top, middle, bottom. It is set on
		// every bind because recycled views keep the old one.
		int size = dataArray.size();

		if (size == 1) {
			holder.relative.setBackgroundResource(R.drawable.ic_white_whole);
		} else if (position == 0) {
			holder.relative.setBackgroundResource(R.drawable.ic_white_top);
		} else if (position == size - 1) {
			holder.relative.setBackgroundResource(R.drawable.ic_white_bottom);
		} else
			holder.relative.setBackgroundResource(R.drawable.ic_white_middle);

		Hashtable<String, Object> ht = dataArray.elementAt(position);

		// Each row must hold "ParamName"; Hashtable.get returns null for a missing key and
		// toString then throws.
		holder.key.setText(ht.get("ParamName").toString());

		return convertView;
	}

	public static class ViewHolder {
		public TextViewHalvticaBold key;
		public RelativeLayout relative;
	}
}
