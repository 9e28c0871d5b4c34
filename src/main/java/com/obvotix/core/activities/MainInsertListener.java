/*
 * Routes each choice from the insert-object menu. Web content is placed directly as a centred
 * puppet. Photo and file reopen the activity's insert menu for that kind in portrait. Video and
 * camera hand off through numbered messages to CoreServices. Every branch dismisses the held popup
 * window. Photo, file and video also clear its anchor first.
 */
package com.obvotix.core.activities;

import android.content.pm.ActivityInfo;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.ContentKind;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.dialogs.InsertObjectListener;

final class MainInsertListener implements InsertObjectListener
{
	final ArrowPopupWindow executor;
	final MainActivity mainActivity;

	MainInsertListener(MainActivity mainActivity, ArrowPopupWindow executor)
	{
		this.mainActivity = mainActivity;
		this.executor = executor;
	}

	@Override
	public final void onWebSelected()
	{
		// The new web puppet gets the application context from CoreServices and null as its second
		// argument.
		WebPuppet wp = new WebPuppet(CoreServices.getInstance().getContext(), null);

		// Centres the puppet in the slide container. For example, a container 1000 wide with
		// screenBreadth 800 gives a width of 680 and wPos (1000 - 680) / 2 = 160. For a container
		// narrower than 85% of the screen breadth the offset is negative.
		int wPos = (int)((mainActivity.project.getSlideContainer().getWidth() - (int)(ScreenLayout.screenBreadth * 0.85f)) / 2);
		// Same centring vertically against half the short screen side. For example, a height of
		// 600 with a short side of 720 gives (600 - 360) / 2 = 120.
		int hPos = (int)((mainActivity.project.getSlideContainer().getHeight() - (int)(ScreenLayout.getShortSide() * 0.5f)) / 2);

		mainActivity.project.getPuppetManager().addPuppet(wp, wPos, hPos); // add web puppet where it's best

		executor.dismissAnimated(null);
	}

	@Override
	public final void onPhotoSelected()
	{
		executor.clearAnchor();
		executor.dismissAnimated(null);
		// Portrait is requested before the menu is shown, so the picker opens upright.
		mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mainActivity.showInsertObjectMenu(ContentKind.PHOTO);
	}

	@Override
	public final void onFileSelected()
	{
		executor.clearAnchor();
		executor.dismissAnimated(null);
		mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mainActivity.showInsertObjectMenu(ContentKind.FILE);
	}

	@Override
	public final void onCancel()
	{
		executor.dismissAnimated(null);
	}

	@Override
	public final void onCameraSelected()
	{
		// Unlike photo, file and video, the camera choice leaves the anchor and the requested
		// orientation as they are.
		executor.dismissAnimated(null);
		CoreServices.getInstance().sendEmptyMessage(3);
	}

	@Override
	public final void onVideoSelected()
	{
		executor.clearAnchor();
		executor.dismissAnimated(null);
		// Video lets the sensor pick the orientation instead of locking portrait.
		mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		CoreServices.getInstance().sendEmptyMessage(5);
	}
}
