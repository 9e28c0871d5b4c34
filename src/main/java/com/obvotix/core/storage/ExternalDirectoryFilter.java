/*
 * Accepts a name when a directory of that name exists inside a fixed folder and subDirectory under
 * the public external storage directory.
 */
package com.obvotix.core.storage;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

final class ExternalDirectoryFilter implements FilenameFilter {
    final String subDirectory;

    ExternalDirectoryFilter(final String subDirectory) {
        this.subDirectory = subDirectory;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // The dir argument is not used; the path always starts at the external storage root.
        File file = Environment.getExternalStoragePublicDirectory("ExplainEverything" + File.separator + subDirectory + File.separator + name);
        return file.isDirectory();
    }
}
