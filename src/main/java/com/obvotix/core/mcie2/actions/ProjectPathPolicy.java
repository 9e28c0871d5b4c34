package com.obvotix.core.mcie2.actions;

import com.obvotix.core.storage.ProjectDir;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.utility.ExplainFiles;

/**
 * ProjectPathPolicy encapsulates behavior differences for project path resolution.
 */
public final class ProjectPathPolicy implements ModePolicy {

    private boolean newMode = false;

    public ProjectPathPolicy()
    {
        newMode = ExplainFiles.isExplainMode();
    }

    /**
     * Get absolute path to project file (new mode: ProjectStorage.getDocumentFile,
     * otherwise: appended to the ProjectDir.eEEProjectDir_Documents folder).
     *
     * @param fileName file name
     * @return absolute file path
     */
    public String resolveProjectPath(String fileName)
    {
        // In the new mode ProjectStorage gives the path. Otherwise the file name is appended to
        // the documents folder with no separator inserted, e.g. "/docs/" + "a.txt" gives
        // "/docs/a.txt".
        if (newMode)
        {
            return ProjectStorage.getDocumentFile(fileName).getAbsolutePath();
        }
        else
        {
            String documentsFolder = com.obvotix.core.storage.ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Documents);
            // Returns null when the documents folder cannot be resolved.
            return documentsFolder != null ? documentsFolder + fileName : null;
        }
    }
}
