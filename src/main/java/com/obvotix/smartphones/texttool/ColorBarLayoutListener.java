package com.obvotix.smartphones.texttool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

/**
 * Builds the color strip bitmaps once the scroll view has measured sizes. Nothing happens unless
 * the panel is animating.
 */
final class ColorBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TextToolPanel panel;
	ColorBarLayoutListener(TextToolPanel panel)
	{
		this.panel=panel;
	}
	
	@Override
	public final void onGlobalLayout() 
	{
		if (this.panel.animating){
			
			///size the image views to the scroll view
			
			ViewGroup.LayoutParams imgParams=this.panel.firstImage.getLayoutParams();
			imgParams.width=this.panel.colorScrollView.getMeasuredWidth();
			this.panel.firstImage.setLayoutParams(imgParams);
			this.panel.midImage.setLayoutParams(imgParams);
			this.panel.secondImage.setLayoutParams(imgParams);	
			

	        // Each source bitmap is scaled to the scroll view's measured size and then recycled,
	        // because only the scaled copy is kept, unless scaling returned the source itself.
	        Bitmap mgtBitmap= BitmapFactory.decodeResource(this.panel.context.getResources(), R.drawable.wi_colors);   
	        this.panel.colorBitmap=Bitmap.createScaledBitmap(mgtBitmap,this.panel.colorScrollView.getMeasuredWidth(),this.panel.colorScrollView.getMeasuredHeight(),false);
	        if (mgtBitmap != this.panel.colorBitmap) {
	        	mgtBitmap.recycle();
	        }


	        Bitmap mbtBitmap= BitmapFactory.decodeResource(this.panel.context.getResources(), R.drawable.wi_color_reverted);   
	        this.panel.revertedColorBitmap=Bitmap.createScaledBitmap(mbtBitmap,this.panel.colorScrollView.getMeasuredWidth(),this.panel.colorScrollView.getMeasuredHeight(),false);
	        if (mbtBitmap != this.panel.revertedColorBitmap) {
	        	mbtBitmap.recycle();
	        }


			if(this.panel.animating)
			{
				ViewGroup.LayoutParams colorParams=this.panel.colorsLayout.getLayoutParams();
				colorParams.width=0;
				this.panel.colorsLayout.setLayoutParams(colorParams);
			}
			
			// The strip starts scrolled by one screen breadth before the images are redrawn.
			this.panel.colorScrollView.setScrollX(ScreenLayout.screenBreadth);
			this.panel.refreshColorImages();
			// Built once: the strip takes colour touches from now on (ColorPickerTouchListener).
			this.panel.animating = false;
		}
		
	}
		
	
}
