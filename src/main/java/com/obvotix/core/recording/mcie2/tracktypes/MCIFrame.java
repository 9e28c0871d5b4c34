/*
 * Empty marker interface implemented by the frame classes that subtracks store.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

public interface MCIFrame {

}
