/*
 * Shows a non-cancellable PDF export progress dialog on the activity that CoreServices holds.
 * Callers set the maximum and then report progress, both after show() has run onCreate. Cancel
 * goes to an optional PdfExportListener and leaves the dialog open. On phones the window is full
 * screen and blurred, and its root starts transparent and is animated in by show(). Each progress
 * update rewrites a percentage label and re-applies the blur.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

/**
 * Implements the PDF Export dialog box.
 * 
 */
public final class PdfExportDialog extends Dialog implements View.OnClickListener {
	
	static final int TRANSLUCENT_BACKGROUND = 0x7F000000;
	/**
	 * Public, but null until onCreate finds it in the layout.
	 */
	public Button cancelButton = null;
	private ProgressBar progressBar = null;
	private TextView progressText = null;
	private PdfExportListener listener = null;
	
	public PdfExportDialog(PdfExportListener listener) {
		super(CoreServices.getInstance().getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		super.setCancelable(false);
		Window dialogWindow = super.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(TRANSLUCENT_BACKGROUND));
		this.listener = listener;
	}

/**
 * Sets neither the background nor the listener, so Cancel does nothing; onCreate still makes the
 * dialog non-cancellable.
 */
public PdfExportDialog() {
		
		super(CoreServices.getInstance().getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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
		setCancelable(false);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pdf_export_dialog_box_layout);
		
		if (!DeviceUtils.isTablet()) {
			
			Activity activity = CoreServices.getInstance().getActivity();
			int blurAlpha = activity.getResources().getInteger(R.integer.wi_grey_blur_alpha);
			BlurHelper.applyBlurAndInvalidate(activity, findViewById(R.id.root), 
					activity.getResources().getColor(R.color.wi_youtube_popup_bg), blurAlpha);
			// On phones the root starts at alpha 0; show() then passes it to
			// AnimationQueue.animateIn.
			findViewById(R.id.root).setAlpha(0);
		}
		
		cancelButton = (Button) findViewById(R.id.dialog_box_pdf_export_cancel_button);
		progressBar = (ProgressBar) findViewById(R.id.dialog_box_pdf_export_progressbar);
		progressText = (TextView) findViewById(R.id.dialog_box_pdf_export_progress_value);

		cancelButton.setOnClickListener(this);
	}

	@Override
	public final void show() {
		
		super.show();
		
		if (!DeviceUtils.isTablet()) {
			
			AnimationQueue.animateIn(findViewById(R.id.root));
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.dialog_box_pdf_export_cancel_button: {
		
			if (listener != null) {
				listener.onCancel();
			}
			break;
		}
		
		default: break;
		}
	}
	
	/**
	 * Needs onCreate to have run, since progressBar is null until then and is not checked here.
	 */
	public final void setMaxProgress(int progress) {
	
		this.progressBar.setMax(progress);
	}
	
	public final void setProgress(int progress) {
		
		if (progressBar != null) {
		
			this.progressBar.setProgress(progress);
		}
		
		if (!DeviceUtils.isTablet()) {
			
				if (progressText != null) {
					
					// Uses the progress argument, not the bar's value. Progress 37 with max 150
					// gives 24.67, which truncates to 24, so the label reads 24%. With max 0 and
					// progress 0, 0/0 is NaN, which casts to 0.
					float progressPercent = (((float) progress) / ((float) progressBar.getMax())) * 100.0f;
					int percentNumber = (int) progressPercent;
					progressText.setText(Integer.toString(percentNumber) + "%");
					
					// The blur is re-applied on every update, using the popup blur settings rather
					// than the ones onCreate used.
					Activity activity = CoreServices.getInstance().getActivity();
					int blurAlpha = activity.getResources().getInteger(R.integer.wi_popup_blur_alpha);
					BlurHelper.applyBlurAndInvalidate(activity, findViewById(R.id.root), 
							activity.getResources().getColor(R.color.wi_blur_color), blurAlpha);
				}
		}
	}
}
