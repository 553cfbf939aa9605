/*
 * Runs the app's home screen through HomeActivityTest.startHome, which waits until the search
 * files have downloaded. It then prints every visible non-empty text in the view tree and draws
 * the decor view into an ARGB_8888 bitmap, saved as a PNG. The class runs under Robolectric's
 * native graphics mode, which the drawing relies on.
 */
package com.midavik;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midavik.home.HomeActivityTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the launcher screen with the stand-in web service, lets the
 * first-run download finish, prints the screen's texts and saves target/home.png. Its name keeps
 * it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Activity home = HomeActivityTest.startHome();
		View screen = home.getWindow().getDecorView();
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/home.png");
	}

	/**
	 * Walks the tree depth-first from the given view; a hidden or gone view ends its branch, so
	 * texts inside an invisible group are skipped too.
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
