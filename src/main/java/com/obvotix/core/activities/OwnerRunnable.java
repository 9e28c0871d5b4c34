/*
 * When run, refreshes the slide sorter popup held by its ActionDoneListener owner.
 */
package com.obvotix.core.activities;

final class OwnerRunnable implements Runnable
{
	final ActionDoneListener owner;

	OwnerRunnable(ActionDoneListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.action.refresh();
	}
}
