/* Stand-in for the pen SDK's signature verification plug-in interface. */
package com.samsung.android.sdk.pen.plugin.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;

import java.util.List;

public interface SpenSignatureVerificationInterface {
    /** Told whether the strokes given to request match the registered signature. */
    interface ResultListener {
        void onResult(List<SpenObjectStroke> strokes, boolean result);
    }

    int getMinimumRequiredCount();
    int getRegisteredCount();
    void unregisterAll();
    void onLoad(Context context);
    void onUnload();
    void register(List<SpenObjectStroke> strokes);
    void request(List<SpenObjectStroke> strokes);
    void setResultListener(ResultListener listener);
    void setProperty(Bundle extras);
    void getProperty(Bundle extras);
    long getNativeHandle();
    boolean unlock(String key);
    String getPrivateKeyHint();
}
