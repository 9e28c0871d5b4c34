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
            // Height 100, first position 3 and top -40 give 340, so i is 3 and the offset is 40.
            int position0=-currentView.getTop()+view.getFirstVisiblePosition() * currentView.getHeight();
            ///determine index of itterations
            int i=position0/currentView.getHeight();
            ///determine offset within current view 
            int position1=position0-currentView.getHeight()*i;
            
            // Colors are read only while the container is visible with no animation set. setColor
            // runs only once the container's height equals the screen breadth.
            if ((this.host.colorsContainer.getVisibility()==View.VISIBLE)&&(this.host.colorsContainer.getAnimation()==null))
            {
            	int c=this.host.colorAt(position1, firstVisibleItem);
            	this.host.red=Color.red(c);
            	this.host.green=Color.green(c);
            	this.host.blue=Color.blue(c);
            	
            	
    	    	if (this.host.colorsContainer.getHeight()==ScreenLayout.screenBreadth)
    	    		this.host.setColor();                
            }
            
        }

    }
	
}
