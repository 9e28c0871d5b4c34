package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

final class SecondPanelToggleClickListener implements View.OnClickListener{
	final TextToolPanel panel;
	SecondPanelToggleClickListener(TextToolPanel panel)
	{
		this.panel=panel;
	}	
	
	@Override
	public final void onClick(View v) 
	{
		// A visible mark means slot 1 is already chosen, so a tap opens its colour picker in the
		// mark's place. Otherwise all panels close and slot 1 is chosen.
		if (this.panel.selectedMark2.getVisibility()==View.VISIBLE)
		{
			this.panel.selectedMark2.setVisibility(View.INVISIBLE);
			this.panel.selectSlot(1);
		}
		else
		{
			this.panel.closeAllPanels();
			this.panel.selectColorSlot(1, this.panel.mode == ShapeStyle.opacity);
		}
	}	
}
