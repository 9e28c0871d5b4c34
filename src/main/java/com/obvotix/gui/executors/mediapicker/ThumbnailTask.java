/*
 * Background task that loads one grid thumbnail from MediaStore by row id and, on the UI thread,
 * sets it only if the image view's AsyncDrawable still refers to this task. Photos and rows with
 * media type 3 use the image or video thumbnail stores, trying mini size then micro; for type 3 it
 * also reads a duration for the text view. Loaded bitmaps go into the owner's cache under the id
 * string, which PhotoGridAdapter checks first.
 */
package com.obvotix.gui.executors.mediapicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.core.nativewrappers.VideoUtilsNativeWrapper;
import com.obvotix.core.utility.TimeFormat;

import java.lang.ref.WeakReference;

/**
 * Fetches thumbnail bitmap from given resource
 *
 */
final class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

	/// Identifier of resource being loaded
	int itemId = 0;

	/// Decoding options for thumbnails
	private BitmapFactory.Options options = null;

	private final WeakReference<ImageView> imageRef;
	private final WeakReference<TextView> textRef;

	/// Duration of currently rendered video
	private int duration = 0;
	private int mediaType = 0;

	/// Back reference to main thread processor
	final MediaPickerCallbacks owner;


	/**
	 * Async thumbnail loader, defines resource to be loaded.
	 */
	@Override
	protected final Bitmap doInBackground(String... params) {

		// Set on the worker thread and read by cancelPotentialWork on the UI thread; until this
		// runs it stays 0.
		itemId = Integer.parseInt(params[0]);
		Bitmap result = null;

		mediaType = Integer.valueOf(params[2]);

		if (MediaPickerCallbacks.MODE_PHOTOS == mediaType) {
			// standard photos
			result = MediaStore.Images.Thumbnails.getThumbnail(
					owner.context.getContentResolver(),
					itemId,
					MediaStore.Images.Thumbnails.MINI_KIND,
					options);

			if (result == null) {
				result = MediaStore.Images.Thumbnails.getThumbnail(
						owner.context.getContentResolver(),
						itemId,
						MediaStore.Images.Thumbnails.MICRO_KIND,
						options);
			}

		} else if (3 == mediaType) {
			// video files
			result = MediaStore.Video.Thumbnails.getThumbnail(
					owner.context.getContentResolver(),
					itemId,
					MediaStore.Video.Thumbnails.MINI_KIND,
					options);

			if (result == null) {
				result = MediaStore.Video.Thumbnails.getThumbnail(
						owner.context.getContentResolver(),
						itemId,
						MediaStore.Video.Thumbnails.MICRO_KIND,
						options);
			}

			// The result divided by 1000 is later passed to formatSeconds; for photos it stays 0.
			duration = VideoUtilsNativeWrapper.getDuration(params[1]) / 1000;
		}

		// write bitmap to cache if nothing is currently there
		if (owner.bitmapCache != null) {
			final String pathStr = params[0].toString();

			// Only an empty slot is filled, so an id already cached keeps its first bitmap, and a
			// null result is never stored.
			if (owner.bitmapCache.get(pathStr) == null && result != null) {
				owner.bitmapCache.put(pathStr, result);
			}
		}

		return result;
	}


	/**
	 * Loaded thumbnail is made visible on screen.
	 */
	@Override
	protected final void onPostExecute(Bitmap bitmapArg) {

		// A cancelled task keeps its bitmap off screen, though it may already have been cached
		// above.
		if (isCancelled()) {
			bitmapArg = null;
		}

		if (imageRef != null && bitmapArg != null && textRef != null) {
			final TextView durationText = textRef.get();
			final ImageView imageView = imageRef.get();

			final ThumbnailTask bitmapWorkerTask =
					MediaPickerCallbacks.getBitmapTask(imageView);

			// If the view was rebound and now holds another task's placeholder, this result is
			// dropped.
			if (this == bitmapWorkerTask && imageView != null) {
				imageView.setImageBitmap(bitmapArg);

				if (durationText != null) {

					if (MediaPickerCallbacks.MODE_PHOTOS == mediaType) {
						// Hiding the label matters because a recycled video cell would otherwise
						// keep its duration text.
						durationText.setVisibility(View.GONE);
					} else if (3 == mediaType) {
						durationText.setVisibility(View.VISIBLE);
						durationText.setText(TimeFormat.formatSeconds(duration));
					}
				}
			}
	    }
	}


	public ThumbnailTask(MediaPickerCallbacks owner, TextView durationText, ImageView item,
			BitmapFactory.Options opts) {
		this.owner = owner;
		imageRef = new WeakReference<ImageView>(item);
		textRef = new WeakReference<TextView>(durationText);
		options = opts;
	}

}
