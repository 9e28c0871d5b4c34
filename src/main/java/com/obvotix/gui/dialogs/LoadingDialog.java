/*
 * Shows a non-cancellable, half-transparent loading overlay whose Cancel button only notifies an
 * optional LoadingCancelListener; the dialog never closes itself. On phones, onCreate stretches
 * the window to full screen without dimming, blurs the root view and finds the spinner image.
 * show() then animates the root in and starts that image rotating. The title is set to
 * "Loading..." when the layout has a title view.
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

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

import java.lang.ref.WeakReference;

public final class LoadingDialog extends Dialog implements View.OnClickListener {

	private static final int BACKGROUND_COLOR = 0x7F000000;

	/**
	 * Null until setCancelListener is called, and Cancel presses are ignored while it stays null.
	 */
	private LoadingCancelListener cancelListener = null;
	
	private Button cancelButton = null;
	private WeakReference<Activity> activityRef = null;
	/**
	 * Found only on phones; show() starts the rotation on it in the same phone-only branch.
	 */
	private ImageView imageView;

	/**
	 * Creates a new instance of the loading dialog.
	 * 
	 * @param activity
	 *            The enclosing activity.
	 */
	public LoadingDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		super.setCancelable(false);
		Window dialogWindow = getWindow();
		dialogWindow
				.setBackgroundDrawable(new ColorDrawable(BACKGROUND_COLOR));
		cancelListener = null;
		activityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * Differs from the public constructor only by its byte parameter. It leaves the cancelable
	 * state, background and listener at their defaults.
	 */
	private LoadingDialog(Activity activity, byte dummy) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		activityRef = new WeakReference<Activity>(activity);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// Non-focusable, so on API level 19 and above the dialog does not take key input
			// focus.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
		
		if (!DeviceUtils.isTablet()) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setCanceledOnTouchOutside(false);
		}		
		// Shares its layout with OpenProjectDialog; the title is replaced below.
		setContentView(R.layout.open_project_dialog_box_layout); 
		 

		if (!DeviceUtils.isTablet()) {
			
			int blurAlpha = activityRef.get().getResources().getInteger(R.integer.wi_popup_blur_alpha);
			BlurHelper.applyBlurAndInvalidate(activityRef.get(), findViewById(R.id.root), 
					activityRef.get().getResources().getColor(R.color.wi_blur_color), blurAlpha);
	        imageView = ((ImageView) findViewById(R.id.imgvLoad));
		}
		
		cancelButton = (Button) findViewById(R.id.dialog_box_save_cancel_button);

		TextView titleTextView = (TextView)findViewById(R.id.dialog_box_compression_title); 
		if (titleTextView != null) {
			titleTextView.setText("Loading...");
		}
		cancelButton.setOnClickListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onClick(View view) {
		switch (view.getId()) {

		case R.id.dialog_box_save_cancel_button:
			if (cancelListener != null)
				cancelListener.onCancel();
			break;

		default:
			break;
		}
	}

	@Override
	public final void show() {
		
		// super.show() runs onCreate on the first call, so the root and imageView exist before the
		// animations below.
		super.show();
		
		if (!DeviceUtils.isTablet()) {
			
			AnimationQueue.animateIn(findViewById(R.id.root));
			Animation anim = AnimationUtils.loadAnimation(activityRef.get(), R.anim.wi_load_rotation);
	        imageView.startAnimation(anim);
		}		
	}	
	
	/**
	 * Can be set before or after show(); passing null makes Cancel do nothing.
	 */
	public final void setCancelListener(LoadingCancelListener listener) {
		cancelListener = listener;
	}
}
