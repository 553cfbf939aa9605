/*
 * Wraps an ImageView and an indeterminate ProgressBar, inflated from one layout, inside a
 * FrameLayout so they act as one image view. Every constructor runs init, which inflates the
 * layout and looks up both children before any setter can be used. The image methods pass through
 * to the inner ImageView, and showImage switches between showing the picture and showing the
 * spinner.
 */
package com.midavik.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.midavik.R;

public class ImageViewProgress extends FrameLayout {
	Context context;
	View imageProgress;
	
	ProgressBar progressbar;
	ImageView image;
	
	public ImageViewProgress(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	
	}

	public ImageViewProgress(Context context, AttributeSet attrs) {
		// Passes 0 as the default style, the same as leaving it out.
		super(context, attrs,0);
		this.context = context;
		init();
		
	}

	public ImageViewProgress(Context context) {
		super(context);
		this.context = context;
		init();
	
	}

	public void init()
	 {
		 LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // With no parent at inflate time, the layout's root layout attributes are ignored, and
		 // addView gives the child the FrameLayout defaults instead.
		 imageProgress = li.inflate(R.layout.imageviewprogress, null);
	     addView(imageProgress);
	     
	     initializeReference();
	     
	 }
	 public void initializeReference()
	 {
		 image = (ImageView)imageProgress.findViewById(R.id.imageviewprogress);
		 progressbar = (ProgressBar)imageProgress.findViewById(R.id.progressBar);
		 progressbar.setIndeterminate(true);
	 }
	 
	 public void showPorgress()
	 {
		
	 }
	 /**
	  * true shows the image and hides the spinner, and false does the reverse; INVISIBLE keeps
	  * each view's space, so the frame size does not change.
	  */
	 public void showImage(boolean value)
	 {
		 if(value)
	     {
	    	 image.setVisibility(View.VISIBLE);
	         progressbar.setVisibility(View.INVISIBLE);
	     }
	   else
	     {
	    	 image.setVisibility(View.INVISIBLE);
	         progressbar.setVisibility(View.VISIBLE);
	     }
		 
	 }
	 public void setImageResource(int rid)
	 {
		 image.setImageResource(rid);
	 }
	 
	 public Drawable getDrawable()
	 {
		 return image.getDrawable();
	 }
	 public void setImageBitmap(Bitmap b)
	 {
		 
		 // A null bitmap is ignored, so the picture already shown stays.
		 if(b != null)
		 {
			 image.setImageBitmap(b);
		 }
	 }
	 public void setImageDrawable(Drawable drawable)
	 {
		 image.setImageDrawable(drawable);
	 }
}
