package com.obvotix.core.texttool.scaling;

import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.tools.texttool.TextStyleSettings;

/**
 * Version aware support for text scaling.
 */
public interface TextScaler
{
    /**
     * Call before scale, because scaling can depend on the file version.
     */
    void setVersion(MCVersion version);

    /**
     * Implementations change and return the same instance they are given.
     */
    TextStyleSettings scale(TextStyleSettings style);
}
