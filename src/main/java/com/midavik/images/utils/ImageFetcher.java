/*
 * Implements processBitmap for ImageWorker: it downloads the whole response into memory, reads the
 * image size with a bounds-only decode, then decodes at a power-of-two sample size. Download
 * errors return null, which ImageWorker turns into a cleared view.
 */
package com.midavik.images.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Fetches images by URL and decodes them, sampled down toward the requested size.
 */
public class ImageFetcher extends ImageWorker {
	private int mImageSize;

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	@Override
	protected Bitmap processBitmap(String data) {
		byte[] bytes;
		try {
			bytes = download(data.trim());
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight. Bytes that are not an image leave both at
		// -1, so the loop does not run and the final decode returns null.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// Halve while both sides stay at least mImageSize
		int sampleSize = 1;
		// Example: a 2000 x 1500 image with mImageSize 300 doubles the sample size to 4 and stops,
		// since halving again would give 250 x 187; the result is 500 x 375.
		while (options.outWidth / (sampleSize * 2) >= mImageSize
				&& options.outHeight / (sampleSize * 2) >= mImageSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	// Plain openConnection(), so the JVM's http.proxyHost/http.proxyPort apply
	private byte[] download(String urlString) throws IOException {
		URLConnection connection = new URL(urlString).openConnection();
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
