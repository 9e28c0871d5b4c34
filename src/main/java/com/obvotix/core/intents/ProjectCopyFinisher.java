/*
 * Runs on its own thread after ProjectCopyTask. It saves copiedProject, if there is one, with the
 * saver that matches the current file mode, then posts the step's finishing callback.
 */
package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.utility.ExplainFiles;

final class ProjectCopyFinisher implements Runnable {
    final ProjectCopyTask owner;

    ProjectCopyFinisher(ProjectCopyTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.owner.owner.copiedProject != null) {
            if (ExplainFiles.isExplainMode()) {
                ProjectSaver.getInstance().saveProjectAndReset(this.owner.owner.owner.copiedProject, true, false);
            } else {
                XmlProjectSaver.getInstance().saveProject(this.owner.owner.owner.copiedProject, false);
            }
        }
        // The callback is posted even when copiedProject is null, so the step still reaches
        // SlideStepFinisher and the lock opens.
        CoreServices.getInstance().post(this.owner.owner.callback);
    }
}
