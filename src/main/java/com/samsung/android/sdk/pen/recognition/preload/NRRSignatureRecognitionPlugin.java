/*
 * Adapts the signature verification plugin interface onto one process-wide NRRUserModel. onLoad
 * initializes the native engine, starts a single-thread executor and creates the model from the
 * app files directory if none exists yet. register trains or checks synchronously on the caller's
 * thread, while request queues a SignatureRecognitionTask that verifies off the caller's thread
 * and posts the outcome to the main thread through mUiHandler. onLoad must run before register or
 * request, and after onUnload both throw IllegalStateException until the next onLoad.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenSignatureVerificationInterface;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NRRSignatureRecognitionPlugin implements
        SpenSignatureVerificationInterface {

    @Override
    public int getMinimumRequiredCount() {
        // Static and fixed by the model class, so it can be read before onLoad.
        return NRRUserModel.getMinimumRequiredCount();
    }

    @Override
    public int getRegisteredCount() {
        // Needs onLoad to have created the shared model; while mModel is still null this call
        // throws NullPointerException.
        return mModel.getSignaturesNumber();
    }

    @Override
    public void unregisterAll() {
        // Clears the trainer, model and verifier and deletes the stored model file, so the
        // registered count drops to 0.
        mModel.drop();
    }

    private static final String LOG_TAG = NRRSignatureRecognitionPlugin.class
            .getSimpleName();

    private ExecutorService mExecutor;

    /**
     * Package-private and set only by setResultListener.
     */
    SpenSignatureVerificationInterface.ResultListener mListener;
    /**
     * Bound to the main looper, so results computed on the executor thread are delivered on the UI
     * thread.
     */
    final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so every plugin instance shares the model built by the first onLoad; volatile so the
     * executor thread sees the reference written on the loading thread.
     */
    static volatile NRRUserModel mModel = null;

    /**
     * Bundle values under this key run 0..2, while the internal constants below run 1..3;
     * setProperty and getProperty convert between them.
     */
    public static final String VERIFICATION_LEVEL_KEY = "VerificationLevel";
    public static final int VERIFICATION_STRICTNESS_LOW = 1;
    public static final int VERIFICATION_STRICTNESS_MEDIUM = 2;
    public static final int VERIFICATION_STRICTNESS_HIGH = 3;

    /**
     * Stays at high until setProperty supplies another level.
     */
    private int mStrictLevel = VERIFICATION_STRICTNESS_HIGH;

    public NRRSignatureRecognitionPlugin() {
    }

    @Override
    public void onLoad(Context context) {
        // Runs before any engine object is created by the model or tasks.
        NRRNativeInit.initialize();
        // One worker thread, so queued verifications run one at a time in submission order.
        mExecutor = Executors.newSingleThreadExecutor();

        // Only the first load reads the model file; later loads, even after onUnload, reuse the
        // model already in memory.
        if (mModel == null) {
            mModel = new NRRUserModel(context.getFilesDir().getAbsolutePath());
        }
    }

    @Override
    public void onUnload() {
        // shutdownNow interrupts a running verification and discards queued ones; clearing the
        // field makes register and request report the engine as not opened.
        mExecutor.shutdownNow();
        mExecutor = null;
    }

    @Override
    public void register(List<SpenObjectStroke> strokes) {
        if (mModel == null || mExecutor == null) {
            throw new IllegalStateException("Signature Engine is not Opened!");
        }
        if (strokes == null) {
            throw new NullPointerException("stroke is null");
        }
        // False when the trainer rejects the signature, or when a model loaded from file does not
        // verify it.
        boolean created = mModel.addSignature(strokes);
        if (!created) {
            throw new RuntimeException("Fail to register the signature!");
        }
    }

    @Override
    public void request(List<SpenObjectStroke> strokes) {
        if (mModel == null || mExecutor == null) {
            throw new IllegalStateException("Signature Engine is not Opened!");
        }
        if (strokes == null) {
            throw new NullPointerException("stroke is null");
        }
        if (strokes.isEmpty()) {
            throw new IllegalArgumentException("stroke is empty");
        }
        // The strictness is captured now, so a later setProperty does not change a request already
        // queued.
        Runnable job = new SignatureRecognitionTask(this, strokes, mStrictLevel);
        mExecutor.execute(job);
    }

    @Override
    public void setResultListener(ResultListener listener) {
        mListener = listener;
    }

    @Override
    public void setProperty(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey(VERIFICATION_LEVEL_KEY)) {
                // Example: 1 becomes VERIFICATION_STRICTNESS_MEDIUM (2); an unlisted value such as
                // 7 falls to high.
                int l = extras.getInt(VERIFICATION_LEVEL_KEY);
                switch (l) {
                    case 0:
                        mStrictLevel = VERIFICATION_STRICTNESS_LOW;
                        break;

                    case 1:
                        mStrictLevel = VERIFICATION_STRICTNESS_MEDIUM;
                        break;

                    case 2:
                        mStrictLevel = VERIFICATION_STRICTNESS_HIGH;
                        break;

                    default:
                        mStrictLevel = VERIFICATION_STRICTNESS_HIGH;
                }
            }
        }
    }

    @Override
    public void getProperty(Bundle extras) {
        if (extras != null) {
            // Inverse of setProperty, so a level written and read back round-trips, e.g. MEDIUM
            // (2) is reported as 1.
            switch (mStrictLevel) {
                case VERIFICATION_STRICTNESS_LOW:
                    extras.putInt(VERIFICATION_LEVEL_KEY, 0);
                    break;

                case VERIFICATION_STRICTNESS_MEDIUM:
                    extras.putInt(VERIFICATION_LEVEL_KEY, 1);
                    break;

                case VERIFICATION_STRICTNESS_HIGH:
                    extras.putInt(VERIFICATION_LEVEL_KEY, 2);
                    break;

                default:
                    extras.putInt(VERIFICATION_LEVEL_KEY, 2);
            }
        }
    }

    @Override
    public long getNativeHandle() {
        // No native handle is exposed; callers always get 0.
        return 0;
    }

	
  @Override
  public boolean unlock(String paramString) {
    // Returns true without reading the argument.
    return true;
  }

	
	@Override
	public String getPrivateKeyHint() {
		return null;
	}

}
