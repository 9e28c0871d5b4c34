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
		// Switches between colour and opacity mode, then swaps the open panel.
		this.panel.toggleMode();
		this.panel.animateModeSwitch();
	}
	
}
