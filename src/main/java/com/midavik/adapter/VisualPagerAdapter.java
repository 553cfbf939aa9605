/*
 * Shows a shared list of plant rows in a ViewPager, four rows per page. Each page is inflated
 * fresh, its four tiles are filled from rows in order by setData, and tile images are loaded in
 * the background by an ImageFetcher set up in the constructor. Tapping a tile opens the detail
 * screen with that row's index. The list is static, so each new adapter replaces it for every
 * instance and for the image worker's adapter. The tile view fields hold only the page being
 * built, so setData must run straight after instantiateItem assigns them.
 */
package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ImageViewProgress;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.home.PlantDetailActivity;
import com.midavik.images.utils.ImageCache;
import com.midavik.images.utils.ImageFetcher;
import com.midavik.images.utils.ImageWorker;
import com.midavik.images.utils.Utils;
import com.midavik.visual.VisualBrowserActivity;

import java.util.Hashtable;
import java.util.Vector;

public class VisualPagerAdapter extends PagerAdapter implements Constants 
{

	/**
	 * Static, and reassigned from the activity each time an adapter is built.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Static and shared: every page count and row lookup reads whichever list the newest adapter
	 * was given, at the moment of the call.
	 */
	public static Vector<Hashtable<String, Object>> dataArray = null;
	/**
	 * These tile fields hold the views of the page built most recently, and each instantiateItem
	 * call overwrites them.
	 */
	public RelativeLayout visual_1,visual_2, visual_3, visual_4;
	public ImageViewProgress image1,image2,image3,image4 ;
	public TextViewHalvtica name1,name2,name3,name4 ;
	Activity activity ;
	/**
	 * Row cursor for setData: it starts at the page's first row and moves forward once for each
	 * filled tile.
	 */
	int i = 0;
	private static final String IMAGE_CACHE_DIR = "cache";
	private ImageFetcher mImageWorker; 
	/**
	 * Reports one item per page, not per row, so the fetcher's item count and positions match the
	 * pager's.
	 */
	ImageWorker.ImageWorkerAdapter imagWorkerAdapter = new ImageWorker.ImageWorkerAdapter() {
		
		@Override
		public int getSize() {
			int count ;
			// Rounds up to whole pages: 10 rows give 10 % 4 = 2, so 10 / 4 + 1 = 3 pages, while 8
			// rows give 2 and an empty list gives 0.
			if(dataArray.size() % 4 == 0)
			{
				count = dataArray.size() / 4 ;
			}
			else
			{
				count = (dataArray.size()/4) +1;
			}
			return count;
		}
		
		@Override
		public Object getItem(int position) {
			
			 // Turns a page into its first row, so page 2 reads row 8; that row must have a
			 // plantImageURL value.
			 position  = position*4;
			
			
			
			return dataArray.elementAt(position).get("plantImageURL").toString().trim();
		}
	};
	
	
	
	public VisualPagerAdapter(Vector<Hashtable<String, Object>> dataArraylist, Activity activity)
	{
		VisualPagerAdapter.dataArray = dataArraylist;
		this.activity = activity;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);
		// Memory cache size is one third of the memory class, in bytes: a class of 48 gives 1024 *
		// 1024 * 48 / 3 = 16,777,216.
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(activity) / 3;
		
