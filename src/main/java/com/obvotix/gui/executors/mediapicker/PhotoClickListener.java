package com.obvotix.gui.executors.mediapicker;

import android.app.Activity;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.EditorActivity;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.core.utility.FileType;

/**
 * @Description: Custom on click listener for image items.
 * 
 */
final class PhotoClickListener implements View.OnClickListener {
	
	/// Back reference to owner adapter
	final PhotoGridAdapter owner;
	
	/// Type of media item
	final int mediaType;
	
	/// Source disk location
	final String path;
	
	/// Associated view
	final View acceptIcon;
	
	/// Id of resource
	final Integer itemId;
	

	PhotoClickListener(PhotoGridAdapter owner, int mediaType, String path, View acceptView, Integer itemId) {
		this.owner = owner;
		this.mediaType = mediaType;
		this.path = path;
		this.acceptIcon = acceptView;
		this.itemId = itemId;
	}

	
	/**
	 * In view mode a photo opens in the editor and a video is inserted into the project, then the
	 * popup is dismissed. In pick-file mode a click toggles the item.
	 */
	@Override
	public final void onClick(View view) {
		// multiple modes supported on click handling
		if (owner.owner.selectionMode == MediaPickerCallbacks.MODE_VIEW) {
			// grab info here and pass to activity container
			if (MediaPickerCallbacks.MODE_PHOTOS == mediaType) {
				// handle local photo element
				if (path != null) {
					final Activity activity = CoreServices.getInstance().getActivity();
					activity.startActivityForResult(
							EditorActivity.createIntent(activity, Uri.parse(path)), 4102);
                    
                    // report import event
    				WebPageLoader tracker = new WebPageLoader();
    				tracker.openImport("Photos", "Image");
				}
			} else if (3 == mediaType) {
				// handle video element
				owner.owner.project.getPuppetManager().addVideoPuppet(path);
				
				// report import event
				WebPageLoader tracker = new WebPageLoader();
				tracker.openImport("Photos", "Video");
			}
			
			// dismiss parent
			if (owner.owner.listener != null)
				owner.owner.listener.dismissAnimated(null);
			
		} else if (owner.owner.selectionMode == MediaPickerCallbacks.MODE_PICK_FILE) {
			// check current state and proceed accordingly
			if (acceptIcon != null) {
				// The accept icon's visibility doubles as the selection state, matching what
				// bindView restores from selected.
				if (acceptIcon.getVisibility() == View.VISIBLE) {
					// unselect existing item
					owner.selected.remove(itemId);
					acceptIcon.setVisibility(View.INVISIBLE);
				} else {
					// mark as selected immediately
					if (MediaPickerCallbacks.MODE_PHOTOS == mediaType) {
						// add pair: photo id + path
						owner.selected.put(
								itemId,
								Pair.create(FileType.eFileType_Image, path));
					} else if (3 == mediaType) {
						// add pair: video id + path
						owner.selected.put(
								itemId,
								Pair.create(FileType.eFileType_Video, path));
					}
					
					acceptIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
}
