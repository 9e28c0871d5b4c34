package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

final class FirstSizePanelClickListener implements View.OnClickListener{
	final DrawColorPanel host;
	FirstSizePanelClickListener(DrawColorPanel host)
	{
		this.host=host;
	}	
	
	@Override
	public final void onClick(View v) 
	{
		// A visible marker means slot 0 is already chosen, so a tap opens its colour picker in the
		// mark's place. Otherwise panels reset and slot 0 is chosen.
		if (this.host.marker1.getVisibility()==View.VISIBLE)
		{
			this.host.marker1.setVisibility(View.INVISIBLE);
			this.host.setActiveSwatch(0);
		}
		else
		{
			this.host.resetPanels();
			this.host.selectSwatch(0, this.host.editMode == ShapeStyle.opacity);
		}
	}
	
}
