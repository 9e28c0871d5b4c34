package com.obvotix.core.filebrowser;

import com.obvotix.core.resources.ResourceItem;

/**
 * A 'ResourceItem' that also carries the size of its file.
 */

public final class FileItem extends ResourceItem
{
    // How big is the file, if applicable?

    public long fileSize;

    /** Cnstr */

    public FileItem()
    {
        super();

        this.fileSize = 0;
    }

    /** Cnstr (clone) */

    public FileItem(FileItem fileItem)
    {
        super();

        // A null name or type is not copied, so that field keeps whatever the ResourceItem
        // constructor left.
        if (fileItem.name != null)
        {
            this.name = new String(fileItem.name);
        }

        if (fileItem.type != null)
        {
            // The type is shared by reference with the source item, while the name gets its own
            // String.
            this.type = fileItem.type;
        }

        this.fileSize = fileItem.fileSize;
        this.isSelected = fileItem.isSelected;
        this.isEnabled = fileItem.isEnabled;
    }
}
