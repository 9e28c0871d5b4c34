package com.obvotix.core.utility;

/**
 * Enum representing the file type of a file resource.
 * 
 */
public enum FileType
{
    
    // =============================================================================================
    //
    // Enum members
    //
    // =============================================================================================
    
    eFileType_Image,
    eFileType_Video,
    eFileType_Pdf,
    /**
     * Fallback for resource types that ResourceGroups does not map.
     */
    eFileType_Undef;

}
