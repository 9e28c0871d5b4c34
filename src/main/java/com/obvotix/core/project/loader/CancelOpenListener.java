package com.obvotix.core.project.loader;

import com.obvotix.core.viewstate.CancelOpenEvent;

/**
 * Registered on the event service while a project file is opening. On a CancelOpenEvent it stops
 * every stage that is still running.
 */
final class CancelOpenListener
{
    final ProjectOpener maga;

    /**
     * Listener to cancel project opening. 
     *  
     * @param maga the project opener
     */
    CancelOpenListener (ProjectOpener maga)
    {
        super ();
        this.maga = maga;
    }

    /**
     * Cancel project opening.
     * 
     * @param event the state
     */
    @com.squareup.otto.Subscribe
    public final void cancelOpenProject(final CancelOpenEvent event)
    {
        if (this.maga.puppetLoader.isLoading())
        {
            this.maga.puppetLoader.cancel();
            
            // Cancelling a puppet load also deletes the extracted files and closes the project.
            ProjectOpener.deleteProjectFiles();
        }
        
        if (this.maga.loadThread != null)
        {
            // interrupt() only flags the thread; the load thread has to check the flag to stop.
            this.maga.loadThread.interrupt();
        }
        
        if (this.maga.loader != null)
        {
            this.maga.loader.cancel();
        }
    }
}
