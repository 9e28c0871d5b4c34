/*
 * Polls a VideoPuppet's progress every 500 ms by reposting itself on the owner's handler while a
 * video plays or the camera records to a file. Each pass reports the position to the progress
 * listener, and recording also reports the file size. The loop stops once a pass skips the repost.
 */
package com.obvotix.core.puppets;

final class ProgressUpdater implements Runnable {
	
	private static final int PROGRESS_INTERVAL_MS = 500;

	final VideoPuppet owner;

	private ProgressUpdater(final VideoPuppet owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void run() {

		if (owner.source.equals(VideoPuppetSource.eVideoPuppetSource_Video)) {
			
			// An IllegalStateException thrown before the repost ends the loop silently.
			try {
				if (owner.mediaPlayer != null && owner.mediaPlayer.isPlaying()) {
					
					if (owner.progressListener != null) owner.progressListener.onProgress((int)this.owner.getCurrentPosition(), 0);
					
					if (owner.handler != null) owner.handler.postDelayed(this, PROGRESS_INTERVAL_MS);
					
					this.owner.currentTime = this.owner.getCurrentPosition();
				}
			} catch (final IllegalStateException ex) {
				
		    	// do nothing
			}
		} else if (owner.source.equals(VideoPuppetSource.eVideoPuppetSource_Camera) &&
				   owner.camera != null &&
				   owner.recording &&
				   (owner.outputFile != null)) {
			
			if (this.owner.progressListener != null) {
				
				// Example: 2,621,440 bytes gives 2560 KB, then 2 MB.
				final int sizeMb = (int)(owner.outputFile.length() / 1024L) / 1024;
				this.owner.progressListener.onProgress((int)this.owner.getCurrentPosition(), sizeMb);
			}
			
			if (this.owner.handler != null) this.owner.handler.postDelayed(this, PROGRESS_INTERVAL_MS);
		}
	}
}
