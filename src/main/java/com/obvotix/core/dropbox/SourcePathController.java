/*
 * Connects the path strip inside a container to a PathListener. The constructor looks up the
 * SourcePathScrollView, sets up its source icon and registers a PathChangeBridge, which forwards
 * path changes to whatever listener is set later.
 */
package com.obvotix.core.dropbox;

import android.view.ViewGroup;

import com.obvotix.core.remotefiles.PathListener;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;
import com.obvotix.gui.StringChangeListener;

public final class SourcePathController {
	
	PathListener listener = null;
	SourcePathScrollView pathScrollView = null;
	StringChangeListener pathChangeListener = new PathChangeBridge(this);

	public SourcePathController(ViewGroup container) {
		super();
		// The container must hold a SourcePathScrollView with id path_scrollview; any other view
		// type fails the cast, and a missing view makes the next call throw.
		pathScrollView = (SourcePathScrollView) container.findViewById(R.id.path_scrollview);
		pathScrollView.bindSourceIcon();
		pathScrollView.setPathChangeListener(pathChangeListener);
	}
	
	public final void setListener(PathListener listener) {
		this.listener = listener;
	}

	public final void setPath(String path) {
		if (pathScrollView != null) {
			pathScrollView.setPath(path);
		}
	}
	
	@Deprecated
	private void setDropboxPath(String path) {
		if (pathScrollView != null) {
			pathScrollView.setPathDropbox(path);
		}
	}

}
