/*
 * Shows a full-size, undimmed dialog holding the web authentication layout, with a progress bar
 * that callers can hide once onCreate has found it. Only the constructor taking a byte is public,
 * and it selects the translucent, title-less theme.
 */
package com.obvotix.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.obvotix.explaineverything.R;

public final class WebAuthDialog extends Dialog {

	private ProgressBar progressBar;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the enclosing context.
	 */
	private WebAuthDialog(Context context) {
		// Private, so outside callers must use the byte constructor.
		super(context);
	}

	public WebAuthDialog(Context context, byte dummy) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The soft keyboard starts hidden, and the window resizes when it appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.webview_authentication_layout);

		initProgressBar();
	}

	/**
	 * Looks up the progress bar.
	 * 
	 */
	private void initProgressBar() {

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	
	/**
	 * Hide the progress bar.
	 */
	public final void hideProgress() {

		// Needs onCreate to have run, since progressBar is null until then.
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public final void show() {
		super.show();
	}
}
