/*
 * Shares a string-keyed, insertion-ordered map of objects between threads; get, put and contains
 * all lock this object's monitor.
 */
package com.midavik.download;

import java.util.LinkedHashMap;

public class MainDownloadArray {

	LinkedHashMap<String,Object> mainArray=new LinkedHashMap<String, Object>();
	
	public Object getValue(String key)
	{
		
			synchronized (this) {
				return mainArray.get(key);
			}
		
	}
	public void setValue(String key, Object value)
	{
		
			synchronized (this) {
				mainArray.put(key, value);
			}
		
	}
	
	/**
	 * Returns the live map without locking, so iterate it inside synchronized(this) if setValue
	 * may run at the same time.
	 */
	public LinkedHashMap<String,Object> getMainArray()
	{
		return mainArray;
	}
	
	public boolean containsKey(String key)
	{
		synchronized (this) {
			return mainArray.containsKey(key);
		}
	}
}
