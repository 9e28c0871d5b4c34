/*
 * Background task whose work step only records the path passed as its first argument. Afterwards
 * the UI thread writes the file name after the last separator into the weakly held text view,
 * skipping it if that view has been collected.
 */
package com.obvotix.gui.executors.mediapicker;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

final class FileNameTask extends AsyncTask<String, Void, Bitmap> {

	/// Resource path for update
	private String path = null;

	private final WeakReference<ImageView> imageRef;
	private final WeakReference<TextView> textRef;

	/// Back reference to adapter
	final FileListAdapter owner;
	

	@Override
	protected final Bitmap doInBackground(String... params) {

		// save updated path string
		path = params[0];
		return null;
	}


	@Override
	protected final void onPostExecute(Bitmap bitmapArg) {

		if (isCancelled()) {
		}

		if (textRef != null) {
			final TextView fileName = textRef.get();

			if (fileName != null) {
				// update name
				fileName.setText(path.substring(path.lastIndexOf(File.separator) + 1));
			}
	    }
	}


	private FileNameTask(FileListAdapter owner, ImageView item, 
			TextView filename) {
		this.owner = owner;
		// Views are held weakly so a pending task does not keep a recycled row reachable.
		imageRef = new WeakReference<ImageView>(item);
		textRef = new WeakReference<TextView>(filename);
	}

}
