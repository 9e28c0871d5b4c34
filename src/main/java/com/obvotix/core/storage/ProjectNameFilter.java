/*
 * Accepts regular .xplx files whose full name, extension included, contains the fragment; .explain
 * files are never accepted.
 */
package com.obvotix.core.storage;

import java.io.File;
import java.io.FilenameFilter;

final class ProjectNameFilter implements FilenameFilter
  {
    final String fragment;

    ProjectNameFilter(String fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public boolean accept(File dir, String filename)
    {
      File temp = new File(dir.getAbsolutePath() + File.separator + filename);
      // The ternary applies to the whole isFile-and-suffix test, and an empty fragment matches
      // every .xplx file.
      return (temp.isFile() && (filename.endsWith(".xplx")) ? filename.contains(fragment) : false);
    }
  }
