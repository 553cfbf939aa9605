/*
 * Each test begins in cleanDevice, which starts WebService, wipes the app's data directory and
 * resets static state, so no earlier test leaks in. The helpers build screens with Robolectric and
 * pump the main looper while background threads finish. They also read started intents and
 * simulate a lost network or an unreachable server.
 */
package com.midavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.midavik.db.DBAdapter;
import com.midavik.visual.VisualBrowserActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import standin.WebService;

/**
 * Base of the app's tests: the stand-in web service answers the app's URLs, and each test starts
 * on a clean device directory.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final File DEVICE = new File("/data/data/com.midavik");

	@Before
	public void cleanDevice() throws Exception {
		WebService.start();
		// Deleted before databases is recreated, so each test sees an empty database directory.
		delete(DEVICE);
		new File(DEVICE, "databases").mkdirs();
		// What a new process of the app starts with: no database handle from an earlier test
		Field connection = DBAdapter.class.getDeclaredField("mDBConnection");
		connection.setAccessible(true);
		connection.set(null, null);
		AppplicationController.isOffline = false;
		AppplicationController.isNetworkAvailable = true;
		VisualBrowserActivity.isBotanicSearch = true;
	}

	static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, so both fall through to the
		// single delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The pause lets pool and SOAP threads progress between idles of the main looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass fixes the component to the given screen; setup takes the activity through
		// creation to a resumed, visible state.
		return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
	}

	/** The screen that the app asked to start last, and forgets it. */
	public static Intent started() {
		// Returns null when no start is pending.
		return shadowOf(app()).getNextStartedActivity();
	}

	public static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes OtherUtils.isNetworkAvailable report false.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Points the app's HTTP proxy at a port where nothing answers; WebService.start() points it back. */
	public static void serverDown() throws IOException {
		// Port 0 asks for a free port; closing it leaves a port where nothing listens.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}
}
