/*
 * Finishes a video import once the puppet manager reports completion. It adds a listener for the
 * video puppet capture mode to a new slide loader. It then clears the completion callback on the
 * current puppet manager and opens the import owner's gate.
 */
package com.obvotix.core;

import com.obvotix.core.activities.CompletionCallback;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.export.CaptureMode;

final class VideoImportCallback implements CompletionCallback
{
	final ImportVideoTask parent;
	final ProjectService service;
	
	VideoImportCallback(ImportVideoTask parent, ProjectService service) {
		this.parent = parent;
		this.service = service;
	}
	
    @Override
    public final void onCompleted()
    { 
		this.service.createSlideLoader().addListener(CaptureMode.VideoPuppetCaptureFFMPEGBitmap);
		this.service.getPuppetManager().setCompletionCallback(null);
		this.parent.owner.gate.open();
	}
}
