package com.obvotix.core.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Window and keyboard helpers shared by the dialogs, popups and editable puppets.
 */
public final class UiUtils {

	/** System UI flags of the immersive full-screen mode (layout stable, hide navigation, full screen, sticky). */
	private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private UiUtils() {
	}

	/**
	 * True when the device shows an on-screen navigation bar.
	 */
	public static boolean hasNavigationBar() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	/**
	 * Called before show(): the dialog's window takes no focus, so showing it does not bring back
	 * the system bars.
	 */
	public static void setDialogNotFocusable(Dialog dialog) {
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	/**
	 * Called after show(): the dialog goes immersive and takes focus again.
	 */
	public static void setDialogImmersive(Dialog dialog) {
		hideSystemBars(dialog);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	public static void hideSystemBars(Dialog dialog) {
		dialog.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
	}

	public static void enterFullscreen(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
	}

	public static void showKeyboard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Attributes for a view built in code in place of the named layout element: none, so the
	 * widget takes its theme's default style.
	 */
	public static AttributeSet getLayoutAttributes(Context context, String elementName) {
		return null;
	}
}
