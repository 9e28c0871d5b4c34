/*
 * Shows a non-cancellable, half-transparent progress overlay whose title and Cancel button depend
 * on the OpenProjectState given at construction. On phones, onCreate makes the window full screen
 * without dimming, blurs the root view and finds the spinner image. show() then animates the root
 * in and rotates that image. The layout is the same one LoadingDialog uses.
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
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.viewstate.CancelOpenEvent;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

import java.lang.ref.WeakReference;

/**
 * Implements the open project dialog box.
 * 
 */
public final class OpenProjectDialog extends Dialog implements View.OnClickListener {

	private static final int BACKGROUND_COLOR = 0x7F000000;

	private Button cancelButton = null;
	/**
	 * Weak reference to the activity, which onCreate and show read on phones for resources and the
	 * animation.
	 */
	private WeakReference<Activity> activityRef = null;
	private ImageView imageView;
	/**
	 * Read once in onCreate. A null state passed to the constructor matches neither branch there
	 * and behaves like the opening state.
	 */
	private OpenProjectState state = OpenProjectState.OpenProjectDialogOpeningProject;
	
	/**
	 * Creates a new instance of the open project dialog.
	 * 
	 * @param activity
	 *            The enclosing activity.
	 * @param dialogState
	 *            Decides the title and whether the cancel button is shown.
	 */
	
	public OpenProjectDialog(Activity activity, OpenProjectState dialogState) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		activityRef = new WeakReference<Activity>(activity);
		
		// Back presses and outside touches cannot close the dialog; onCreate repeats the call.
		super.setCancelable(false);
		Window dialogWindow = super.getWindow();
		dialogWindow
				.setBackgroundDrawable(new ColorDrawable(BACKGROUND_COLOR));
		
		state = dialogState;
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCancelable(false);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// On API level 19 and above the window takes no key input focus.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
				
		// Tablets skip this and the blur below, keeping the window as the theme sizes and dims it.
		if (!DeviceUtils.isTablet()) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setCanceledOnTouchOutside(false);
		}
		
		setContentView(R.layout.open_project_dialog_box_layout);
		 

		if (!DeviceUtils.isTablet()) {
			
			int blurAlpha = activityRef.get().getResources().getInteger(R.integer.wi_popup_blur_alpha);
			BlurHelper.applyBlurAndInvalidate(activityRef.get(), findViewById(R.id.root), 
					activityRef.get().getResources().getColor(R.color.wi_blur_color), blurAlpha);
	        // Assigned only on phones, where show() uses it; on tablets it stays null.
	        imageView = ((ImageView) findViewById(R.id.imgvLoad));
		}
		
		cancelButton = (Button) findViewById(R.id.dialog_box_save_cancel_button);
		cancelButton.setOnClickListener(this);
		
		TextView titleText = (TextView) findViewById(R.id.dialog_box_compression_title);
		// OpenProjectDialogOpeningProject matches neither branch, so it keeps the layout's own
		// title and a visible Cancel button.
		if (state == OpenProjectState.OpenProjectDialogConvertingProject) {
			titleText.setText(R.string.dialog_box_converting_project_title);
		}
		else if (state == OpenProjectState.OpenProjectDialogRenderingPuppets) {
			titleText.setText(R.string.dialog_box_rendering_drawings_title);
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			cancelButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void show() {

		// Runs onCreate on the first call, so root and imageView exist before animating.
		super.show();
		
		if (!DeviceUtils.isTablet()) {
			
			AnimationQueue.animateIn(findViewById(R.id.root));
			Animation anim = AnimationUtils.loadAnimation(activityRef.get(), R.anim.wi_load_rotation);
	        imageView.startAnimation(anim);
		}		
	}	
	
	/**
	 * {@inheritDoc}
	 */
	public final void onClick(View view) {
		switch (view.getId()) {

		case R.id.dialog_box_save_cancel_button: {
			// Cancel does not close the dialog here. It posts a CancelOpenEvent to the
			// core service.
			CoreServices.getInstance().getService()
					.post(new CancelOpenEvent());
			break;
		}
		default:
			break;
		}
	}
}
