/*
 * Selects width 6.2: it passes the same value to applyWidth and highlightWidth so the two agree,
 * then hides the panel's widthContainer.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class ScaleSixPointTwoClickListener implements View.OnClickListener
{
	final DrawColorPanel panel;

	ScaleSixPointTwoClickListener(final DrawColorPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onClick(final View v)
	{
		panel.applyWidth(6.2F);
		panel.highlightWidth(6.2F);
		panel.hideView(panel.widthContainer);
	}
}
