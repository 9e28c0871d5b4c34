/*
 * Declares a single no-argument onFinished callback with no result.
 */
package com.estimote.sdk;

public abstract interface ResultCallback {
	public abstract void onFinished();
}
