/*
 * Raises the host panel's opacity by one per tap up to a ceiling of 100, bouncing the tapped view
 * and applying the value through setOpacity.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class IncreaseSizeButtonListener implements View.OnClickListener
{
	final DrawColorPanel host;
	IncreaseSizeButtonListener(DrawColorPanel host)
	{
		this.host=host;
	}
	@Override
	public final void onClick(View v) 
	{
		if (this.host.opacity<100)
		{
			this.host.opacity++;
			DrawColorPanel.bounceView(v);
			this.host.setOpacity(this.host.opacity);
		}
		
	}
	
}
