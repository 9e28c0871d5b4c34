/*
 * Long-press handler for the shape tool button: unless the slide is locked, it checks the button,
 * opens the shape popup beside the tool column, sets a shape panel built on the popup's content as
 * the popup's dismiss listener, and shows the shape tool if another tool is current.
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
import com.obvotix.gui.executors.ShapePanel;

final class ShapeToolLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;
    final View toolView;
    ShapeToolLongClickListener(MainActivity activity, View toolView) {
        this.activity = activity;
        this.toolView = toolView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!activity.project.isSlideLocked()) {
        	activity.setVertToolbarButtonChecked(view);
        	ArrowPopupWindow popupWindow = new ArrowPopupWindow(R.layout.popup_shape_tool, CoreServices.getInstance().getContext());
            popupWindow.setAnimation(R.style.Animations_PopUpMenu_Left);

            ViewTreeHelper.registerActors(popupWindow);

            // Needed only for the arrow head offset used in the y position.
            ShadowedPopupLayout contentView = (ShadowedPopupLayout)popupWindow.getContentView();

            // Centring example: top 240, height 72, arrowHead 56 gives y = 240 - (56 - 36) = 220.
            if(UiUtils.hasNavigationBar())
            	popupWindow.showAt(view, 0, toolView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), false);
            else
            	popupWindow.showAt(view, 0, toolView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), true);
            
            popupWindow.setDismissListener( new ShapePanel(popupWindow.getContentView(), PopupEventDispatcher.getInstance(), CoreServices.getInstance().getContext()) );
            
            // The button was already checked above; it is checked again after the switch.
            if (!activity.project.getCurrentTool().equals(ToolType.ShapeTool) ) {
            	activity.project.showShapeTool();
                activity.setVertToolbarButtonChecked(view);
            }
        }
        return true;
    }
}
