package com.obvotix.core.puppets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A link that the web object's page cannot show (a file download) is handed to another app that
 * views the address. Without such an app nothing happens.
 */
final class WebPuppetDownloadListener implements DownloadListener {

	final WebPuppet owner;

	WebPuppetDownloadListener(final WebPuppet owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			this.owner.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app to hand the download to
		}
	}
}
