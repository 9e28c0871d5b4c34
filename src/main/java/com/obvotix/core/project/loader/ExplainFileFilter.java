package com.obvotix.core.project.loader;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A FilenameFilter object for filtering Explain project files.
 *
 */
final class ExplainFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        // Only regular files qualify, so a directory named "x.explain" is skipped.
        return new File(dir.getAbsolutePath()+File.separator+name).isFile() && (name.endsWith(".explain"));
    }

}
