/*
 * When run, sets the text tool's font type view to the wi_border_l_r_w background;
 * ShowTopBottomBorderRunnable sets the other border.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.explaineverything.R;

final class ShowLeftRightBorderRunnable implements Runnable {
	final TextToolPanel panel;
	ShowLeftRightBorderRunnable(TextToolPanel panel)
	{
		this.panel=panel;
	}

	@Override
	public final void run()
	{
		this.panel.fontTypeView.setBackgroundResource(R.drawable.wi_border_l_r_w);
	}	
	
}
