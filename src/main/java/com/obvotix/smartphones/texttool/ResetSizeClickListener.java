package com.obvotix.smartphones.texttool;

import android.view.View;

final class ResetSizeClickListener implements View.OnClickListener
{
	final DrawColorPanel host;
	ResetSizeClickListener(DrawColorPanel host)
	{
		this.host=host;
	}	
	@Override
	public final void onClick(View v) 
	{
		
		// Resets panel positions first, then panel sizes, on the host.
		this.host.resetPanelPositions();
		this.host.resetPanelSizes();
	}
	
}
