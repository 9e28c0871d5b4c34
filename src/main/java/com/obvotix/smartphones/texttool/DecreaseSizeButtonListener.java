/*
 * Lowers the host panel's opacity by one per tap with a floor of 0, squashing the tapped view and
 * applying the value through setOpacity.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class DecreaseSizeButtonListener implements View.OnClickListener
{
	final DrawColorPanel host;
	DecreaseSizeButtonListener(DrawColorPanel panel)
	{
		this.host=panel;
	}
	
	@Override
	public final void onClick(View v) 
	{
		if (this.host.opacity>0)
		{
			this.host.opacity--;
			DrawColorPanel.squashView(v);
			this.host.setOpacity(this.host.opacity);
		}
	}
	
}
