/*
 * Passes gesture events to the drawing host and the project service. A gesture start clears the
 * owner's path, starts drawing on the host and enables the touch tool. Each move passes its raw
 * event on, and the end redraws the canvas, disables the touch tool and marks the slide item
 * modified. The host is read from the owner's hostRef on every call.
 */
package com.obvotix.core.puppets.drawing;

import android.view.MotionEvent;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.gesture.GestureListener;

final class PuppetTouchListener implements GestureListener {
	private final PathDrawingView owner;

	PuppetTouchListener(final PathDrawingView owner) {
		this.owner = owner;
	}

	@Override
	public final void onGestureBegin() {
		// getInstance runs before the static flag is read; while isSpenWristGuard is on, the host
		// is not selected.
		AppSettings.getInstance(CoreServices.getInstance().getContext());
		if (!AppSettings.isSpenWristGuard()) {
			((DrawingPuppetHost) this.owner.hostRef.get()).onSelected();
		}
		this.owner.clearPath();
		((DrawingPuppetHost) this.owner.hostRef.get()).startDrawing();
		CoreServices.getInstance().getProjectService().enableTouchTool();
	}

	@Override
	public final void onGestureMove(MotionEvent event) {
		CoreServices.getInstance().getProjectService().dispatchTouchEvent(event);
	}

	@Override
	public final void onGestureEnd() {
		// The drawing is redrawn at its new place before the swipe tool goes. The slide is flagged
		// modified only after that.
		((DrawingPuppetHost) this.owner.hostRef.get()).invalidateCanvasView();
		CoreServices.getInstance().getProjectService().disableTouchTool();
		CoreServices.getInstance().getSlideItem().setModified(true);
	}
}
