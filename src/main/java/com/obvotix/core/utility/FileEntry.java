package com.obvotix.core.utility;

/**
 * Container class for file details.
 */
public final class FileEntry
{

    // =============================================================================================
    //
    // Members
    //
    // =============================================================================================

    /** The file name */
    public String name;
    
    /** The file size */
    public long   size;

}
