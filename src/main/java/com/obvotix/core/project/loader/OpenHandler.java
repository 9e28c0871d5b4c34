package com.obvotix.core.project.loader;

import android.os.Handler;
import android.os.Message;

import com.obvotix.core.Slide;

/**
 * Routes load-thread messages to onLoadMessage, using the flags fixed when the load began.
 */
final class OpenHandler extends Handler
{
    final ProjectOpener opener;

    final Boolean projectFileMode;

    final Boolean isRecovery;

    /**
     * Shared with the load thread, which fills slot 0 before sending MSG_LOAD_SLIDE.
     */
    final Slide[] slideHolder;

    /**
     * Handler for project opening. 
     * 
     * @param opener the project opener
     * @param projectFileMode whether a project file is opened
     * @param isRecovery whether we are doing a recovery
     * @param slideHolder where to return slides
     */
    OpenHandler(ProjectOpener opener, final Boolean projectFileMode, 
                final Boolean isRecovery, final Slide[] slideHolder)
    {
        super();
        this.opener = opener;
        this.projectFileMode = projectFileMode;
        this.isRecovery = isRecovery;
        this.slideHolder = slideHolder;
    }

    
    @Override
    public final void handleMessage(Message msg)
    {
        this.opener.onLoadMessage(
                this.projectFileMode, this.isRecovery, this.slideHolder,
                msg);
    }
}
