/*
 * Runnable that LicenseManager posts to its Handler, so a one-button dialog with the given text
 * and click listener appears on the Handler's thread through DialogUtils.
 */
package com.obvotix.core.license;

import android.content.DialogInterface;

import com.obvotix.gui.dialogs.DialogUtils;

final class ShowDialogTask implements Runnable {
	final LicenseManager manager;
	final String message;
	final DialogInterface.OnClickListener listener;
	ShowDialogTask(LicenseManager inManager, String inMessage, DialogInterface.OnClickListener inListener)
	{
		manager = inManager;
		message = inMessage;
		listener = inListener;
	}
	public final void run()
	{
        DialogUtils.showPositiveDialog(message, listener);
	}
}
