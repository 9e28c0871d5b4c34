/*
 * Edits a name in a full-screen dialog with info text, clear, OK and cancel controls, and reports
 * the result to a StringListener. onCreate runs on the first show(): it finds the views, copies
 * the stored infoText and initialName in applyValues, then binds the listeners and a layout
 * listener that reapplies the blur. show() toggles focusability around super.show(), sets
 * immersive flags when a navigation bar exists, animates root in and opens the keyboard. Closing
 * hides the keyboard and animates root out before RenameDismissRunnable dismisses.
 */
package com.obvotix.smartphones.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;

public final class RenameDialog extends Dialog
{
	private Button cancelButton;
	Context context;
	private String infoText;
	private String initialName;
	private TextView infoView;
	private ImageView clearButton;
	Button okButton;
	EditText nameEdit;
	/**
	 * Package-private for the listener classes; OK taps are ignored while it is null.
	 */
	StringListener callback;

	public RenameDialog(final Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	private void applyValues()
	{
		infoView.setText(infoText);
		// The watcher is bound after this, so OK's enabled state is not set from the initial name.
		nameEdit.setText(initialName);
		nameEdit.requestFocus();
		nameEdit.setSelection(nameEdit.getText().length());
		findViewById(R.id.root).setAlpha(0.0F);
	}

	private void bindClickListeners()
	{
		cancelButton.setOnClickListener(new RenameCancelListener(this));
		okButton.setOnClickListener(new RenameOkListener(this));
		clearButton.setOnClickListener(new RenameClearListener(this));
		nameEdit.addTextChangedListener(new RenameTextWatcher(this));
	}

	private void findViews()
	{
		nameEdit = (EditText) findViewById(R.id.etName);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		okButton = (Button) findViewById(R.id.btnOk);
		clearButton = (ImageView) findViewById(R.id.imgvDeleteText);
		infoView = (TextView) findViewById(R.id.txtvInfo);
	}

	/**
	 * Returns the value stored by setInitialName, not the text the user has typed.
	 */
	public final String getInitialName()
	{
		return initialName;
	}

	@Override
	public final void onBackPressed()
	{
		findViewById(R.id.root).getBackground();
		UiUtils.hideKeyboard(nameEdit);
		AnimationQueue.animateOut(findViewById(R.id.root), new RenameDismissRunnable(this));
	}

	public final void setCallback(final StringListener callback)
	{
		this.callback = callback;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		getWindow().setLayout(-1, -1);
		getWindow().clearFlags(2);
		getWindow().setSoftInputMode(20);
		setCancelable(false);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.popup_rename);
		findViews();
		// applyValues must follow findViews, since it writes into the views that findViews looks
		// up.
		applyValues();
		bindClickListeners();
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new RenameLayoutListener(this));
	}

	public final void setInfoText(final String infoText)
	{
		this.infoText = infoText;
	}

	public final void setInitialName(final String initialName)
	{
		this.initialName = initialName;
	}

	@Override
	@SuppressLint({"InlinedApi"})
	public final void show()
	{
		// Not focusable while showing, focus is restored right after
		if (UiUtils.hasNavigationBar())
		{
			getWindow().setFlags(8, 8);
		}
		super.show();
		if (UiUtils.hasNavigationBar())
		{
			// Immersive full-screen system UI flags
			getWindow().getDecorView().setSystemUiVisibility(5894);
		}
		// Cleared on every device, because the field needs a focusable window to accept typing and
		// to receive the keyboard shown below.
		getWindow().clearFlags(8);
		AnimationQueue.animateIn(findViewById(R.id.root));
		UiUtils.showKeyboard(nameEdit);
	}
}
