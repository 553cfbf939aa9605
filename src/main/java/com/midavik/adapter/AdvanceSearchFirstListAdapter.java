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
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Shows one row per search criterion: the "key" entry in bold and its "keyvalue" entry beside it,
 * with "Any" when that value is empty. Row backgrounds follow list position as in the other search
 * adapters, and recycled views keep their looked-up children in a ViewHolder tag.
 */
public class AdvanceSearchFirstListAdapter extends BaseAdapter implements
		Constants {
	public Vector<Hashtable<String, Object>> dataArray;
	public Activity activity;
	/**
	 * Shared by all instances; the latest constructor call sets it.
	 */
	private static LayoutInflater inflater = null;

	public AdvanceSearchFirstListAdapter(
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
		// Only a new view is inflated and searched; a recycled one brings its holder back through
		// getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_advance__first_item,
					null);

			holder = new ViewHolder();
			holder.relative = (RelativeLayout) convertView
					.findViewById(R.id.search_simple);
			holder.key = (TextViewHalvticaBold) convertView
					.findViewById(R.id.search_key);
			holder.value = (TextViewHalvtica) convertView
					.findViewById(R.id.search_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int size = dataArray.size();

		// One row takes the whole shape; otherwise position 0 is top, size - 1 bottom and any
		// other middle, e.g. 2 rows give top then bottom.
		if (size == 1) {
			holder.relative.setBackgroundResource(R.drawable.ic_white_whole);
		} else if (position == 0) {
			holder.relative.setBackgroundResource(R.drawable.ic_white_top);
		} else if (position == size - 1) {
			holder.relative.setBackgroundResource(R.drawable.ic_white_bottom);
		} else
			holder.relative.setBackgroundResource(R.drawable.ic_white_middle);

		Hashtable<String, Object> ht = dataArray.elementAt(position);
		holder.key.setText(ht.get("key").toString());
		// Both "key" and "keyvalue" must be present, since toString on the null from a missing
		// entry throws.
		String searchText = ht.get("keyvalue").toString();
		// Both branches set text, so a recycled view never keeps an old value, and an empty value
		// reads "Any" instead of blank.
		if (searchText.length() == 0)
			holder.value.setText("Any");
		else
			holder.value.setText(searchText);

		return convertView;
	}

	public static class ViewHolder {
		public TextViewHalvticaBold key;
		public TextViewHalvtica value;
		public RelativeLayout relative;
	}
}
