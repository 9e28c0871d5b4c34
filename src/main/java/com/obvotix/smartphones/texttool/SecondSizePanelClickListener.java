package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

final class SecondSizePanelClickListener implements View.OnClickListener{
	final DrawColorPanel host;
	SecondSizePanelClickListener(DrawColorPanel host)
	{
		this.host=host;
	}	
	
	@Override
	public final void onClick(View v) 
	{
		// A visible marker means slot 1 is already chosen, so a tap opens its colour picker in the
		// mark's place. Otherwise panels reset and slot 1 is chosen.
		if (this.host.marker2.getVisibility()==View.VISIBLE)
		{
			this.host.marker2.setVisibility(View.INVISIBLE);
			this.host.setActiveSwatch(1);
		}
		else
		{
			this.host.resetPanels();
			this.host.selectSwatch(1, this.host.editMode == ShapeStyle.opacity);
		}
	}
	
}
