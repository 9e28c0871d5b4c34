package com.obvotix.gui.executors;

import android.view.View;

/**
 * Runs after the fade: it collapses every group, clears the folder choice and hides target.
 */
final class CollapseGroupsRunnable implements Runnable
{
	final FadeOutClickListener owner;

	CollapseGroupsRunnable(FadeOutClickListener fadeoutclicklistener)
	{
		owner = fadeoutclicklistener;
	}

	@Override
	public final void run()
	{
		int i = owner.owner.expandableAdapter.groupItems.size();
		for (int j = 0; j < i; j++)
		{
			owner.owner.expandableList.collapseGroup(j);
		}

		owner.owner.expandableAdapter.loadFolder("");
		// INVISIBLE keeps target's layout space. Alpha goes back to 1.0 so it
		// shows fully opaque when made visible again.
		owner.target.setVisibility(View.INVISIBLE);
		owner.target.setAlpha(1.0F);
	}
}
