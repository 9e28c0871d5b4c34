/*
 * Long-press handler for the second colour button, working like the first colour's handler: when
 * no colour picker is open it selects this button, sets colour 2 as the active user colour, shows
 * a picker next to the vertical toolbar, and binds a controller for this button to it. The picker
 * is stored in the activity's toolbarController until its dismiss callback clears it.
 */
package com.obvotix.core.activities;

import android.view.View;
import android.widget.ImageButton;

import com.obvotix.core.CoreServices;
import com.obvotix.core.ToolType;
import com.obvotix.core.UserColorNumber;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ColorPickerPopup;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.executors.ColorPickerController;

final class ShapeColor2LongClickListener implements View.OnLongClickListener {
    final MainActivity activity;
    final ImageButton colorButton;
    ShapeColor2LongClickListener(MainActivity activity, ImageButton colorButton) {
        this.activity = activity;
        this.colorButton = colorButton;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Guards against opening two pickers at once; while one is open the press is still
        // consumed but ignored.
        if (null == activity.toolbarController) {
        	activity.selectColorButton(view, false);
            
            activity.project.setUserColorNumber(UserColorNumber.eUserColorNumber_Color2);
            
            // The final flag is false only when the shape tool is current.
            activity.toolbarController = new ColorPickerPopup(CoreServices.getInstance().getContext(), activity.project.getTemplateType(), !activity.project.getCurrentTool().equals(ToolType.ShapeTool));
            ViewTreeHelper.registerActors(activity.toolbarController);
            activity.toolbarController.setAnimation(R.style.Animations_PopUpMenu_Left);

            // Arrow centring: top 96, height 48, arrowHead 40 gives y = 96 + 24 - 40 = 80.
            if(UiUtils.hasNavigationBar())
                activity.toolbarController.showAt(view, 0, activity.findViewById(R.id.vertical_toolbar_layout).getRight(), view.getTop() + view.getHeight() / 2 - ((ShadowedPopupLayout)activity.toolbarController.getContentView()).getArrowHeadPosition(), false);
            else
                activity.toolbarController.showAt(view, 0, activity.findViewById(R.id.vertical_toolbar_layout).getRight(), view.getTop() + view.getHeight() / 2 - ((ShadowedPopupLayout)activity.toolbarController.getContentView()).getArrowHeadPosition(), true);
            
            final ColorPickerController togglePopup = new ColorPickerController(activity.toolbarController, PopupEventDispatcher.getInstance(), CoreServices.getInstance().getContext(), colorButton);
            activity.toolbarController.setDismissListener(new ShapeColor2PopupCallback(this, togglePopup));
        }
        return true;
    }
}
