/*
 * Handles a cancel-open event from the event bus by stopping what the shared opener has in flight:
 * its puppet loader, load thread and conversion task.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.viewstate.CancelOpenEvent;

final class CancelOpenListener
{
    final ProjectOpener opener;

    /**
     * Listener to cancel project opening. 
     *  
     * @param opener the project opener
     */
    CancelOpenListener (ProjectOpener opener)
    {
        super ();
        this.opener = opener;
    }

    /**
     * Cancel project opening.
     * 
     * @param event the state
     */
    @com.squareup.otto.Subscribe
    public final void cancelOpenProject(final CancelOpenEvent event)
    {
        // Only a puppet load still in progress also leads to deleting the project files and
        // closing the project; the thread and task are stopped independently, each skipped when
        // null.
        if (this.opener.puppetLoader.isLoading())
        {
            this.opener.puppetLoader.cancel();
            
            ProjectOpener.deleteProjectFiles();
        }
        
        if (this.opener.loadThread != null)
        {
            this.opener.loadThread.interrupt();
        }
        
        if (this.opener.loader != null)
        {
            this.opener.loader.cancel();
        }
    }
}
