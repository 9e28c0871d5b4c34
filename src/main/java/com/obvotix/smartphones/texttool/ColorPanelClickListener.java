/*
 * Handles taps on the third colour slot of the draw colour panel. A tap either opens that slot's
 * colour picker with portrait or landscape borders, or reselects the slot. The host's marker3
 * visibility decides which of the two happens.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

final class ColorPanelClickListener implements View.OnClickListener{
	final DrawColorPanel host;
	ColorPanelClickListener(DrawColorPanel host)
	{
		this.host=host;
	}
	@Override
	public final void onClick(View v) 
	{
		// Opening slot 2's colour picker also sets the selected-color borders, with the scale axes
		// swapped: portrait uses (2, 0) and landscape (0, 2). Choosing the slot resets all panels first.
		if (this.host.marker3.getVisibility()==View.VISIBLE)
		{
			// Hiding marker3 sends the next tap to the else branch, which resets the panels and
			// chooses slot 2 again.
			this.host.marker3.setVisibility(View.INVISIBLE);
			this.host.setActiveSwatch(2);
			if (DeviceUtils.isPortrait())
			{
				this.host.selectedBorder3.setBackgroundResource(R.drawable.wi_border_l_r_t);
				ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.host.rootView, 2, 0);				
				this.host.colorText.setBackgroundResource(R.drawable.wi_border_l_r_b_w);
			}
			else
			{
				this.host.selectedBorder3.setBackgroundResource(R.drawable.wi_border_b_t_t);
				ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.host.rootView, 0, 2);
				
				this.host.colorText.setBackgroundResource(R.drawable.wi_border_b_t_r_w);
			}
		}
		else
		{
			this.host.resetPanels();
			this.host.selectSwatch(2, this.host.editMode == ShapeStyle.opacity);
		}
	}
}
