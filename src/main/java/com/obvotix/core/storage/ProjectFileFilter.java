/*
 * Accepts a .xplx or .explain project file whose name, without that extension, equals baseName
 * exactly.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class ProjectFileFilter implements FilenameFilter {
    final String baseName;

    ProjectFileFilter(final String baseName) {
        this.baseName = baseName;
    }

    @Override
    public final boolean accept(final File dir, final String name) {

        boolean accepted = false;

        File file = new File(dir.getAbsolutePath() + File.separator + name);

        // A name ending in either extension passes this test only when it is a regular file.
        if (file.isFile() && (name.endsWith(".xplx") || name.endsWith(".explain"))) {

            String trimmedName;

            if (name.endsWith(".xplx")) {
                trimmedName = name.replace(".xplx", "");
            } else {
                trimmedName = name.replace(".explain", "");
            }

            // Starting at index 0 with equal length means the trimmed name is exactly baseName:
            // for Demo, Demo.xplx passes, while Demo2.xplx trims to a 5-character name and fails.
            accepted = (trimmedName.indexOf(this.baseName) == 0 && trimmedName.length() == this.baseName.length());
        }

        return accepted;
    }
}
