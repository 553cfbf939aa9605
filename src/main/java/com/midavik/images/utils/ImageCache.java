/*
 * Wraps an LruCache whose limit counts bitmap bytes. put stores a bitmap under its URL string, get
 * returns null on a miss, and the least recently used entries are dropped once the total passes
 * memCacheSize.
 */
package com.midavik.images.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps keyed by URL. It has no disk part, so it needs no flush or close.
 */
public class ImageCache {
	private LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(Context context, ImageCacheParams cacheParams) {
		// memCacheSize must be above zero, because LruCache rejects a limit that is not positive;
		// the default of 0 fails here.
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	void addBitmapToCache(String data, Bitmap bitmap) {
		mMemoryCache.put(data, bitmap);
	}

	Bitmap getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	public static class ImageCacheParams {
		// Size of the memory cache in bytes
		public int memCacheSize;

		// The name is not used: there is no disk cache to name.
		public ImageCacheParams(String uniqueName) {
		}
	}
}
