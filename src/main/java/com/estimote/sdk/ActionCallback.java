/*
 * Declares a single no-argument onUpdate callback with no result.
 */
package com.estimote.sdk;

public abstract interface ActionCallback {
	public abstract void onUpdate();
}
