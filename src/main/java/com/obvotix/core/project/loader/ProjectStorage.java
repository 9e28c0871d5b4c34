package com.obvotix.core.project.loader;

import android.os.Environment;

import com.obvotix.core.utility.FileEntry;
import com.obvotix.core.utility.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * A class containing functionality for loading Explain Everything Project data from the device file system.
 *
 */
public final class ProjectStorage {

    /**
     * File extension
     */
    public static final String JSON_EXTENSION = ".json";

    /**
     * File extension
     */
    public static final String TRACK_EXTENSION = ".track";

    /**
     * File extension
     */
    public static final String PDF_EXTENSION = ".pdf";

    /**
     * Directory path
     */
    private static final String ROOT_DIR = "ExplainEverything";

    /**
     * Directory path
     */
    private static final String PROJECTS_DATA_DIR = "ProjectsData";

    /**
     * Directory path
     */
    private static final String PROJECTS_DATA_PATH = ROOT_DIR + "/" + PROJECTS_DATA_DIR;

    /**
     * Directory path
     */
    private static final String LOCAL_STORAGE_DIR = "LocalStorage";

    /**
     * Directory path
     */
    private static final String LOCAL_STORAGE_PATH = ROOT_DIR + "/" + LOCAL_STORAGE_DIR;

    /**
     * Directory path
     */
    private static final String PDF_DIR = "PDF";

    /**
     * Directory path
     */
    private static final String PDF_PATH = ROOT_DIR + "_" + PDF_DIR + "/";

    /**
     * Filename
     */
    private static final String PROJECT_FILE_NAME = "project.json";

    /**
     * Filename
     */
    private static final String METADATA_FILE_NAME = "metadata.json";

    /**
     * Directory path
     */
    private static final String SCENES_DIR = "Scenes";

    /**
     * Directory path
     */
    private static final String TRACKS_DIR = "Tracks";

    /**
     * Directory path
     */
    private static final String ASSETS_DIR = "Assets";

    /**
     * Filename without extension
     */
    private static final String ASSETS_FILE_NAME = "assets";

    /**
     * Directory path
     */
    private static final String IMAGES_DIR = "Images";

    /**
     * Directory path
     */
    private static final String VIDEO_DIR = "Video";

    /**
     * Directory path
     */
    private static final String DOCUMENTS_DIR = "Documents";

    /**
     * Directory path
     */
    private static final String AUDIO_DIR = "Audio";

    /**
     * Directory path
     */
    private static final String THUMBNAILS_DIR = "Thumbnails";

    /**
     * Directory path
     */
    private static final String TEMPORARY_DIR = "Temporary";

    /**
     * Path to the directory where the files of the project currently being loaded are located
     */
    private static String currentProjectName = null;

    /**
     * Sets the current project to the one which is specified by the path.
     * @param name Path to the desired project, must not be null.
     */
    public static void selectProject(String name) {
        // The stored path is relative to the public external storage root, e.g. "Demo" becomes
        // "ExplainEverything/Demo"; every project file lookup below builds on it.
        currentProjectName = ROOT_DIR + File.separator + name;
    }

    /**
     * Returns path to the directory where the files of the project currently loading are located.
     * @return Relative path to the currently loading project.
     */
    private static String getCurrentProjectName() {
        // The returned value already carries the ROOT_DIR prefix, so it can be restored only
        // through setCurrentProjectName, not selectProject.
        return currentProjectName;
    }

    /**
     * Defines path to the directory where the Slide data should be loaded.
     * @param projectName A relative path from Explain Everything directory.
     */
    private static void setCurrentProjectName(String projectName) {
        // Stores the path exactly as given, without adding ROOT_DIR; it is meant for values that
        // came from getCurrentProjectName.
        currentProjectName = projectName;
    }

    /**
     * Ensures that a directory exists with a name specified by a string.
     * @param name Path to the desired directory.
     * @return File object for the directory, or null if it could not be created.
     */
    private static File ensureDirectory(String name)
    {
        // The name is resolved under the public external storage directory, so
        // "ExplainEverything/Demo" maps to a folder on shared storage.
        File directory = Environment.getExternalStoragePublicDirectory(name); // get the reference to the requested public directory.
        // An existing entry is returned as it is, even when it is a regular file rather than a
        // directory.
        if (directory != null && !directory.exists()) { // the directory does not exist yet.
            // Missing parent folders are created too; if creation fails the method returns null,
            // and callers then return null.
            if (!directory.mkdirs()) // create the directory.
                directory = null;
        }
        return directory;
    }

