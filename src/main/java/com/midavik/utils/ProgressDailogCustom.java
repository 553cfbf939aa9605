/*
 * Builds a titleless dialog that cannot be cancelled, from the plant_name_loading layout, with the
 * given text.
 */
package com.midavik.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.midavik.R;

/**
 * The wait dialog: the list footer's spinner and text, with the loading text unless another is
 * given.
 */
public class ProgressDailogCustom extends Dialog {

	public ProgressDailogCustom(Context context) {
		this(context, context.getString(R.string.loading_text));
	}

	public ProgressDailogCustom(Context context, String message) {
		super(context);
		// Must come before setContentView, because the window rejects feature requests after its
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plant_name_loading);
		((TextView) findViewById(R.id.loading_text)).setText(message);
		// The back key cannot close it, so its owner must dismiss it.
		setCancelable(false);
	}
}
