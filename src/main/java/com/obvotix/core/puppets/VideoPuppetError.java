/*
 * Error kinds for a video puppet, holding a single constant.
 */
package com.obvotix.core.puppets;

public enum VideoPuppetError {

	eVideoPuppetError_NotOperable
}
