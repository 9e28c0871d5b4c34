/*
 * Collects a movie name in a full-screen dialog with info text, an edit field, and clear, OK and
 * cancel controls. The setters store infoText and initialName, and findViews copies them into the
 * views during onCreate, so they must be called before the first show(). A text watcher keeps OK
 * disabled while the field is empty, and a global layout listener reapplies the blur. Closing
 * hides the keyboard and animates root out before MovieNameDismissRunnable dismisses.
 */
package com.obvotix.smartphones.dialogs;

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

public final class MovieNameDialog extends Dialog
{
	private Button cancelButton;
	Context context;
	private String infoText;
	private String initialName;
	private TextView infoView;
	private ImageView clearButton;
	/**
	 * okButton, nameEdit, context and callback are package-private for the listener classes, and
	 * they stay null until onCreate runs.
	 */
	Button okButton;
	EditText nameEdit;
	MovieNameCallback callback;

	public MovieNameDialog(final Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	private void bindClickListeners()
	{
		cancelButton.setOnClickListener(new MovieNameCancelListener(this));
		okButton.setOnClickListener(new MovieNameOkListener(this));
		clearButton.setOnClickListener(new MovieNameClearListener(this));
		nameEdit.addTextChangedListener(new MovieNameTextWatcher(this));
	}

	private void findViews()
	{
		nameEdit = (EditText) findViewById(R.id.etName);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		okButton = (Button) findViewById(R.id.btnOk);
		clearButton = (ImageView) findViewById(R.id.imgvDeleteText);
		infoView = (TextView) findViewById(R.id.txtvInfo);
		infoView.setText(infoText);
		// The watcher is added later in bindClickListeners, so setting this initial text does not
		// update OK's enabled state.
		nameEdit.setText(initialName);
		nameEdit.requestFocus();
		// Places the cursor after the last character of the initial name.
		nameEdit.setSelection(nameEdit.getText().length());
		findViewById(R.id.root).setAlpha(0.0F);
	}

	@Override
	public final void onBackPressed()
	{
		findViewById(R.id.root).getBackground();
		UiUtils.hideKeyboard(nameEdit);
		AnimationQueue.animateOut(findViewById(R.id.root), new MovieNameDismissRunnable(this));
	}

	public final void setCallback(final MovieNameCallback callback)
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
		// 20 combines adjust-resize with a visible soft-keyboard state, so the window shrinks to
		// make room for the keyboard.
		getWindow().setSoftInputMode(20);
		setCancelable(false);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.popup_movie_name);
		findViews();
		bindClickListeners();
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new MovieNameLayoutListener(this));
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
	public final void show()
	{
		super.show();
		AnimationQueue.animateIn(findViewById(R.id.root));
	}
}
