/*
 * Adds nothing to TextView; only the XML inflation constructor exists, so instances come from
 * layouts.
 */
package com.midavik.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used for the app's plain text.
 */
public class TextViewHalvtica extends TextView {

	public TextViewHalvtica(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
