/*
 * Adds back-key handling to an EditText. When back reaches the field before the keyboard does, the
 * field hides its cancel button, stops taking focus and shows its toolbar layout again. setViews
 * must be called first, because the handler uses both views.
 */
package com.midavik.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class EditViewCustom extends EditText {

	Button cancelBtn;
	RelativeLayout tabbarView;
	 public EditViewCustom(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	 
	    public EditViewCustom(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	 
	    public EditViewCustom (Context context) {
	        super(context);
	    }
	    
	    public void setViews(Button btn, RelativeLayout toolbar)
	    {
	    	cancelBtn = btn;
	    	tabbarView = toolbar;
	    }
	 
	    @Override
	    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	        // The event's action is not checked, so this runs on both the down and the up event of
	        // one press; super still gets the key either way.
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            cancelBtn.setVisibility(Button.GONE);
	            this.setFocusableInTouchMode(false);
	            this.setFocusable(false);
	            tabbarView.setVisibility(View.VISIBLE);
	            return super.onKeyPreIme(keyCode, event);
	        } 
	        return super.onKeyPreIme(keyCode, event);
	    }


}
