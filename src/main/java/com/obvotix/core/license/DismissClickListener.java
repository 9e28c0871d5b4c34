/*
 * Dialog button handler that reopens the license-key dialog and drops the manager's server client,
 * so the next request makes a new one.
 */
package com.obvotix.core.license;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final LicenseManager manager;
	DismissClickListener(LicenseManager inManager)
	{
		manager = inManager;
	}
	public final void onClick(DialogInterface dialog, int which)
	{
        manager.showLicenseDialog();
        manager.licenseClient = null;
	}
}
