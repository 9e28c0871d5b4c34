/*
 * Picks a text scaler by platform and returns a new instance on each call. Android gets
 * LegacyTextScaler, which halves sizes for older versions; every other platform gets
 * NoOpTextScaler.
 */
package com.obvotix.core.texttool.scaling;

import com.obvotix.core.mcie2.types.MCPlatformType;

/**
 * Generates text scalers for different platforms.
 */
public final class PlatformTextScalerFactory implements TextScalerFactory
{
    @Override
    public final TextScaler getTextScaler(final MCPlatformType platform)
    {
        final TextScaler scaler;

        // The Android scaler reads its version inside scale, so setVersion must be called on it
        // first. A null platform throws from the switch.
        switch (platform) {
            case MCPlatformAndroid: {
                scaler = new LegacyTextScaler();
                break;
            }

            default: {
                scaler = createNoOpScaler();
                break;
            }
        }

        return scaler;
    }

    private TextScaler createNoOpScaler()
    {
        return new NoOpTextScaler(this);
    }
}
