/*
 * Binds a Vector of Hashtable rows to selectable value rows inflated from search_simple_vitem,
 * each with a label and a checkbox. getView reuses a recycled row's cached views when it can,
 * picks a background drawable by the row's place in the list, shows the row's Text entry or clears
 * the label, and checks the box from the row's check value. Each checkbox is tagged with its row
 * index so code reacting to it can find the row in dataArray.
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

import java.util.Hashtable;
import java.util.Vector;

public class SimpleSearchValueAdapter extends BaseAdapter implements Constants{

	/***** Declare Used Variables *********/
				private	  static LayoutInflater inflater = null;
				public	    Activity				activity;
				
				/**
				 * Holds the caller's Vector itself; edits to it show after notifyDataSetChanged.
				 */
				public    	Vector<Hashtable<String , Object>> dataArray;
				
				
				/**
				 * ***********  Constructor **************/
				public SimpleSearchValueAdapter(Vector<Hashtable<String , Object>> data, Activity activity) {	
					dataArray=data;
					this.activity = activity;
					
					// inflater is static, so each new adapter of this class replaces the one every
					// instance uses.
					inflater 	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
					
				}
				

				/********* Create a holder Class to contain inflated xml file elements *********/
				public static class ViewHolder{
					public RelativeLayout relative;
					public TextViewHalvticaBold key;
					public CheckBox checkbox;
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
					// Only a missing recycled row is inflated; its three views are looked up once
					// and kept in the tag for later binds.
					if(convertView==null){
						
						/****** Inflate search_simple_vitem.xml layout for each row ********/
						convertView=inflater.inflate(R.layout.search_simple_vitem,null);
						
						holder=new ViewHolder();
						holder.relative	=	(RelativeLayout)convertView.findViewById(R.id.search_simple);
						holder.key		=	(TextViewHalvticaBold)convertView.findViewById(R.id.search_key);
						holder.checkbox	=	(CheckBox)convertView.findViewById(R.id.search_check);
						
						convertView.setTag(holder);
					   }
					else 
						holder =(ViewHolder)convertView.getTag();
					
					int count   =   dataArray.size();
				    
					// Background by place: with 5 rows, position 0 gets ic_white_top, 1 to 3 get
					// ic_white_middle and 4 gets ic_white_bottom; one row alone gets
					// ic_white_whole.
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
					
					
					// "Text" is optional; without it the label is cleared, so a recycled row shows no
					// other row's name.
					if(data.containsKey("Text"))
					{
					 holder.key.setText(data.get("Text").toString());
					}
					else
					{
					 holder.key.setText("");
					}
					
					// Set on every bind because a recycled checkbox still carries its earlier
					// row's index.
					holder.checkbox.setTag(position);
					
					// Unlike Text, check is required: a missing key makes get return null and
					// toString throw NullPointerException. Boolean(String) gives true only for
					// "true" in any case, so "false", "1" or "" all leave the box clear, and both
					// branches set it so no old checked state survives recycling.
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
