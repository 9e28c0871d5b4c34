/*
 * Shows a full-screen blurred menu with save, export and cancel entries, each routed by its own
 * listener class to a MoreOptionsCallback. onCreate runs on the first show(): it sets window
 * flags, inflates the layout, finds the views and binds the listeners, then applies the blur.
 * show() adds immersive mode and animates root in. onBackPressed, the close step that each
 * listener calls, notifies onCancel and animates root out before MoreOptionsDismissRunnable
 * dismisses.
 */
package com.obvotix.smartphones.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

public final class MoreOptionsDialog extends Dialog
{
	private Button cancelButton;
	private Context context;
	private RelativeLayout exportLayout;
	private RelativeLayout saveLayout;
	/**
	 * Package-private so the three listeners can read it; while it is null, taps on the entries
	 * are ignored.
	 */
	MoreOptionsCallback callback;

	public MoreOptionsDialog(final Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	private void bindClickListeners()
	{
		cancelButton.setOnClickListener(new MoreOptionsCancelListener(this));
		exportLayout.setOnClickListener(new MoreOptionsExportListener(this));
		saveLayout.setOnClickListener(new MoreOptionsSaveListener(this));
	}

	private void findViews()
	{
		cancelButton = (Button) findViewById(R.id.btnCancel);
		exportLayout = (RelativeLayout) findViewById(R.id.rlExport);
		saveLayout = (RelativeLayout) findViewById(R.id.rlSave);
		findViewById(R.id.root).setAlpha(0.0F);
	}

	@Override
	public final void onBackPressed()
	{
		findViewById(R.id.root).getBackground();
		// This runs on each close, so a save or export tap reports onCancel right after its own
		// callback.
		if (callback != null)
		{
			callback.onCancel();
		}
		AnimationQueue.animateOut(findViewById(R.id.root), new MoreOptionsDismissRunnable(this));
	}

	public final void setCallback(final MoreOptionsCallback callback)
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
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.popup_more_options);
		findViews();
		bindClickListeners();
		// The blur alpha comes from a resource, and the cast below requires an Activity context.
		final int alpha = context.getResources().getInteger(R.integer.wi_popup_blur_alpha);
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
