/*
 * Loader callbacks behind one media picker tab, chosen by mediaType. MODE_PHOTOS queries the
 * external MediaStore files table through a selection string built by the local file loader
 * handler; MODE_FILES queries it for the PDF MIME type. createAdapter must run before loading
 * finishes, since onLoadFinished and onLoaderReset swap cursors into the adapter it builds. The
 * adapters and click listeners read selectionMode, listener, project, context and bitmapCache
 * directly, and static helpers tie image views to running ThumbnailTasks.
 */
package com.obvotix.gui.executors.mediapicker;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.MediaSelectionQuery;
import com.obvotix.core.utility.ResourceGroups;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupBase;

public final class MediaPickerCallbacks implements LoaderManager.LoaderCallbacks {

	/**
	 * Selection modes: in view mode a tap imports the item at once, in pick-file mode items go
	 * into a selection, and in pick-photo mode both adapters set no click listener.
	 */
	public final static int MODE_VIEW 			= 0;
	public final static int MODE_PICK_PHOTO 	= 1;
	public final static int MODE_PICK_FILE 		= 2;
	
	/**
	 * Besides choosing the tab, MODE_PHOTOS is compared with each row's MEDIA_TYPE value in
	 * ThumbnailTask and PhotoClickListener, so changing it changes which rows count as photos.
	 */
	public  final static int MODE_PHOTOS 		= 1;
	public  final static int MODE_FILES 		= 2;
	
	public static int instanceCount = 0;
	
	private SimpleCursorAdapter adapter = null;
	
	private final int mediaType;
	public Bitmap placeholderBitmap;
	
	Context 		context 		= null;
	ProjectService 	project 		= null;
	PopupBase 		listener 		= null;
	private TextView emptyView 		= null;
	int				selectionMode 	= MODE_VIEW;
	
