package com.obvotix.core.texttool.scaling;

import com.obvotix.core.mcie2.types.MCPlatformType;

/**
 * Interface for generating text scalers for different platforms.
 */
public interface TextScalerFactory
{
    /**
     * Picks the scaler that matches the platform the file was saved on.
     */
    TextScaler getTextScaler(MCPlatformType platform);
}
