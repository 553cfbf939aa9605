/*
 * Tests ImageFetcher against a local HTTP server on a free port. The server serves two generated
 * PNGs and holds back the larger one until a latch is released. setUp wires an ImageCache and a
 * fetcher the way the app builds them. Each test calls loadImage, then idles the main looper until
 * the memory cache holds the URL, the same step in which the bitmap is shown. One test checks that
 * the view ends up with the fetched bitmap and keeps its tag; the other checks that a slower,
 * earlier load does not overwrite a newer one.
 */
package com.midavik.images.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.midavik.AppTest;
import com.midavik.customview.ImageViewProgress;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFetcherTest {
	/**
	 * Counted down by the second test and again in tearDown, so a held request never keeps its
	 * server thread waiting.
	 */
	private final CountDownLatch releaseBig = new CountDownLatch(1);
	private final ExecutorService serverThreads = Executors.newCachedThreadPool();
	private HttpServer server;
	private Context context;
	private ImageCache cache;
	private ImageFetcher fetcher;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; url reads the port back from the server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/big.png", png(40, 30), true);
		serve("/small.png", png(20, 10), false);
		server.setExecutor(serverThreads);
		server.start();
		// Built as the callers build it
		context = RuntimeEnvironment.getApplication();
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("cache");
		// One third of the memory class, converted from megabytes to bytes: a memory class of 48
		// gives 16 MiB.
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(context) / 3;
		cache = new ImageCache(context, cacheParams);
		fetcher = new ImageFetcher(context, 400);
		// An empty adapter, since these tests only call loadImage with explicit URLs.
		fetcher.setAdapter(new ImageWorker.ImageWorkerAdapter() {
			public Object getItem(int num) { return null; }
			public int getSize() { return 0; }
		});
		// With no loading image the view shows nothing until the fetch completes, so shown can
		// only find the fetched bitmap.
		fetcher.setLoadingImage(null);
		fetcher.setImageCache(cache);
	}

	@After
	public void tearDown() {
		releaseBig.countDown();
		server.stop(0);
		serverThreads.shutdownNow();
	}

	@Test
	public void loadImageShowsTheFetchedBitmapAndLeavesTheTag() throws Exception {
		ImageViewProgress view = new ImageViewProgress(context);
		// The cache key is the untrimmed string, so idleUntilCached gets the same URL with its
		// spaces.
		String url = " " + url("/small.png") + " "; // untrimmed, as some callers pass it
		view.setTag(url);
		fetcher.loadImage(url, view);
		idleUntilCached(url);
		assertEquals(20, shown(view).getWidth());
		assertEquals(10, shown(view).getHeight());
		// The fetcher must leave the tag the caller set unchanged.
		assertEquals(url, view.getTag());
	}

	@Test
	public void aStaleLoadDoesNotReplaceTheNewerImage() throws Exception {
		ImageViewProgress view = new ImageViewProgress(context);
		fetcher.loadImage(url("/big.png"), view);
		// The small load is issued second while the big one is still held, so it must win even
		// though the big one completes later.
		fetcher.loadImage(url("/small.png"), view);
		idleUntilCached(url("/small.png"));
		releaseBig.countDown();
		// Waiting until the big image is cached shows its result was delivered, yet the view must
		// still show the 20-pixel-wide small one.
		idleUntilCached(url("/big.png"));
		assertEquals(20, shown(view).getWidth());
	}

	private static Bitmap shown(ImageViewProgress view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	// The worker caches a result on the main looper in the same step that shows it
	private void idleUntilCached(String url) {
		AppTest.idleUntil(() -> cache.getBitmapFromMemCache(url) != null);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	// The big image is held back until releaseBig
	private void serve(String path, final byte[] body, final boolean held) {
		server.createContext(path, exchange -> {
			try {
				// On the held path this waits up to 10 seconds for the latch; on the other, a zero
				// wait returns at once. An interrupt from shutdownNow just lets the body be sent.
				releaseBig.await(held ? 10 : 0, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Blank ARGB_8888 bitmaps compressed losslessly; only their sizes tell them apart.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
