/*
 * Turns a scroll position on the text tool's colour strip into an RGB colour on the panel. It
 * samples one of two pre-scaled strip bitmaps at half the tool height and applies the channels
 * through setColor.
 */
package com.obvotix.smartphones.texttool;

import android.graphics.Color;

import com.obvotix.smartphones.callbacks.ScrollListener;
import com.obvotix.smartphones.display.ScreenLayout;

final class ColorPickerTouchListener implements ScrollListener{
	final TextToolPanel panel;
	ColorPickerTouchListener(TextToolPanel panel)
	{
		this.panel=panel;
	}
	
    @Override
    public final void onScrolled(int index,int scrollX) { 

    	// ColorBarLayoutListener builds both bitmaps and clears animating at the first layout, so
    	// scrolls before that are ignored.
    	if ((this.panel.colorBitmap!=null)&&(!this.panel.animating)){
    		// Distance of scrollX from half the screen breadth: a breadth of 1000 with scrollX 300
    		// gives 200, and scrollX 700 also gives 200.
    		int point;
    		if (scrollX<ScreenLayout.screenBreadth/2)
    			point=ScreenLayout.screenBreadth/2-scrollX;
    		else
    			point=scrollX-ScreenLayout.screenBreadth/2;
			int color;
			
			// Index 1 samples colorBitmap; any other index samples revertedColorBitmap.
			if (index==1)
				color=this.panel.colorBitmap.getPixel(point, ScreenLayout.toolHeight/2);
			else
				color=this.panel.revertedColorBitmap.getPixel(point, ScreenLayout.toolHeight/2);
			
    		this.panel.red=Color.red(color);
    		this.panel.green=Color.green(color);
    		this.panel.blue=Color.blue(color);
    		this.panel.setColor();

    	}
    	
    }	
	
}
