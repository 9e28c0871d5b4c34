/*
 * Answers the unsaved-project dialog. The positive button starts MainActivity in persistent,
 * recovery mode with a project name built from the file name plus the owner's format extension.
 * The negative button deletes the file or directory recursively.
 */
package com.obvotix.core.intents;

import android.content.Intent;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.gui.callbacks.ConfirmCallback;

import java.io.File;

final class RecoveryDialogListener implements ConfirmCallback {

	final UnsavedProjectRecovery owner;
	final File file;

	RecoveryDialogListener(UnsavedProjectRecovery owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public final void onPositive()
	{
		Intent i = new Intent(CoreServices.getInstance().getContext(), MainActivity.class);
		// Needed because the activity is started from a Context that may not be an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);

        // Read at click time from the owner's last scan; a file named lesson with explainFormat
        // true gives lesson.explain.
        String extension = owner.explainFormat ? ".explain" : ".xplx";
		i.putExtra("ProjectName",  file.getName() + extension);
		i.putExtra("RecoveryMode", true);

		CoreServices.getInstance().getContext().startActivity(i);
	}

	@Override
	public final void onNegative()
	{
        if (file != null && file.exists()) {
            FileUtils.deleteRecursively(file);
        }
	}
}
