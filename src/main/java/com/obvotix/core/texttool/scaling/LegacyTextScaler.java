package com.obvotix.core.texttool.scaling;

import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.tools.texttool.TextStyleSettings;

/**
 * An implementation of {@link TextScaler} which serves to maintain the text
 * scaling model which was in use in previous versions.
 */
public final class LegacyTextScaler implements TextScaler
{
    /**
     * Null until setVersion is called. scale reads it without a null check, so setVersion must
     * come first.
     */
    private MCVersion version = null;

    @Override
    public final void setVersion(final MCVersion version)
    {
        this.version = version;
    }

    @Override
    public final TextStyleSettings scale(final TextStyleSettings style)
    {
        // Halve the text size for older file versions
        if ((version.mMajor < 1) || ((version.mMajor == 1) && ((version.mMinor < 6) ||
            ((version.mMinor == 6) && ((version.mPatch <= 7) || (version.mPatch == -1)))))) {
            // Versions up to 1.6.7 are compared part by part in order, and 1.6 with a patch of -1 also matches. Example: a
            // size of 40 becomes 20.
            style.size /= 2;
        }

        return style;
    }
}