    /**
     * Returns the root Explain Everything external directory.
     * @return File object for the Explain Everything external directory.
     */
    public static File getAppDirectory() {
        // Creates the root folder on first use.
        return ensureDirectory(ROOT_DIR);
    }

    /**
     * Returns a directory from Explain Everything external directory.
     * @param name Path to the desired directory, must not be null.
     * @return File object for the requested directory.
     */
    public static File getAppSubDirectory(String name) {
        // The subdirectory is created if missing, so calling this is never a pure lookup.
        return ensureDirectory(ROOT_DIR + File.separator + name);
    }

    /**
     * Returns the directory of the current project.
     * @return File object for the Project directory.
     */
    public static File getCurrentProjectDirectory() {
        // Creates the project directory if it is not there yet.
        File directory = ensureDirectory(currentProjectName);
        return directory;
    }

    /**
     * Returns the overview file in Project directory.
     * @return File object of the Project file.
     */
    public static File getProjectFile () {
        File file = ensureDirectory(currentProjectName);
        if (file != null && file != null) {
            // Only the directory is created; the returned project.json may not exist yet.
            return new File(file.getAbsolutePath() + File.separator + PROJECT_FILE_NAME);
        }
        return null;
    }

    /**
     * Returns the Metadata file in Project directory.
     * @return File object of the Metadata file.
     */
    public static File getMetadataFile () {
        File file = ensureDirectory(currentProjectName);
        if (file != null && file != null) {
            return new File(file.getAbsolutePath() + File.separator + METADATA_FILE_NAME);
        }
        return null;
    }

    /**
     * Returns a scene file located in Scenes directory in Project directory.
     * @param name Filename of the scene file.
     * @return File object of the scene file.
     */
    public static File getSceneFile (String name) {
        File file = ensureDirectory(currentProjectName + File.separator + SCENES_DIR);
        if (file != null && file != null) {
            // JSON_EXTENSION is appended here, so callers pass scene names without ".json".
            return new File(file.getAbsolutePath() + File.separator + name + JSON_EXTENSION);
        }
        return null;
    }

    /**
     * Returns the assets file in the Project directory.
     * @return File object of the assets file.
     */
    public static File getAssetsFile () {
        // The trailing separator still resolves to the project directory itself.
        File file = ensureDirectory(currentProjectName + File.separator);
        if (file != null && file != null) {
            // assets.json sits in the project root, not inside the Assets directory.
            return new File(file.getAbsolutePath() + File.separator + ASSETS_FILE_NAME + JSON_EXTENSION);
        }
        return null;
    }

    /**
     * Returns an image file located in the Assets directory in the Project directory.
     * @param name Filename of the image file.
     * @return File object of the image file.
     */
    public static File getImageFile (String name) {
        // Asset files go under Assets/Images; the name is used as given, including any extension.
        File dir = ensureDirectory(currentProjectName + File.separator + ASSETS_DIR + File.separator + IMAGES_DIR); // get the reference to the image directory.
        if (dir != null && dir != null) {
            return new File(dir.getAbsolutePath() + File.separator + name);
        }
        return null;
    }

    /**
     * Returns a video file located in the Assets directory in the Project directory.
     * @param name Filename of the video file.
     * @return File object of the video file.
     */
    public static File getVideoFile (String name) {
        File dir = ensureDirectory(currentProjectName + File.separator + ASSETS_DIR + File.separator + VIDEO_DIR); // get the reference to the Video directory.
        if (dir != null && dir != null) {
            return new File(dir.getAbsolutePath() + File.separator + name);
        }
        return null;
    }

    /**
     * Returns a document file located in the Assets directory in the Project directory.
     * @param name Filename of the document file.
     * @return File object of the document file.
     */
    public static File getDocumentFile (String name) {
        File dir = ensureDirectory(currentProjectName + File.separator + ASSETS_DIR + File.separator + DOCUMENTS_DIR); // get the reference to the Documents directory.
        if (dir != null && dir != null) {
            return new File(dir.getAbsolutePath() + File.separator + name);
        }
        return null;
    }

    /**
     * Returns a audio file located in the Assets directory in the Project directory.
     * @param name Filename of the audio file.
     * @return File object of the audio file.
     */
    public static File getAudioFile (String name) {
        File dir = ensureDirectory(currentProjectName + File.separator + ASSETS_DIR + File.separator + AUDIO_DIR); // get the reference to the Audio directory.
        if (dir != null && dir != null) {
            return new File(dir.getAbsolutePath() + File.separator + name);
        }
        return null;
    }

