/*
 * When run, sets the text tool's font type view to the wi_border_b_t_w background;
 * ShowLeftRightBorderRunnable sets the other border.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.explaineverything.R;

final class ShowTopBottomBorderRunnable implements Runnable {
	final TextToolPanel panel;
	ShowTopBottomBorderRunnable(TextToolPanel panel)
	{
		this.panel=panel;
	}

	@Override
	public final void run() 
	{
		this.panel.fontTypeView.setBackgroundResource(R.drawable.wi_border_b_t_w);

		
	}
}
