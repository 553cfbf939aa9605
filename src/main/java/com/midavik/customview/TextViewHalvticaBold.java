/*
 * Applies bold after the superclass constructors run, keeping whatever typeface family the XML
 * attributes or the superclass already set.
 */
package com.midavik.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * TextViewHalvtica in bold, used for titles and names.
 */
public class TextViewHalvticaBold extends TextViewHalvtica {

	public TextViewHalvticaBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(getTypeface(), Typeface.BOLD);
	}
}
