/*
 * Binds a Vector of Hashtable rows to list rows inflated from plant_name_item, showing a plant's
 * name, common name and cultivars. getView reuses a recycled row when the list view offers one,
 * reading its cached views from the ViewHolder tag, and inflates and caches a new row only when
 * none is offered. The cultivar view is tagged with the row index so code reacting to it can find
 * the row.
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

public class SearchNameListAdapter extends BaseAdapter implements Constants{



	/***** Declare Used Variables *********/
	private	  static LayoutInflater inflater = null;
	public	    Activity				activity;
	
	/**
	 * Holds the caller's Vector itself; edits to it show after notifyDataSetChanged.
	 */
	public    	Vector<Hashtable<String , Object>> dataArray;
	
		
	/**
	* ***********  Constructor **************/
	 public SearchNameListAdapter(Vector<Hashtable<String , Object>> data, Activity activity) {	
		dataArray=data;
		this.activity = activity;
		// inflater is static and is replaced by every new adapter of this class.
		inflater 	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
	}
	

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder{
		public TextViewHalvticaBold plantName;
		public TextViewHalvticaBold plantComman;
		public TextViewHalvtica plantCultivar;
	}
	
	
	public int getCount() {
		return dataArray.size();
	}

	public Object getItem(int position) {
		return dataArray.elementAt(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they shift when rows before them change.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// With no recycled row, one is inflated and its views are looked up once and cached in the
		// tag, which avoids repeated findViewById on later binds.
		if(convertView==null){
			
			/****** Inflate plant_name_item.xml layout for each row ********/
			convertView=inflater.inflate(R.layout.plant_name_item,null);
			
			holder=new ViewHolder();
			holder.plantName	=	(TextViewHalvticaBold)convertView.findViewById(R.id.plant_name_header);
			holder.plantComman=   	(TextViewHalvticaBold)convertView.findViewById(R.id.plant_name_comman);
			holder.plantCultivar=  (TextViewHalvtica)convertView.findViewById(R.id.plant_name_cultivar);
			convertView.setTag(holder);
		   }
		else 
			holder =(ViewHolder)convertView.getTag();
		
		Hashtable<String , Object> data	=	dataArray.elementAt(position);
		
		
		// Each row must hold plantName, plantCommonName and Cultivars; a missing key makes get
		// return null and toString throw NullPointerException.
		holder.plantName.setText(data.get("plantName").toString());
		holder.plantComman.setText(data.get("plantCommonName").toString());
		// Set on every bind so a recycled row drops the index of the row it showed before.
		holder.plantCultivar.setTag(position);
		holder.plantCultivar.setText(data.get("Cultivars").toString());
			
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Passes straight to BaseAdapter, which makes attached list views ask again for the count
		// and the rows.
		super.notifyDataSetChanged();
	}
}
