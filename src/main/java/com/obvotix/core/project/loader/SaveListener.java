/*
 * Declares one no-argument callback, onSaveFinished, for implementers.
 */
package com.obvotix.core.project.loader;

public interface SaveListener
  {
    void onSaveFinished();
  }
