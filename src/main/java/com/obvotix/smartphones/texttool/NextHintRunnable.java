/*
 * When run, calls showNextHint on the dialog of the HintTimerTask that posted this runnable.
 */
package com.obvotix.smartphones.texttool;

final class NextHintRunnable implements Runnable {
		
	final HintTimerTask task;
	
	NextHintRunnable(HintTimerTask task)
	{
		this.task=task;
	}
		
	@Override
	public final void run() {
		this.task.dialog.showNextHint();
	}
}
