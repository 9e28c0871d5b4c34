/*
 * Accepts regular files ending in .xplx or .explain; a directory with either suffix is rejected.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class AnyProjectFileFilter implements FilenameFilter
  {
    @Override
    public boolean accept(File dir, String filename)
    {
      File temp = new File(dir.getAbsolutePath() + File.separator + filename);
      return (temp.isFile() && (filename.endsWith(".xplx") || filename.endsWith(".explain")));
    }
  }
