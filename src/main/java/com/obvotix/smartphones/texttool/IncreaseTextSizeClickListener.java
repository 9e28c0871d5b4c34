/*
 * Does the same one-step opacity increase with a ceiling of 100, but bounces the host's
 * opacityPlusButton instead of whatever view was tapped.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class IncreaseTextSizeClickListener implements View.OnClickListener
{
	final DrawColorPanel host;
	IncreaseTextSizeClickListener(DrawColorPanel host)
	{
		this.host=host;
	}
	@Override
	public final void onClick(View v) 
	{
		if (this.host.opacity<100)
		{
			this.host.opacity++;
			DrawColorPanel.bounceView(this.host.opacityPlusButton);
			this.host.setOpacity(this.host.opacity);
		}
		
	}
	
}
