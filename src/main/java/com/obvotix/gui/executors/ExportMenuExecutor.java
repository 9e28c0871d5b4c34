/*
 * Acts on the export menu's buttons once PopupEventDispatcher passes it a button id. The
 * camera-roll button exports the current project by its UUID. The video-service button builds a
 * YouTubeExportPopup, places it under the export button and wires its callbacks. The more button
 * opens an ExportProjectPopup sized to the project container width minus the vertical toolbar. The
 * shared popup state moves to popup 2 before the switch and returns to popup 1 after the
 * camera-roll export call or when the video popup is dismissed.
 */
package com.obvotix.gui.executors;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.YouTubeExportPopup;

public final class ExportMenuExecutor extends BaseBinder
{
	private Context context = null;

	public ExportMenuExecutor(PopupEventDispatcher dispatcher, Context context)
	{
		super(context);
		dispatcher.setIntListener(this);
		this.context = context;
	}

	@Override
	public final void onValueChanged(int buttonID)
	{
		ProjectView controller = CoreServices.getInstance().getActivityService();
		Activity mainActivity = CoreServices.getInstance().getActivity();
		ProjectService exports = CoreServices.getInstance().getProjectService();

		// This runs for every id, including ids no case handles, so an unknown id leaves the state
		// at popup 2.
		PopupStateHolder.getInstance().setStatePopup2();

		switch (buttonID)
		{
		case R.id.export_movie_camera_roll_button:
			controller.exportToCameraRoll(exports.getUuid());
			PopupStateHolder.getInstance().setStatePopup1();
			new WebPageLoader().openExport("Photos", "Video");
			break;
		case R.id.export_movie_youtube_button:
			Context context = this.context;

			final YouTubeExportPopup popup = new YouTubeExportPopup(context);

			popup.setAnimation(R.style.Animations_PopUpMenu_Center);

			if (UiUtils.hasNavigationBar())
			{
				// The callback that hides the keyboard for the name field is attached only when
				// the device has a navigation bar.
				popup.setCallback(new YoutubeExportNameCallback(this, popup));
			}

			// On dismissal the controller is told the export finished, and the popup state returns
			// to popup 1.
			popup.setDismissListener(new ExportMovieDoneCallback(this, controller));

			// The keyboard view is optional in this layout; when it is present, tapping it
			// dismisses the popup.
			if (popup.getContentView().findViewById(R.id.vKeyboard) != null)
			{
				popup.getContentView().findViewById(R.id.vKeyboard).setOnClickListener(new YoutubeKeyboardClickListener(this, popup));
			}

			ViewTreeHelper.registerActors(popup);

			View menuButton = mainActivity.findViewById(R.id.start_export_button);

			int margin = this.context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius);

			ShadowedPopupLayout popupLayout = (ShadowedPopupLayout) popup.getContentView().findViewById(R.id.popup_youtube_export_main_layout);

			// Example: button width 100, toolbar width 60, radio group left 200, button left 40,
			// margin 8, arrow head 30 gives 50 + 60 + 200 + 40 - 38 = 312, which lines the popup's
			// arrow head up with the button's center.
			int xPosition = menuButton.getWidth() / 2
					+ mainActivity.findViewById(R.id.vertical_toolbar_layout).getWidth() + mainActivity.findViewById(R.id.export_home_radiogroup).getLeft()
					+ menuButton.getLeft() - (margin + popupLayout.getArrowHeadPosition());

			// The height of the horizontal toolbar is used as the y offset.
			popup.showAt(menuButton, Gravity.BOTTOM | Gravity.LEFT, xPosition, mainActivity.findViewById(R.id.horizontal_toolbar_layout).getHeight(),
					false);

			final View mainLayout = popup.getContentView();

			PopupEventDispatcher dispatcher = PopupEventDispatcher.getInstance();

			Context callingActivity = this.context;

			// This is the executor class of the same simple name in this package; it binds the
			// shown window's content view and is distinct from the imported gui
			// YouTubeExportPopup.
			new com.obvotix.gui.executors.YouTubeExportPopup(mainLayout, dispatcher, callingActivity, popup);
			new WebPageLoader().openExport("Youtube", "Video");

			break;
		case R.id.export_movie_more_button:
			ExportProjectPopup menu = null;

			ProjectService projectService = CoreServices.getInstance().getProjectService();
			// The vertical toolbar's width is subtracted from the container width to size the menu
			// and also added into its x offset.
			int projectOffsetX = CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getWidth();
			int offsetY = CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout).getHeight();

			CoreServices.getInstance().findView(R.id.new_slide_button).getTop();
			int projectWidth = projectService.getContainer().getWidth();
			projectService.getContainer().getHeight();

			menu = new ExportProjectPopup(this.context, buttonID, projectWidth - projectOffsetX);

			View exportButton = CoreServices.getInstance().findView(R.id.start_export_button);

			ViewTreeHelper.registerActors(menu);

			// x position of the export button's right edge: toolbar width plus radio group left
			// plus button left plus button width.
			int xOffset = projectOffsetX + CoreServices.getInstance().findView(R.id.export_home_radiogroup).getLeft() + exportButton.getLeft()
					+ exportButton.getWidth();

			ShadowedPopupLayout contentView = (ShadowedPopupLayout) menu.getContentView();
			// The arrow margin runs from the project view's right edge back to that point, minus
			// the shadow x offset; for example, view width 1000, offset 10 and xOffset 400 give
			// 590.
			contentView.setArrowMargin(projectService.getView().getWidth()
					- (this.context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset) + xOffset));

			// Both branches shift xOffset left by the popup width minus the arrow head position
			// plus the shadow radius. For example, 400 - (300 - 250 + 8) = 342. The branches
			// differ only in the last showAt flag, which is true when there is no navigation bar.
			if (!UiUtils.hasNavigationBar())
			{
				xOffset -= contentView.getLayoutParams().width
						- contentView.getArrowHeadPosition()
						+ this.context.getResources().getDimensionPixelSize(
								R.dimen.popup_shadow_radius);
				menu.showAt(exportButton, -1, xOffset,
						-offsetY, true);
			}
			else
			{
				xOffset -= contentView.getLayoutParams().width
						- contentView.getArrowHeadPosition()
						+ this.context.getResources().getDimensionPixelSize(
								R.dimen.popup_shadow_radius);

				menu.showAt(exportButton, -1, xOffset, -offsetY,
						false);
			}

			break;
		}
	}

	@Override
	public final void bindData(Object data)
	{
	}
}
