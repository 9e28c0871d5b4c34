package com.obvotix.smartphones.texttool;

import java.util.TimerTask;

final class AutoHideTimerTask extends TimerTask{
	
	final CompressionDialog bar;

  
	AutoHideTimerTask(CompressionDialog bar){
		super();
		this.bar=bar;
	}
	
	@Override
	public final void run() {
		
			// A TimerTask runs on the Timer's own thread, so the work is posted through the
			// dialog's handler.
			this.bar.handler.post(new AutoHideRunnable(this));

		
	}

	

	
}
