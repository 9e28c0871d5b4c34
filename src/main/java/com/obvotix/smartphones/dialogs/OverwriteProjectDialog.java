/*
 * Asks whether to overwrite a project in a full-screen blurred dialog with overwrite and cancel
 * buttons. onCreate runs on the first show(): it configures the window, inflates the layout, binds
 * the two listeners and applies the blur once. show() adds immersive mode and animates root in.
 * onBackPressed animates root out and hands dismissal to OverwriteDismissRunnable without
 * notifying the callback, so only the two buttons report a result.
 */
package com.obvotix.smartphones.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

public final class OverwriteProjectDialog extends Dialog
{
	private Button cancelButton;
	private Context context;
	private Button overwriteButton;
	/**
	 * Package-private for the button listeners; while it is null, taps on either button are
	 * ignored.
	 */
	OverwriteCallback callback;

	public OverwriteProjectDialog(final Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	private void bindClickListeners()
	{
		cancelButton.setOnClickListener(new OverwriteCancelListener(this));
		overwriteButton.setOnClickListener(new OverwriteConfirmListener(this));
	}

	private void findViews()
	{
		cancelButton = (Button) findViewById(R.id.btnCancel);
		overwriteButton = (Button) findViewById(R.id.btnOverwrite);
		findViewById(R.id.root).setAlpha(0.0F);
	}

	@Override
	public final void onBackPressed()
	{
		findViewById(R.id.root).getBackground();
		AnimationQueue.animateOut(findViewById(R.id.root), new OverwriteDismissRunnable(this));
	}

	public final void setCallback(final OverwriteCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		getWindow().setLayout(-1, -1);
		getWindow().clearFlags(2);
		if (UiUtils.hasNavigationBar())
		{
			getWindow().setFlags(8, 8);
		}
		getWindow().setFlags(1024, 1024);
		// 3 keeps the soft keyboard hidden, since this dialog has no text input.
		getWindow().setSoftInputMode(3);
		setCancelable(false);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.popup_overwrite_project);
		findViews();
		bindClickListeners();
		final int alpha = context.getResources().getInteger(R.integer.wi_popup_blur_alpha);
		// The context must be an Activity for this cast to succeed.
		BlurHelper.applyBlurAndInvalidate((Activity) context, findViewById(R.id.root), context.getResources().getColor(R.color.wi_blur_color), alpha);
	}

	@Override
	public final void show()
	{
		super.show();
		if (UiUtils.hasNavigationBar())
		{
			UiUtils.setDialogImmersive(this);
		}
		AnimationQueue.animateIn(findViewById(R.id.root));
	}
}
