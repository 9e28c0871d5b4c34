/*
 * Handles text returned from a folder rename dialog. Storage renames the folder only when the
 * entered name is non-empty and differs from the folder's current name. The list then redraws.
 */
package com.obvotix.smartphones.adapters;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.smartphones.dialogs.StringListener;

final class FolderRenameListener implements StringListener {
	final ProjectAdapter outer;
	final String folderName;
	FolderRenameListener(ProjectAdapter adapter, String folderName) {
		outer = adapter;
		this.folderName = folderName;
	} // END CONSTRUCTOR FolderRenameListener

	@Override
	public final void onTextEntered(final String enteredText) {
		// Empty text or an unchanged name changes nothing and skips the redraw.
		if (!enteredText.isEmpty()) {
			if (!enteredText.equals(folderName)) {

				ProjectStorage.renameProject(folderName, enteredText);
				outer.notifyDataSetChanged();
			}
		}
	}
} // END CLASS FolderRenameListener
