/*
 * When the explain-mode check read at construction is true, registers a laser pointer puppet's
 * asset with the project service. When it is false, it does nothing.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.utility.ExplainFiles;

public final class LaserPointerPuppetHandler implements ModePolicy {

    private boolean enabled = false;

    public LaserPointerPuppetHandler() {
        enabled = ExplainFiles.isExplainMode();
    }

    public final void applyLaserPointerState(LaserPointerPuppet lp) {
        if (enabled) {
            // lp is dereferenced only in this branch, so a null lp fails only when enabled.
            Asset asset = lp.getOrCreateAsset();
            CoreServices.getInstance().getProjectService().addAsset(asset);
        }
    }
}
