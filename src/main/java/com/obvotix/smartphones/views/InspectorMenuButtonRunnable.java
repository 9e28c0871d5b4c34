package com.obvotix.smartphones.views;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

/**
 * Closes an inspector submenu and restores its main menu button. It hides the submenu layout and
 * then restyles the button with the background for the current orientation and the menu text
 * colors.
 */
final class InspectorMenuButtonRunnable implements Runnable{
	final SpInspectorToolView inspector;
	final LinearLayout layout;
	final int buttonId;
	
	InspectorMenuButtonRunnable(SpInspectorToolView inspector, LinearLayout layout, int buttonId){
		this.inspector = inspector;
		this.layout = layout;
		this.buttonId = buttonId;
	}

	@Override
	public final void run() {
		// INVISIBLE hides the layout but keeps its space in the parent.
		this.layout.setVisibility(View.INVISIBLE);
		
		// buttonId must name a Button inside the inspector's rootLayout, because the result is
		// cast and used without a check.
		Button mainMenuButton = (Button)this.inspector.rootLayout.findViewById(this.buttonId);
		
		mainMenuButton.setBackgroundResource(DeviceUtils.isPortrait() ? R.drawable.wi_inspector_menu_btn : R.drawable.wi_inspector_menu_btn_land);
		ColorStateList csl = this.inspector.getResources().getColorStateList(R.color.wi_inspector_btn_menu_text);
		mainMenuButton.setTextColor(csl);
	}
}
