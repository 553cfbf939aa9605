/*
 * Binds a Vector of plant records, each a Hashtable of named values, to rows showing a botanic
 * name, a common name and a cultivar line. Rows are read straight from the shared Vector by index,
 * so the list must be told whenever that Vector changes size.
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

public class OfflinePlantListAdapter extends BaseAdapter implements Constants
{
	public Activity activity;
	public Vector<Hashtable<String, Object>> dataArray;

	/**
	 * Static, so all instances share one inflater, and each constructor replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;

	public OfflinePlantListAdapter(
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

	/**
	 * The index doubles as the id, so ids shift whenever rows are added or removed.
	 */
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Reuses a recycled row together with its cached view lookups; only a fresh row inflates
	 * plant_name_item, with no parent, so the layout root's layout_ attributes are not applied.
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

		// BotanicName, CommonName and CultiVars must all be present, since toString is called on
		// each lookup; a missing one throws NullPointerException.
		viewHolder.plantName.setText(data.get("BotanicName").toString());
		viewHolder.plantComman.setText(data.get("CommonName").toString());
		// Set on every bind because a recycled row still carries the index of the row it showed
		// before.
		viewHolder.plantCultivar.setTag(position);

		viewHolder.plantCultivar.setText(data.get("CultiVars").toString());

		return vi;
	}

	public static class ViewHolder
	{
		public TextViewHalvticaBold plantName;
		public TextViewHalvticaBold plantComman;
		public TextViewHalvtica plantCultivar;

	}

}
