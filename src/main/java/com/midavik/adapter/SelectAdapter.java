/*
 * Shows a list of values.length rows, each inflated from list_item_1, with a background drawable
 * picked by the row's place in the list: alone, first, last or middle. Built with only values,
 * each row shows its string; built with a data Vector as well, each row shows that row's
 * collectionName and carries its collectionid as the name view's tag. The state field picks which
 * of two controls a row shows: "Edit" shows the modify button, anything else shows the more image.
 * getView stores the bound row's holder in a field, and setImage acts through that field.
 */
package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavik.R;
import com.midavik.db.DBAdapter;

import java.util.Hashtable;
import java.util.Vector;

public class SelectAdapter extends BaseAdapter{

	/***** Declare Used Variables *********/
	public           static LayoutInflater inflater = null;

	public  DBAdapter                      dbAdapter;

	public  Activity                       activity;
	public  String[]                       values;
	/**
	 * Starts as "" rather than null, so setImage sees a non-Edit state and shows the more image
	 * until state is set to "Edit".
	 */
	public  String                         state = "";

	/**
	 * A field, not a local, because setImage reads it; it always points at the holder of the row
	 * last bound by getView.
	 */
	ViewHolder	                              holder;
	Vector<Hashtable<String , Object>> dataArray;



	/**
	 * ***********  Constructor **************/
	public SelectAdapter(Activity activity, String[] values) {	
		this.activity			=	activity;
		this.values				=	values;

		inflater 	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * values still sets the row count here; data supplies the text.
	 */
	public SelectAdapter(Activity activity, String[] values,Vector<Hashtable<String,Object>>data) {	
		this.activity			=	activity;
		dataArray=data;
		this.values				=	values;

		inflater 	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder{
		public RelativeLayout relative;
		public TextView name;
		public ImageButton modify;
		public ImageView more;
		public Button delete;
	}


	public int getCount() {
		// values must not be null, since both the count and the backgrounds depend on its length.
		return values.length;
	}
	public Object getItem(int position) {
		return values[position];
	}
	public long getItemId(int position) {
		// Ids are positions, so they shift when rows before them change.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView==null){

			/****** Inflate list_item_1.xml layout for each row ********/
			convertView=inflater.inflate(R.layout.list_item_1,null);

			holder=new ViewHolder();

			holder.relative	=	(RelativeLayout)convertView.findViewById(R.id.select_adapter);

			holder.name		=	(TextView)convertView.findViewById(R.id.textview_1);

			holder.modify	=	(ImageButton)convertView.findViewById(R.id.img_btn_delete);

			holder.more		=	(ImageView)convertView.findViewById(R.id.img_view);

			holder.delete	=	(Button) convertView.findViewById(R.id.btn_delete);

			convertView.setTag(holder);
		}
		else
			holder =(ViewHolder)convertView.getTag();

		int count=values.length;

		// Background by place: with 3 values, position 0 gets ic_white_top, 1 gets ic_white_middle
		// and 2 gets ic_white_bottom; with 1 value, the single row gets ic_white_whole.
		if (count==1)
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_whole);
		}
		else if (position==0)
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_top);
		}
		else if (position==(count-1))
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_bottom);
		}
		else
		{
			holder.relative.setBackgroundResource(R.drawable.ic_white_middle);
		}


		// The row count comes from values and the text from dataArray, which must then hold at
		// least values.length rows; an adapter built without dataArray shows values themselves.
		if (dataArray == null) {
			holder.name.setText(values[position]);
		} else {
			holder.name.setText(dataArray.get(position).get("collectionName").toString());
			holder.name.setTag((dataArray.get(position).get("collectionid").toString()));
		}
		 // State "Edit" shows the modify button; any other value shows the more image. Each hides
		 // the other, which a recycled row may still show.
		 setImage(state);

		return convertView;
	}

	/**
	 * The parameter shadows the state field; a null argument makes equals throw
	 * NullPointerException. It changes the row held in holder, so a call made outside getView
	 * affects whichever row was bound last.
	 */
	public void setImage(String state) {
		if(state.equals("Edit")){
			holder.modify.setVisibility(ImageView.VISIBLE);
			holder.more.setVisibility(ImageView.GONE);
		}
		else 
		{
			holder.more.setVisibility(ImageView.VISIBLE);
			holder.modify.setVisibility(ImageView.GONE);
		}
	}

}
