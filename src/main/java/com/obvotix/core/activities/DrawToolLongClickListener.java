/*
 * Long-press handler for the drawing tool button: unless the slide is locked, it opens the draw
 * tool menu beside the tool column, passes the popup's content to a width executor, then makes
 * drawing the current tool if it is not already. The popup opens before any tool switch.
 */
package com.obvotix.core.activities;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.ToolType;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ToolMode;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.DrawToolWidthExecutor;

final class DrawToolLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;
    final View toolView;
    DrawToolLongClickListener(MainActivity activity, View toolView) {
        this.activity = activity;
        this.toolView = toolView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!activity.project.isSlideLocked()) {
            ArrowPopupWindow popupWindow = new ArrowPopupWindow(R.layout.popup_draw_tool_menu, CoreServices.getInstance().getContext());
            popupWindow.setAnimation(R.style.Animations_PopUpMenu_Left);

            ViewTreeHelper.registerActors(popupWindow);

            ShadowedPopupLayout contentView = (ShadowedPopupLayout)popupWindow.getContentView();
            // y = top - (arrowHead - height/2) lines the arrow head up with the button's middle:
            // top 200, height 80, arrowHead 60 gives 180, so the arrow sits at 240.
            if(UiUtils.hasNavigationBar())
            	popupWindow.showAt(view, 0, toolView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), false);
            else
            	popupWindow.showAt(view, 0, toolView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), true);
            
            new DrawToolWidthExecutor(popupWindow.getContentView(), PopupEventDispatcher.getInstance(), CoreServices.getInstance().getContext());

            // Only on a switch are the active colour and the eraser buttons' draw mode applied.
            if (!activity.project.getCurrentTool().equals(ToolType.DrawingTool) ) {
            	activity.project.enableDrawingTool();
                activity.project.setToolColor(activity.getActiveColor());
                activity.eraserButtons.setMode(ToolMode.Draw);
                activity.setVertToolbarButtonChecked(view);
            }
        }
        // The long press is consumed even on a locked slide.
        return true;
    }
}
