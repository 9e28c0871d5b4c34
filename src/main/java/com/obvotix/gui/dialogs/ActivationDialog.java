/*
 * Collects a license string in a modal, half-transparent dialog that back presses and outside
 * touches cannot close. Cancel closes the dialog and reports completion. OK hands non-empty text
 * to the callback and leaves the dialog open, or shows a short toast when the field is empty.
 */
package com.obvotix.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obvotix.explaineverything.R;

import java.lang.ref.WeakReference;

public final class ActivationDialog extends Dialog implements View.OnClickListener {

	/**
	 * ARGB black with alpha 0x7F, which is 127 of 255, so roughly half opaque.
	 */
	private static final int BACKGROUND_COLOR = 0x7F000000;

	private Button cancelButton = null;
	private Button okButton = null;
	private EditText licenseEdit = null;
	
	private WeakReference<Context> contextRef = null;
	/**
	 * Must be non-null before either button is pressed, since onClick calls it unchecked.
	 */
	private DialogCallback listener = null;

	/**
	 * Creates a new instance of activation dialog box.
	 * 
	 * @param context
	 *            The enclosing context.
	 */
	public ActivationDialog(Context context, DialogCallback callbackListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		contextRef = new WeakReference<Context>(context);
		
		super.setCancelable(false);
		Window dialogWindow = super.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(
				BACKGROUND_COLOR));
		listener = callbackListener;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because the window rejects feature requests once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activation_dialog_box_layout);

		cancelButton = (Button) findViewById(R.id.dialog_box_activation_cancel_button);
		okButton = (Button) findViewById(R.id.dialog_box_activation_ok_button);
		licenseEdit = (EditText) findViewById(R.id.dialog_box_activation_license_edit_text);
		
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onClick(View view) {
		switch (view.getId()) {

		case R.id.dialog_box_activation_cancel_button:
		{
			// dismiss() closes the window, and cancel() still notifies any cancel listener. Only
			// then does the callback learn that the dialog is done.
			dismiss();
			cancel();
			listener.onComplete();
			break;
		}
		case R.id.dialog_box_activation_ok_button:
		{
			String licenseString = licenseEdit.getText().toString();
			// Only the length is checked, so a field holding only spaces is passed on.
			if (licenseString.length() > 0)
				listener.onMessage(licenseString);
			else
			{
				CharSequence sampleText = contextRef.get().getResources().getString(R.string.license_server_dialog_box_lincense_field_cannot_be_empty);
				Toast toast = Toast.makeText(contextRef.get(), sampleText, Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		}

		default:
			break;
		}

	}

}
