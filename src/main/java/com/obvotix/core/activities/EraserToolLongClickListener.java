/*
 * Long-press handler for the eraser button: unless the slide is locked, it checks the eraser's
 * toolbar button, opens the eraser menu next to a separate anchor view, hands the popup's content
 * to a width executor, and switches the project to erasing if another tool is active.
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
import com.obvotix.gui.executors.EraserToolWidthExecutor;

final class EraserToolLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;
    final View toolView;
    /**
     * Its right edge gives the popup's x; toolView is used only for the checked state.
     */
    final View anchorView;
    EraserToolLongClickListener(MainActivity activity, View toolView, View anchorView) {
        this.activity = activity;
        this.toolView = toolView;
        this.anchorView = anchorView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!activity.project.isSlideLocked()) {
            // Checked before the popup opens; the pressed view is checked again only if the tool
            // changes.
            activity.setVertToolbarButtonChecked(toolView);

            ArrowPopupWindow popupWindow = new ArrowPopupWindow(R.layout.popup_eraser_tool_menu, CoreServices.getInstance().getContext());
            popupWindow.setAnimation(R.style.Animations_PopUpMenu_Left);

            ViewTreeHelper.registerActors(popupWindow);

            ShadowedPopupLayout contentView = (ShadowedPopupLayout)popupWindow.getContentView();
            
            // Same arrow centring as the other tool menus: with top 300, height 60 and arrowHead
            // 50, y = 300 - (50 - 30) = 280.
            if(UiUtils.hasNavigationBar())
            	popupWindow.showAt(view, 0, anchorView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), false);
            else
            	popupWindow.showAt(view, 0, anchorView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), true);
            
            new EraserToolWidthExecutor(popupWindow.getContentView(), PopupEventDispatcher.getInstance(), CoreServices.getInstance().getContext());

            if (!activity.project.getCurrentTool().equals(ToolType.ErasingTool) ) {
            	activity.project.enableErasingTool();
                activity.setVertToolbarButtonChecked(view);
            }
        }
        return true;
    }
}
