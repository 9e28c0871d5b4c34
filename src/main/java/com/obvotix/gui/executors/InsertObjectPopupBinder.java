/*
 * Handles item clicks from a PopupEventDispatcher by view id. Each click first sets
 * PopupStateHolder to stPopup2 and sends empty message 1 through CoreServices; then the
 * existing-photo and existing-file buttons open an InsertObjectPopup beside the insert object
 * button, the web view button adds a WebPuppet, and the two camera buttons send message 3 or 5.
 * Ids with no case get only the first two steps. handleMenuItem holds the same steps as a private
 * method.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ViewTreeHelper;

public class InsertObjectPopupBinder extends BaseBinder {

    /*
     * Registers this binder with the dispatcher of button clicks.
     */
    public InsertObjectPopupBinder(PopupEventDispatcher dispatcherActivity, Context context) {
        super(context);
        dispatcherActivity.setIntListener(this);
    }

    /*
     * Handles the id of the clicked item.
     */
    @Override
    public void onValueChanged(int value) {

        PopupStateHolder.getInstance().setStatePopup2();

        CoreServices services = CoreServices.getInstance();

        services.sendEmptyMessage(1);

        ProjectService projectService = services.getProjectService();

        switch (value) {
            case R.id.btn_existPhoto:
            case R.id.btn_existFile:
                // The popup's space is the project view minus the vertical toolbar's width and the
                // horizontal toolbar's height; the new slide button's top is passed along as well.
                int width = projectService.getView().getWidth() - services.findView(R.id.vertical_toolbar_layout).getWidth();
                int height = projectService.getView().getHeight() - services.findView(R.id.horizontal_toolbar_layout).getHeight();
                int newSlideButtonTopY = services.findView(R.id.new_slide_button).getTop();
                InsertObjectPopup popup = new InsertObjectPopup(context, value, width, height, newSlideButtonTopY);
                View anchor = services.findView(R.id.insert_object_button);
                ViewTreeHelper.registerActors(popup);
                ShadowedPopupLayout contentView = (ShadowedPopupLayout) popup.getContentView();
                // The last showAt argument, background dim, is false when a navigation bar is
                // present and true otherwise.
                if (UiUtils.hasNavigationBar())
                {
                	// x is the vertical toolbar's right edge; y moves the popup so its arrow head
                	// meets the anchor's middle. E.g. anchor top 400, height 80, arrow head at
                	// 120: y = 400 - (120 - 40) = 320, and 320 + 120 = 440 is the anchor's center.
                	popup.showAt(anchor, -1, CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getRight(), anchor.getTop() - (contentView.getArrowHeadPosition()-anchor.getHeight()/2), false);
                }
                else
                {
                	popup.showAt(anchor, -1, CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getRight(), anchor.getTop() - (contentView.getArrowHeadPosition()-anchor.getHeight()/2), true);
                }
                break;

            case R.id.insert_webview_button:
                WebPuppet webPuppet = new WebPuppet(services.getContext(), null);
                // The new web puppet is placed at the fixed coordinates 150, 40.
                projectService.getPuppetManager().addPuppet(webPuppet, 150.0F, 40.0F);
                break;

            case R.id.insert_camera_picture_btn:
                CoreServices.getInstance().sendEmptyMessage(3);
                break;

            case R.id.insert_camera_video_btn:
                CoreServices.getInstance().sendEmptyMessage(5);
                break;
        }

    }

	@Override
	public final void bindData(Object obj) {
		// Keeps a reference to obj in data.
		this.data = obj;
	}

    /**
     * Same steps as onValueChanged, in the same order, for the given id.
     */
    private void handleMenuItem(int value) {

        PopupStateHolder.getInstance().setStatePopup2();
        CoreServices services = CoreServices.getInstance();
        services.sendEmptyMessage(1);
        ProjectService projectService = services.getProjectService();

        switch (value) {
            case R.id.btn_existPhoto:
            case R.id.btn_existFile:
                int width = projectService.getView().getWidth() - services.findView(R.id.vertical_toolbar_layout).getWidth();
                int height = projectService.getView().getHeight() - services.findView(R.id.horizontal_toolbar_layout).getHeight();
                int newSlideButtonTopY = services.findView(R.id.new_slide_button).getTop();
                InsertObjectPopup popup = new InsertObjectPopup(context, value, width, height, newSlideButtonTopY);
                View anchor = services.findView(R.id.insert_object_button);
                ViewTreeHelper.registerActors(popup);
                ShadowedPopupLayout contentView = (ShadowedPopupLayout) popup.getContentView();
                if (UiUtils.hasNavigationBar())
                {
                	popup.showAt(anchor, -1, CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getRight(), anchor.getTop() - (contentView.getArrowHeadPosition()-anchor.getHeight()/2), false);
                }
                else
                {
                	popup.showAt(anchor, -1, CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getRight(), anchor.getTop() - (contentView.getArrowHeadPosition()-anchor.getHeight()/2), true);
                }
                break;

            case R.id.insert_webview_button:
                WebPuppet webPuppet = new WebPuppet(services.getContext(), null);
                projectService.getPuppetManager().addPuppet(webPuppet, 150.0F, 40.0F);
                break;

            case R.id.insert_camera_picture_btn:
                CoreServices.getInstance().sendEmptyMessage(3);
                break;

            case R.id.insert_camera_video_btn:
                CoreServices.getInstance().sendEmptyMessage(5);
                break;
        }
    }
}
