/*
 * Opens a downloaded image in the editor. The local path is parsed as a Uri, and the editor is
 * started for a result, so its outcome returns to the host activity under request code 4102.
 * WebPageLoader.openImport is then called with the "Image" kind.
 */
package com.obvotix.core.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.EditorActivity;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenImageTask implements Runnable
{
    final ExportFileBrowser owner;
    final String url;
    
    /** Cnstr */
    
    OpenImageTask(ExportFileBrowser owner, String localPath)
    {
        this.owner = owner;
        this.url = localPath;
    }
    
    @Override
    public final void run()
    {
        Activity hostActivity = CoreServices.getInstance().getActivity();
        
        final Intent intent = EditorActivity.createIntent (hostActivity, Uri.parse (url));
        
        hostActivity.startActivityForResult (intent, 4102);

        new WebPageLoader().openImport(
                "Futureclassroom",
                "Image");
    }
}
