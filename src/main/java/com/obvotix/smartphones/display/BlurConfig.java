package com.obvotix.smartphones.display;

/**
 * Names of the phone thumbnails: a phone writes its project covers (cropped, blurred backdrop
 * size) under ProjectsData with this prefix, so they never clash with the tablet covers.
 */
public final class BlurConfig {

	public static final String PREFS_PREFIX = "sp_";

	private BlurConfig() {
	}
}
