/*
 * Outcomes that ConcatFramesNativeWrapper.appendFrames maps native codes to: 0 Error, 1 Finished,
 * 2 Continue.
 */
package com.obvotix.core.nativewrappers;

public enum AppendResult
{
	Error,
	Finished,
	Continue
}
