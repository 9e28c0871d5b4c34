package com.obvotix.smartphones.texttool;

import android.view.View;

final class ResetSizeOnClickListener implements View.OnClickListener{
	final DrawColorPanel host;
	ResetSizeOnClickListener(DrawColorPanel host)
	{
		this.host=host;
	}
	
	@Override
	public final void onClick(View v) 
	{
		// Despite the class name, a click only toggles the host's edit mode.
		this.host.toggleEditMode();
		
	}

	
	
}
