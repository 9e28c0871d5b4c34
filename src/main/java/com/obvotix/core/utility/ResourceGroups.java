/*
 * Groups file paths by FileType, keeping one FileGroup per type in a list ordered by when each
 * type was first added. addItem and addItems find the type's group through findGroup and either
 * append to it or create a new one, so those methods never give a type a second group. The readers
 * work from that same list: types, per-type item lists and a total count. The static converters
 * map a ResourceType onto Image, Video, Pdf or eFileType_Undef.
 */
package com.obvotix.core.utility;

import com.obvotix.core.resources.ResourceType;

import java.util.ArrayList;

/**
 * Handles a collection of resources organized in file-type groups.
 * 
 */
public final class ResourceGroups 
{
    // =============================================================================================
    //
    // Constructor 
    //
    // =============================================================================================

    /**
     * Default constructor.
     */
    public ResourceGroups()
    {
        super();
        // Starts with no groups, so getTypes returns null until the first item is added.
        groups = new ArrayList<>();
    }



    // =============================================================================================
    //
    // Members
    //
    // =============================================================================================
    
    private ArrayList<FileGroup> groups;
    
    
    // =============================================================================================
    //
    // Methods 
    //
    // =============================================================================================
    
    public final void addItem (FileType fileType, String filePath)
    {
        // Reuses the existing group so each type keeps one group; paths are not checked for
        // duplicates, so adding the same path twice stores it twice.
        FileGroup group = findGroup(fileType);
        if (group != null)
        {
            group.items.add(filePath);
        }
        else
        {
            groups.add(new FileGroup(this, fileType, filePath));
        }   
    }

    public final void addItems (FileType fileType, ArrayList<String> filePaths)
    {
        FileGroup group = findGroup (fileType);
        if (group == null)
        {
            // The new group copies filePaths, so later changes to the caller's list do not reach
            // the group.
            groups.add(new FileGroup(this, fileType, filePaths));
        }
        else
        {
            group.items.addAll(filePaths);
        }
    }
    
    public final void clear ()
    {
        groups.clear();
    }

    private void remove (FileType fileType)
    {
        FileGroup group = findGroup(fileType);
        if (group != null)
        {
            groups.remove(group);
        }
    }

    private boolean contains (FileType fileType)
    {
        return findGroup(fileType) != null;
    }
    
    public final ArrayList<FileType> getTypes ()
    {
        // Null, not an empty list, when there are no groups; otherwise one entry per group in
        // first-insertion order, e.g. adding a PDF then two images gives [Pdf, Image].
        ArrayList<FileType> types = null;
        if (!groups.isEmpty())
        {
            types = new ArrayList<>(groups.size());
            for (FileGroup group : groups) 
            {
               types.add(group.type);
            }
        }
        return types;
    }

    public final ArrayList<String> getItems (FileType fileType)
    {
        FileGroup group = findGroup (fileType);
        // Returns the group's own list, so caller changes alter the stored items; a type with no
        // group makes findGroup return null and this line throws NullPointerException.
        return group.items;
    }

    public final boolean isEmpty ()
    {
        return groups.isEmpty();
    }
    
    public final int count ()
    {
        // Counts items, not groups: two images and one PDF give 3.
        int count = 0;
        for (FileGroup group : groups) 
        {
            count += group.items.size();
        }
        return count;
    }
    
    
    /**
     * Generic eResourceType_Image counts as an image here, while generic eResourceType_Video falls
     * to eFileType_Undef.
     */
    public static FileType toFileType (ResourceType resourceType)
    {
        FileType fileType;
        switch (resourceType)
        {
            case eResourceType_PDF:
                fileType = FileType.eFileType_Pdf;
                break;
            case eResourceType_Image:  // fall through to image resource types..
            case eResourceType_JpgImage:
            case eResourceType_BmpImage:
            case eResourceType_PngImage:
            case eResourceType_GifImage:
                fileType = FileType.eFileType_Image;
                break;
            case eResourceType_MP4: // fall through to video resource types..
            case eResourceType_MOV:
                fileType = FileType.eFileType_Video;
                break;
            default:
                fileType = FileType.eFileType_Undef;
                break;
        }
        return fileType;
    }

    /**
     * Differs from toFileType only for the generic kinds: eResourceType_Video becomes a video and
     * eResourceType_Image becomes eFileType_Undef.
     */
    public static FileType toDocumentFileType (ResourceType resourceType)
    {
        FileType fileType;
        switch (resourceType)
        {
            case eResourceType_PDF:
                fileType = FileType.eFileType_Pdf;
                break;
            case eResourceType_Video: // fall through to video resource types..
            case eResourceType_MP4:
            case eResourceType_MOV:
                fileType = FileType.eFileType_Video;
                break;
            case eResourceType_JpgImage:
            case eResourceType_BmpImage:
            case eResourceType_PngImage:
            case eResourceType_GifImage:
                fileType = FileType.eFileType_Image;
                break;
            default:
                fileType = FileType.eFileType_Undef;
                break;
        }
        return fileType;
    }

    
    // =============================================================================================
    //
    // Helper methods 
    //
    // =============================================================================================

    private FileGroup findGroup (FileType fileType)
    {
        FileGroup foundGroup = null;
        // Linear scan returning the first group whose type matches, or null; a null fileType
        // throws NullPointerException at equals.
        for (FileGroup group : groups)
        {
            if (fileType.equals(group.type))
            {
                foundGroup = group;           
                break;
            }
        }
        return foundGroup;
    }
    
}
