package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

final class FirstPanelToggleClickListener implements View.OnClickListener{
	final TextToolPanel panel;
	FirstPanelToggleClickListener(TextToolPanel panel)
	{
		this.panel=panel;
	}	
	
	@Override
	public final void onClick(View v) 
	{
		// A visible mark means slot 0 is already chosen, so a tap opens its colour picker in the
		// mark's place. Otherwise all panels close and slot 0 is chosen.
		if (this.panel.selectedMark1.getVisibility()==View.VISIBLE)
		{
			this.panel.selectedMark1.setVisibility(View.INVISIBLE);
			this.panel.selectSlot(0);
		}
		else
		{
			this.panel.closeAllPanels();
			this.panel.selectColorSlot(0, this.panel.mode == ShapeStyle.opacity);
		}
	}	
	
}
