/*
 * Accepts regular files whose names end in .zip, checked case-sensitively; directories and other
 * extensions are rejected.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class ZipFileFilter implements FilenameFilter
  {
    ZipFileFilter()
    {
    }

    @Override
    public boolean accept(File dir, String filename)
    {
      File temp = new File(dir.getAbsolutePath() + File.separator + filename);
      return (temp.isFile() && filename.endsWith(".zip"));
    }
  }
