/*
 * Forwards drag reorders made in the sorter grid to the project.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.gui.executors.OnPointChangedListener;

final class RearrangeListener implements OnPointChangedListener {
    final SlideSorterPopup owner;

    RearrangeListener(SlideSorterPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onPointChanged(int position, int offsetPosition) {
        // The project service is looked up on each change rather than held.
        ProjectService project = CoreServices.getInstance().getProjectService();
        // The arguments go in swapped order: offsetPosition first, then position.
        project.moveSlide(offsetPosition, position);
    }
}
