/*
 * A .bmp or .png regular file passes when its name without the extension contains nameFragment, so
 * an empty fragment accepts every image.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class ImageNameFilter implements FilenameFilter {
    final String nameFragment;

    ImageNameFilter(final String nameFragment) {
        this.nameFragment = nameFragment;
    }

    @Override
    public final boolean accept(final File dir, final String name) {

        File file = new File(dir.getAbsoluteFile() + File.separator + name);
        boolean accepted = file.isFile() && (name.endsWith(".bmp") || name.endsWith(".png"));

        if (accepted) {
            // e.g. fragment 01 with slide01.bmp trims to slide01 and passes.
            String trimmedName = name.endsWith(".png") ? name.replace(".png", "") : name.replace(".bmp", "");
            accepted = trimmedName.contains(this.nameFragment);
        }

        return accepted;
    }
}
