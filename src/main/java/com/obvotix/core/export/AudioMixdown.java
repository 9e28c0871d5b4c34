package com.obvotix.core.export;

import com.obvotix.core.nativewrappers.AudioMixerNativeWrapper;
import com.obvotix.core.nativewrappers.ConcatFramesNativeWrapper;

import java.util.HashMap;

// Handles the process of mixing audio tracks into the final export
public final class AudioMixdown {

    /* Suffix for mixed audio files. */
    public final static String MIXED_SUFFIX = "_mixed";

    /**
     * Status flag per file.
     */
    HashMap<String, Boolean> fileStatus = new HashMap<String, Boolean>();

    /**
     * Set when mixing is cancelled, cleared when a mix starts.
     */
    boolean finished = false;

    public AudioMixdown() {
        super();

        fileStatus = new HashMap<String, Boolean>();
    }

    final HashMap<String, Boolean> getFileStatus() {
        return fileStatus;
    }

    // Creates and starts a thread running an ExportAudioMixer
    public final Thread startMix() {
        // Cleared before the thread starts so the mixer never sees an earlier cancellation.
        finished = false;

        // Each call starts a new mixer thread, even when one is already running.
        Thread exportThread = new Thread(new ExportAudioMixer(this));
        exportThread.start();

        // Returned so callers can join it.
        return exportThread;
    }

    // Cancels native mixing and encoding and sets the finished flag
    public final void finishMixing() {
        // Native work is cancelled before the flag is set.
        AudioMixerNativeWrapper.cancelMixing();
        ConcatFramesNativeWrapper.cancelEncoding();
        finished = true;
    }
}
