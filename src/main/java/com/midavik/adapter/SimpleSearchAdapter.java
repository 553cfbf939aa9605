/*
 * Binds a Vector of Hashtable rows to search rows inflated from search_simple_item, each showing a
 * key and the text chosen for it. getView reuses a recycled row's cached views when one is
 * offered, picks a background drawable by the row's place in the list, sets the key from the key
 * entry, and shows searchText when the row has one or "Any" when it does not.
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
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;

import java.util.Hashtable;
import java.util.Vector;

public class SimpleSearchAdapter extends BaseAdapter implements Constants {
																	


	
	/***** Declare Used Variables *********/
	private	  static LayoutInflater inflater = null;
	public	    Activity				activity;
	
	/**
	 * Holds the caller's Vector itself; edits to it show after notifyDataSetChanged.
	 */
	public    	Vector<Hashtable<String , Object>> dataArray;
	
	/**
	* ***********  Constructor **************/
	 public SimpleSearchAdapter(Vector<Hashtable<String , Object>> data, Activity activity) {	
		dataArray=data;
		this.activity = activity;
		// inflater is static and is replaced by every new adapter of this class.
		inflater 	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
	}
	

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder{
		public RelativeLayout relative;
		public TextViewHalvticaBold key;
		public TextViewHalvtica value;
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
		if(convertView==null){
			
			/****** Inflate search_simple_item.xml layout for each row ********/
			convertView=inflater.inflate(R.layout.search_simple_item,null);
			
			holder=new ViewHolder();
			holder.relative	=	(RelativeLayout)convertView.findViewById(R.id.search_simple);
			holder.key		=	(TextViewHalvticaBold)convertView.findViewById(R.id.search_key);
			holder.value	=	(TextViewHalvtica)convertView.findViewById(R.id.search_type);
			
			convertView.setTag(holder);
		   }
		else 
			holder =(ViewHolder)convertView.getTag();
		
		
		int count   =   dataArray.size();
	    
		// Background by place: with 2 rows, position 0 gets ic_white_top and 1 gets
		// ic_white_bottom, since only the first two branches are reached; ic_white_middle needs at
		// least 3 rows.
		if (count==1)
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_whole);
		}
		else if (position==0)
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_top);
		}
		else if (position==count-1)
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_bottom);
		}
		else
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_middle);
		}
		Hashtable<String , Object> data	=	dataArray.elementAt(position);	
		
		// Each row must hold key; if it is missing, get returns null and toString throws
		// NullPointerException.
		holder.key.setText(data.get("key").toString());
		 
		// Hashtable refuses null values, so when containsKey is true, get returns a non-null
		// object and toString is safe to call.
		if(data.containsKey("searchText"))
		{
			String value=data.get("searchText").toString();
			
				holder.value.setText(value);
			
		}
		else
		{
			// Set explicitly rather than left alone so a recycled row does not keep another row's
			// search text.
			holder.value.setText("Any");
		}

		
			
		
		return convertView;
	}
	
}
