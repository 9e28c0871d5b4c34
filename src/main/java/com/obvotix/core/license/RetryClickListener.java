/*
 * Dialog button handler that ends an activation attempt without retrying: it reports cancellation,
 * drops the server client and clears busy.
 */
package com.obvotix.core.license;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final LicenseManager manager;
	RetryClickListener(LicenseManager inManager)
	{
		manager = inManager;
	}
	public final void onClick(DialogInterface dialog, int which)
	{
        manager.listener.onCancel();
        manager.licenseClient = null;
        manager.busy = false;
        
	}
}
