package com.obvotix.gui.executors;

/**
 * Enumerates source tab kinds, with SourceTabTypeInvalid standing for the no-tab case.
 */
public enum SourceTabType
{
   SourceTabTypeInvalid,
   SourceTabTypeLocalGallery,
   SourceTabTypeGoogleDrive,
   SourceTabTypeDropbox,
   SourceTabTypeFutureClassroom,
   SourceTabTypeSharing
}
