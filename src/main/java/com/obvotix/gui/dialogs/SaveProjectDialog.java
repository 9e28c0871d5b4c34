/*
 * Shows a non-cancellable save progress overlay on the activity that CoreServices holds. Cancel
 * asks the activity service to cancel the save and leaves the dialog open. On phones the window is
 * full screen and blurred, and show() animates the root in and rotates the spinner image.
 * hideCancelButton needs onCreate to have run first.
 */
package com.obvotix.gui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

/**
 * Implements the save project dialog box.
 * 
 */
public final class SaveProjectDialog extends Dialog implements View.OnClickListener {

	private static final int BACKGROUND_COLOR = 0x7F000000;

	private Button cancelButton = null;
	/**
	 * Assigned only on phones, where show() starts the rotation on it.
	 */
	private ImageView imageView;

	/**
	 * Creates a new instance of save project.
	 */
	public SaveProjectDialog() {
		super(CoreServices.getInstance().getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		// Gives the window a half-transparent black background; the byte constructor skips this.
		getWindow().setBackgroundDrawable(new ColorDrawable(BACKGROUND_COLOR));
	}
	
	public SaveProjectDialog(byte dummy) {
		super(CoreServices.getInstance().getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applies to both constructors, so back presses and outside touches never close it.
		setCancelable(false);
		
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (UiUtils.hasNavigationBar()) {
			// The window gives up key input focus only when UiUtils reports a navigation bar.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
		
		if (!DeviceUtils.isTablet()) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setCanceledOnTouchOutside(false);
		}
		
		setContentView(R.layout.save_project_dialog_box_layout);
		
		if (!DeviceUtils.isTablet()) {
			
			Activity activity = CoreServices.getInstance().getActivity();
			int blurAlpha = activity.getResources().getInteger(R.integer.wi_popup_blur_alpha);
			BlurHelper.applyBlurAndInvalidate(activity, findViewById(R.id.root), 
					activity.getResources().getColor(R.color.wi_blur_color), blurAlpha);
	        imageView = ((ImageView) findViewById(R.id.imgvLoad));
		}

		cancelButton = (Button) findViewById(R.id.dialog_box_save_cancel_button);
		cancelButton.setOnClickListener(this);
	}
	
	public final void hideCancelButton() {
		// Call after show(), because cancelButton is null until onCreate finds it. INVISIBLE keeps
		// the button's space.
		cancelButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void show() {
		
		// Runs onCreate on the first call, so root and imageView exist before animating.
		super.show();
		
		if (!DeviceUtils.isTablet()) {
			
			AnimationQueue.animateIn(findViewById(R.id.root));
	        Animation anim = AnimationUtils.loadAnimation(CoreServices.getInstance().getActivity(), R.anim.wi_load_rotation);
	        imageView.startAnimation(anim);
		}		
	}	
	/**
	 * {@inheritDoc}
	 */
	public final void onClick(View view) {
		switch (view.getId()) {

		case R.id.dialog_box_save_cancel_button:
			// Only asks for the save to stop; the dialog stays open here.
			CoreServices.getInstance().getActivityService().cancelSave();
			break;

		default:
			break;
		}
	}
}
