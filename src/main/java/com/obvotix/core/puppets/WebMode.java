/*
 * Display modes for a web puppet: a live web view or an image view.
 */
package com.obvotix.core.puppets;

public enum WebMode {

	eWebMode_WebViewMode,
	eWebMode_ImageViewMode
}
