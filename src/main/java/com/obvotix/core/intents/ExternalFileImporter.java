/*
 * Acts only on VIEW intents: the URI path becomes the source file, which is skipped when it
 * resolves inside the app's data directory. Otherwise the file is copied into the project app
 * directory, with a number added if the name is taken, and its final name is shown in a toast.
 * Both constructors work; without a context, CoreServices supplies one.
 */
package com.obvotix.core.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvotix.core.CoreServices;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.DialogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Receives a VIEW intent, copies the referenced file into the app's
 * working project directory under a unique name, and announces the
 * import via a toast.
 */
public final class ExternalFileImporter implements  IntentHandler {


    /**
     * Null when the no-argument constructor is used; both helpers then fall back to the
     * CoreServices context.
     */
    private Context context = null;

    /**
     * Used as a regular expression by replaceAll; it holds only letters, digits and hyphens, so it
     * matches literally.
     */
    private static String wrongPath = "-storage-emulated-0-ExplainEverything-";

    public ExternalFileImporter(Context context) {
        this.context = context;
    }

    public ExternalFileImporter() {
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {


            Uri uri = intent.getData();
			String path = uri.getPath();

            final File source = new File (path.toString());
            // No copy is made when the file is already under the data directory, nor when no
            // context or canonical path is available.
            if (isInAppDataDirectory(source)) {
                return;
            }
            String dstPath = ProjectStorage.getAppDirectory().toString() + File.separator + source.getName();

            // if filemanager return path that is bad, need to remove
            if (dstPath.contains(wrongPath)) {
                dstPath = dstPath.replaceAll(wrongPath, "");
            }

            final File dst = new File (dstPath);
            copyUniqueFile(source, dst);
            announceAdded(dst.getName());
        }
    }

    /**
     * Canonical paths resolve '..' and symbolic links before the comparison, and appending the
     * separator keeps /data/app from matching /data/app2.
     */
    private boolean isInAppDataDirectory(File file) {
        Context ctx = (context != null) ? context : CoreServices.getInstance().getContext();
        if (ctx == null) {
            return true;
        }
        try {
            String dataDir = new File(ctx.getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Picks a free name by inserting _N before the last dot: if notes.pdf exists it tries
     * notes_1.pdf, then notes_2.pdf, and a name without a dot, such as notes, becomes notes_1 with
     * no extension.
     */
    private static void copyUniqueFile(File src, File dst) {

        if (dst == null) {
            dst = null;
        } else {

            String basePath = dst.getParent();
            String fileName = dst.getName();
            int index = fileName.lastIndexOf('.');

            String name = (index == -1) ? fileName : fileName.substring(0, index);
            String ext  = (index == -1) ? "" : fileName.substring(index);

            int nameCounter = 1;
            while (dst.exists()) {
                String filename = name + "_" + String.valueOf(nameCounter);
                dst = new File(basePath + File.separator + filename + ext);
                nameCounter++;
            }
        }

        FileUtils.copyFile(src, dst);
    }

    private void announceAdded(String projectName) {
        Context ctx = (context != null) ? context : CoreServices.getInstance().getContext();
        String message = ctx.getString(R.string.common_message_project)
                + " "
                + projectName+ " "
                + ctx.getString(R.string.common_message_added)
                + ".";

        // Shows the same toast twice in a row.
        for(int i = 0; i < 2; i++) {
			DialogUtils.showToast(ctx,message);
        }
    }
}
