/*
 * Keeps a reference to a toolbar layout passed in through setViews, and leaves key handling before
 * the keyboard to EditText.
 */
package com.midavik.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EditViewSearch extends EditText {

	LinearLayout tabbarView;
	 public EditViewSearch(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	 
	    public EditViewSearch(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	 
	    public EditViewSearch (Context context) {
	        super(context);
	    }
	    
	    public void setViews( LinearLayout toolbar)
	    {
	    	tabbarView = toolbar;
	    }
	 
	    @Override
	    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	        // Every key, back included, goes straight to EditText's own handling.
	        return super.onKeyPreIme(keyCode, event);
	    }


}
