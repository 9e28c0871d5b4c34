/*
 * WebChromeClient holding its WebPuppet owner but overriding nothing, so default handling applies.
 */
package com.obvotix.core.puppets;

import android.webkit.WebChromeClient;

public final class WebPuppetChromeClient extends WebChromeClient{

final WebPuppet owner;
	
	public WebPuppetChromeClient(final WebPuppet owner){
		super();
		this.owner = owner;
	}
}
