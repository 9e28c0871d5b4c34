package com.obvotix.smartphones.texttool;

import android.view.View;

final class ResetPanelsClickListener implements View.OnClickListener
{
	final TextToolPanel panel;
	ResetPanelsClickListener(TextToolPanel panel)
	{
		this.panel=panel;
	}	
	
	@Override
	public final void onClick(View v) 
	{
		// Resets panel positions first, then panel sizes, on the host panel.
		this.panel.resetPanelPositions();
		this.panel.resetPanelSizes();
	}
	
}
