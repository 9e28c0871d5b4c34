/*
 * Long-press handler for the text tool button: unless the slide is locked, it enables the text
 * tool, opens the text popup beside the tool column, and builds a font controller on the tool's
 * style provider. Both the popup and the controller are stored on the activity, where the dismiss
 * callback reaches the controller.
 */
package com.obvotix.core.activities;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.core.tools.texttool.TextStyleProvider;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.TextFontController;

final class TextToolLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;
    final View toolView;
    TextToolLongClickListener(MainActivity activity, View toolView) {
        this.activity = activity;
        this.toolView = toolView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!activity.project.isSlideLocked()) {
        	activity.setVertToolbarButtonChecked(view);
        	// Unlike the other tool handlers, the tool is enabled on every unlocked press, and its
        	// return value feeds the font controller.
        	TextStyleProvider textStyleProvider = activity.project.enableTextTool();
            
        	activity.popupWindow = new ArrowPopupWindow(R.layout.popup_text_tool, CoreServices.getInstance().getContext());
        	activity.popupWindow.setAnimation(R.style.Animations_PopUpMenu_Left);
        	// Set before showing; the callback reads activity.popupController only at dismissal,
        	// after it is assigned below.
        	activity.popupWindow.setDismissListener(new TextToolPopupCallback(this));

            ViewTreeHelper.registerActors(activity.popupWindow);

            ShadowedPopupLayout contentView = (ShadowedPopupLayout)activity.popupWindow.getContentView();
            if(UiUtils.hasNavigationBar())
            	activity.popupWindow.showAt(view, 0, toolView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), false);
            else
            	activity.popupWindow.showAt(view, 0, toolView.getRight(), view.getTop() - (contentView.getArrowHeadPosition() - view.getHeight() / 2), true);

            activity.popupController = new TextFontController(activity.popupWindow.getContentView(), PopupEventDispatcher.getInstance(), CoreServices.getInstance().getContext(), textStyleProvider);

            // The active colour is applied after the popup opens.
            activity.project.setToolColor(activity.getActiveColor());
        }
        return true;
    }
}
