/*
 * Accepts .png or .bmp regular files whose name, with the extension removed, contains
 * nameFragment; for fragment cat, my_cat.png passes and dog.png does not.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class ImageNameContainsFilter implements FilenameFilter {
    final String nameFragment;
    
    ImageNameContainsFilter(final String nameFragment) {
        this.nameFragment = nameFragment;
    }
    
    @Override
    public final boolean accept(final File dir, final String name) {
        File file = new File(dir.getAbsoluteFile() + File.separator + name);
        
        boolean acceptableImageFile = file.isFile() && (name.endsWith(".png") || name.endsWith(".bmp"));
            
        if (acceptableImageFile) {
            // replace strips every occurrence of the extension, not only the ending, so a.png.png
            // trims to a.
            String trimmedName = name.endsWith(".png") ? name.replace(".png", "") : name.replace(".bmp", "");
            return trimmedName.contains(this.nameFragment);
        }
    
        return false;
    }
}
