/*
 * Long-press handler for the laser button in the slide presentation layout: it opens the laser
 * type popup, hands its content to a laser type selector, and makes the laser current if it is not
 * already; there is no slide-lock check.
 */
package com.obvotix.core.activities;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.ToolType;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.LaserTypeSelector;

final class PresentationLaserToolLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;
    final View toolView;
    PresentationLaserToolLongClickListener(MainActivity activity, View toolView) {
        this.activity = activity;
        this.toolView = toolView;
    }

    @Override
    public final boolean onLongClick(View view) {
        
        ArrowPopupWindow popupWindow = new ArrowPopupWindow(R.layout.popup_laser_tool, CoreServices.getInstance().getContext());
        popupWindow.setAnimation(R.style.Animations_PopUpMenu_Left);

        ViewTreeHelper.registerActors(popupWindow);
        
        // Only its top is read here; x comes from toolView.
        View toolbar = activity.findViewById(R.id.slide_presentation_layout);
        // y ignores the arrow head: it places the popup one button-height above the button, e.g.
        // 100 + 200 - 80 = 220 for toolbar top 100, button top 200, height 80.
        if(UiUtils.hasNavigationBar())
        	popupWindow.showAt(view, 0, toolView.getRight(), toolbar.getTop() + view.getTop() - view.getHeight(), false);
        else
        	popupWindow.showAt(view, 0, toolView.getRight(), toolbar.getTop() + view.getTop() - view.getHeight(), true);

        new LaserTypeSelector(popupWindow.getContentView(), PopupEventDispatcher.getInstance(), CoreServices.getInstance().getContext());

        if (!activity.project.getCurrentTool().equals(ToolType.LaserTool) ) {
        	activity.project.enableLaserTool();
            activity.setVertToolbarButtonChecked(view);
        }
        
        return true;
    }
}
