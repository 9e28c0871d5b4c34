/*
 * Completes an import of a named project. It closes the browser dialog, asks the home activity to
 * import the project, then loads the import page with the FUTURECLASSROOM origin and PROJECT type.
 */
package com.obvotix.core.filebrowser;

import com.obvotix.core.analytics.UrlConstants;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenProjectTask implements Runnable
{
    final ExportFileBrowser importer;
    final String projectName;

    OpenProjectTask(ExportFileBrowser importer, String projectName)
    {
        this.importer = importer;
        this.projectName = projectName;
    }
    @Override
    public final void run()
    {
        importer.dialogHost.cancel();
        // The activity behind homeActivityRef must still be available when this runs.
        importer.homeActivityRef.get().importProject(projectName);
        new WebPageLoader().openImport(UrlConstants.FUTURECLASSROOM, UrlConstants.PROJECT);
    }
}
