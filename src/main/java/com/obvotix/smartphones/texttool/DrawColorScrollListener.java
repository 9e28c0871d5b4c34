package com.obvotix.smartphones.texttool;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import com.obvotix.smartphones.display.ScreenLayout;

final class DrawColorScrollListener implements AbsListView.OnScrollListener {
	final DrawColorPanel host;
	DrawColorScrollListener(DrawColorPanel panel)
	{
		this.host=panel;
	}	
	  
    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
    {
      
        View currentView = view.getChildAt(0);
        
        if (currentView!=null)
        {
            // Pixel offset of the list top, assuming every row has the first child's height.
            // Height 100, first position 3 and top -40 give 340, so row is 3 and rowOffset is 40.
            int listOffset=-currentView.getTop()+view.getFirstVisiblePosition() * currentView.getHeight();
            ///determine index of itterations
            int row=listOffset/currentView.getHeight();
            ///determine offset within current view 
            int rowOffset=listOffset-currentView.getHeight()*row;
            
            // Colors are read only while the container is visible with no animation set. setColor
            // runs only once the container's height equals the screen breadth.
            if ((this.host.colorsContainer.getVisibility()==View.VISIBLE)&&(this.host.colorsContainer.getAnimation()==null))
            {
            	int color=this.host.colorAt(rowOffset, firstVisibleItem);
            	this.host.red=Color.red(color);
            	this.host.green=Color.green(color);
            	this.host.blue=Color.blue(color);
            	
            	
    	    	if (this.host.colorsContainer.getHeight()==ScreenLayout.screenBreadth)
    	    		this.host.setColor();                
            }
            
        }

    }
	
}
