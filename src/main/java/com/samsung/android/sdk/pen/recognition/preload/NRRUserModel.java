/*
 * Holds one user's signature model together with its trainer and verifier, and stores it under
 * <root>/signatures/model.dat. The constructor loads a valid stored model into state
 * LOADED_FROM_FILE; otherwise signatures go to a trainer until at least 3 are accepted, then a
 * valid trained model moves the state to TRAINED_FROM_USER_INPUT and is saved. Every successful
 * verify replaces the model with the verifier's copy and rewrites the file, and drop returns to
 * EMPTY and deletes it. The public instance methods are synchronized, so registration on a caller
 * thread and verification on the executor thread do not interleave.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.Signature;
import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;
import com.samsung.recognitionengine.Trainer;
import com.samsung.recognitionengine.UserModel;
import com.samsung.recognitionengine.UserModelStringReader;
import com.samsung.recognitionengine.UserModelStringWriter;
import com.samsung.recognitionengine.Verifier;
import com.samsung.recognitionengine.Verifier.StrictnessLevel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

@SuppressLint("DefaultLocale")
class NRRUserModel {
	private static final String LOG_TAG = NRRUserModel.class.getSimpleName();

	private static final String FILES_DIR = "signatures";
	private static final String MODEL_FILE = "model.dat";

	/**
	 * Lifecycle states kept in mState; only the constructor, addSignature and drop change it.
	 */
	public static final int EMPTY = 0;
	public static final int LOADED_FROM_FILE = 1;
	public static final int TRAINED_FROM_USER_INPUT = 2;

	private UserModel mModel;
	private int mState = EMPTY;
	private Verifier mVerifier;
	private Trainer mTrainer;
	private final String mDirPath;
	private final String mModelFileName;

	public NRRUserModel(final String rootPath) {

		mDirPath = rootPath + File.separator + FILES_DIR;
		mModelFileName = mDirPath + File.separator + MODEL_FILE;

		// A missing, unreadable or invalid file leaves the state EMPTY.
		if (loadModelFromFile()) {
			mState = LOADED_FROM_FILE;
		}
	}

	public synchronized int getState() {
		return mState;
	}

	public synchronized int getSignaturesNumber() {
		// Prefers the verifier's model, which verify keeps current; before any model exists it
		// counts the trainer's accepted signatures, and after drop it returns 0.
		UserModel m = getModel();
		if (m != null) {
			return (int) m.getSignaturesNumber();
		}

		if (mTrainer != null) {
			return (int) mTrainer.getSignaturesNumber();
		}

		return 0;
	}

	public synchronized boolean verify(StrictnessLevel strictnessLevel,
			List<SpenObjectStroke> strokes) {

		// In EMPTY the check ends before mModel is dereferenced, so a null model returns false
		// here.
		if (mState == EMPTY || !mModel.isValid()) {
			return false;
		}

		Verifier verifier = new Verifier(mModel);
		verifier.setStrictnessLevel(strictnessLevel);
		verifier.setAddExtraSignatures(true);

		// On a match the model is read back from the verifier, stored and written to the file, so
		// the saved copy follows each accepted verification.
		if (verifier.isAuthentic(convertSpenObjectStrokesToSignature(strokes))) {
			mModel = verifier.getModel();
			mVerifier = verifier;
			saveModelToFile();
			return true;
		} else {
			return false;
		}
	}

	public synchronized boolean addSignature(List<SpenObjectStroke> strokes) {
		boolean result = false;
		if (strokes != null) {
			// After a load from file, registering does not train: it returns the result of a
			// high-strictness verification. In EMPTY or TRAINED_FROM_USER_INPUT, signatures keep
			// going to the same trainer.
			if (mState == LOADED_FROM_FILE) {
				result = verify(StrictnessLevel.StrictnessLevel_High, strokes);
			} else {
				if (mTrainer == null) {
					createTrainer();
				}

				result = (mTrainer.addSignature(convertSpenObjectStrokesToSignature(strokes))) == Trainer.EResult.RES_OK;

				// E.g. the third accepted signature brings the count to 3 and triggers training;
				// in the trained state each further accepted signature retrains and resaves.
				if (result && (mTrainer.getSignaturesNumber() >= getMinimumRequiredCount())) {
					mModel = mTrainer.trainModel();
					if (mModel != null && mModel.isValid()) {
						mState = TRAINED_FROM_USER_INPUT; // change state!
						mVerifier = new Verifier(mModel);
						saveModelToFile();
					}
				}
			}
		}
		return result;
	}

	public synchronized void drop() {
		this.mModel = null;
		this.mTrainer = null;
		this.mVerifier = null;
		this.mState = EMPTY;
		dropFile(mModelFileName);
	}

	private UserModel getModel() {
		try {
			// If the verifier's native method is unavailable, the field copy is used instead.
			return (mVerifier != null) ? mVerifier.getModel() : mModel;
		} catch (UnsatisfiedLinkError e) {
			return mModel;
		}
	}

	private void dropFile(String filePath) {
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
	}

	private boolean loadModelFromFile() {

		// readLine strips line endings, so each line is re-terminated with '\n' before parsing.
		String content = "";

		BufferedReader buf = null;
		String line = "";

		try {
			buf = new BufferedReader(new InputStreamReader(
					new FileInputStream(mModelFileName)));
		} catch (Exception e) {
			return false;
		}
		try {
			while ((line = buf.readLine()) != null) {
				content += line + '\n';
			}

			UserModelStringReader reader = new UserModelStringReader(content);
			mModel = UserModel.readModel(reader);

			if (mModel != null && mModel.isValid()) {
				mVerifier = new Verifier(mModel);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (buf != null) {
				try {
					buf.close();
					buf = null;
				} catch (Exception e2) {
				}
			}
		}
	}

	private boolean saveModelToFile() {
		BufferedWriter buf1 = null;
		boolean result = false;

		// check whether there is dir
		File dir = new File(mDirPath);
		// mkdirs returns false when the directory already exists, so isDirectory separates that
		// case from a real failure.
		if (!dir.mkdirs()) {
			if (!dir.isDirectory()) {
				return result;
			}
		}

		try {
			UserModelStringWriter buf = new UserModelStringWriter();
			// The model is serialized to a string first; the file is opened only after that
			// succeeds, so a failed serialization leaves the existing file as it was.
			result = mModel.writeModel(buf);
			if (result) {
				buf1 = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(mModelFileName)));
				buf1.write(buf.getString());
			} else {
				buf1 = null;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (buf1 != null) {
				try {
					buf1.close();
					buf1 = null;
				} catch (Exception e2) {
				}
			}
		}
		return result;
	}

	private void createTrainer() {
		mTrainer = new Trainer();

		mTrainer.setValidateNextSignature(true);
		// Errors from the simplicity settings are ignored, leaving the trainer with next-signature
		// validation on.
		try{
			mTrainer.setSimplicityChecking(true);
			mTrainer.setSimplicityLevel(Trainer.SimplicityLevel.SimplicityLevel_Medium);
        }catch (Exception e){
		}
	}

	public static Signature convertSpenObjectStrokesToSignature(
			List<SpenObjectStroke> mSpenObjectStrokes) {

		Signature sign = new Signature();
		// Sentinel below any real timestamp, so the first point never counts as going backwards.
		final int invalidTimestamp = Integer.MIN_VALUE;
		int lastTimestamp = invalidTimestamp;
		for (int i = 0; i < mSpenObjectStrokes.size(); i++) {
			SpenObjectStroke mSpenObjectStroke = mSpenObjectStrokes.get(i);
			// The pressure, orientation, tilt and timestamp arrays are indexed with this length,
			// so they must be at least as long as the point array.
			int length = mSpenObjectStroke.getPoints().length;

			Stroke st = new Stroke();

			PointF[] points = mSpenObjectStroke.getPoints();
			float[] pressures = mSpenObjectStroke.getPressures();
			int[] ts = mSpenObjectStroke.getTimeStamps();
			float[] azimuth = mSpenObjectStroke.getOrientations();
			float[] inclination = mSpenObjectStroke.getTilts();

			for (int k = 0; k < length; k++) {
				TouchPoint p = new TouchPoint();
				p.setPoint(new com.samsung.recognitionengine.PointF(points[k].x,
						points[k].y));
				p.setPressure(pressures[k]);
				p.setOrientation(azimuth[k]);
				p.setTilt(inclination[k]);

				int currentTimestamp = ts[k];

				if (k != 0) {
					// Except for a stroke's first point, a point whose time differs from the last
					// kept time by more than 10000 is dropped; e.g. last 5000 and current 20000
					// differ by 15000. lastTimestamp carries over between strokes.
					if (Math.abs(currentTimestamp - lastTimestamp) > 10000) {
						continue;
					}
				}

				// Keeps times non-decreasing: with last 120 and current 110 the point gets 120 and
				// lastTimestamp stays 120.
				if (currentTimestamp < lastTimestamp) {
					p.setTimestamp(lastTimestamp);
				} else {
					p.setTimestamp(currentTimestamp);
					lastTimestamp = currentTimestamp;
				}

				st.add(p);
			}

			sign.add(st);
		}
		return sign;
	}

	public static int getMinimumRequiredCount() {
		// Number of accepted signatures the trainer needs before a model is trained.
		return 3;
	}
}
