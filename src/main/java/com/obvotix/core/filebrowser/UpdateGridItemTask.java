/*
 * Refreshes one grid cell to show whether its file item is enabled: the accept icon is visible for
 * enabled items and invisible otherwise. On tablets only the icon changes. On other devices the
 * text area also turns transparent for enabled items and white for the rest.
 */
package com.obvotix.core.filebrowser;

import android.graphics.Color;
import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

final class UpdateGridItemTask implements Runnable
{
    final ExportFileBrowser importer;
    final FileItem item;
    final View view;
    
    UpdateGridItemTask(ExportFileBrowser importer, FileItem item, View view)
    {
        this.importer = importer;
        this.item = item;
        this.view = view;
    }
    
    @Override
    public final void run()
    {
        FileItem item = this.item;
        View view = this.view;
        View acceptImg = view.findViewById(R.id.grid_item_accept_icon);
        
        // A cell without an accept icon is left unchanged.
        if(acceptImg != null)
        {
            if(DeviceUtils.isTablet())
            {
                // INVISIBLE rather than GONE keeps the icon's space, so the cell layout does not
                // shift.
                acceptImg.setVisibility(item.isEnabled == false ? View.INVISIBLE : View.VISIBLE);
            }
            else
            {
                // Looked up only off tablets; any cell that has the accept icon must also have
                // grid_item_text here.
                View gridItemText = view.findViewById(R.id.grid_item_text);
                if(item.isEnabled)
                {
                    acceptImg.setVisibility(View.VISIBLE);
                    gridItemText.setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    acceptImg.setVisibility(View.INVISIBLE);
                    gridItemText.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }
}
