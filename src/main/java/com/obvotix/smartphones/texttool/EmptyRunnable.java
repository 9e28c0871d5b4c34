/*
 * A Runnable whose run does nothing; it only stores the host panel.
 */
package com.obvotix.smartphones.texttool;

final class EmptyRunnable implements Runnable {
	final DrawColorPanel host;
	EmptyRunnable(DrawColorPanel host)
	{
		this.host=host;
	}	
	@Override
	public final void run() 
	{

	}
	

}
