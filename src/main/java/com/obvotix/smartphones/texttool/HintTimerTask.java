/*
 * A TimerTask that runs on the timer's thread and only posts a NextHintRunnable to the dialog's
 * handler, leaving the hint change to that handler's thread.
 */
package com.obvotix.smartphones.texttool;

import java.util.TimerTask;

final class HintTimerTask extends TimerTask{
	
	final CompressionDialog dialog;

  
	HintTimerTask(CompressionDialog dialog){
		super();
		this.dialog=dialog;
	}
	
	@Override
	public final void run() {
		
			this.dialog.handler.post(new NextHintRunnable(this));

		
	}

	

	
}
