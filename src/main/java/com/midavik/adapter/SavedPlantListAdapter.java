/*
 * Binds a Vector of Hashtable rows, one per saved plant, to list rows inflated from
 * saved_plant_item. getView inflates a row only when the list view offers none to recycle, keeps
 * its four views in a ViewHolder stored as the row's tag, then fills botanic name, common name and
 * cultivar from that row's map. The cultivar view and the delete button are tagged with the row
 * index, so code reacting to them can tell which row they belong to.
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
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;

import java.util.Hashtable;
import java.util.Vector;

public class SavedPlantListAdapter extends BaseAdapter implements Constants {
	/***** Declare Used Variables *********/
	private	  static LayoutInflater inflater = null;
	public	    Activity				activity;
	
	/**
	 * Holds the caller's Vector itself, not a copy, so rows changed in it show once
	 * notifyDataSetChanged is called.
	 */
	public    	Vector<Hashtable<String , Object>> dataArray;
	
		
	/**
	* ***********  Constructor **************/
	 public SavedPlantListAdapter(Vector<Hashtable<String , Object>> data, Activity activity) {	
		dataArray=data;
		this.activity = activity;
		// inflater is static, so every new adapter of this class replaces the inflater all
		// instances use.
		inflater 	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
	}
	

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder{
		public TextViewHalvticaBold plantName;
		public TextViewHalvticaBold plantComman;
		public TextViewHalvtica plantCultivar;
		public ButtonHalvatica delete;
	}
	
	
	public int getCount() {
		// An empty Vector yields an empty list.
		return dataArray.size();
	}

	public Object getItem(int position) {
		return dataArray.elementAt(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows before it are added or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			
			/****** Inflate saved_plant_item.xml layout for each row ********/
			convertView=inflater.inflate(R.layout.saved_plant_item,null);
			
			holder=new ViewHolder();
			holder.plantName	=	(TextViewHalvticaBold)convertView.findViewById(R.id.plant_name_header);
			holder.plantComman=   	(TextViewHalvticaBold)convertView.findViewById(R.id.plant_name_comman);
			holder.plantCultivar=  (TextViewHalvtica)convertView.findViewById(R.id.plant_name_cultivar);
			holder.delete	    =  (ButtonHalvatica)convertView.findViewById(R.id.btn_delete);
			
			convertView.setTag(holder);
		   }
		else 
			holder =(ViewHolder)convertView.getTag();
		
		Hashtable<String , Object> data	=	dataArray.elementAt(position);
		
		
		// Each row must hold BotanicName, CommonName and CultiVars; a missing key makes get return
		// null and toString throw NullPointerException.
		holder.plantName.setText(data.get("BotanicName").toString());
		holder.plantComman.setText(data.get("CommonName").toString());
		// Tags are set on every bind because a recycled row still carries the index of the row it
		// showed before.
		holder.plantCultivar.setTag(position);
		holder.plantCultivar.setText(data.get("CultiVars").toString());
		holder.delete.setTag(position);
		
		
			
		
		return convertView;
	}
	
}
