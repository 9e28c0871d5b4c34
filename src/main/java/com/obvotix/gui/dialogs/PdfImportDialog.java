/*
 * Shows a non-cancellable PDF import progress dialog on the activity that CoreServices holds.
 * Cancel asks the activity service to cancel the import, then closes the dialog itself. On phones
 * the window is full screen and blurred, show() animates the root in, and setProgress writes a
 * percentage label from the bar's own state and re-applies the blur. Both progress setters need
 * onCreate to have run.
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
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

/**
 * Implements the PDF import dialog box.
 * 
 */
public final class PdfImportDialog extends Dialog implements View.OnClickListener {

	static final int BACKGROUND_COLOR = 0x7F000000;

	public Button cancelButton = null;
	
	private ProgressBar progressBar = null;

	/**
	 * Found only on phones; setProgress writes to it only in its phone branch.
	 */
	private TextView progressText;
	/**
	 * Creates a new instance of the PDF import dialog box.
	 */
	public PdfImportDialog() {
		// Uses the default dialog theme, with the half-transparent background set on its window.
		super(CoreServices.getInstance().getActivity());
		Window dialogWindow = super.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(BACKGROUND_COLOR));
	}

	/**
	 * Create translucent activity dialog.
	 */
	public PdfImportDialog(byte dummy) {
		// Translucent theme without a title; the window background is left as the theme sets it.
		super(CoreServices.getInstance().getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!DeviceUtils.isTablet()) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setCanceledOnTouchOutside(true);
		}
		
		// Runs after setCanceledOnTouchOutside(true) and makes the dialog non-cancellable. A
		// dialog that cannot be cancelled is not closed by outside touches either.
		setCancelable(false);
		
		// Must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pdf_import_dialog_box_layout);
		
		if (!DeviceUtils.isTablet()) {
			
			progressText = (TextView) findViewById(R.id.txtvProgress);
			Activity activity = CoreServices.getInstance().getActivity();
			int blurAlpha = activity.getResources().getInteger(R.integer.wi_popup_blur_alpha);
			BlurHelper.applyBlurAndInvalidate(activity, findViewById(R.id.root), 
					activity.getResources().getColor(R.color.wi_blur_color), blurAlpha);
		}
		
		cancelButton = (Button) findViewById(R.id.dialog_box_pdf_import_cancel_button);
		progressBar = (ProgressBar) findViewById(R.id.dialog_box_pdf_import_progressbar);

		cancelButton.setOnClickListener(this);

	}

	@Override
	public final void show() {
			
		super.show();
		
		if (!DeviceUtils.isTablet()) {
			
			AnimationQueue.animateIn(findViewById(R.id.root));
		}
	}	
	/* 
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View view) {
		switch (view.getId()) {

		case R.id.dialog_box_pdf_import_cancel_button: {
			// The import is cancelled before the dialog closes, and cancel() after dismiss() still
			// notifies any cancel listener.
			CoreServices.getInstance().getActivityService().cancelImport();
			dismiss();
			cancel();
			break;
		}

		default:
			break;
		}
	}

	public final void setMaxProgress(int progress) {
		
		// Requires onCreate to have run, because progressBar is null before then.
		progressBar.setMax(progress);
	}
	
	public final void setProgress(int progress) {
		
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
		
		if (!DeviceUtils.isTablet()) {
			// Reads the bar back, and the bar keeps progress between 0 and max. setProgress(250)
			// with max 200 stores 200, giving 100%. 37 of 150 gives 24.67, truncated to 24%. Max 0
			// gives 0/0, which is NaN and casts to 0%.
			int progressPercent = (int) (((double) progressBar.getProgress() / (double) progressBar.getMax()) * 100.0);
			String progressPercentString = Integer.toString(progressPercent) + "%";
			progressText.setText(progressPercentString);
			
			Activity activity = CoreServices.getInstance().getActivity();
			int blurAlpha = activity.getResources().getInteger(R.integer.wi_popup_blur_alpha);
			BlurHelper.applyBlurAndInvalidate(activity, findViewById(R.id.root), 
					activity.getResources().getColor(R.color.wi_blur_color), blurAlpha);
		}
	}
}
