/*
 * On every measure pass, compares the height offered to this layout with the screen height below
 * the frame's top, and reports the result before measuring normally. The listener may hear the
 * same answer many times, once per pass.
 */
package com.midavik.faq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that tells its listener whether the soft keyboard is shown, judged from how much of
 * the screen the window leaves to it when it is measured.
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

	public interface Listener {
		public void onSoftKeyboardShown(boolean isShowing);
	}

	private Listener listener;

	public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The view must be created with an Activity as its context; any other context fails this
		// cast.
		Activity activity = (Activity) getContext();
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		// Example: screen 1280, frame top 50 and offered height 1230 give 0; an offered height of
		// 700 gives 530, which is over the 128 limit.
		int diff = (screenHeight - rect.top) - height;
		if (listener != null) {
			// More than 128 pixels taken from the layout means the keyboard is up.
			listener.onSoftKeyboardShown(diff > 128);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
