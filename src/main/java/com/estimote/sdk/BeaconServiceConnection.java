/*
 * Reacts to binding and unbinding of a BeaconService. On connect it wraps the binder in a
 * Messenger stored on the service, then replays each piece of work queued while unbound: a pending
 * request, ranging (sent as message 9, then started), monitoring (message 10, then started) and a
 * reset. On disconnect it logs the component and clears the messenger.
 */
package com.estimote.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.estimote.sdk.logging.Logger;

final class BeaconServiceConnection implements ServiceConnection {
	final BeaconService service;

	private BeaconServiceConnection(BeaconService service) {
		this.service = service;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	BeaconServiceConnection(BeaconService service, byte unused) {
		this(service);
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		this.service.messenger = new Messenger(service);
		if (this.service.pendingRequest != null) {
			this.service.processPendingRequest();
		}
		if (this.service.pendingRanging != null) {
			BeaconService.sendMessage(this.service, this.service.pendingRanging,
					9);
			BeaconService.startRanging(this.service);
		}
		if (this.service.pendingMonitoring != null) {
			BeaconService.sendMessage(this.service,
					this.service.pendingMonitoring, 10);
			BeaconService.startMonitoring(this.service);
		}
		if (this.service.pendingReset != null) {
			BeaconService.resetState(this.service);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		Logger.error("Service disconnected, crashed? " + className);
		this.service.messenger = null;
	}
}
