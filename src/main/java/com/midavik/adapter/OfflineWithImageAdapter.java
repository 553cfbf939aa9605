/*
 * Shows offline items as rows with a label, a check box and, when the record has an Image entry, a
 * picture read from the app's assets under the label text. Each row's background depends on its
 * place in the list, so together the rows look like one rounded block. Tapping a picture opens
 * OfflineGlossaryActivity with the row's texts. The click listener looks the record up again by
 * index in the shared Vector at tap time, so the Vector's contents at that moment decide what is
 * sent.
 */
package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.offline.OfflineGlossaryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Adapter for offline items with a check box and an optional asset image.
 * 
 * 
 */

public class OfflineWithImageAdapter extends BaseAdapter implements Constants
{

	public Activity activity;

	public Vector<Hashtable<String, Object>> dataArray;

	/**
	 * Static and shared by all instances; each constructor overwrites it with its own activity's
	 * inflater.
	 */
	private static LayoutInflater inflater = null;

	public OfflineWithImageAdapter(
			Vector<Hashtable<String, Object>> dataArray, Activity activity)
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
			// Only a fresh row inflates offline_withimage and caches its four views in the tag;
			// recycled rows reuse that holder.
			vi = inflater.inflate(R.layout.offline_withimage, null);
			viewHolder = new ViewHolder();

			viewHolder.relative = (RelativeLayout) vi.findViewById(R.id.relative_item);
			viewHolder.key = (TextViewHalvticaBold) vi.findViewById(R.id.key);
			viewHolder.checkbox = (CheckBox) vi
					.findViewById(R.id.search_check);
			viewHolder.image = (ImageView) vi.findViewById(R.id.image);

			vi.setTag(viewHolder);
		} else
		{

			viewHolder = (ViewHolder) vi.getTag();
		}

		/*
		 * set background resource by row position
		 */

		int size = dataArray.size();
		// A one-row list gets the whole shape; otherwise the first row gets top, the last bottom,
		// the rest middle. With 3 rows, positions 0, 1, 2 get top, middle, bottom.
		if (size == 1)
		{
			viewHolder.relative.setBackgroundResource(R.drawable.ic_white_whole);
		} else if (position == 0)
		{
			viewHolder.relative.setBackgroundResource(R.drawable.ic_white_top);
		} else if (position == size - 1)
		{
			viewHolder.relative
					.setBackgroundResource(R.drawable.ic_white_bottom);
		} else
		{
			viewHolder.relative
					.setBackgroundResource(R.drawable.ic_white_middle);
		}

		Hashtable<String, Object> data = dataArray.elementAt(position);

		// Text wins over key when both exist; with neither, setText is not called and the label
		// keeps the recycled view's text.
		if (data.containsKey("Text"))
			viewHolder.key.setText(data.get("Text").toString());
		else if (data.containsKey("key"))
			viewHolder.key.setText(data.get("key").toString());

		if (data.containsKey("Image"))
		{
			// Visibility is set on both branches because a recycled row keeps the state of the row
			// it last showed.
			viewHolder.image.setVisibility(View.VISIBLE);
			String url = data.get("Image").toString();

			viewHolder.image.setTag(url);

			// The asset name comes from the label just set, not from the Image value, so label
			// "Aphid" loads img/Aphid; the Image value only becomes the view's tag.
			String itemName = viewHolder.key.getText().toString();
			viewHolder.image.setOnClickListener(new ImageViewClickListener(position, itemName));

			try
			{
				viewHolder.image.setImageBitmap(getBitmapFromAsset(itemName));
			} catch (IOException e)
			{
				e.printStackTrace();
				// No picture for this label: the row shows none rather than the previous row's.
				viewHolder.image.setImageDrawable(null);
			}
			
		}
		else
		{
			viewHolder.image.setVisibility(View.GONE);
		}

		// Refreshed on every bind, since a recycled box still carries the old row's index.
		viewHolder.checkbox.setTag(position);

		// new Boolean(String) is true only for "true" in any letter case, so any other value
		// unchecks the box; the check entry must exist or toString throws.
		if (new Boolean(data.get("check").toString()))
		{
			viewHolder.checkbox.setChecked(true);
		} else
		{
			viewHolder.checkbox.setChecked(false);
		}

		return vi;
	}

	/*
	 * load image from offline assets
	 */
	private Bitmap getBitmapFromAsset(String strName) throws IOException
	{
		// Opens img/<name> under assets; a missing asset makes open throw IOException, which
		// getView catches. A file BitmapFactory cannot decode yields null, leaving the view empty.
		AssetManager assetManager = activity.getAssets();

		InputStream istr = assetManager.open("img/" + strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();

		return bitmap;
	}

	/**
	 * Captures the row index and the trimmed label at bind time, so a tap acts on whatever record
	 * sits at that index when it happens.
	 */
	class ImageViewClickListener implements OnClickListener
	{
		int position;
		String name;

		public ImageViewClickListener(int pos, String name)
		{
			position = pos;
			this.name = name.trim();
		}

		public void onClick(View v)
		{
			Intent intent = new Intent(activity, OfflineGlossaryActivity.class);
			Hashtable<String, Object> data = dataArray.elementAt(position);

			intent.putExtra("pestImage", name);

			// PlantImage, Glossary and Text must all be present in the record, or the tap throws
			// NullPointerException.
			intent.putExtra("PlantImage", data.get("PlantImage").toString());
			intent.putExtra("Glossary", data.get("Glossary").toString());
			intent.putExtra("Text", data.get("Text").toString());

			activity.startActivity(intent);

		}

	}

	
	public static class ViewHolder
	{
		public TextViewHalvticaBold key;
		public CheckBox checkbox;
		public ImageView image;
		public RelativeLayout relative;

	}

}
