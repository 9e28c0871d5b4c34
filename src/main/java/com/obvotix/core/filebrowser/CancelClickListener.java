/*
 * Dialog button handler that cancels ExportFileBrowser's dialog host whichever button was pressed,
 * since the which argument is ignored.
 */
package com.obvotix.core.filebrowser;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    final ExportFileBrowser importer;
    
    CancelClickListener(ExportFileBrowser importer)
    {
        this.importer = importer;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        importer.dialogHost.cancel();
    }
}
