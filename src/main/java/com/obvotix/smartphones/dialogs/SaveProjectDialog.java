/*
 * Full-screen prompt that asks whether to save the project, with yes, no and cancel buttons.
 * onCreate sets up the window, attaches one listener class per button and blurs the root view.
 * show enters immersive mode on devices with a navigation bar and then animates the root in. Yes
 * and cancel both end in onBackPressed, which calls onCancel, animates the root out and leaves
 * dismissal to SaveDialogDismisser; No dismisses directly.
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

public final class SaveProjectDialog extends Dialog
{
	private Context context;
	private Button cancelButton;
	private Button noButton;
	private Button yesButton;
	/**
	 * Package-private so the button listeners can read it; while it is null the buttons do
	 * nothing, but onBackPressed still animates the dialog out.
	 */
	SaveProjectListener listener;

	public SaveProjectDialog(final Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	public final void setListener(final SaveProjectListener saveProjectListener)
	{
		this.listener = saveProjectListener;
	}

	@Override
	public final void onBackPressed()
	{
		this.findViewById(R.id.root).getBackground();
		if (this.listener != null)
		{
			this.listener.onCancel();
		}
		// Runs whether or not a listener is set; SaveDialogDismisser does the dismissal after the
		// animation.
		AnimationQueue.animateOut(this.findViewById(R.id.root), new SaveDialogDismisser(this));
	}

	@Override
	public final void onCreate(final Bundle bundle)
	{
		super.onCreate(bundle);
		this.requestWindowFeature(1);
		this.getWindow().setLayout(-1, -1);
		this.getWindow().clearFlags(2);
		if (UiUtils.hasNavigationBar())
		{
			this.getWindow().setFlags(8, 8);
		}
		this.getWindow().setFlags(1024, 1024);
		// These flags do not affect the overridden onBackPressed, which still runs when the back
		// key is pressed.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.popup_to_save_project);
		this.findViews();
		this.attachListeners();
                
                
                int alpha;
                
                alpha = this.context.getResources().getInteger(R.integer.wi_popup_blur_alpha);
                
                
            
                
                
                // Requires the constructor's context to be an Activity, or the cast fails.
                BlurHelper.applyBlurAndInvalidate((Activity) this.context,
                								  this.findViewById(R.id.root),
                								  this.context.getResources().getColor(R.color.wi_blur_color),
                								  alpha);
                
                
	}

	@Override
	public final void show()
	{
		super.show();
		// Immersive mode is applied only when UiUtils reports a navigation bar, and only after
		// super.show has created the window.
		if (UiUtils.hasNavigationBar())
		{
			UiUtils.setDialogImmersive(this);
		}
		
		AnimationQueue.animateIn(this.findViewById(R.id.root));
	}

	private void attachListeners() {
		
		
		
		this.cancelButton.setOnClickListener
		(new SaveCancelClickListener(this));
		
		
		
		this.noButton.setOnClickListener
		(new SaveNoClickListener(this));
		
		
		
		this.yesButton.setOnClickListener
		(new SaveYesClickListener(this));
		
		
		
	}

	private void findViews()
	{
		this.cancelButton = (Button) this.findViewById(R.id.btnCancel);
		this.noButton = (Button) this.findViewById(R.id.btnNo);
		this.yesButton = (Button) this.findViewById(R.id.btnYes);
		// The root starts fully transparent so that AnimationQueue.animateIn in show can bring it
		// in.
		this.findViewById(R.id.root).setAlpha(0.0f);
	}
}
