package com.obvotix.core.project.loader;

import com.obvotix.core.TemplateType;

/**
 * Listener to get notified about project applied.
 */
public interface ProjectSetupListener
{
    /**
     * Project's view applied.
     * 
     * @param hasSlide whether a loaded slide is shown
     * @param template the template
     */
    void applyProject(boolean hasSlide, final TemplateType template);
}
