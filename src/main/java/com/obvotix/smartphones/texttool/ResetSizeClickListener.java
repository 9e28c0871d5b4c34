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
		
		// Switches between colour and opacity mode, then swaps the open panel.
		this.host.toggleEditMode();
		this.host.animateTogglePanel();
	}
	
}