	/// Bitmap cache for pictures
	LruCache<String, Bitmap> bitmapCache = null;
	
	
	@Override
	public final void onLoadFinished(Loader loader, Object o) {

		// reassign cursor and refresh interface
		Cursor data = (Cursor) o;
		
		// A null or zero-row cursor is replaced by null so the grid empties; a mediaType outside
		// the two tabs leaves the empty view as it was.
		if (data != null && data.getCount() > 0) {
			emptyView.setVisibility(View.INVISIBLE);
        	adapter.swapCursor(data);
		} else {
			adapter.swapCursor(null);
			
			switch (mediaType) {
			case MODE_PHOTOS:
				emptyView.setText(
						context.getResources().getString(R.string.popup_insertobject_no_photo_found_message));
				emptyView.setVisibility(View.VISIBLE);
				break;
			case MODE_FILES: {
				emptyView.setText(
						context.getResources().getString(R.string.popup_insertobject_no_files_found_message));
				emptyView.setVisibility(View.VISIBLE);
				break;
			}
			}
        }
	}

	
	/**
	 * Initializes instance with given parameters.
	 */
	public MediaPickerCallbacks(Context context, int mediaType, ProjectService project, TextView emptyView, int selectionMode) {
		this.mediaType = mediaType;
		
		// View mode needs a project because PhotoClickListener adds video puppets through it; the
		// pick modes may pass null.
		if (context == null || emptyView == null || 
				(selectionMode == MODE_VIEW && project == null)) {
			throw new NullPointerException();
		}
		
		this.context = context;
		this.project = project;
		this.emptyView = emptyView;
		this.selectionMode = selectionMode;
	}
	
	
	/**
	 * Creates cursor loader matching specified mediaType
	 */
	@Override
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		switch (mediaType) {
		case MODE_PHOTOS: {
			// create loader
			String[] arrFields = new String[4];
			int i = 0;
			arrFields[i++] = MediaStore.Files.FileColumns._ID;
			arrFields[i++] = MediaStore.Files.FileColumns.DATA;
			arrFields[i++] = MediaStore.Files.FileColumns.DATE_ADDED;
			arrFields[i++] = MediaStore.Files.FileColumns.MEDIA_TYPE;

			// The flag tells the handler whether the query is for pick-file mode; the string is
			// used as the selection with no arguments.
			String selectionStatment = getFileManager().buildMediaQuery(selectionMode == MODE_PICK_FILE);

			// Rows come oldest first by DATE_ADDED; PhotoGridAdapter reads these projected columns
			// by name.
			return new CursorLoader(
					context,
					MediaStore.Files.getContentUri("external"),
					arrFields,
					selectionStatment,
					null,
					MediaStore.Files.FileColumns.DATE_ADDED + " ASC");
		}
		
		case MODE_FILES: {
			String[] arrFields = new String[2];
			arrFields[0] = MediaStore.Files.FileColumns.DATA;
			arrFields[1] = MediaStore.Files.FileColumns._ID;

			// compile pdf selection statement
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
            // Holds whatever the platform map returns for pdf, bound to the single ? placeholder
            // below.
            final String[] mimeTypeStrings = {
            		mime.getMimeTypeFromExtension("pdf")
            };

            // compile query
			final String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
			
			return new CursorLoader(
					context,
					MediaStore.Files.getContentUri("external"),
					arrFields,
					selection,
					mimeTypeStrings,
					MediaStore.Files.FileColumns.TITLE + " ASC");
		}
		default:
			return null;
		}
	}
	
	
	/**
	 * Updates cursor of adapter
	 */
	private void updateEmptyState(Cursor given) {
		if (given != null && 
			 given.getCount() > 0) {
			// display items
			emptyView.setVisibility(View.INVISIBLE);
        	adapter.swapCursor(given);
		} else {
			// display empty message
			adapter.swapCursor(null);
			
			switch (mediaType) {
			case MODE_PHOTOS: {
				emptyView.setText(
						context.getResources().getString(R.string.popup_insertobject_no_photo_found_message));
				emptyView.setVisibility(View.VISIBLE);
				break;
			}
			case MODE_FILES: {
				emptyView.setText(
						context.getResources().getString(R.string.popup_insertobject_no_files_found_message));
				emptyView.setVisibility(View.VISIBLE);
				break;
			}
			}
        }
	}
	

	/**
	 * Releases the adapter cursor when the loader is reset
	 */
	@Override
	public final void onLoaderReset(Loader loader) {
		// createAdapter must have run first, because adapter is used here directly.
		this.adapter.swapCursor(null);
	}

	
	/**
	 * Creates adapter matching given callbacks mediaType
	 */
	public final Adapter createAdapter() {
		
		switch (mediaType) {
		case MODE_PHOTOS: {
			// PhotoGridAdapter overrides bindView and reads its columns itself, so from and to
			// serve only the base constructor.
			final String[] from = {
					MediaStore.Files.FileColumns._ID,
					MediaStore.Files.FileColumns.DATA,
					MediaStore.Files.FileColumns.DATE_ADDED,
					MediaStore.Files.FileColumns.MEDIA_TYPE
			};
			final int[] to = {
					R.id.grid_item_image
			};
			
			adapter = new PhotoGridAdapter(this, context, from, to);
			break;
		}
		case MODE_FILES: {
			final String[] from = {
					MediaStore.Files.FileColumns.DATA,
					MediaStore.Files.FileColumns._ID
			};
			final int[] to = {
					R.id.grid_item_text,
			};
			
			adapter = new FileListAdapter(this, context, from, to);
			break;
		}
		default:
			return null;
		}
		
		return adapter;
	}
	

	/**
	 * Adds items in adapter currently marked as selected.
	 */
	public final void addSelectedTo(ResourceGroups selection) {
		// Nothing to add before createAdapter; both adapters implement SelectionCallback, so the
		// cast holds.
		if (adapter == null) return;
			
		SelectionCallback callback = (SelectionCallback)adapter;
		callback.addSelections(selection);
	}
	
	
	/**
	 * Setter for listener
	 */
	public final void setListener(PopupBase listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Setter for bitmapCache
	 */
	public final void setBitmapCache(LruCache<String, Bitmap> bitmapCache) {
		this.bitmapCache = bitmapCache;
	}


	/**
	 * Returns the thumbnail task attached to given image view, if any.
	 */
	static ThumbnailTask getBitmapTask(ImageView item) {

		// Yields a task only while the view shows an AsyncDrawable; a null view, a plain bitmap or
		// a task already collected from the weak reference give null.
		if (item != null) {
			final Drawable drawext = item.getDrawable();

			if (drawext instanceof AsyncDrawable) {
				final AsyncDrawable asyncdrawext = (AsyncDrawable)drawext;
				
				return asyncdrawext.getTask();
			}
		}
		
		
		return null;
	}
	

	/**
	 * Cancels any previous image loading request in case of asset change.
	 */
	public final static boolean cancelPotentialWork(int data, ImageView item) {
		
		// Returns true when bindView should start a load. Example: a view bound to id 7 and
		// recycled for id 9 has its id-7 task cancelled and gets true; rebinding to id 7 returns
		// false and keeps the running task. itemId is set only once the task's background step
		// starts, so a queued task reads 0 and is cancelled for any other id.
		final ThumbnailTask task = getBitmapTask(item);

		if (task != null) {
			final int itemid = task.itemId;
			
			if (itemid != data) {
				// running task is out of date, cancel and return create new task
				task.cancel(true);
			} else {
				// same task is already running
				return false;
			}
		}

		// no task assigned, create new
		return true;
	}


	/**
	 * Returns instance of file manager.
	 */
	private static MediaSelectionQuery getFileManager() {
		// Creates a handler on each call and casts it, so the LocalFileLoader handler must
		// implement MediaSelectionQuery.
		return (MediaSelectionQuery)HandlerFactory
				.createHandler(HandlerType.LocalFileLoader);
	}
	
}
