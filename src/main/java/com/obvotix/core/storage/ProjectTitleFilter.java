/*
 * Accepts regular .xplx or .explain files whose name, with the extension text removed, contains
 * the fragment, so a fragment that matches only the extension does not match.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class ProjectTitleFilter implements FilenameFilter
  {
    final String fragment;

    ProjectTitleFilter(String fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public boolean accept(File dir, String filename)
    {
      File temp = new File(dir.getAbsolutePath() + File.separator + filename);
      // String.replace strips every occurrence, not just the suffix, so my.xplx.copy.xplx is
      // compared as my.copy.
      if (temp.isFile() && (filename.endsWith(".xplx") || filename.endsWith(".explain")))
      {
        // match against the name without its extension
        if (filename.endsWith(".xplx"))
          filename = filename.replace(".xplx", "");
        else if (filename.endsWith(".explain"))
          filename = filename.replace(".explain", "");
        // An empty fragment matches every accepted file.
        return filename.contains(fragment);
      }
      return false;
    }
  }
