/*
 * Lookup tables from enum ordinal to case number: each array is as long as its enum, the listed
 * constants get 1 upward in order, and any other constant reads 0.
 */
package com.obvotix.core.drive;

import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.resources.ResourceType;

// Ordinal lookup tables for switches over ProjectMode and ResourceType
final class EnumSwitchMap
{
    /**
     * Sized from ProjectMode.values(), so every ordinal has a slot; only two slots become
     * non-zero.
     */
    static final int[] projectModeSwitch = new int[ProjectMode.values().length];
    static final int[] resourceTypeSwitch;

    /**
     * Each entry sits in its own try, so if a constant is absent from the enum at run time, the
     * NoSuchFieldError drops only that entry and the others still load.
     */
    static
    {
        try
        {
            projectModeSwitch[ProjectMode.MCModeExportProject.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try
        {
            projectModeSwitch[ProjectMode.MCModeCreateProject.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        resourceTypeSwitch = new int[ResourceType.values().length];
        try
        {
            // Example: eResourceType_PngImage reads 5 from this table, while eResourceType_Folder,
            // which is not listed, reads 0.
            resourceTypeSwitch[ResourceType.eResourceType_Image.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try
        {
            resourceTypeSwitch[ResourceType.eResourceType_BmpImage.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try
        {
            resourceTypeSwitch[ResourceType.eResourceType_GifImage.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try
        {
            resourceTypeSwitch[ResourceType.eResourceType_JpgImage.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        try
        {
            resourceTypeSwitch[ResourceType.eResourceType_PngImage.ordinal()] = 5;
        } catch (NoSuchFieldError e1) {}
        try
        {
            resourceTypeSwitch[ResourceType.eResourceType_MP4.ordinal()] = 6;
        } catch (NoSuchFieldError e1) {}
        try
        {
            resourceTypeSwitch[ResourceType.eResourceType_M4V.ordinal()] = 7;
        } catch (NoSuchFieldError e1) {}
        try
        {
            resourceTypeSwitch[ResourceType.eResourceType_PDF.ordinal()] = 8;
        } catch (NoSuchFieldError e1) {}
    }
}
