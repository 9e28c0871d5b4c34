/*
 * Reports to the activity service that an import of path has started, then opens the owner's gate.
 */
package com.obvotix.core;

final class ProjectActionTask implements Runnable
{
	final ProjectFileLoader owner;
	final String path;
	
	ProjectActionTask(ProjectFileLoader owner, String path)
	{
		this.owner = owner;
		this.path = path;
	}
	
	@Override
	public final void run() 
	{
		CoreServices.getInstance().getActivityService().onImportStarted(this.path);
		this.owner.gate.open();
	}

}
