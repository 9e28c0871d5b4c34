package com.obvotix.core.project.loader;

/**
 * End-of-render task for puppet loading. It only clears the dialog state and the cancel listener,
 * not the loading flag.
 */
final class OwnerRunnable implements Runnable
{
    final ProjectOpener opener;

    OwnerRunnable(ProjectOpener opener)
    {
        this.opener = opener;
    }

    @Override
    public final void run()
    {
        this.opener.finishLoading();
    }
}
