/*
 * Opens the text size panel on a tap. Every open panel is closed first, and then the size layout
 * slides in only if its visibility is INVISIBLE after that call. Otherwise the tap only closes the
 * panels.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

final class TextSizeToggleClickListener implements View.OnClickListener 
{
	final TextToolPanel panel;
	TextSizeToggleClickListener(TextToolPanel panel)
	{
		this.panel=panel;
	}	
	
	@Override
	public final void onClick(final View v) 
	{
		this.panel.closeAllPanels();
		if (this.panel.sizeLayout.getVisibility()==View.INVISIBLE)
		{
			// Portrait rescales the size label with sizeByScale (2, 0) and animates over the
			// display width; landscape sets the layout VISIBLE first and animates over the display
			// height.
			if (DeviceUtils.isPortrait())
			{
				this.panel.textSizeView.setBackgroundResource(R.drawable.wi_border_b_t_w_w);
				ScreenLayout.sizeByScale(R.id.txtvTextSize, this.panel.panelView, 2, 0);
				this.panel.showWithAnimation( this.panel.sizeLayout,DeviceUtils.getDisplayMetrics(this.panel.activity).widthPixels);
			}
			else
			{
				this.panel.sizeLayout.setVisibility(View.VISIBLE);
				this.panel.textSizeView.setBackgroundResource(R.drawable.wi_border_b_t_w_w);
				this.panel.showWithAnimation(this.panel.sizeLayout,DeviceUtils.getDisplayMetrics(this.panel.activity).heightPixels);
			}						
									
		}
	}
		
}
