/*
 * Where a video puppet's content comes from: video, camera, or undefined.
 */
package com.obvotix.core.puppets;

public enum VideoPuppetSource {

	eVideoPuppetSource_Video,
	eVideoPuppetSource_Camera,
	eVideoPuppetSource_Undef
}
