/*
 * Opens the gallery for plant 102 and waits until the large image and both strip items show the
 * expected picture files, with a title made of the picture name and the plant name. Tapping the
 * second strip item swaps the large image and the title. Tapping the large image starts
 * FullScreenActivity, which finishes on a touch.
 */
package com.midavik.gallery;

import static com.midavik.home.PestsDiseasesTest.FILES;
import static com.midavik.home.PestsDiseasesTest.shows;
import static com.midavik.home.PestsDiseasesTest.title;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.midavik.AppTest;
import com.midavik.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest extends AppTest {

	@Test
	public void thePicturesShowLargeWhenTappedAndTheLargeOneOpensFullScreen() {
		GalleryActivity screen = start(GalleryActivity.class,
				new Intent().putExtra("plantId", 102).putExtra("plantName", "Rosemary"));
		View large = screen.findViewById(R.id.image);
		Gallery strip = (Gallery) screen.findViewById(R.id.gallery);
		String first = FILES + "plants/salvia-1.png", second = FILES + "plants/salvia-2.png";
		// The images load asynchronously, so one wait covers all three views; a child count of 2
		// matches the two salvia pictures.
		idleUntil(() -> shows(large, first) && strip.getChildCount() == 2
				&& shows(strip.getChildAt(0).findViewById(R.id.img_item), first)
				&& shows(strip.getChildAt(1).findViewById(R.id.img_item), second));
		assertEquals("Habit-Rosemary", title(screen));

		// Position 1 with id 1 selects the second picture the way a tap on it would.
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		idleUntil(() -> shows(large, second));
		assertEquals("Flowers-Rosemary", title(screen));

		large.performClick();
		Intent intent = started();
		assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
		FullScreenActivity full = start(FullScreenActivity.class, intent);
		View image = full.findViewById(R.id.image);
		idleUntil(() -> shows(image, second));
		long now = SystemClock.uptimeMillis();
		// A touch-down stamped with the current uptime; the full-screen activity closes on this
		// touch, without any click.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idleUntil(full::isFinishing);
	}
}
