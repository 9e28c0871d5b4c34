/*
 * Acts on a thumbnail tap according to the adapter's selectionState: outside edit mode it opens
 * the project at the captured position, and in edit mode it leaves edit mode.
 */
package com.obvotix.core.gallery;

import android.view.View;

final class ThumbnailClickListener implements View.OnClickListener{
	final ProjectGridAdapter owner;
	final int position;
	
	ThumbnailClickListener(final ProjectGridAdapter owner, final int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public final void onClick(final View v) {
		switch(owner.selectionState)
		{    			
		case stGone:
			// Only the first tap opens a project until PageFragment.onResume releases the lock.
			// The bounds check skips positions that no longer exist.
			if(PageFragment.clickLocked.get() == false){
				PageFragment.clickLocked.set(true);
				
				if ((owner.entries != null) && (position >= 0) && (position < owner.entries.size())) {
					final String projectDataFileEntry = owner.entries.get(position);
					owner.openProject(projectDataFileEntry);
				}
			}

			break;

		case stVisible:
			owner.exitEditMode();
			break;	
		}
	}
}
