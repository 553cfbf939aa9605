/*
 * Shows saved pests as rows with a name and a picture loaded from a local file path in the record,
 * on rows shaped as one rounded block. Each picture is read by ImageView while the row is bound,
 * with no caching between binds.
 */
package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Pests Adapter used for showing the pests.
 * 
 */

public class SavedPestsListAdapter extends BaseAdapter implements Constants
{
	public Activity activity;
	public Vector<Hashtable<String, Object>> dataArray;

	/**
	 * Static and shared by all instances; each constructor replaces it with its own activity's
	 * inflater.
	 */
	private static LayoutInflater inflater = null;

	public SavedPestsListAdapter(Vector<Hashtable<String, Object>> dataArray,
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		final ViewHolder viewHolder;
		if (convertView == null)
		{
			// A fresh row inflates saved_pests_list_item without a parent and caches its views;
			// recycled rows take the holder back from the tag.
			vi = inflater.inflate(R.layout.saved_pests_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.relative = (RelativeLayout) vi
					.findViewById(R.id.relative_pest);
			viewHolder.pestImage = (ImageView) vi.findViewById(R.id.pasts_img);
			viewHolder.pestName = (TextViewHalvticaBold) vi
					.findViewById(R.id.pest_name);

			vi.setTag(viewHolder);
		} else
		{

			viewHolder = (ViewHolder) vi.getTag();
		}

		/*
		 * set background resource by row position
		 */

		int size = dataArray.size();
		// A single row gets whole; otherwise position 0 gets top, size - 1 bottom, the rest
		// middle. With 2 rows that gives top and bottom.
		if (size == 1)
			viewHolder.relative.setBackgroundResource(R.drawable.ic_white_whole);
		else if (position == 0)
			viewHolder.relative.setBackgroundResource(R.drawable.ic_white_top);
		else if (position == size - 1)
			viewHolder.relative
					.setBackgroundResource(R.drawable.ic_white_bottom);
		else
			viewHolder.relative
					.setBackgroundResource(R.drawable.ic_white_middle);

		Hashtable<String, Object> data = dataArray.elementAt(position);

		/*
		 * set the data here.
		 */

		viewHolder.pestName.setText(data.get("commonName").toString());
		/*
		 * tag the image view with its path and load the image from that path
		 */

		String url = data.get("pasteimage").toString().trim();

		// commonName and pasteimage must both exist; a path of only spaces trims to empty and
		// shows the stub.
		if (url.equals(""))
			viewHolder.pestImage.setImageResource(R.drawable.stub);
		else
		{
			// The tag is set only when there is a path to load.
			viewHolder.pestImage.setTag(url);

			// File normalises the path, and the resulting Uri has no scheme, so ImageView opens it
			// as a file path.
			viewHolder.pestImage.setImageURI(Uri.parse(new File(url)
					.toString()));
		}

		return vi;
	}

	public static class ViewHolder
	{
		public ImageView pestImage;
		public TextViewHalvticaBold pestName;
		public RelativeLayout relative;

	}

}
