/*
 * Does the same one-step opacity decrease with a floor of 0, but squashes the host's
 * opacityMinusButton instead of whatever view was tapped.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class DecreaseTextSizeClickListener implements View.OnClickListener{
	final DrawColorPanel host;
	DecreaseTextSizeClickListener(DrawColorPanel host)
	{
		this.host=host;
	}
	
	@Override
	public final void onClick(View v) 
	{
		if (this.host.opacity>0)
		{
			this.host.opacity--;
			DrawColorPanel.squashView(this.host.opacityMinusButton);
			this.host.setOpacity(this.host.opacity);
		}
	}
	
}
