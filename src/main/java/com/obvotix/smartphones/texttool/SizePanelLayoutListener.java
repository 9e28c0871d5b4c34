package com.obvotix.smartphones.texttool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

final class SizePanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final DrawColorPanel host;
	SizePanelLayoutListener(DrawColorPanel panel)
	{
		this.host=panel;
	}
	@Override
	public final void onGlobalLayout() 
	{
		// Builds the two strip bitmaps at the first layout, once the scroll view has measured
		// sizes, and then unlocks scrolling.
		if (this.host.scrollLocked){
			
			///size the image views to the scroll view
			
			ViewGroup.LayoutParams imgParams=this.host.firstImage.getLayoutParams();
			imgParams.width=this.host.colorScrollView.getMeasuredWidth();
			this.host.firstImage.setLayoutParams(imgParams);
			this.host.midImage.setLayoutParams(imgParams);
			this.host.secondImage.setLayoutParams(imgParams);	
			

	        // Each source bitmap is scaled to the scroll view's measured size and then recycled,
	        // because only the scaled copy is kept, unless scaling returned the source itself.
	        Bitmap mgtBitmap= BitmapFactory.decodeResource(this.host.context.getResources(), R.drawable.wi_colors);   
	        this.host.colorBitmapLand=Bitmap.createScaledBitmap(mgtBitmap, this.host.colorScrollView.getMeasuredWidth(), this.host.colorScrollView.getMeasuredHeight(),false);
	        if (mgtBitmap != this.host.colorBitmapLand) {
	        	mgtBitmap.recycle();
	        }


	        Bitmap mbtBitmap= BitmapFactory.decodeResource(this.host.context.getResources(), R.drawable.wi_color_reverted);   
	        this.host.colorBitmapReverted=Bitmap.createScaledBitmap(mbtBitmap, this.host.colorScrollView.getMeasuredWidth(), this.host.colorScrollView.getMeasuredHeight(),false);
	        if (mbtBitmap != this.host.colorBitmapReverted) {
	        	mbtBitmap.recycle();
	        }


			if(this.host.scrollLocked)
			{
				ViewGroup.LayoutParams colorParams=this.host.colorsContainer.getLayoutParams();
				colorParams.width=0;
				this.host.colorsContainer.setLayoutParams(colorParams);
			}
			
			// The strip starts scrolled by one screen breadth before the bitmaps are refreshed.
			this.host.colorScrollView.setScrollX(ScreenLayout.screenBreadth);
			this.host.refreshBitmaps();
			// Built once: the strip takes colour scrolls from now on (SizePanelColorListener).
			this.host.scrollLocked = false;
		}
		
	}

}
