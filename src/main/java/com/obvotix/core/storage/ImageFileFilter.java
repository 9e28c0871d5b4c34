/*
 * Accepts regular files in the folder whose names end in .bmp or .png; the extension test is
 * case-sensitive.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class ImageFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return new File(dir.getAbsoluteFile() + File.separator + name).isFile() && (name.endsWith(".bmp") || name.endsWith(".png"));
    }
}
