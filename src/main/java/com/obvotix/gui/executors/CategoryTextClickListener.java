/*
 * On a tap in the category popup, copies the tapped row's text into the adapter's target view. On
 * tablets only, it also closes the category popup.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.widget.TextView;

import com.obvotix.core.utility.DeviceUtils;

final class CategoryTextClickListener implements View.OnClickListener {
	final CategoryArrayAdapter owner;
	CategoryTextClickListener(CategoryArrayAdapter owner)
	{
		this.owner = owner;
	}
	@Override
	public final void onClick(View view)
	{
		owner.descriptionView.setText(((TextView)view).getText());
	    if(DeviceUtils.isTablet())
	    	owner.owner.categoryPopup.dismissAnimated(null);				
	}
}
