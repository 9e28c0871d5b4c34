/*
 * Turns a scroll position on the draw panel's colour strip into an RGB colour. It samples one of
 * two strip bitmaps at half the tool height and applies the channels through setColor.
 */
package com.obvotix.smartphones.texttool;

import android.graphics.Color;

import com.obvotix.smartphones.callbacks.ScrollListener;
import com.obvotix.smartphones.display.ScreenLayout;

final class SizePanelColorListener implements ScrollListener{
	final DrawColorPanel host;
	SizePanelColorListener(DrawColorPanel panel)
	{
		this.host=panel;
	}
	
    @Override
    public final void onScrolled(int index,int scrollX) { 

    	// SizePanelLayoutListener builds colorBitmapLand and clears scrollLocked at the first
    	// layout, so earlier scrolls are ignored.
    	if ((this.host.colorBitmapLand!=null)&&(!this.host.scrollLocked)){
    		// Distance from half the screen breadth, as in ColorPickerTouchListener: with a
    		// breadth of 1000, both scrollX 300 and 700 give 200.
    		int point;
    		if (scrollX<ScreenLayout.screenBreadth/2)
    			point=(ScreenLayout.screenBreadth/2)-scrollX;
    		else
    			point=scrollX-(ScreenLayout.screenBreadth/2);
			int color;
			
			// Index 1 samples colorBitmapLand; any other index samples colorBitmapReverted.
			if (index==1)
				color=this.host.colorBitmapLand.getPixel(point, ScreenLayout.toolHeight/2);
			else
				color=this.host.colorBitmapReverted.getPixel(point, ScreenLayout.toolHeight/2);
			
    		this.host.red=Color.red(color);
    		this.host.green=Color.green(color);
    		this.host.blue=Color.blue(color);
    		this.host.setColor();
    	}
    }	
	
}
