package com.obvotix.smartphones.texttool;

final class AutoHideRunnable implements Runnable {
		
	final AutoHideTimerTask task;
	
	AutoHideRunnable(AutoHideTimerTask task)
	{
		this.task=task;
	}
		
	@Override
	public final void run() {
		// Runs on the handler's thread and moves the dialog to its next hint.
		this.task.bar.showNextHint();
	}
}
