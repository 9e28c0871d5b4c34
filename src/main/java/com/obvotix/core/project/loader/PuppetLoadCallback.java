package com.obvotix.core.project.loader;

/**
 * Runs when the opened slide's puppets are loaded and laid out: first the opener's done task,
 * then the end of loading (abortTask, given only while drawings still had to render).
 */
public final class PuppetLoadCallback implements Runnable {

	final ProjectOpener owner;
	final Runnable abortTask;
	final Runnable onDone;

	PuppetLoadCallback(ProjectOpener owner, Runnable abortTask, Runnable onDone) {
		this.owner = owner;
		this.abortTask = abortTask;
		this.onDone = onDone;
	}

	@Override
	public final void run() {
		if (this.onDone != null)
			this.onDone.run();
		if (this.abortTask != null)
			this.abortTask.run();
	}
}
