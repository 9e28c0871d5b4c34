package com.obvotix.core.utility;

import java.util.ArrayList;

/**
 * Utility class for grouping items by file type.
 * 
 */
final class FileGroup
{
    
    // =============================================================================================
    //
    // Constructor 
    //
    // =============================================================================================
    
    public FileGroup (ResourceGroups owner, FileType type, String item)
    {
        super();
        this.owner = owner;
        // The Undef and null assignments are overwritten below. The group ends with the given type
        // and a new list holding item.
        this.type  = FileType.eFileType_Undef;
        this.items = null;
        this.type  = type;
        this.items = new ArrayList<>();
        this.items.add(item);
    }
    
    public FileGroup (ResourceGroups owner, FileType type, ArrayList items)
    {
        super();
        this.owner = owner;
        this.type  = FileType.eFileType_Undef;
        this.items = null;
        this.type  = type;
        // Copies the raw list, so later changes to the caller's list do not reach the group.
        // Elements are not checked to be strings.
        this.items = new ArrayList<>(items);
    }


    // =============================================================================================
    //
    // Members 
    //
    // =============================================================================================
    
    /** The parent group manager. */
    final ResourceGroups owner;
    
    /** The file type of this group of items. */
    public FileType type;
    
    /** The group of items. */
    public ArrayList<String> items;

}
