/*
 * Binds MediaStore rows to the photo grid: reads each row's id, MEDIA_TYPE and path, shows a tick
 * for ids in selected, sizes the image on phones and attaches a PhotoClickListener outside
 * pick-photo mode. A thumbnail comes from the owner's bitmapCache when present; otherwise a
 * ThumbnailTask starts on the thread pool behind an AsyncDrawable placeholder. In pick-file mode
 * the selected map, filled by the click listener, is copied out by addSelections.
 */
package com.obvotix.gui.executors.mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileType;
import com.obvotix.core.utility.ResourceGroups;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * @Description: Adapter for photo picker grid view.
 */
final class PhotoGridAdapter extends SimpleCursorAdapter implements SelectionCallback {
	
	/// Back reference to callbacks
	final MediaPickerCallbacks owner;
	
	/// Decoding options for thumbnails
	private BitmapFactory.Options options = null;
	
	/// Pair of selected data
	TreeMap<Integer, Pair<FileType, String>> selected = null;
	
	
	public PhotoGridAdapter(MediaPickerCallbacks owner, Context context, String[] projection, int[] views) {
		super(context, R.layout.tab_content_photo_custom_layout, null, projection, views, Integer.MIN_VALUE);
		this.owner = owner;
		options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferQualityOverSpeed = false;
        // inSampleSize 2 decodes at half width and height, a quarter of the pixels; every task
        // this adapter starts shares these options.
        options.inSampleSize = 2;
        
        // selected exists only in pick-file mode; bindView touches it only in that mode and
        // addSelections checks it for null.
        if (owner.selectionMode == MediaPickerCallbacks.MODE_PICK_FILE)
			selected = new TreeMap<Integer, Pair<FileType,String>>();
	}
	
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		
		cursor.respond(new Bundle());
		
		final Integer id = cursor.getInt(
				cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
		final int mediaType = Integer.valueOf(
				cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)));
		final String path = cursor.getString(
				cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

		final ImageView imageview = (ImageView)view.findViewById(R.id.grid_item_image);
		final View accept = view.findViewById(R.id.grid_item_accept_icon);
		final TextView durationText = (TextView)view.findViewById(R.id.grid_item_video_text);
		
		if (owner.selectionMode == MediaPickerCallbacks.MODE_PICK_FILE) {
			if (accept != null) {
				// Keyed by row id, so the tick follows the item when a recycled view is rebound to
				// another row.
				if (selected.containsKey(id)) {
					// selected item
					accept.setVisibility(View.VISIBLE);
				} else  {
					// unselected item
					accept.setVisibility(View.INVISIBLE);
				}
			}
		} 
			
		if (!DeviceUtils.isTablet()) {
			imageview.getLayoutParams().width = ScreenLayout.screenBreadth / 3;
			imageview.getLayoutParams().height = ScreenLayout.screenBreadth / 3;
		}
		
		if (owner.selectionMode != MediaPickerCallbacks.MODE_PICK_PHOTO) {
			imageview.setOnClickListener(new PhotoClickListener(this, mediaType, path, accept, id));
		} else {
			imageview.setOnClickListener(null);
		}
		
		// False means this view already has a task for the same id, so no new load starts.
		if (MediaPickerCallbacks.cancelPotentialWork(id.intValue(), imageview)) {
			
			// need to load image asynchronously
			// fetch current drawable if available
			Bitmap currentBitmap = null;

			if (owner.bitmapCache != null) {
            	// The key is the id as a string, the same key ThumbnailTask writes with.
            	currentBitmap = owner.bitmapCache.get(id.toString());
            	
            	if (currentBitmap != null) {
            		// load existing thumbnail
            		imageview.setImageBitmap(currentBitmap);
            	}
            }
			
			if (currentBitmap == null) {
				// no existing thumbnail, enqueue loading task
				final ThumbnailTask task = new ThumbnailTask(owner, durationText, imageview, options);

				// The placeholder goes in before the task starts so getBitmapTask links the view
				// to it; ThumbnailTask draws only while the view still points at this task.
				final AsyncDrawable asyncdraw = new AsyncDrawable(owner.context.getResources(), task);
				imageview.setImageDrawable(asyncdraw);
				// Arguments are positional: id, path and media type become params[0], params[1]
				// and params[2].
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id.toString(), 
						path, String.valueOf(mediaType));
			}
		}
	}

	@Override
	public final void addSelections(ResourceGroups body) {
	
		if (body != null && selected != null) {
			
			// copy selection before iterating
			final ArrayList<Pair<FileType, String>> selectedPath = 
					new ArrayList<Pair<FileType,String>>(selected.values());
			
			for (Pair<FileType, String> pair: selectedPath) {
				body.addItem(pair.first, pair.second);
			}
		}
	}

}
