/*
 * Handles a tap on a row of the document list, reading the picker mode from the adapter's
 * MediaPickerCallbacks. In view mode it closes the popup at once and asks the activity service to
 * import the path. In pick-file mode it adds the path as a PDF to the adapter's selection and
 * passes that selection to the home activity. Both branches report an import event; other modes do
 * nothing.
 */
package com.obvotix.gui.executors.mediapicker;

import android.app.Activity;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.core.utility.FileType;

final class FileClickListener implements View.OnClickListener {
	
	/// Back reference to owner adapter
	final FileListAdapter owner;
	
	/// Source disk location
	final String path;

	FileClickListener(FileListAdapter owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	
	@Override
	public final void onClick(View view) {
		
		// process selection
		if (owner.owner.selectionMode == MediaPickerCallbacks.MODE_VIEW) {
			// dismiss parent
			if (owner.owner.listener != null)
				owner.owner.listener.dismissNow();
			
			// tell activity to open file
			CoreServices.getInstance().getActivityService().onImportStarted(path);

			// report import event
			WebPageLoader tracker = new WebPageLoader();
			tracker.openImport("Photos", "Document");
			
		} else if (MediaPickerCallbacks.MODE_PICK_FILE == owner.owner.selectionMode) {
			// dismiss parent
			if (owner.owner.listener != null)
				owner.owner.listener.dismissAnimated(null);
			
			// The adapter creates one ResourceGroups and never replaces it, so every tap adds to
			// the same object.
			owner.selection.addItem(FileType.eFileType_Pdf, path);
			
			// tell activity to process selection
    		final Activity activity = CoreServices.getInstance().getActivity();

    		if (activity instanceof HomeProjectContainerActivity) {
    			((HomeProjectContainerActivity)activity).importResources(owner.selection);

    			// report import event
    			final WebPageLoader tracker = new WebPageLoader();
    			tracker.openImport("Photos", "Document");
    		}
		}
	}
	
}
