/*
 * Adds nothing to Button; its only constructor is the one that XML inflation calls with
 * attributes.
 */
package com.midavik.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button used for the app's text buttons.
 */
public class ButtonHalvatica extends Button {

	public ButtonHalvatica(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
