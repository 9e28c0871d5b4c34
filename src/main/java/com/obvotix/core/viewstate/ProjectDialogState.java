package com.obvotix.core.viewstate;

import com.obvotix.gui.dialogs.OpenProjectState;

// Holds the state of the open-project dialog
public final class ProjectDialogState {
    private OpenProjectState state = OpenProjectState.OpenProjectDialogOpeningProject;


    /**
     * The field default is replaced by state, so a null argument is kept as null.
     */
    public ProjectDialogState(OpenProjectState state) {
        this.state = state;
    }

    public final OpenProjectState getState() {
        return state;
    }
}
