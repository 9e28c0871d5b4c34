/*
 * Decides in the background whether the stored license needs rechecking with the server. The
 * stored last-UTC value holds an encrypted epoch second written by LicenseManager.extendValidity.
 * Once that moment has passed, a CheckDeviceTask starts; when no value exists yet, one is written
 * half a day ahead.
 */
package com.obvotix.core.license;

import com.obvotix.core.nativewrappers.NWrapper;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.StringCipher;
import com.obvotix.core.utility.TimeFormat;

final class LicenseCheckTask implements Runnable {
	final LicenseManager manager;
	LicenseCheckTask(LicenseManager inManager)
	{
		manager = inManager;
	}
	public final void run() {
	    
	    // Without a network nothing is read or scheduled.
	    if (! ConnectivityChecker.getInstance().isNetworkAvailable(manager.contextRef.get()))
	        return;

	        
	    // Obtains the settings instance for the context before the static getter is read; the
	    // returned object is not kept.
	    AppSettings.getInstance(manager.contextRef.get());
	    String validUntil = AppSettings.getLastUtcValue();
	    if (validUntil != null) {
	        String validUntilStr = StringCipher.decrypt(validUntil, NWrapper.getTertiaryToken());
	        int validUntilInt = Integer.valueOf(validUntilStr);
	        if (validUntilInt < TimeFormat.currentEpochSeconds()) {
	            manager.getLicenseClient();
	            LicenseServerClient client =  manager.licenseClient;
	            new Thread(new CheckDeviceTask(client)).start();
	        }
	    } else {
	        manager.extendValidity(LicenseManager.RETRY_DAYS);
	    }
	}
}
