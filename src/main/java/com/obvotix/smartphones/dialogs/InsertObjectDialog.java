/*
 * Full-screen popup that offers ways to insert an object: an existing file, an existing photo, the
 * camera, or a web page. onCreate builds the window, looks up the five buttons, attaches one
 * listener class per button and blurs the root view. show then animates the root in. Each button
 * listener reports its choice to the InsertObjectListener and calls animateOut, which slides the
 * root to the right and then dismisses it through InsertObjectDismisser. Neither the back key nor
 * a touch outside cancels the dialog, so it is closed through a button.
 */
package com.obvotix.smartphones.dialogs;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.InsertCameraViewHider;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;
import com.obvotix.smartphones.display.ScreenLayout;

public final class InsertObjectDialog extends Dialog
{
	private Context context;
	private Button cancelButton;
	private Button existFileButton;
	private Button existPhotoButton;
	private Button webviewButton;
	private Button cameraButton;
	/**
	 * Package-private so the button listeners can read it; while it is null, every button click is
	 * ignored.
	 */
	InsertObjectListener listener;

	public InsertObjectDialog(final Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	public final void setListener(final InsertObjectListener insertObjectListener)
	{
		this.listener = insertObjectListener;
	}

	@Override
	public final void onCreate(final Bundle bundle)
	{
		super.onCreate(bundle);
		// requestWindowFeature has to come before setContentView.
		this.requestWindowFeature(1);
		this.getWindow().setLayout(-1, -1);
		this.getWindow().clearFlags(2);
		this.getWindow().setFlags(1024, 1024);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.popup_insert_object);
                
                
                
		this.findViews();
		this.attachListeners();
                
                
                
                int alpha;
                
                // The blur's alpha and tint color are both read from resources.
                alpha = this.context.getResources().getInteger(R.integer.wi_popup_blur_alpha);
                
                
                
                // The context passed to the constructor must be an Activity; otherwise this cast
                // throws ClassCastException.
                BlurHelper.applyBlurAndInvalidate((Activity) this.context,
                								  this.findViewById(R.id.root),
                								  this.context.getResources().getColor(R.color.wi_blur_color),
                								  alpha);
                
                
	}

	/**
	 * Gets the InsertObjectToolBar handler from HandlerFactory and casts it; a handler of any
	 * other type would throw ClassCastException.
	 */
	private static InsertCameraViewHider getInsertToolBar() {
		return (InsertCameraViewHider)
			   HandlerFactory.createHandler(HandlerType.InsertObjectToolBar);
	}

	@Override
	public final void show() {
		super.show();
		// Runs after super.show so the root is on screen; findViews left the root at alpha 0, and
		// AnimationQueue.animateIn takes it from there.
		AnimationQueue.animateIn(this.findViewById(R.id.root));
	}

	@Override
	public final void dismiss()
	{
		this.findViewById(R.id.root).getBackground();
		this.findViewById(R.id.root).setBackground(null);
		super.dismiss();
	}

	public final void animateOut()
	{
		// Given a single target value, the animator starts from the current X translation. The
		// root slides right by a full screen breadth over 300 ms, for example to 1080 px on a 1080
		// px breadth.
		final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.findViewById(R.id.root), View.TRANSLATION_X, new float[]{ScreenLayout.screenBreadth});
		ofFloat.setDuration(300L);
		final AnimationQueue queue = new AnimationQueue();
		// The queue runs InsertObjectDismisser after the slide, so dismissal happens only once the
		// animation is done.
		queue.enqueue(ofFloat, new InsertObjectDismisser(this));
		queue.runNext();
	}


	private void findViews()
	{
		this.cancelButton = (Button) this.findViewById(R.id.btnCancel);
		this.existFileButton = (Button) this.findViewById(R.id.btn_existFile);
		this.existPhotoButton = (Button) this.findViewById(R.id.btn_existPhoto);
		this.webviewButton = (Button) this.findViewById(R.id.insert_webview_button);
		this.cameraButton = (Button) this.findViewById(R.id.insert_camera_picture_btn);
		this.findViewById(R.id.root).setAlpha(0.0f);
	}

	private void attachListeners()
	{
		this.cancelButton.setOnClickListener
		(new InsertCancelClickListener(this));
		
		this.existFileButton.setOnClickListener
		(new ExistFileClickListener(this));
		
		this.existPhotoButton.setOnClickListener
		(new ExistPhotoClickListener(this));
		
		this.cameraButton.setOnClickListener
		(new CameraClickListener(this));
		
		this.webviewButton.setOnClickListener
		(new WebviewClickListener(this));
		
	}

}
