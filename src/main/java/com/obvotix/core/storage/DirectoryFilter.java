/*
 * Accepts entries of the given folder that are directories, but rejects any named ProjectsData or
 * LocalStorage.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        File file = new File(dir.getAbsolutePath() + File.separator + name);
        return file.isDirectory() && !file.getName().equals("ProjectsData") && !file.getName().equals("LocalStorage");
    }
}
