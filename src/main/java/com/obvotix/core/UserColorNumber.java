package com.obvotix.core;

/**
 * 
 * An enumeration denoting which of the custom user colors has been chosen.
 *
 */
public enum UserColorNumber 
{
    /**
     * Each value selects one of the three numbered user color fields in ProjectConfigurationData.
     */
    eUserColorNumber_Color1,
    eUserColorNumber_Color2,
    eUserColorNumber_Color3

}
