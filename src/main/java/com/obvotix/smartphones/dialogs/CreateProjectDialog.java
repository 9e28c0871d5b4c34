/*
 * Builds a full-screen translucent dialog with a new-project choice, a from-file choice and a
 * cancel button. Android runs onCreate on the first show(). onCreate inflates the layout, looks up
 * the views, sizes the cancel button, binds the same-package click listeners and blurs behind the
 * root view. show() then makes the window immersive when a navigation bar exists and passes root
 * to AnimationQueue.animateIn. A back press hands root to AnimationQueue.animateOut together with
 * a BackgroundDismisser.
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
import com.obvotix.smartphones.display.ScreenLayout;

public final class CreateProjectDialog extends Dialog
{
	/**
	 * These fields are package-private so the listener classes in this package can reach them;
	 * every view field stays null until findViews runs inside onCreate.
	 */
	Button cancelButton;
	RelativeLayout fromFileInfoLayout;
	RelativeLayout fromFileLayout;
	Context context;
	CreateProjectListener listener;
	RelativeLayout newProjectInfoLayout;
	RelativeLayout newProjectLayout;

	public CreateProjectDialog(final Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	private void applyCancelHeight()
	{
		cancelButton.setHeight(ScreenLayout.toolboxMarginTop);
	}

	private void bindClickListeners()
	{
		cancelButton.setOnClickListener(new CreateProjectCancelListener(this));
		newProjectLayout.setOnClickListener(new NewProjectClickListener(this));
		fromFileLayout.setOnClickListener(new FromFileClickListener(this));
	}

	/**
	 * Nulls every view field, context and listener; onCreate dereferences context, so this only
	 * belongs after the dialog is done, never before its first show().
	 */
	void clearViews()
	{
		cancelButton = null;
		newProjectLayout = null;
		fromFileLayout = null;
		newProjectInfoLayout = null;
		fromFileInfoLayout = null;
		context = null;
		listener = null;
	}

	private void findViews()
	{
		cancelButton = (Button) findViewById(R.id.btnCancel);
		newProjectLayout = (RelativeLayout) findViewById(R.id.rlNewProject);
		fromFileLayout = (RelativeLayout) findViewById(R.id.rlFromFile);
		fromFileInfoLayout = (RelativeLayout) findViewById(R.id.rlFromFileInfo);
		newProjectInfoLayout = (RelativeLayout) findViewById(R.id.rlNewProjectInfo);
		// Root starts fully transparent, so nothing is visible before show() passes it to
		// AnimationQueue.animateIn.
		findViewById(R.id.root).setAlpha(0.0F);
	}

	@Override
	public final void onBackPressed()
	{
		findViewById(R.id.root).getBackground();
		AnimationQueue.animateOut(findViewById(R.id.root), new BackgroundDismisser(this));
	}

	public final void setListener(final CreateProjectListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		// -1 is MATCH_PARENT for both width and height, and clearing flag 2 (FLAG_DIM_BEHIND)
		// removes the platform's default dim behind dialogs.
		getWindow().setLayout(-1, -1);
		getWindow().clearFlags(2);

		// FLAG_NOT_FOCUSABLE (8) is set only on devices with a navigation bar, while
		// FLAG_FULLSCREEN (1024) below is set on every device.
		if (UiUtils.hasNavigationBar())
		{
			getWindow().setFlags(8, 8);
		}

		getWindow().setFlags(1024, 1024);
		// setContentView must come first because findViewById returns null before the layout is
		// inflated, and the two calls after findViews dereference the fields it fills.
		setContentView(R.layout.popup_create_new_project);
		findViews();
		applyCancelHeight();
		bindClickListeners();

		final int alpha = context.getResources().getInteger(R.integer.wi_grey_blur_alpha);
		// The cast throws ClassCastException unless the dialog was constructed with an Activity
		// context.
		BlurHelper.applyBlurAndInvalidate((Activity) context, findViewById(R.id.root), context.getResources().getColor(R.color.wi_blur_color), alpha);
	}

	@Override
	public final void show()
	{
		// super.show() runs onCreate on first use, so root exists by the time it is looked up
		// below.
		super.show();
		if (UiUtils.hasNavigationBar())
		{
			UiUtils.setDialogImmersive(this);
		}
		AnimationQueue.animateIn(findViewById(R.id.root));
	}
}
