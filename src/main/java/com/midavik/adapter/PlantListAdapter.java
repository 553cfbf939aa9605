/*
 * Shows plant names on rows whose background shape depends on their position, so the rows together
 * look like one rounded block. Each record needs a plantName entry.
 */
package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavik.R;

import java.util.Hashtable;
import java.util.Vector;

public class PlantListAdapter extends BaseAdapter
{
	Vector<Hashtable<String, Object>> dataArray;
	public Activity activity;
	/**
	 * Public and static, so any code can reach it, and each new adapter overwrites it with its own
	 * activity's inflater.
	 */
	public static LayoutInflater inflater = null;
	/**
	 * An instance field rather than a local, so each getView call overwrites it; it only holds the
	 * current row's views during that call.
	 */
	Holder holder;

	public PlantListAdapter(Activity activity,
			Vector<Hashtable<String, Object>> dataArray)
	{
		this.activity = activity;
		this.dataArray = dataArray;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{

		return dataArray.size();
	}

	public Object getItem(int position)
	{

		return dataArray.get(position);
	}

	public long getItemId(int position)
	{

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		View vi = convertView;
		if (convertView == null)
		{

			// Inflated with no parent, so the layout root's layout_ attributes are ignored; the
			// holder is cached in the tag for reuse.
			vi = inflater.inflate(R.layout.list_item_plants, null);
			holder = new Holder();
			holder.relative = (RelativeLayout) vi
					.findViewById(R.id.relative_plant_list);
			holder.plantName = (TextView) vi.findViewById(R.id.text_plant);
			holder.more = (ImageView) vi.findViewById(R.id.img_view);
			vi.setTag(holder);

		} else
		{

			holder = (Holder) vi.getTag();

		}

		int size = dataArray.size();
		// A single row gets whole; otherwise position 0 gets top, size - 1 bottom, the rest
		// middle. With 4 rows that gives top, middle, middle, bottom.
		if (size == 1)
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_whole);
		} else if (position == 0)
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_top);
		} else if (position == size - 1)
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_bottom);
		} else
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_middle);
		}

		Hashtable<String, Object> data = dataArray.elementAt(position);

		// Throws NullPointerException when plantName is missing, since toString is called on the
		// lookup.
		holder.plantName.setText(data.get("plantName").toString());

		return vi;
	}

	public static class Holder
	{
		public RelativeLayout relative;
		public TextView plantName;
		public ImageView more;

	}

}
