/*
 * Selects width 4: it passes the same value to applyWidth and highlightWidth so the two agree,
 * then hides the panel's widthContainer.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class ScaleFourClickListener implements View.OnClickListener
{
	final DrawColorPanel panel;

	ScaleFourClickListener(final DrawColorPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onClick(final View v)
	{
		panel.applyWidth(4.0F);
		panel.highlightWidth(4.0F);
		panel.hideView(panel.widthContainer);
	}
}
