/*
 * Long-press handler for the laser button: it opens the laser type popup beside the tool column,
 * hands its content to a laser type selector, and makes the laser the current tool if it is not
 * already. Unlike the draw and eraser handlers it has no slide-lock check, so it runs on locked
 * slides too.
 */
package com.obvotix.core.activities;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.ToolType;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.LaserTypeSelector;

final class LaserToolLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;
    final View toolView;
    LaserToolLongClickListener(MainActivity activity, View toolView) {
        this.activity = activity;
        this.toolView = toolView;
    }

    @Override
    public final boolean onLongClick(View view) {
        
        ArrowPopupWindow popupWindow = new ArrowPopupWindow(R.layout.popup_laser_tool, CoreServices.getInstance().getContext());
        popupWindow.setAnimation(R.style.Animations_PopUpMenu_Left);

        ViewTreeHelper.registerActors(popupWindow);

        ShadowedPopupLayout contentView = (ShadowedPopupLayout)popupWindow.getContentView();
        // Centres the arrow on the button: top 120, height 64, arrowHead 40 gives y = 120 - (40 -
        // 32) = 112.
        if(UiUtils.hasNavigationBar())
        	popupWindow.showAt(view, 0, toolView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), false);
        else
        	popupWindow.showAt(view, 0, toolView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), true);
        
        popupWindow.setAnimation(R.style.Animations_PopUpMenu_Left);
        
        new LaserTypeSelector(popupWindow.getContentView(), PopupEventDispatcher.getInstance(), CoreServices.getInstance().getContext());

        // Only a tool change checks the pressed button.
        if (!activity.project.getCurrentTool().equals(ToolType.LaserTool) ) {
        	activity.project.enableLaserTool();
            activity.setVertToolbarButtonChecked(view);
        }
        
        // Returns true on every path.
        return true;
    }
}
