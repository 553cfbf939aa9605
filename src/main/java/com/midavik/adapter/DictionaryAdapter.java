/*
 * Binds a shared vector of hashtables to list rows, one dict_item row per element, showing its
 * "item" text and its optional "glossary" text. The list calls getCount, then getView for each
 * visible position. getView reuses a recycled row through the ViewHolder kept in its tag. It then
 * picks the row's rounded background from the row's place in the list: with three rows, that is
 * top, middle and bottom. Last, it fills the two texts. The vector is read live, so after changing
 * it the owner must call notifyDataSetChanged for the list to catch up.
 */
package com.midavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavik.R;

import java.util.Hashtable;
import java.util.Vector;

public class DictionaryAdapter extends BaseAdapter
{
   public Activity activity;

   /**
    * Read on every call and never copied; elementAt throws for a position outside 0 to size - 1.
    */
   public Vector<Hashtable<String, Object>> parsedListArray;

   /**
    * Public and static; every construction replaces it, so all instances inflate with the newest
    * activity's inflater.
    */
   public static LayoutInflater inflater = null;
   public int p = 0;
   public String[] words = {};

   /**
    * Unlike the other adapters, the activity comes first. The vector is kept by reference, not
    * copied.
    */
   public DictionaryAdapter(Activity activity, Vector<Hashtable<String, Object>> item_array)
   {
      this.activity = activity;
      this.parsedListArray = item_array;

      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   public int getCount()
   {
      return parsedListArray.size();
   }

   public Object getItem(int position)
   {
      return parsedListArray.elementAt(position);
   }

   public long getItemId(int position)
   {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {

      final ViewHolder viewHolder;
      View vi;

      // Both branches assign vi, so the view returned is always the one that was just bound.
      if (convertView == null)
      {
         // A fresh row looks up its three views once and keeps them in the tag, so later reuses of
         // the row skip findViewById.
         vi = inflater.inflate(R.layout.dict_item, null);
         viewHolder = new ViewHolder();
         viewHolder.relative = (RelativeLayout) vi.findViewById(R.id.dictionary_adapter);
         viewHolder.item = (TextView) vi.findViewById(R.id.item_textview);
         viewHolder.glossary = (TextView) vi.findViewById(R.id.glossary_textview);
         vi.setTag(viewHolder);
      }
      else
      {
         vi = convertView;
         // A recycled row always carries the holder that was set when it was first inflated.
         viewHolder = (ViewHolder) vi.getTag();
      }

      /*
       * set background resource by row position
       */

      int size = parsedListArray.size();
      // Background by place: a single row is whole; otherwise first is top, last is bottom and the
      // rest middle.
      if (size == 1)
         viewHolder.relative.setBackgroundResource(R.drawable.ic_white_whole);
      else if (position == 0)
         viewHolder.relative.setBackgroundResource(R.drawable.ic_white_top);
      else if (position == size - 1)
         viewHolder.relative.setBackgroundResource(R.drawable.ic_white_bottom);
      else
         viewHolder.relative.setBackgroundResource(R.drawable.ic_white_middle);

      // A Hashtable holds no null values, so a missing key is the only way get returns null in the
      // checks below.
      Hashtable<String, Object> data = parsedListArray.elementAt(position);


      // "item" is required and throws if absent.
      viewHolder.item.setText(data.get("item").toString());
      
      
      // "glossary" is optional; the empty text also clears text left by a recycled row.
      if (data.get("glossary") == null)
      {
         viewHolder.glossary.setText("");
      }
      else
      {
         viewHolder.glossary.setText(data.get("glossary").toString());
      }


      return vi;
   }

   /**
    * Cached child views of one row; each inflated row owns exactly one holder, stored as its tag.
    */
   public static class ViewHolder
   {
      public TextView item;
      public TextView glossary;
      public RelativeLayout relative;
   }
}
