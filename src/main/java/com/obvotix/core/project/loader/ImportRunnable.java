/*
 * Deferred task, posted to the new project's container by the opener, that starts a project file
 * loader for the opening bundle, showing progress in the loading dialog created alongside it.
 */
package com.obvotix.core.project.loader;

import android.os.Bundle;

import com.obvotix.core.ProjectFileLoader;
import com.obvotix.gui.dialogs.LoadingDialog;

final class ImportRunnable implements Runnable
{
    final ProjectOpener opener;

    final Bundle bundle;

    final LoadingDialog filesDialog;

    ImportRunnable(ProjectOpener opener, final Bundle bundle,
                final LoadingDialog filesDialog)
    {
        this.opener = opener;
        this.bundle = bundle;
        this.filesDialog = filesDialog;
    }

    @Override
    public final void run()
    {
        new ProjectFileLoader(
            this.bundle, this.filesDialog).start();
    }
}
