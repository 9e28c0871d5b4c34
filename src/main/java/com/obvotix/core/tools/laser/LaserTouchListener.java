/*
 * Reacts to two-finger gestures seen by LaserToolView's detector. When a gesture begins, it
 * suspends laser handling in the view, turns on the project's touch tool, and hides the two most
 * recent laser puppets at list indices 0 and 1. It clears their trails and stops their recordings
 * at the project's current frame while the slide records. Gesture moves are handed to the project,
 * and the end of the gesture turns the touch tool back off. The view stays suspended until it sees
 * the next ACTION_UP.
 */
package com.obvotix.core.tools.laser;

import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.tools.gesture.GestureListener;

final class LaserTouchListener implements GestureListener {

    final LaserToolView view;

    LaserTouchListener(LaserToolView view) {
        this.view = view;
    }

    @Override
    public final void onGestureBegin() {

        view.suspended = true;

        ProjectService project = CoreServices.getInstance().getProjectService();

        project.enableTouchTool();

        // Only indices 0 and 1 are handled, and the size check skips slots the list does not have.
        for (int i = 0; i < 2; i++) {
            if (i < view.laserPuppets.size()) {
                LaserPointerPuppet puppet = view.laserPuppets.get(i);

                puppet.setVisibility(View.INVISIBLE);

                puppet.removeTrail();
                puppet.resetTrail();

                if (project.isSlideRecording()) {
                    puppet.getTrackManager().stopRecording(project.getCurrentFrame());
                }

                puppet.getView().invalidate();
            }
        }

    }

    @Override
    public final void onGestureMove(MotionEvent e) {
        CoreServices.getInstance().getProjectService().dispatchTouchEvent(e);
    }

    @Override
    public final void onGestureEnd() {
        CoreServices.getInstance().getProjectService().disableTouchTool();
    }
}
