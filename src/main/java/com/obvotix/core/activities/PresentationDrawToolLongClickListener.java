/*
 * Long-press handler for the drawing button in the slide presentation layout: unless the slide is
 * locked, it checks the button, opens the draw tool menu to the right of that layout, passes the
 * popup's content to a width executor, and switches to drawing with the active colour and
 * draw-mode eraser buttons if drawing is not current.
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

final class PresentationDrawToolLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;
    PresentationDrawToolLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!activity.project.isSlideLocked()) {
        	activity.setVertToolbarButtonChecked(view);
            ArrowPopupWindow popupWindow = new ArrowPopupWindow(R.layout.popup_draw_tool_menu, CoreServices.getInstance().getContext());
            popupWindow.setAnimation(R.style.Animations_PopUpMenu_Left);

            ViewTreeHelper.registerActors(popupWindow);

            // Supplies both x (its right edge) and an extra y offset that is added to the button's
            // own top, since getTop() is measured relative to the button's parent.
            View toolbar = activity.findViewById(R.id.slide_presentation_layout);
            ShadowedPopupLayout contentView = (ShadowedPopupLayout)popupWindow.getContentView();
            // With toolbar top 100, button top 200, height 80 and arrowHead 60: y = 100 + 200 -
            // (60 - 40) = 280.
            if(UiUtils.hasNavigationBar())
            	popupWindow.showAt(view, 0, toolbar.getRight(), toolbar.getTop() + view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), false);
            else
            	popupWindow.showAt(view, 0, toolbar.getRight(), toolbar.getTop() + view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), true);
            
            new DrawToolWidthExecutor(popupWindow.getContentView(), PopupEventDispatcher.getInstance(), CoreServices.getInstance().getContext());

            if (!activity.project.getCurrentTool().equals(ToolType.DrawingTool) ) {
            	activity.project.enableDrawingTool();
                activity.project.setToolColor(activity.getActiveColor());
                activity.eraserButtons.setMode(ToolMode.Draw);
                activity.setVertToolbarButtonChecked(view);
            }
        }
        return true;
    }
}
