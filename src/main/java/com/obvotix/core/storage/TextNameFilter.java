/*
 * Accepts .txt regular files whose name without the extension contains nameFragment; for fragment
 * note, notes.txt trims to notes and passes.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class TextNameFilter implements FilenameFilter {
    final String nameFragment;
    
    TextNameFilter(final String nameFragment) {
        this.nameFragment = nameFragment;
    }

    @Override
    public final boolean accept(final File dir, final String name) {
        
        File file = new File(dir.getAbsoluteFile() + File.separator + name);
        boolean accepted = file.isFile() && name.endsWith(".txt");
        
        if (accepted) {
            // Every .txt occurrence is removed, not only the ending.
            String trimmedName = name.replace(".txt", "");
            accepted =  trimmedName.contains(this.nameFragment);
        }
        
        return accepted;
    }
    
}
