/*
 * Runnable that the plugin queues on its single executor thread. It maps the plugin's strictness
 * constants 1..3 onto engine levels, with any other value treated as high. It then verifies the
 * strokes against the model shared through the plugin's static field and posts a ResultNotifier
 * carrying the plugin, the strokes and the boolean result to the main thread.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.Verifier.StrictnessLevel;

import java.util.List;

class SignatureRecognitionTask implements Runnable {
	private final List<SpenObjectStroke> mSpenObjectStrokes;
	final NRRSignatureRecognitionPlugin plugin;
	private final StrictnessLevel mVerifierStrictLevel;

	SignatureRecognitionTask(NRRSignatureRecognitionPlugin plugin,
			List<SpenObjectStroke> strokes, int verifierStrictLevel) {

		this.plugin = plugin;
		mSpenObjectStrokes = strokes;

		// E.g. VERIFICATION_STRICTNESS_MEDIUM (2) becomes StrictnessLevel_Medium; unexpected
		// values such as 0 get StrictnessLevel_High.
		switch (verifierStrictLevel) {
		case NRRSignatureRecognitionPlugin.VERIFICATION_STRICTNESS_LOW:
			mVerifierStrictLevel = StrictnessLevel.StrictnessLevel_Low;
			break;

		case NRRSignatureRecognitionPlugin.VERIFICATION_STRICTNESS_MEDIUM:
			mVerifierStrictLevel = StrictnessLevel.StrictnessLevel_Medium;
			break;

		case NRRSignatureRecognitionPlugin.VERIFICATION_STRICTNESS_HIGH:
			mVerifierStrictLevel = StrictnessLevel.StrictnessLevel_High;
			break;

		default:
			mVerifierStrictLevel = StrictnessLevel.StrictnessLevel_High;
		}
	}

	@Override
	public void run() {
		// Runs on the executor thread and waits for the model's lock while a registration is in
		// progress; a match also rewrites the model file.
		boolean result = NRRSignatureRecognitionPlugin.mModel.verify(
				mVerifierStrictLevel, mSpenObjectStrokes);

		// Posting to the main-thread handler moves result delivery off the worker thread.
		plugin.mUiHandler.post(new ResultNotifier(plugin, mSpenObjectStrokes,
				result));
	}
}
