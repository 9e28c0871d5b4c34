/*
 * Shows a color wheel in a dialog. onCreate wraps the dialog in a ColorDialogListener and installs
 * a ColorWheelView seeded with the initial color, so a pick reaches listener and then closes the
 * dialog.
 */
package com.obvotix.core.tools.drawingtool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public final class ColorPickerDialog extends Dialog {
	ColorListener listener;
	private int color;
	/**
	 * Read and written by ColorWheelView to choose its selector drawing offset.
	 */
	public boolean initialDraw = true;

	private ColorPickerDialog(Context context, ColorListener listener, int initialColor) {
		super(context);
		this.listener = listener;
		this.color = initialColor;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ColorListener colorPickedListener = new ColorDialogListener(this);
		View full = new ColorWheelView(this, this.getContext(), colorPickedListener, color);
		setContentView(full);
		this.setTitle("Pick a Color");
	}

}
