package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.explaineverything.R;

final class MessageToggleClickListener implements View.OnClickListener{
	final TextToolPanel panel;
	MessageToggleClickListener(TextToolPanel panel)
	{
		this.panel=panel;
	}	
	@Override
	public final void onClick(View v) 
	{
		
		this.panel.closeAllPanels();	
		// The button's own label holds the state. "On" switches to "off" and turns bold off,
		// "off" does the reverse, and any other text changes nothing.
		if (this.panel.borderToggleView.getText().equals(this.panel.context.getResources().getString(R.string.general_message_on)))
		{
			this.panel.borderToggleView.setText(this.panel.context.getResources().getString(R.string.general_message_off));
			this.panel.textTool.setBold(false);
		}
		
		else if (this.panel.borderToggleView.getText().equals(this.panel.context.getResources().getString(R.string.general_message_off)))
		{
			this.panel.borderToggleView.setText(this.panel.context.getResources().getString(R.string.general_message_on));
			this.panel.textTool.setBold(true);
		}
	}
}
