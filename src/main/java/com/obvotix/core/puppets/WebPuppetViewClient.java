/*
 * Tracks a WebPuppet's page loads. Page start sets the loading flag and shows the cancel icon.
 * Page finish clears the flag, restores the reload icon, records a new URL and marks it scrolled,
 * then fills the address and title from the page, or blanks them after an error. An error stores
 * its code, shows the description and posts this client itself to hide the message 2.5 seconds
 * later.
 */
package com.obvotix.core.puppets;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public final class WebPuppetViewClient extends WebViewClient implements Runnable {
	
	private static final int ERROR_HIDE_DELAY_MS = 2500;

	final WebPuppet owner;
	
	private int redirectCount = 0;
	
	protected WebPuppetViewClient(final WebPuppet owner) {
		
		super();
		
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// Returning false lets the WebView load every link itself.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (!this.owner.url.equals(url)) {
			
			this.owner.scrolled.set(true);	
			this.owner.url = url;
		}
		
		this.owner.loading.set(false);
		
		if (DeviceUtils.isTablet()) {
			this.owner.reloadButton.setBackgroundResource(R.drawable.reload);
		} else {
			this.owner.reloadButton.setBackgroundResource(R.drawable.wi_webbrowser_refresh);	
		}
		
		if (this.owner.errorCode == 0) {
			this.owner.addressEdit.setText(view.getUrl());
			this.owner.titleView.setText(view.getTitle());
		} else {
			this.owner.addressEdit.setText("");
			this.owner.titleView.setText(this.owner.context.getString(R.string.web_page_title_text));
			
			// Example: the first finish after a host-lookup error raises redirectCount to 1 and
			// keeps the error; the second raises it to 2, then clears errorCode and the count.
			if (ERROR_HOST_LOOKUP == this.owner.errorCode) {
				
				++this.redirectCount;
				
				if (this.redirectCount >= 2) {
					
					this.owner.errorCode = 0;
					this.redirectCount = 0;
				}
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);
		
		this.owner.loading.set(true);
		this.owner.reloadButton.setBackgroundResource(R.drawable.cancel_loading);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		super.onReceivedError(view, errorCode, description, failingUrl);
		
		this.owner.errorCode = errorCode;
		this.owner.errorView.setText(description);
		this.owner.errorView.setVisibility(View.VISIBLE);
		
		this.owner.handler.postDelayed(this, ERROR_HIDE_DELAY_MS);
	}

	@Override
	public void run() {
		this.owner.errorView.setVisibility(View.INVISIBLE);
	}
}
