/*
 * Text scaler that leaves styles untouched, handed out by PlatformTextScalerFactory for every
 * platform other than Android.
 */
package com.obvotix.core.texttool.scaling;

import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.tools.texttool.TextStyleSettings;

/**
 * A no-op implementation of TextScaler.
 *
 * Only accessible via the factory.
 */
final class NoOpTextScaler implements TextScaler
{
    final PlatformTextScalerFactory factory;
    
    NoOpTextScaler(PlatformTextScalerFactory factory)
    {
        this.factory = factory;
    }

    @Override
    public final void setVersion(final MCVersion version)
    {
        // no-op
    }

    /**
     * Returns the same object it was given without reading a version, so setVersion need not be
     * called first.
     */
    @Override
    public final TextStyleSettings scale(final TextStyleSettings style)
    {
        // no-op
        return style;
    }

}
