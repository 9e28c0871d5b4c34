/*
 * Accepts only directories; FileUtils.listFilesInDirectories passes it to listFiles to collect
 * sub-directories.
 */
package com.obvotix.core.utility;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

    @Override
    public final boolean accept(File pathname) {
        return pathname.isDirectory();
    }

}
