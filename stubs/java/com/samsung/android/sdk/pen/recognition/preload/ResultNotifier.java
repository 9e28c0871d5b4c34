/* Stand-in for the pen SDK plug-in's notifier: hands a verification result to the plug-in's listener on the UI thread. */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;

import java.util.List;

class ResultNotifier implements Runnable {
    private final NRRSignatureRecognitionPlugin plugin;
    private final List<SpenObjectStroke> strokes;
    private final boolean result;

    ResultNotifier(NRRSignatureRecognitionPlugin plugin, List<SpenObjectStroke> strokes, boolean result) {
        this.plugin = plugin;
        this.strokes = strokes;
        this.result = result;
    }

    @Override
    public void run() {
        if (plugin.mListener != null)
            plugin.mListener.onResult(strokes, result);
    }
}
