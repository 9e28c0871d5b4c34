/*
 * Interface through which the timeline works with a track item: its frame range, backing view,
 * size and bounds, and color.
 */
package com.obvotix.core.tools.timelinetool;

import android.view.View;

public interface TimelineItemView
{
	int getStartFrame();
	
	int getEndFrame();
	
	void setFrameRange(int startFrame, int endFrame);
	
	View getView();
	
	int getViewHeight();
	
	int getViewWidth();
	
	int getViewLeft();
	
	int getViewTop();
	
	int getViewRight();
	
	int getViewBottom();
	
	void setColor(int color);
}
