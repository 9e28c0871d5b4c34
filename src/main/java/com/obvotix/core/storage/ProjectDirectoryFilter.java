/*
 * Accepts only the subdirectory whose name equals directoryName exactly.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class ProjectDirectoryFilter implements FilenameFilter {
    final String directoryName;

    ProjectDirectoryFilter(final String directoryName) {
        this.directoryName = directoryName;
    }
    
    @Override
    public final boolean accept(final File dir, final String name) {
        File file = new File(dir.getAbsolutePath() + File.separator + name);
        
        // ProjectsData is rejected first, so it never passes, even when directoryName is
        // ProjectsData.
        boolean accepted = file.isDirectory() && !name.equals("ProjectsData");
        
        if (accepted) {
            accepted = name.equals(this.directoryName);
        }
        
        return accepted;
    }
}