		mImageWorker = new ImageFetcher(activity, 400);
		mImageWorker.setAdapter(imagWorkerAdapter);
		mImageWorker.setLoadingImage(null);
		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		mImageWorker.setImageCache(new ImageCache(activity, cacheParams));
		
	}

	@Override
	public int getCount() {
		int count ;
		if(dataArray.size() % 4 == 0)
		{
			count = dataArray.size() / 4 ;
		}
		else
		{
			count = (dataArray.size()/4) +1;
		}
		return count;
	}

	

	@Override
	public Object instantiateItem(View collection, int position) {
		
		// Inflated without a parent, then added to the pager at index 0 only after its tiles are
		// filled.
		View view = inflater.inflate(R.layout.visual_item, null);

		visual_1 = (RelativeLayout)view.findViewById(R.id.visual_first);
		visual_2 = (RelativeLayout)view.findViewById(R.id.visual_second);
		visual_3 = (RelativeLayout)view.findViewById(R.id.visual_third);
		visual_4 = (RelativeLayout)view.findViewById(R.id.visual_four);

		image1 = (ImageViewProgress)view.findViewById(R.id.plantimg_1);
		image2 = (ImageViewProgress)view.findViewById(R.id.plantimg_2);
		image3 = (ImageViewProgress)view.findViewById(R.id.plantimg_3);
		image4 = (ImageViewProgress)view.findViewById(R.id.plantimg_4);
		
		name1 = (TextViewHalvtica)view.findViewById(R.id.plantname_1);
		name2 = (TextViewHalvtica)view.findViewById(R.id.plantname_2);
		name3 = (TextViewHalvtica)view.findViewById(R.id.plantname_3);
		name4 = (TextViewHalvtica)view.findViewById(R.id.plantname_4);
		
		
		// Must follow the lookups above, because setData writes into the fields they just
		// assigned.
		setData(position);
		((ViewPager)collection).addView(view,0);
		
		return view;
	}		
		
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((RelativeLayout) arg2);
	}
	@Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
	
	@Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // edits to dataArray show up.
        return POSITION_NONE;     
    } 

	@Override
	public void finishUpdate(View arg0) {}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}

	/**
	 * Returns null, so no pager state is saved and restoreState above has nothing to read.
	 */
	@Override
	public Parcelable saveState() {return null;}

	@Override
	public void startUpdate(View arg0) {}
	
	public void setData(int position) 
	{
		int len = dataArray.size();
		// Read once so that all four names on the page come from the same key: "plantName" when
		// true, otherwise "plantCommonName", which only the visual browser's rows carry.
		boolean isBotanicSearch  = VisualBrowserActivity.isBotanicSearch || !(activity instanceof VisualBrowserActivity);
		// First row of this page: page 1 covers rows 4 to 7.
		i = position*4;
		
		// The four blocks work the same way: a tile that still has a row is filled and moves the
		// cursor on, and any other tile is hidden. With 10 rows, page 2 fills rows 8 and 9 and
		// hides tiles 3 and 4. INVISIBLE keeps the empty tiles' space in the grid.
		if(i < len) 
		{
			
			Hashtable<String, Object> hmap = dataArray.elementAt(i);
		    visual_1.setVisibility(View.VISIBLE);
		
			
			String imageUrl = hmap.get("plantImageURL").toString().trim();
			// An empty URL shows the stub drawable and starts no fetch.
			if(imageUrl.equals(""))
			{
				image1.setImageResource(R.drawable.stub);
			}
			else
			{
				
				image1.setTag(imageUrl);
				mImageWorker.loadImage(imageUrl, image1);
				
			}
			if(isBotanicSearch)
			{
				name1.setText(hmap.get("plantName").toString());
			}
			else
			{
				name1.setText(hmap.get("plantCommonName").toString());
			}
			// The listener gets the row's position in dataArray as a string, not a value read from
			// the row.
			visual_1.setOnClickListener(new ImageViewClickListener(""+i));
			// The cursor moves only when a tile is filled, so once one tile is out of range, every
			// later tile is too.
			i++;
		}
		else
		{
			visual_1.setVisibility(View.INVISIBLE);
		}
		
		if(i< len) 
		{
			
			Hashtable<String, Object> hmap = dataArray.elementAt(i);
			visual_2.setVisibility(View.VISIBLE);

			String imageUrl = hmap.get("plantImageURL").toString().trim();
			if(imageUrl.equals(""))
				image2.setImageResource(R.drawable.stub);
			else{
				
				image2.setTag(imageUrl);
				mImageWorker.loadImage(imageUrl, image2);
			}
			
			if(isBotanicSearch)
			{
				name2.setText(hmap.get("plantName").toString());
			}
			else
			{
				name2.setText(hmap.get("plantCommonName").toString());
			}
			
			visual_2.setOnClickListener(new ImageViewClickListener(""+i));
			i++;
		}
		else
		{
			visual_2.setVisibility(View.INVISIBLE);
		}
		if(i< len) 
		{
			Hashtable<String, Object> hmap = dataArray.elementAt(i);
			visual_3.setVisibility(View.VISIBLE);

			String imageUrl = hmap.get("plantImageURL").toString().trim();
			if(imageUrl.equals(""))
				image3.setImageResource(R.drawable.stub);
			else
			{
				
				image3.setTag(imageUrl);
				mImageWorker.loadImage(imageUrl, image3);
				
			}
			if(isBotanicSearch)
			{
				name3.setText(hmap.get("plantName").toString());
			}
			else
			{
				name3.setText(hmap.get("plantCommonName").toString());
			}
			
			visual_3.setOnClickListener(new ImageViewClickListener(""+i));
			i++;		
		}
		else
		{
			visual_3.setVisibility(View.INVISIBLE);
		}
		if(i< len) 
		{
			Hashtable<String, Object> hmap = dataArray.elementAt(i);
			visual_4.setVisibility(View.VISIBLE);
			
			String imageUrl = hmap.get("plantImageURL").toString().trim();
			if(imageUrl.equals(""))
				image4.setImageResource(R.drawable.stub);
			else
			{
				
				image4.setTag(imageUrl);
				mImageWorker.loadImage(imageUrl, image4);
				
			}
			
			if(isBotanicSearch)
			{
				name4.setText(hmap.get("plantName").toString());
			}
			else
			{
				name4.setText(hmap.get("plantCommonName").toString());
			}
			
			visual_4.setOnClickListener(new ImageViewClickListener(""+i));
			i++;
		}
		else
		{
			visual_4.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Holds the row index as a string and parses it back to an int on click.
	 */
	class ImageViewClickListener implements View.OnClickListener {

		String plantId;
		public ImageViewClickListener(String plantId) 
		{
			this.plantId = plantId;
			
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity,PlantDetailActivity.class);
			// The same index goes under both "plantID" and "plantId", so a reader of either key
			// gets it.
			intent.putExtra("plantID",Integer.parseInt(plantId));
			intent.putExtra("plantId",Integer.parseInt(plantId));
			// Tells the detail screen it was opened from the visual browser.
			intent.putExtra("intentClass","VisualBrowser");
		activity.startActivity(intent);
		}

	}
	
	
	
	@Override
    public void notifyDataSetChanged()
    {
        // Only delegates; together with POSITION_NONE above, this rebuilds every page.
        super.notifyDataSetChanged();    
    }
	


}
