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
		// The width button opens the row of pen widths.
		this.host.showWidthPanel();
		
	}

	
	
}
