/*
 * Imports a downloaded video by adding it as a video puppet in the current project, then calls
 * WebPageLoader.openImport with the source and the "Video" kind.
 */
package com.obvotix.core.filebrowser;

import com.obvotix.core.CoreServices;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenVideoTask implements Runnable
{
    final ExportFileBrowser owner;
    final String path;
    
    /** Cnstr */
    
    OpenVideoTask(ExportFileBrowser owner, String path)
    {
        this.owner = owner;
        this.path = path;
    }
    
    @Override
    public final void run()
    {
        CoreServices.getInstance().getProjectService().getPuppetManager().addVideoPuppet(path);

        new WebPageLoader().openImport(
                "Futureclassroom",
                "Video");
    }
}