    /**
     * Returns a thumbnail file located in the Thumbnails directory in the Project directory.
     * @param name Filename of the thumbnail file.
     * @return File object of the thumbnail file.
     */
    public static File getThumbnailFile (String name) {
        // Thumbnails sit directly under the project directory, not under Assets.
        File dir = ensureDirectory(currentProjectName + File.separator + THUMBNAILS_DIR); // get the reference to the Thumbnails directory.
        if (dir != null && dir != null) {
            return new File(dir.getAbsolutePath() + File.separator + name);
        }
        return null;
    }

    /**
     * Returns a temporary file located in the Temporary directory in the Project directory.
     * @param name Filename of the temporary file.
     * @return FIle object of the temporary file.
     */
    public static File getTemporaryFile (String name) {
        File file = ensureDirectory(currentProjectName + File.separator + TEMPORARY_DIR);
        if (file == null) return null;
        file = new File(file.getAbsolutePath());
        // File drops a trailing separator, so an empty name resolves to the Temporary directory
        // itself.
        return new File(file.getAbsolutePath()+File.separator+name);
    }

    /**
     * Removes the Temporary directory of the current project.
     */
    public static void clearTemporaryFiles()
    {
        // getTemporaryFile("") yields the Temporary directory, which ensureDirectory has just
        // created, so it is removed together with its contents.
        File tmpFile = getTemporaryFile("");
        if (tmpFile == null) return;
        File tmpDir = new File(tmpFile.getAbsolutePath());
        // This is true whenever the directory could be created above.
        if (tmpDir.exists()) {
            FileUtils.deleteRecursively(tmpDir);
        }
    }

    /**
     * Checks if a project with a specific name already exists in the document storage.
     * @param projectNameWithoutSuferix Filename of the desired project.
     * @return Boolean flag whether the project described by the string already exists in the document storage.
     */
    public static boolean projectExists(String projectNameWithoutSuferix) {

        // verify the suffix of the projectName
        String finalProjectName = projectNameWithoutSuferix.endsWith(".xplx") ? projectNameWithoutSuferix.replace(".xplx", "") : projectNameWithoutSuferix;

        // save the currently opened project name
        String oProjectName = getCurrentProjectName();

        // set a new project name for now
        selectProject(finalProjectName);

        // Check if that project exists
        boolean result = new File(Environment.getExternalStoragePublicDirectory(currentProjectName), PROJECT_FILE_NAME).exists();

        // The lookup above creates no directory. The previous path is put back raw because
        // selectProject would prefix ROOT_DIR a second time.
        setCurrentProjectName(oProjectName);

        return result;
    }

    /**
     * Checks if a given directory is a directory where a project is stored.
     * @param projectDirectory A directory to be tested.
     * @return Boolean flag whether the directory is a project directory.
     */
    public static boolean isProjectFolder(File projectDirectory) {
        // A null directory never counts as a project.
        if (projectDirectory == null) return false;
        // Only the presence of project.json decides; nothing is created here.
        File file = new File(projectDirectory.toString() + File.separator + PROJECT_FILE_NAME);
        return file.exists();
    }

    /**
     * Returns a track file located in the Tracks directory in Project directory.
     * @param name Filename of the track file.
     * @return File object of the track file.
     */
    public static File getTrackFile (String name) {
        // The trailing separator is harmless because File normalises it away.
        File file = ensureDirectory(currentProjectName + File.separator + TRACKS_DIR + File.separator); // get the reference to the Tracks directory.
        // TRACK_EXTENSION is appended, so names are passed without ".track".
        if (file != null)
            return new File(file.getAbsolutePath() + File.separator + name + TRACK_EXTENSION);
        return null;
    }

