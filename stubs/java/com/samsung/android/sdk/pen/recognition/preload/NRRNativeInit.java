/* Stand-in for the recognition engine's native library loader: the engine stand-in is plain Java, so there is nothing to load. */
package com.samsung.android.sdk.pen.recognition.preload;

class NRRNativeInit {
    static void initialize() {
    }
}
