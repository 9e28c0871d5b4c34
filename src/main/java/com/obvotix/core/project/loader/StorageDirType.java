package com.obvotix.core.project.loader;

/**
 * Enumeration for directory types in Explain Everything external directory.
 *
 */
public enum StorageDirType {
    /**
     * Reordering these constants changes their ordinal values and switch mappings.
     */
    eEELocalStorageDir_MainDir,
    eEELocalStorageDir_GoogleDrive,
    eEELocalStorageDir_Dropbox,
    eEELocalStorageDir_PDFLib,
}
