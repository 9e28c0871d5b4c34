/*
 * Deferred task that ends the opener's loading state, posting the finished state and dropping its
 * cancel listener.
 */
package com.obvotix.core.project.loader;

final class FinishLoadingRunnable implements Runnable
{
    final ProjectOpener opener;

    FinishLoadingRunnable(ProjectOpener opener)
    {
        this.opener = opener;
    }

    @Override
    public final void run()
    {
        this.opener.finishLoading();
    }
}
