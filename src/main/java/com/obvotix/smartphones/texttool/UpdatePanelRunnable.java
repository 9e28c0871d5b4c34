package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.sharing.ShapeStyle;

final class UpdatePanelRunnable implements Runnable {
	final DrawColorPanel host;
	UpdatePanelRunnable(DrawColorPanel panel)
	{
		this.host=panel;
	}
	@Override
	public final void run() {
		// Color mode slides the colors container in across the screen's breadth, the size at which
		// DrawColorScrollListener takes the list's colour. Any other mode hides the colors and slides
		// opacity in instead, over the display width.
		if (this.host.editMode==ShapeStyle.color)
		{
			DrawColorPanel.slideIn(this.host.colorsContainer, ScreenLayout.screenBreadth);
        	
		}
		else 
		{
			this.host.colorsContainer.setVisibility(View.INVISIBLE);
			DrawColorPanel.slideIn(this.host.opacityContainer, DeviceUtils.getDisplayMetrics(CoreServices.getInstance().getActivity()).widthPixels);
		}
		
	}

	
}
