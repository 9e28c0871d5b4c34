/*
 * Makes the given view INVISIBLE when run; TimelineTool queues it with the slide-down animator.
 * Skipped while no project service exists.
 */
package com.obvotix.core.tools.timelinetool;

import android.view.View;

import com.obvotix.core.CoreServices;

final class HideRunnable implements Runnable {
	final View view;
	final TimelineTool owner;
	
	HideRunnable(TimelineTool tool, View view) {
		owner = tool;
		this.view = view;
	}
	
	public final void run() {
		if(CoreServices.getInstance().getProjectService() != null)
			view.setVisibility(View.INVISIBLE);
	}
}
