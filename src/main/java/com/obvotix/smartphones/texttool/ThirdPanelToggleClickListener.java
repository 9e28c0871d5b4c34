package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

final class ThirdPanelToggleClickListener implements View.OnClickListener{
	final TextToolPanel panel;
	ThirdPanelToggleClickListener(TextToolPanel panel)
	{
		this.panel=panel;
	}	
	
	@Override
	public final void onClick(View v) 
	{
		// A visible mark means slot 2 is already chosen, so a tap opens its colour picker in the
		// mark's place. Otherwise all panels close and slot 2 is chosen.
		if (this.panel.selectedMark3.getVisibility()==View.VISIBLE)
		{
			this.panel.selectedMark3.setVisibility(View.INVISIBLE);
			this.panel.selectSlot(2);
		}
		else
		{
			this.panel.closeAllPanels();
			this.panel.selectColorSlot(2, this.panel.mode == ShapeStyle.opacity);
		}
	}	
	
	
}