    /**
     * Gets a static data describing a single project.
     * A FileEntry object containing a project specific data.
     * @param path Project name including extension.
     * @param workingDir An initial working directory to get project instance from.
     * @return A FileEntry object describing project specified by the path.
     */
    public static final FileEntry getProjectInfo(String path, String workingDir) {
        // Returns null unless storage is mounted read-write, the working directory lists at least
        // one ".explain" file, and path matches one of those names.
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable, mExternalStorageWriteable;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        String[] suborder = null;
        // A read-only mount is treated like unavailable storage, so nothing is listed.
        if (true == Boolean.valueOf((mExternalStorageAvailable & mExternalStorageWriteable))) {
            File dir;
            // workingDir must not be null; an empty string means the root directory itself.
            if (workingDir.isEmpty())
                dir = ensureDirectory(ROOT_DIR); // get the reference to the root directory.
            else
                dir = ensureDirectory(ROOT_DIR + File.separator + workingDir); // get the reference to the working directory.
            FilenameFilter filter = new ExplainFileFilter();// Only .explain files will be listed
            if (dir != null) {
                // listFiles returns null when the directory cannot be read.
                File[] contents = dir.listFiles(filter);
                if (contents != null) {
                    // clean statements
                    suborder = null;
                    // lets check if we have any files
                    if (contents.length > 0) {
                        // sort contents
                        Arrays.sort(contents, FileUtils.getFileComparator());
                        suborder = new String[contents.length];
                        for (int i = 0; i < contents.length; i++) {
                            File item = contents[i];
                            suborder[i] = item.getName();
                        }

                    }
                }
            }
        }

        FileEntry entry = null;
        int index = -1;
        if (suborder != null) {
            if (suborder.length > 0) {
                // The match is exact and case-sensitive, so path must include the ".explain"
                // suffix.
                index = Arrays.asList(suborder).indexOf(path);
            }
        }

        if (index != -1) {
            entry = new FileEntry();
            // replace strips every occurrence of ".explain", not just the suffix.
            entry.name = path.replace(".explain", "");

            File dir = ensureDirectory(ROOT_DIR);
            if (dir != null) {
                // With an empty workingDir the join gives "ExplainEverything//Demo.explain";
                // replacing "//" turns it into "ExplainEverything/Demo.explain".
                path = ((dir.getAbsoluteFile() + File.separator + workingDir + File.separator + path)).replace("//", File.separator);
                File f = new File(path);
                long millis = f.lastModified();
                // The size field gets the modification time in epoch milliseconds; lastModified
                // gives 0 when the file is missing.
                entry.size = millis;
            } else
                entry = null;
        }

        return entry;
    }

    /**
     * Returns a file located in the PDF directory.
     * @param name Filename of the PDF file.
     * @return File object of the PDF file.
     */
    public static File getPdfFile (String name) {
        // PDF_PATH is "ExplainEverything_PDF/", a sibling of the root folder rather than a folder
        // inside it.
        File dir = ensureDirectory(PDF_PATH); // get the reference to the PDF directory.
        if (dir != null && dir != null) {
            return new File(dir.getAbsolutePath() + File.separator + name);
        }
        return null;
    }

    /**
     * Gets static data describing all projects.
     * @param projectDirectory An initial working directory to get the project instance from.
     * @return A collection of names of the explain things created by the application.
     */
    private static String[] listProjectNames(String projectDirectory) {

        // Returns names of ".explain" files sorted with FileUtils.getFileComparator, or null
        // (never an empty array) when storage is not writable or nothing is found.
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable, mExternalStorageWriteable;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if (true == Boolean.valueOf((mExternalStorageAvailable & mExternalStorageWriteable))) {
            File dir;
            // projectDirectory must not be null; an empty string lists the root directory.
            if (projectDirectory.isEmpty())
                dir = ensureDirectory(ROOT_DIR); // get the reference to the root directory.
            else
                dir = ensureDirectory(ROOT_DIR + File.separator + projectDirectory); // get the reference to the working directory.
            FilenameFilter filter = new ExplainFileFilter();// Only .explain files will be listed
            if (dir != null) {
                File[] contents = dir.listFiles(filter);
                if (contents != null) {

                    // lets check if we have any files
                    if (contents.length > 0) {
                        // sort contents
                        Arrays.sort(contents, FileUtils.getFileComparator());
                        String[] order = new String[contents.length];
                        for (int i = 0; i < contents.length; i++) {
                            File item = contents[i];
                            order[i] = item.getName();
                        }
                        return order;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns true only for MEDIA_MOUNTED; a read-only mount counts as not writable.
     */
    private static final Boolean isStorageWritable() {
        boolean result = false;

        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable, mExternalStorageWriteable;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            result = true;
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            result = false;
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            result = false;
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        // This final assignment decides the result; the values set in the branches above are
        // overwritten.
        result = mExternalStorageAvailable & mExternalStorageWriteable;

        return result;
    }

    /**
     * Both names are relative to the ExplainEverything root.
     */
    public static boolean renameProject(String oName, String nName) {
        boolean result = false;
        // Neither folder is created here; renameTo fails when the old folder is missing.
        File oDir = Environment.getExternalStoragePublicDirectory(ROOT_DIR + File.separator + oName);
        File nDir = Environment.getExternalStoragePublicDirectory(ROOT_DIR + File.separator + nName);

        if (oDir != null && nDir != null) {
            // The result is whatever renameTo reports; false when either directory could not be
            // obtained.
            result = oDir.renameTo(nDir);
        }
        return result;
    }
}
