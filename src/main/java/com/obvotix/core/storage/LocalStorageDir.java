/*
 * Five constants naming storage locations, with no fields or methods on them.
 */
package com.obvotix.core.storage;

public enum LocalStorageDir
  {
    eEELocalStorageDir_MainDir,
    eEELocalStorageDir_GoogleDrive,
    eEELocalStorageDir_Dropbox,
    eEELocalStorageDir_PDFLib,
    eEELocalStorageDir_FutureClassroomFTP
  }
