/*
 * Shows a list of collection rows taken from a Vector of Hashtable maps, each inflated from
 * collection_selection_checkbox with the collection name and a checkbox. getView reuses a recycled
 * row's cached views, picks a background drawable by the row's place in the list, sets the name
 * from collectionName, and checks the box from the row's check value. Each checkbox is tagged with
 * its row index so code reacting to it can find the row in dataArray.
 */
package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;

import java.util.Hashtable;
import java.util.Vector;

public class SelectAdapterWithCheckBox  extends BaseAdapter implements Constants{
		/***** Declare Used Variables *********/
		public	  static LayoutInflater inflater = null;

		public  DBAdapter	                   dbAdapter;
		public  Activity			           activity;
		public  String[] 			           values;
		public  String				           state = "";
		/**
		 * Declared but shadowed by the final local holder in getView.
		 */
		ViewHolder							   holder;


		/**
		 * Holds the caller's Vector itself; edits to it show after notifyDataSetChanged.
		 */
		public  Vector<Hashtable<String , Object>> dataArray;
	

		/***************  Constructor ****************/
		public SelectAdapterWithCheckBox(String[] values, Activity activity,Vector<Hashtable<String , Object>> data) {	
			dataArray=data;
			this.activity				=	activity;
			this.values					=	values;
			
			inflater 	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}	

		/********* Create a Holder Class to contain inflated xml file elements *********/
		public static class ViewHolder{
			public RelativeLayout relative;
			public CheckBox checkbox;
			public TextViewHalvticaBold key;
		}


		/**
		 * The row count comes from dataArray, not from values.
		 */
		public int getCount() {
			return dataArray.size();
		}
		public Object getItem(int position) {
			return dataArray.get(position);
		}
		public long getItemId(int position) {
			// Ids are positions, so they shift when rows before them change.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView==null){

				/****** Inflate collection_selection_checkbox.xml layout for each row ********/

				convertView=inflater.inflate(R.layout.collection_selection_checkbox,null);
				holder=new ViewHolder();
				holder.relative	=	(RelativeLayout)convertView.findViewById(R.id.search_simple);
				holder.key		=	(TextViewHalvticaBold)convertView.findViewById(R.id.search_key);
				holder.checkbox	=	(CheckBox)convertView.findViewById(R.id.search_check);
				
				convertView.setTag(holder);
			}
			else 
				holder =(ViewHolder)convertView.getTag();
			

			int count   =   dataArray.size();
		    
			// Background by place: with 4 rows, position 0 gets ic_white_top, 1 and 2 get
			// ic_white_middle and 3 gets ic_white_bottom; a single row gets ic_white_whole.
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
			
			// Each row must hold collectionName and check; a missing key makes get return null and
			// toString throw NullPointerException.
			holder.key.setText(data.get("collectionName").toString());
			
			// Set on every bind because a recycled checkbox still carries the index of its earlier
			// row.
			holder.checkbox.setTag(position);
			
			// The Boolean(String) constructor gives true only for "true" in any letter case, so a
			// stored Boolean true or the string "TRUE" checks the box, while "yes" or "1" leaves
			// it clear. Both branches set the box, so a recycled row never keeps its old checked
			// state.
			if(new Boolean(data.get("check").toString()))
			{
				holder.checkbox.setChecked(true);
			}
			else
			{
				holder.checkbox.setChecked(false);
			}
			
			
			return convertView;
		}

	}
