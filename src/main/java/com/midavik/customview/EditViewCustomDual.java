/*
 * Adds back-key handling to an EditText, like EditViewCustom. Here the back key hides both the
 * cancel button and a layout of search buttons, and the field stops taking focus. setViews must
 * supply both views before any key arrives.
 */
package com.midavik.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EditViewCustomDual extends EditText {

	Button cancelBtn;
	LinearLayout searchButtonLayout;
	public EditViewCustomDual(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditViewCustomDual(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditViewCustomDual(Context context) {
		super(context);
	}

	public void setViews(Button btn, LinearLayout lilayout) {
		cancelBtn = btn;
		searchButtonLayout = lilayout;
	}
	@Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // This fires for both the down and the up event of one back press, and passing the key to
        // super keeps its normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            cancelBtn.setVisibility(Button.GONE);
            this.setFocusableInTouchMode(false);
            this.setFocusable(false);
            searchButtonLayout.setVisibility(View.GONE);
            return super.onKeyPreIme(keyCode, event);
        } 
        return super.onKeyPreIme(keyCode, event);
    }

}
