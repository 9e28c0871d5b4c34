/*
 * Resolves a flag against the explain-mode check read once at construction. When enabled the
 * result is always true; otherwise idpFlag passes through unchanged.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.utility.ExplainFiles;

public final class FeatureFlagGate implements ModePolicy {

    private boolean enabled = false;

    public FeatureFlagGate() {
        enabled = ExplainFiles.isExplainMode();
    }

    public final boolean resolveFlag(boolean idpFlag) {
        return enabled ? true : idpFlag;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
