/*
 * Handles clicks on the selection view's delete button and acts only when a puppet is selected. It
 * clears the button and outline and ungroups a puppet that has a parent, recording a group undo.
 * It stops media activity and pushes a keyframe undo. It then hides the puppet through
 * setAnimationVisible and notifies the view's listener.
 */
package com.obvotix.core.tools.selection;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.VideoPuppetSource;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;
import com.obvotix.core.tools.undo.PuppetKeyframeUndo;
import com.obvotix.core.tools.undo.PuppetGroupUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.ViewTransforms;

import java.util.ArrayList;

/**
 * Deletes puppets if previously selected
 * 
 * @see PuppetSelectionView
 * @see PuppetGroupUndo
 * @see PuppetKeyframeUndo
 */
final class DeleteButtonListener implements View.OnClickListener {
	/**
	 * The owning view, whose package-visible fields (selectedPuppet, deleteButton, path, listener)
	 * are read and changed directly.
	 */
	final PuppetSelectionView view;

	DeleteButtonListener(final PuppetSelectionView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(final View child) {
		
		if (view.selectedPuppet != null) {
			// Add undo functionality		
			long iFrameNumber = view.selectedPuppet.graphicPuppetAnimMan2GraphicPuppetGetCurrentFrame();
			
			if (view.deleteButton != null) {
				view.removeView(view.deleteButton);
			}
			
			if (view.path != null) {
				view.path.reset();
			}

			PuppetGroupUndo puppetGroupUndo = null;
			
			if (view.selectedPuppet.hasParent()) {
				// The children list is copied before mergeChildren runs, and that copy goes into
				// the group undo.
				ArrayList puppetHosts = new ArrayList(view.selectedPuppet.getChildren());
				
				ViewTransforms.mergeChildren(view.selectedPuppet);
				puppetGroupUndo = new PuppetGroupUndo(view.selectedPuppet, puppetHosts);
			}

			if (ViewTransforms.isRegisteredIn(view.selectedPuppet, VideoPuppet.class))
			{
				VideoPuppet videoPuppet = (VideoPuppet)view.selectedPuppet;
				// Only a puppet that is not paused is touched: a video source is paused, a camera
				// source stops any active recording.
				if (!videoPuppet.getPlaybackState().equals(MCMultimediaState.MCMultimediaStatePause)) {

					if (videoPuppet.getSource().equals(VideoPuppetSource.eVideoPuppetSource_Video)){
						videoPuppet.pause();
					}
					else if (videoPuppet.getSource().equals(VideoPuppetSource.eVideoPuppetSource_Camera)) {
						videoPuppet.stopRecordingIfActive();
					}
				}
			}
			else if (ViewTransforms.isRegisteredIn(view.selectedPuppet, WebPuppet.class)) {
				WebPuppet webPuppet = (WebPuppet)view.selectedPuppet;
				webPuppet.pauseWebView();
			}			
			
			UndoManager undoManager = UndoManager.getInstance();
			// Pushed before the puppet is hidden, bundling the optional group undo and the
			// captured frame.
			undoManager.push(new PuppetKeyframeUndo(view.selectedPuppet, puppetGroupUndo, iFrameNumber));						
			view.selectedPuppet.setAnimationVisible(true, true); // to delete it
			
			boolean hasMotionCurves = false;
			long curTime = view.selectedPuppet.graphicPuppetAnimMan2GraphicPuppetGetCurrentFrame();
			// The flag is true only when the puppet's frame differs from the project's frame and
			// is non-negative and not Long.MAX_VALUE. With project frame 5, a puppet frame of 12
			// gives true, while 5 or -1 give false.
			if (curTime != CoreServices.getInstance().getProjectService().getCurrentFrame()) {
				hasMotionCurves = (curTime >= 0) && (curTime != Long.MAX_VALUE);
			}
			view.listener.onSelectionChanged(hasMotionCurves);
		}
	}
}
