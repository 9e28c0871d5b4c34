/*
 * Declares a single no-argument onComplete callback with no result.
 */
package com.estimote.sdk;

public abstract interface CompletionListener {
	public abstract void onComplete();
}
