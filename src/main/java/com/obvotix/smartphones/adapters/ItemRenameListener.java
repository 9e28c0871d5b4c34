/*
 * Applies a rename entered for a project item. The dialog's initial name is compared with the new
 * text, and only a non-empty, different name renames the project files inside the adapter's
 * current folder.
 */
package com.obvotix.smartphones.adapters;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.smartphones.dialogs.RenameDialog;
import com.obvotix.smartphones.dialogs.StringListener;

final class ItemRenameListener implements StringListener {
	final ProjectAdapter outer;
	final RenameDialog dialog;
	ItemRenameListener(ProjectAdapter adapter, RenameDialog dialog) {
		outer = adapter;
		this.dialog = dialog;
	} // END CONSTRUCTOR ItemRenameListener

	@Override
	public final void onTextEntered(final String enteredText) {
		if (!enteredText.isEmpty()) {
			if (!enteredText.equals(dialog.getInitialName())) {
				ProjectStorage.renameProjectFiles(dialog.getInitialName(), enteredText, outer.currentFolder);
				// The redraw comes after the rename so rows are rebuilt from the renamed files.
				outer.notifyDataSetChanged();
			}
		}
	}
}
