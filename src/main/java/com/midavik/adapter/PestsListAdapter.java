/*
 * Shows pests as rows with a name and a picture fetched by URL through an ImageFetcher backed by
 * an in-memory cache, on rows shaped as one rounded block. The constructor builds the worker and
 * hands it imagWorkerAdapter. That adapter reads the trimmed pasteimage URL of any row from the
 * same Vector getView uses, so both rely on the same record layout. getView tags each image view
 * with its URL before asking the worker to load it.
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
import com.midavik.customview.ImageViewProgress;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.images.utils.ImageCache;
import com.midavik.images.utils.ImageFetcher;
import com.midavik.images.utils.ImageWorker;
import com.midavik.images.utils.Utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Pests Adapter used for showing the pests.
 * 
 * 
 */

public class PestsListAdapter extends BaseAdapter implements Constants
{
	public Activity activity;
	public Vector<Hashtable<String, Object>> dataArray;

	/**
	 * Static and shared by all instances; each constructor replaces it with its own activity's
	 * inflater.
	 */
	private static LayoutInflater inflater = null;

	public PestsListAdapter(Vector<Hashtable<String, Object>> dataArray, Activity activity)
	{
		this.dataArray = dataArray;
		this.activity = activity;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Evaluated left to right in int arithmetic: if getMemoryClass returns 48, then
		// 1024*1024*48 = 50331648, and dividing by 3 gives 16777216 bytes for the memory cache.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("cache");
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(activity) / 3;

		mImageWorker = new ImageFetcher(activity, 400);
		// imagWorkerAdapter is a field initialiser, so it already exists when the constructor body
		// runs and setAdapter receives a non-null adapter.
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		mImageWorker.setImageCache(new ImageCache(activity, cacheParams));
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
			// Only a fresh row inflates pests_list_item and caches its views; recycled rows reuse
			// the holder from the tag.
			vi = inflater.inflate(R.layout.pests_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.relative = (RelativeLayout) vi.findViewById(R.id.relative_pest);
			viewHolder.pestImage = (ImageViewProgress) vi.findViewById(R.id.pasts_img);
			viewHolder.pestName = (TextViewHalvticaBold) vi.findViewById(R.id.pest_name);

			vi.setTag(viewHolder);
		}
		else
		{

			viewHolder = (ViewHolder) vi.getTag();
		}

		/*
		 * set background resource by row position
		 */

		int size = dataArray.size();
		// Same shape rule as the other lists: one row gets whole, the first top, the last bottom,
		// the rest middle. With 2 rows the list gets top and bottom and no middle.
		if (size == 1)
			viewHolder.relative.setBackgroundResource(R.drawable.ic_white_whole);
		else if (position == 0)
			viewHolder.relative.setBackgroundResource(R.drawable.ic_white_top);
		else if (position == size - 1)
			viewHolder.relative.setBackgroundResource(R.drawable.ic_white_bottom);
		else
			viewHolder.relative.setBackgroundResource(R.drawable.ic_white_middle);

		Hashtable<String, Object> data = dataArray.elementAt(position);

		/*
		 * set the data here.
		 */

		viewHolder.pestName.setText(data.get("commonName").toString());

		// Both commonName and pasteimage must be present; trimming makes a URL of only spaces
		// count as empty.
		String url = data.get("pasteimage").toString().trim();

		// With an empty URL nothing is loaded: a recycled row drops its former tag and any load still
		// coming for it, and shows the stub.
		if (!url.equals(""))
		{
			viewHolder.pestImage.setTag(url);
			mImageWorker.loadImage(url, viewHolder.pestImage);

		}
		else
		{
			viewHolder.pestImage.setTag(null);
			mImageWorker.loadImage(null, viewHolder.pestImage);
			viewHolder.pestImage.setImageResource(R.drawable.stub);
			viewHolder.pestImage.showImage(true);
		}

		return vi;
	}

	public static class ViewHolder
	{
		public ImageViewProgress pestImage;
		public TextViewHalvticaBold pestName;
		public RelativeLayout relative;

	}

	private ImageWorker mImageWorker;
	/**
	 * Exposes the list's URLs to the worker by index, as the same trimmed values getView passes to
	 * loadImage.
	 */
	ImageWorker.ImageWorkerAdapter imagWorkerAdapter = new ImageWorker.ImageWorkerAdapter()
	{
		public int getSize()
		{
			return dataArray.size();
		}

		public Object getItem(int num)
		{

			return dataArray.elementAt(num).get("pasteimage").toString().trim();

		}
	};
}
