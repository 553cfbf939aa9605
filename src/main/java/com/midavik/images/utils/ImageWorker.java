/*
 * load shows a cache hit at once. Otherwise it sets the loading bitmap and queues a job on a
 * shared pool that calls the subclass's processBitmap. The result is posted back to the main
 * thread and cached, and it is shown only if this URL is still the view's latest request, so
 * reused views never show a superseded image. The cache and loading bitmap are read at each load,
 * so setting them takes effect from the next load.
 */
package com.midavik.images.utils;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.midavik.customview.ImageViewProgress;

/**
 * Loads bitmaps into views off the UI thread, through the memory cache. The view's tag is left to
 * the callers.
 */
public abstract class ImageWorker {
	/**
	 * Shared by every worker, so at most three jobs run at once across all of them; more jobs wait
	 * in the queue.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	// The last URL asked for each view; read and written on the UI thread only
	private static final Map<View, String> sRequests = new WeakHashMap<View, String>();

	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	public void loadImage(String data, ImageViewProgress imageView) {
		load(data, imageView);
	}

	public void loadImage(String data, ImageView imageView) {
		load(data, imageView);
	}

	private void load(final String data, final View view) {
		// Recorded even for a cache hit or a null URL, so any pending job for this view no longer
		// matches and is dropped when it ends.
		sRequests.put(view, data);
		if (data == null) {
			return;
		}
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(data);
		if (bitmap != null) {
			show(view, bitmap);
			return;
		}
		setBitmap(view, mLoadingBitmap);
		if (view instanceof ImageViewProgress) {
			((ImageViewProgress) view).showImage(false);
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = processBitmap(data);
				// Posts back to the main thread, where sRequests and the views may be touched.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && mImageCache != null) {
							// Cached even when the view has moved on, so the next request for this
							// URL is a hit.
							mImageCache.addBitmapToCache(data, result);
						}
						// A newer URL for this view wins over this one
						if (data.equals(sRequests.get(view))) {
							show(view, result);
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (bitmap == null) {
			clearImage(view);
		} else {
			setBitmap(view, bitmap);
		}
		if (view instanceof ImageViewProgress) {
			((ImageViewProgress) view).showImage(true);
		}
	}

	/**
	 * The view must be an ImageViewProgress or an ImageView; anything else fails the cast.
	 */
	private void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageViewProgress) {
			((ImageViewProgress) view).setImageBitmap(bitmap);
		} else {
			((ImageView) view).setImageBitmap(bitmap);
		}
	}

	// Clears the image when a load fails, so no earlier picture stays in its place
	private void clearImage(View view) {
		if (view instanceof ImageViewProgress) {
			((ImageViewProgress) view).setImageDrawable(null);
		} else {
			((ImageView) view).setImageDrawable(null);
		}
	}

	/**
	 * Runs on a background thread; returns null when the image cannot be had.
	 */
	protected abstract Bitmap processBitmap(String data);

	// Nothing loads by position, so the adapter is not kept.
	public void setAdapter(ImageWorkerAdapter adapter) {
	}

	// Shown while loading; null shows nothing.
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void setImageCache(ImageCache cacheCallback) {
		mImageCache = cacheCallback;
	}

	public static abstract class ImageWorkerAdapter {
		public abstract Object getItem(int num);

		public abstract int getSize();
	}
}
