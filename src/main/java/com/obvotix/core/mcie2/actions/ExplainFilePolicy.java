package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.utility.ExplainFiles;

import java.io.File;

/**
 * ExplainFilePolicy provides mode-specific file handling for explain storage.
 */
public final class ExplainFilePolicy implements ModePolicy {

    private boolean newMode = false;

    public ExplainFilePolicy()
    {
        newMode = ExplainFiles.isExplainMode();
    }

    /**
     * Build the explain file path from the app directory and the project name
     * (new mode) or return null.
     *
     * @return absolute path string (new mode) or null
     */
    public String getExplainFilePath()
    {
        // The name is the app directory, a separator, the project name and ".explain", e.g.
        // project "Lesson" gives "<app dir>/Lesson.explain".
        if (newMode)
        {
            return ProjectStorage.getAppDirectory().getAbsolutePath() + File.separator
                + CoreServices.getInstance().getProjectService().getProjectName() + ".explain";
        }
        // Callers must expect null outside the new mode.
        return null;
    }

    /**
     * Select file name based on mode.
     *
     * @param fileNameMeetingMode file name used in the new mode
     * @param fileNameNormalMode file name used otherwise
     * @return file name appropriate for current mode
     */
    public String selectFileName(String fileNameMeetingMode, String fileNameNormalMode)
    {
        // The new mode picks the first argument and otherwise the second, so argument order
        // matters.
        return !newMode ? fileNameNormalMode : fileNameMeetingMode;
    }
}
