/*
 * Pairs a file name with its MIME type for the presenter; both stay mutable after construction.
 */
package com.obvotix.core.drive;

final class PendingFile
{
    final DriveBrowserPresenter owner;
    String fileName;
    String mimeType;
    
    public PendingFile(DriveBrowserPresenter presenter, String name, String mime) 
    {
        owner = presenter;
        fileName = name;
        mimeType = mime;
    }
}
