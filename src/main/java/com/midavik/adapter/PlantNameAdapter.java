/*
 * Binds plant records to rows showing a name, a common name and a cultivar line, reading each row
 * by index from the Vector it was given. The list needs notifying whenever that Vector changes
 * size.
 */
package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Plant Adapater for showing plants.
 * 
 */

public class PlantNameAdapter extends BaseAdapter implements Constants
{
	public Activity activity;
	public Vector<Hashtable<String, Object>> dataArray;

	/**
	 * Static, so every instance shares one inflater, which each constructor replaces with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;

	public PlantNameAdapter(
			Vector<Hashtable<String, Object>> dataArray,
			Activity activity)
	{
		this.dataArray = dataArray;
		this.activity = activity;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount()
	{
		return dataArray.size();
	}

	public Object getItem(int position)
	{
		return dataArray.elementAt(position);
	}

	public long getItemId(int position)
	{
		// Position is used as the id, so ids are not stable when rows move.
		return position;
	}

	/**
	 * Recycled rows reuse the holder kept in their tag; only a fresh row inflates plant_name_item,
	 * with no parent, and looks up its three text views.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		final ViewHolder viewHolder;
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.plant_name_item, null);
			viewHolder = new ViewHolder();

			viewHolder.plantName = (TextViewHalvticaBold) vi
					.findViewById(R.id.plant_name_header);
			viewHolder.plantComman = (TextViewHalvticaBold) vi
					.findViewById(R.id.plant_name_comman);
			viewHolder.plantCultivar = (TextViewHalvtica) vi
					.findViewById(R.id.plant_name_cultivar);

			vi.setTag(viewHolder);
		} else
		{

			viewHolder = (ViewHolder) vi.getTag();
		}

		Hashtable<String, Object> data = dataArray.elementAt(position);

		// Reads plantName, plantCommonName and Cultivars; each must exist, or calling toString on
		// the missing lookup throws NullPointerException.
		viewHolder.plantName.setText(data.get("plantName").toString());
		viewHolder.plantComman.setText(data.get("plantCommonName").toString());
		// Refreshed on every bind, since a recycled row carries the previous row's index.
		viewHolder.plantCultivar.setTag(position);

		viewHolder.plantCultivar.setText(data.get("Cultivars").toString());

		return vi;
	}

	public static class ViewHolder
	{
		public TextViewHalvticaBold plantName;
		public TextViewHalvticaBold plantComman;
		public TextViewHalvtica plantCultivar;

	}

}
