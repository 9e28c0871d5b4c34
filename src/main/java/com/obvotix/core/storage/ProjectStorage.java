package com.obvotix.core.storage;

import android.os.Environment;

import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileEntry;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.smartphones.display.BlurConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Model class for saving&loading &renaming&Etc. projects
 */

public final class ProjectStorage
{
	/**
	 * All paths below are relative to the public external storage root. Projects sit directly
	 * under APP_FOLDER, and their thumbnails and .txt entries sit under PROJECTS_DATA_PATH in a
	 * matching sub-folder.
	 */
	public static final String				APP_FOLDER				= "ExplainEverything";
	public static final String				PROJECTS_DATA_FOLDER	= "ProjectsData";
	public static final String				LOCAL_STORAGE_FOLDER	= "LocalStorage";

	public static final String				GDRIVE_TEMP_FOLDER		= "GDriveTemp";
	public static final String				DROPBOX_TEMP_FOLDER		= "DropboxTemp";

	public static final String				PROJECT_FOLDER			= "Project";
	public static final String				SLIDE_PREFIX			= "SLIDE_";

	/**
	 * Example: "ExplainEverything/ProjectsData".
	 */
	private static final String				PROJECTS_DATA_PATH		= APP_FOLDER + "/" + PROJECTS_DATA_FOLDER;
	private static final String				LOCAL_STORAGE_PATH		= APP_FOLDER + "/" + LOCAL_STORAGE_FOLDER;

	@Deprecated
	private static final String				IMAGES_PATH				= APP_FOLDER + "/" + "Images";

	private final static String				PROJECT_XML_NAME		= "Project.xml";
	private final static String				XML_SUBDIR				= "/XMLs";
	private final static String				IMAGES_DIR_NAME			= "ExplainEverything_Images";
	private final static String				MOVIES_DIR_NAME			= "ExplainEverything_Movies";

	/**
	 * These are shared state for the whole process and stay null until setProjectPath runs.
	 * getCurrentProjectDir checks for null; the slide and XML helpers build paths from these
	 * values as they are.
	 */
	private static String					currentProjectPath		= null;
	private static String					currentXmlPath			= null;

	// Get public directory
	private static File getOrCreatePublicDir(String dirName)
	{
		return resolvePublicDir(dirName, true);
	}

	/**
	 * With createIfMissing false, a missing directory is still returned as a File, so callers must
	 * check exists() themselves. Null comes back only when creation was requested and mkdirs
	 * failed, or when the platform returns no directory.
	 */
	private static File resolvePublicDir(String dirName, boolean createIfMissing)
	{
		File dir = Environment.getExternalStoragePublicDirectory(dirName);

		if (dir != null && !dir.exists() && createIfMissing && !dir.mkdirs())
		{
			dir = null;
		}

		return dir;
	}

	public static void setProjectPath(String projectName)
	{
		// Example: projectName "Lesson" gives currentProjectPath "ExplainEverything/Lesson" and
		// currentXmlPath "ExplainEverything/Lesson/XMLs". XML_SUBDIR already starts with "/".
		currentProjectPath = APP_FOLDER + File.separator + projectName;
		currentXmlPath = currentProjectPath + XML_SUBDIR;
	}

	// Return the public external storage directory
	public static File getAppDir()
	{
		return resolvePublicDir(APP_FOLDER, true);
	}

	// Check whether the public app folder exists without creating it as a side effect.
	public static File getAppDirIfExists()
	{
		// The returned File can point to a folder that is not there; only the creation step is
		// skipped.
		return resolvePublicDir(APP_FOLDER, false);
	}

	// Return the app subdirectory in public external storage
	public static File getAppSubDir(String dirName)
	{
		return resolvePublicDir(APP_FOLDER + File.separator + dirName, true);
	}

	// Return the app subdirectory for the ProjectsData folder
	public static File getProjectsDataDir()
	{
		return resolvePublicDir(PROJECTS_DATA_PATH, true);
	}

	// Get current Project.xml file from current project path
	public static File getProjectXmlFile()
	{
		return resolveXmlFile(PROJECT_XML_NAME, true);
	}

	// Get the file with the specified name from current XML subfolder
	private static File getXmlFileIn(String fileName)
	{
		return resolveXmlFile(fileName, true);
	}

	private static File resolveXmlFile(String fileName, boolean createIfMissing)
	{
		File xmlFolder = resolvePublicDir(currentXmlPath, createIfMissing);
		return xmlFolder != null ? new File(xmlFolder.getAbsolutePath() + File.separator + fileName) : null;
	}

	// Check if the Project.xml file exists in the XML folder and if not
	// then migrate it from a projectName.xml or from the biggest
	// file in the XML folder.
	public static File findOrMigrateProjectFile(String projectName)
	{
		// Order of preference is Project.xml, then <projectName>.xml, then the largest file in the
		// XML folder. Each fallback is renamed to Project.xml so later loads find it directly.
		File projectXml = resolveXmlFile(PROJECT_XML_NAME, true);
		if (projectXml == null)
		{
			return null;
		}

		if (!projectXml.exists())
		{
			File namedProjectXml = resolveXmlFile(projectName + ".xml", true);
			if (namedProjectXml == null)
			{
				return null;
			}

			// First check if there is a projectName.xml and rename if needed
			if (namedProjectXml.exists())
			{
				namedProjectXml.renameTo(projectXml);
				return projectXml;
			}
			else
			{
				// If there is no projectName.xml then find
				// the biggest file in the XML folder to use
				File[] list = Environment.getExternalStoragePublicDirectory(currentXmlPath).listFiles();

				// With an empty or unreadable XML folder, this falls through to the final return,
				// which hands back a Project.xml path that does not exist.
				if (list != null && list.length > 0)
				{
					long maxFileLength = list[0].length();
					File biggestFile = list[0];

					for (int ii = 1; ii < list.length; ++ii)
					{
						long fileLength = list[ii].length();
						// The comparison is strict, so among equal sizes the first file in listing
						// order wins.
						if (maxFileLength < fileLength)
						{
							maxFileLength = fileLength;
							biggestFile = list[ii];
						}
					}
					if (biggestFile.exists())
					{
						biggestFile.renameTo(projectXml);
						biggestFile = projectXml;
					}
					return biggestFile;
				}
			}
		}

		return projectXml;
	}

	// Get current project directory
	public static File getCurrentProjectDir()
	{
		// Returns null until setProjectPath has been called.
		return currentProjectPath != null ? resolvePublicDir(currentProjectPath, true) : null;
	}

	// Get file in LocalStorage
	public static File getLocalStorageFile(LocalStorageDir dirId, String filename)
	{
		// eEELocalStorageDir_MainDir maps to "", so this resolves to the LocalStorage root itself.
		String localStorageDirName = LOCAL_STORAGE_PATH + File.separator + getLocalStorageDirName(dirId);
		File localStorageDir = resolvePublicDir(localStorageDirName, true);
		if (localStorageDir == null)
		{
			return null;
		}

		File fileInLocalStorage = new File(localStorageDir.getAbsoluteFile() + File.separator + filename);

		if (fileInLocalStorage.isFile())
		{
			File parent = new File(fileInLocalStorage.getParent());
			if (!parent.exists())
			{
				parent.mkdirs();
			}
		}
		else if (fileInLocalStorage.isDirectory())
		{
			fileInLocalStorage.mkdirs();
		}

		// Only a doubled separator, for example from a filename that begins with "/", is collapsed
		// here. The file itself is never created.
		String localStorageFileName = (localStorageDir.getAbsoluteFile() + File.separator + filename).replace("//", "/");

		return new File(localStorageFileName);
	}

	// Get public LocalStorage directory
	public static File getLocalStorageDir(String dirName)
	{
		return resolvePublicDir(LOCAL_STORAGE_PATH + File.separator + dirName, true);
	}

	// Get the file with the specified name from LocalStorage subfolder
	public static File getLocalStorageFileIn(String dirName, String fileName)
	{
		File localDir = resolvePublicDir(LOCAL_STORAGE_PATH + File.separator + dirName, true);
		// If the directory could not be created, localDir is null and java.io.File builds a
		// relative path from fileName alone.
		return new File(localDir, fileName);
	}

	// Get LocalStorage directory path
	public static String getLocalStorageDirPath(LocalStorageDir dirId)
	{
		String localStorageDirName = LOCAL_STORAGE_PATH + File.separator + getLocalStorageDirName(dirId);
		File localStorageDir = resolvePublicDir(localStorageDirName, true);
		// A trailing separator is added so callers can append a file name directly.
		return localStorageDir != null ? localStorageDir.getAbsolutePath() + File.separator : null;
	}

	// Get Slide directory path
	public static final String getSlideDirPath(final String slideName, SlideDir slideDirId)
	{
		String result = null;

		if (true == isExternalStorageWritable())
		{
			File dir = resolvePublicDir(currentProjectPath, true);

			if (dir != null)
			{
				// Example: slide "3" with eEESlideDir_AAC gives
				// ".../ExplainEverything/<project>/Project/SLIDE_3/Recording/AAC/". mkdirs creates
				// every missing level. Null comes back if storage is not mounted or the directory
				// cannot be made.
				String strSlidePath = dir.getAbsolutePath() + File.separator + PROJECT_FOLDER + File.separator + SLIDE_PREFIX + slideName + File.separator + getSlideDirName(slideDirId) + File.separator;

				File slideDir = new File(strSlidePath);
				if (slideDir.exists() || slideDir.mkdirs())
				{
					result = strSlidePath;
				}
			}
		}

		return result;
	}

	// Get file in slide subdirectory
	public static final File getSlideFile(String slideName, SlideDir slideDirId, String filename)
	{
		File result = null;

		if (true == isExternalStorageWritable())
		{
			// Only the directory is created; the returned file may not exist yet.
			File slideDir = resolvePublicDir(currentProjectPath + File.separator + PROJECT_FOLDER + File.separator + SLIDE_PREFIX + slideName + File.separator + getSlideDirName(slideDirId), true);
			if (slideDir != null)
			{
				result = new File(slideDir.getPath() + File.separator + filename);
			}
		}

		return result;
	}

	// Get the project subdirectory path
	public static final String getProjectSubDirPath(ProjectDir projectDirId)
	{
		String result = null;

		if (true == isExternalStorageWritable())
		{
			File dir = resolvePublicDir(currentProjectPath, true);
			if (dir != null)
			{
				String strPath = dir.getAbsolutePath() + File.separator + PROJECT_FOLDER + File.separator + getProjectDirName(projectDirId) + File.separator;

				File fileObj = new File(strPath);
				if (fileObj.exists() || fileObj.mkdirs())
				{
					result = strPath;
				}
			}
		}

		return result;
	}

	// Get slide subfolder name by folder id
	private static final String getSlideDirName(SlideDir dirId)
	{
		String result = null;

		// Nested ids such as IDP and AAC return two path levels. A null id throws
		// NullPointerException from the switch.
		switch (dirId)
		{
			case eEESlideDir_Images:
				result = "Images";
				break;

			case eEESlideDir_IDPImages:
				result = "Images" + File.separator + "IDP";
				break;

			case eEESlideDir_XML:
				result = "XML";
				break;

			case eEESlideDir_Recording:
				result = "Recording";
				break;

			case eEESlideDir_WebView:
				result = "Recording" + File.separator + "WebView";
				break;

			case eEESlideDir_AAC:
				result = "Recording" + File.separator + "AAC";
				break;

			case eEESlideDir_Videos:
				result = "Videos";
				break;
		}

		return result;
	}

	// Get project subfolder name by folder id
	private static final String getProjectDirName(ProjectDir dirId)
	{
		String result = null;

		switch (dirId)
		{
			case eEEProjectDir_Documents:
				result = "Documents";
				break;

			case eEEProjectDir_Thumbnails:
				result = "Thumbnails";
				break;
		}

		return result;
	}

	// Get slide subdir
	public static final File getSlideDir(String slideId)
	{
		File result = null;

		if (true == isExternalStorageWritable())
		{
			File dir = resolvePublicDir(currentProjectPath, true);

			if (dir != null)
			{
				String strSlideDir = dir.getAbsolutePath() + File.separator + PROJECT_FOLDER + File.separator + SLIDE_PREFIX + slideId;
				// Unlike getSlideDirPath, this does not create the slide directory.
				result = new File(strSlideDir);
			}
		}

		return result;
	}

	// Get dir name in LocalStorage by dir id
	public static final String getLocalStorageDirName(LocalStorageDir dirId)
	{
		String result = null;

		switch (dirId)
		{
			case eEELocalStorageDir_Dropbox:
				result = "Dropbox";
				break;

			case eEELocalStorageDir_GoogleDrive:
				result = "GoogleDrive";
				break;

			case eEELocalStorageDir_PDFLib:
				result = "PDFLib";
				break;

			case eEELocalStorageDir_MainDir:
				result = "";
				break;

			case eEELocalStorageDir_FutureClassroomFTP:
				result = "FutureClassroomFTP";
				break;
		}

		return result;
	}

	// Get project subdir
	private static File getCurrentProjectSubDir(String subDir)
	{
		File result = null;

		if (true == isExternalStorageWritable())
		{
			result = resolvePublicDir(currentProjectPath, true);

			// A null subDir returns the project directory itself.
			if (subDir != null && result != null)
			{
				result = resolvePublicDir(currentProjectPath + "/" + subDir, true);
			}
		}

		return result;
	}

	public static final String[] listProjectsData()
	{
		String[] result = null;

		if (true == isExternalStorageWritable())
		{
			File dir = resolvePublicDir(PROJECTS_DATA_PATH, true);
			ImageFileFilter imageFileFilter = new ImageFileFilter();

			if (dir != null)
			{
				result = dir.list(imageFileFilter);
			}
		}

		return result;
	}

	// List Project data files
	public static final String[] listProjectDataFiles(String subDir, String extension)
	{
		File externalDir;
		String[] result;

		// check if external directory is available
		if (true == isExternalStorageWritable())
		{
			externalDir = Environment.getExternalStoragePublicDirectory(PROJECTS_DATA_PATH + File.separator + subDir);
			ImageNameFilter filter = new ImageNameFilter(extension);
			// File.list returns null when the directory is missing, so null means either an
			// unmounted storage or no such folder.
			result = externalDir.list(filter);
		}
		else
		{
			result = null;
		}
		return result;
	}

	// List Project data files
	private static String[] listProjectDataNames(String name)
	{
		File externalDir;
		String[] result;

		// check if external directory is available
		if (true == isExternalStorageWritable())
		{
			externalDir = Environment.getExternalStoragePublicDirectory(PROJECTS_DATA_PATH);

			ImageNameContainsFilter filter = new ImageNameContainsFilter(name);

			result = externalDir.list(filter);
		}
		else
		{
			result = null;
		}

		return result;
	}

	// List Project data files
	public static final String[] listProjectDataEntries()
	{
		String[] result = null;

		// Check if external directory is available
		if (true == isExternalStorageWritable())
		{
			File dir = resolvePublicDir(PROJECTS_DATA_PATH, true);
			TextFileFilter textFileFilter = new TextFileFilter();

			if (dir != null)
			{
				result = dir.list(textFileFilter);
			}
		}

		return result;
	}

	public static final String[] listProjectDataFilesByName(String subDir, String fileName)
	{
		File externalDir;
		String[] result;

		// check if external directory is available
		if (true == isExternalStorageWritable())
		{
			externalDir = Environment.getExternalStoragePublicDirectory(PROJECTS_DATA_PATH + File.separator + subDir);
			TextNameFilter filter = new TextNameFilter(fileName);
			result = externalDir.list(filter);
		}
		else
		{
			result = null;
		}
		return result;
	}

	private static String[] listAppProjectNames()
	{
		String[] result = null;
		File externalDirectory = null;
		File[] fileList;

		// Check if external directory is available
		if (true == isExternalStorageWritable())
		{
			externalDirectory = resolvePublicDir(APP_FOLDER, true);

			AnyProjectFileFilter filter = new AnyProjectFileFilter();

			if (externalDirectory != null)
			{
				fileList = externalDirectory.listFiles(filter);
				if (fileList != null && fileList.length > 0)
				{
					Arrays.sort(fileList, FileUtils.getFileComparator());
					result = new String[fileList.length];
					for (int i = 0; i < fileList.length; i++)
					{
						result[i] = fileList[i].getName();
					}
				}
			}
		}

		return result;
	}

	private static String[] listProjectFilesIn(String subFolder, String fragmentName)
	{
		String[] result = null;
		File externalDirectory;
		File[] fileList;

		if (true == isExternalStorageWritable())
		{
			externalDirectory = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + subFolder);

			ProjectNameFilter filter = new ProjectNameFilter(fragmentName);
			fileList = externalDirectory.listFiles(filter);

			if (fileList != null && fileList.length > 1)
			{
				Arrays.sort(fileList, FileUtils.getFileComparator());
			}

			result = new String[fileList.length];

			for (int i = 0; i < fileList.length; i++)
			{
				result[i] = fileList[i].getName();
			}
		}

		return result;
	}

	public static final String[] listProjectsInFolder(String subFolder, String fragmentName)
	{
		String[] result = new String[0];
		File externalDirectory = null;
		File[] fileList = null;

		/////////////////////////////////////////////
		// List Projects in PrivateDirectory/Folder
		if (true == isExternalStorageWritable())
		{
			externalDirectory = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + subFolder);
			fileList = externalDirectory.listFiles();
			ArrayList<File> filesList = new ArrayList<File>();

			if (fileList != null)
			{
				for (File f : fileList)
				{
					String name = f.getName();

					// Add only project files with .xplx or .explain extension
					if (f.isFile() && (name.endsWith(".xplx") || name.endsWith(".explain")) && 
						ExplainFiles.stripExtension(name).contains(fragmentName))
					{
						filesList.add(f);
					}
				}
			}

			if (filesList.size() > 1)
			{
				Collections.sort(filesList, FileUtils.getFileComparator());
			}

			//List of Sub-Folders
			if (subFolder.isEmpty() && fileList != null)
			{
				for (File f : fileList)
				{
					boolean folder = f.isDirectory();
					if (folder && !f.getName().equals(PROJECTS_DATA_FOLDER) &&
						!f.getName().equals(LOCAL_STORAGE_FOLDER) && !projectExists(f.getName()) &&
						!com.obvotix.core.project.loader.ProjectStorage.projectExists(f.getName()))
					{
						// Each folder is inserted at index 0, so folders come before the sorted
						// files, in reverse listing order and unsorted.
						filesList.add(0, f);
					}
				}
			}

			result = new String[filesList.size()];


			for (int i = 0; i < filesList.size(); i++)
			{
				result[i] = filesList.get(i).getName();
			}
		}

		return result;
	}

	public static final String[] listFolderEntries(String searchName)
	{
		String[] result = new String[0];
		File externalDirectory = null;
		File[] fileList = null;

		// Check if there are some projects directly in PrivateDirectory
		if (true == isExternalStorageWritable())
		{
			externalDirectory = Environment.getExternalStoragePublicDirectory(APP_FOLDER);

			ProjectTitleFilter filter = new ProjectTitleFilter(searchName);
			fileList = externalDirectory.listFiles(filter);

			ArrayList<File> filesList = null;

			if (fileList != null)
			{
				filesList = new ArrayList<File>(Arrays.asList(fileList));
			}
			else
			{
				filesList = new ArrayList<File>();
			}

			if (fileList != null && fileList.length > 1)
			{
				Collections.sort(filesList, FileUtils.getFileComparator());
			}

			// List projects in sub-folders that are not projects themselves
			if (externalDirectory.listFiles() != null)
			{
				for (File file : externalDirectory.listFiles())
				{
					boolean folder = file.isDirectory();
					if (folder && !file.getName().equals(PROJECTS_DATA_FOLDER) && !file.getName().equals(LOCAL_STORAGE_FOLDER) && !projectExists(file.getName()))
					{
						String[] folderFiles = listProjectFilesIn(file.getName(), searchName);

						for (int i = 0; i < folderFiles.length; i++)
						{
							// By adding at the position 0 the folder will appear before of the projects
							filesList.add(0, new File(file.getName() + File.separator + folderFiles[i]));
						}
					}
				}
			}

			result = new String[filesList.size()];

			for (int i = 0; i < filesList.size(); i++)
			{
				// Files directly in the app folder keep only their name, files from sub-folders their relative path
				if (filesList.get(i).getPath().contains(APP_FOLDER))
				{
					result[i] = filesList.get(i).getName();
				}
				else
				{
					result[i] = filesList.get(i).getPath();
				}
			}
		}

		return result;
	}

	// List of Projects
	public static final String[] listAppDirEntries()
	{
		String[] result = null;
		File externalDirectory = null;

		// Check if there are some projects directly in PrivateDirectory
		if (true == isExternalStorageWritable())
		{
			externalDirectory = resolvePublicDir(APP_FOLDER, true);
			ZipFileFilter filter = new ZipFileFilter();

			if (externalDirectory != null)
			{
				result = externalDirectory.list(filter);
			}
		}

		return result;
	}

	public static ArrayList<File> listAppProjectFiles()
	{
		File[] fileList = null;

		// Check if there are some projects directly in PrivateDirectory
		if (true == isExternalStorageWritable())
		{
			File externalDirectory = resolvePublicDir(APP_FOLDER, true);
			DirectoryFilter filter = new DirectoryFilter();

			if (externalDirectory != null)
			{
				fileList = externalDirectory.listFiles(filter);
			}
		}

		return fileList != null ? new ArrayList<File>(Arrays.asList(fileList)) : new ArrayList<File>();
	}

	private static String[] listDataFolderNames(String name)
	{
		File externalDir;
		String[] result;

		// Check if external directory is available
		if (true == isExternalStorageWritable())
		{
			externalDir = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + name);
			ExternalDirectoryFilter filter = new ExternalDirectoryFilter(name);
			result = externalDir.list(filter);
		}
		else
		{
			result = null;
		}

		return result;
	}

	// Check existence of project by Project.xml or project name
	public static boolean projectExists(String projectName)
	{
		// Backup current project name
		final String backupCurrentProjectPath = currentProjectPath;
		// Both shared paths are saved because setProjectPath below overwrites them to probe
		// another project. Every return path must restore them, or the caller's current project
		// would silently change. Until they are restored, other threads reading these statics see
		// the probed project.
		final String backupCurrentXmlPath = currentXmlPath;
		boolean isProjectExist = false;

		ProjectStorage.setProjectPath(projectName);
		// Both lookups pass false, so probing never creates an XML folder for a project that does
		// not exist. The files returned may not exist, so existence is tested separately.
		File customProjectFile = ProjectStorage.resolveXmlFile(projectName + ".xml", false);
		File projectXml = ProjectStorage.resolveXmlFile(PROJECT_XML_NAME, false);

		if (customProjectFile == null || projectXml == null)
		{
			currentProjectPath = backupCurrentProjectPath;
			currentXmlPath = backupCurrentXmlPath;
			return false;
		}

		if (customProjectFile.exists() || projectXml.exists())
		{
			isProjectExist = true;
		}
		else
		{
			// Check if there is another xml in the XML folder and in that case return true.
			File xmlFolder = ProjectStorage.resolvePublicDir(currentXmlPath, false);
			if (xmlFolder != null && xmlFolder.exists())
			{
				File[] listFile = xmlFolder.listFiles();
				if (listFile != null && listFile.length > 0)
				{
					for (int i = 0; i < listFile.length; ++i)
					{
						// Any name containing ".xml" counts. A project whose descriptor was never
						// renamed to Project.xml is still recognised here.
						if (listFile[i].getName().contains(".xml"))
						{
							isProjectExist = true;
							break;
						}
					}
				}
			}
		}

		// Restore current project name
		currentProjectPath = backupCurrentProjectPath;
		currentXmlPath = backupCurrentXmlPath;

		return isProjectExist;
	}

	public static boolean isProjectFolder(File projectFolder)
	{
		if (projectFolder == null)
		{
			return false;
		}

		// XML_SUBDIR already begins with a separator, so the joined path holds "//", and File
		// normalises it to one.
		return new File(projectFolder.getAbsolutePath() + File.separator + XML_SUBDIR + File.separator + PROJECT_XML_NAME).exists();
	}

	private static String[] listAppProjects()
	{
		String[] result = null;
		File externalDirectory;
		File[] fileList;

		// Check if external directory is available
		if (true == isExternalStorageWritable())
		{
			externalDirectory = resolvePublicDir(APP_FOLDER, true);

			AnyProjectFileFilter filter = new AnyProjectFileFilter();

			if (externalDirectory != null)
			{
				fileList = externalDirectory.listFiles(filter);

				if (fileList != null && fileList.length > 0)
				{
					Arrays.sort(fileList, FileUtils.getFileComparator());

					result = new String[fileList.length];

					for (int i = 0; i < fileList.length; i++)
					{
						result[i] = fileList[i].getName();
					}
				}
			}
		}

		return result;
	}

	// Get file entry info about project
	public static final FileEntry getProjectInfo(String projectName)
	{
		FileEntry info = new FileEntry();
		String externalPath = null;

		info.name = projectName.replaceAll(".xplx", "");
		externalPath = resolvePublicDir(APP_FOLDER, true) + File.separator + projectName;

		// Create file object
		File fileObj = new File(externalPath);

		if (fileObj.exists())
		{
			// TODO Check usage
			info.size = fileObj.lastModified();
		}

		return info;
	}

	public static final boolean isAppDirectory(String projectName)
	{
		return new File(resolvePublicDir(APP_FOLDER, true) + File.separator + projectName).isDirectory();
	}

	private static boolean hasSubdirectories(String projectName)
	{
		boolean hasSubdirectories = true;
		File currentDirectory = new File(resolvePublicDir(APP_FOLDER, true) + File.separator + projectName);

		if (currentDirectory.isDirectory())
		{
			File[] subdirectories = currentDirectory.listFiles();

			// True as soon as one child is a directory; plain files alone give false.
			for (File f : subdirectories)
			{
				// There is at least one Sub-directory
				if (f.isDirectory())
				{
					return hasSubdirectories;
				}
			}
		}

		return false;
	}

	// Check if file exists in ExplainEverything folder
	public static final boolean fileExists(String fileName, String folderName)
	{
		File fileObj = new File(resolvePublicDir(APP_FOLDER, true) + File.separator + folderName + File.separator + fileName);

		return fileObj.exists();
	}

	////////////////////////////////////////////////////
	// Get file at position in current XML folder, if there are projects
	@Deprecated
	public static final File getProjectDirAt(int projectIndex)
	{
		File fileObj = null;
		String[] fileList = null;
		File externalDirectory;
	
		if (true == isExternalStorageWritable())
		{
			externalDirectory = resolvePublicDir(APP_FOLDER, true);
			
			AnyProjectFileFilter filter = new AnyProjectFileFilter();
	
			if (externalDirectory != null)
			{
				File[] projectFiles = externalDirectory.listFiles(filter);
	
				if (projectFiles != null && projectFiles.length > 0)
				{
					Arrays.sort(projectFiles, FileUtils.getFileComparator());
	
					fileList = new String[projectFiles.length];
	
					for (int i = 0; i < projectFiles.length; i++)
					{
						fileList[i] = projectFiles[i].getName();
					}
				}
			}
		}
	
		// check the project list
		if (fileList != null && fileList.length != 0)
		{
			File projectDir = Environment.getExternalStoragePublicDirectory(currentXmlPath);
	
			// Check, whether the XML folder is a directory
			if (projectDir.isDirectory())
			{
				fileObj = projectDir.listFiles()[projectIndex];
			}
		}
	
		return fileObj;
	}

	// Check, whether external storage is available for writing
	private static final Boolean isExternalStorageWritable()
	{
		// Get external storage state
		String state = Environment.getExternalStorageState();
		// Check, whether external storage is mounted
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	// Count files in directory
	public static final int countFiles(String folderName)
	{
		int numberOfFiles = 0;

		// Get folder path
		File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER + File.separator + folderName);

		// Get list of files in folder
		File[] files = folder.listFiles();

		// Count files and exclude directory
		for (File file : files != null ? files : new File[0])
		{
			if (file.isDirectory() == false)
			{
				++numberOfFiles;
			}
		}

		return numberOfFiles;
	}

	public static final void copyProjectAssets(String projectName, String folderName)
	{
		String extension = null;
		String image_format;

		// Recognize project file extension
		if (projectName.contains(".xplx"))
		{
			extension = ".xplx";
		}
		else
		{
			extension = ".explain";
		}

		// Recognize image format for project name
		if (projectName.contains(".xplx"))
		{
			image_format = ".bmp";
		}
		else
		{
			image_format = ".png";
		}

		String modifiedName = projectName.replace(extension, "");
		// Find the first name that is not taken yet
		if (countMatchingFiles(folderName, modifiedName) != 0)
		{
			// Candidate names are tried from <name>_1 upward and the first free one is taken.
			// Example: copying "Lesson.xplx" while "Lesson_1.xplx" exists produces
			// "Lesson_2.xplx".
			int id = 1;
			modifiedName += "_1";
			File newFile = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + folderName + File.separator + modifiedName + extension);

			// Find the first free project name
			while (newFile.exists())
			{
				// The first pass checks _1 again before moving on, so the first name that does not
				// exist is always found.
				modifiedName = projectName.replace(extension, "") + "_" + id;
				newFile = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + folderName + File.separator + modifiedName + extension);
				id++;
			}
		}
		
		String originalFile = APP_FOLDER + File.separator + folderName + File.separator + projectName;
		String newFile = APP_FOLDER + File.separator + folderName + File.separator + modifiedName + extension;
		
		FileUtils.copyFile(Environment.getExternalStoragePublicDirectory(originalFile), Environment.getExternalStoragePublicDirectory(newFile));
				
		// The thumbnail sits in ProjectsData/<folder>, named BlurConfig.PREFS_PREFIX plus the base
		// name. Its extension is .bmp for .xplx projects and .png otherwise, matching the rule
		// used by delete, move and rename.
		originalFile = PROJECTS_DATA_PATH + File.separator + folderName + File.separator + BlurConfig.PREFS_PREFIX + projectName.replace(extension, image_format);
		newFile = PROJECTS_DATA_PATH + File.separator + folderName + File.separator + BlurConfig.PREFS_PREFIX + modifiedName + image_format;			

		FileUtils.copyFile(Environment.getExternalStoragePublicDirectory(originalFile), Environment.getExternalStoragePublicDirectory(newFile));
		
		// A .txt entry is optional, so it is copied only when present, under the same new base
		// name.
		if (fileExists(projectName.replace(extension, ".txt"), "ProjectsData" + File.separator + folderName))
		{
			originalFile = PROJECTS_DATA_PATH + File.separator + folderName + File.separator + projectName.replace(extension, ".txt");
			newFile = PROJECTS_DATA_PATH + File.separator + folderName + File.separator + modifiedName + ".txt";
			
			FileUtils.copyFile(Environment.getExternalStoragePublicDirectory(originalFile), Environment.getExternalStoragePublicDirectory(newFile));
		}
	}

	// Delete project assets
	public static final void deleteProjectFiles(String fileName, String foldername)
	{
		String extension = null;
		String image_format = null;

		// File extension
		if (fileName.contains(".xplx"))
		{
			extension = ".xplx";
		}
		else
		{
			extension = ".explain";
		}

		// Recognize project name image format
		if (fileName.contains(".xplx"))
		{
			image_format = ".bmp";
		}
		else
		{
			image_format = ".png";
		}

		// Delete project
		FileUtils.deleteIfExists(new File(resolvePublicDir(APP_FOLDER, true) + File.separator + foldername + File.separator + fileName));

		File file = null;

		// Delete project image
		file = new File(resolvePublicDir(PROJECTS_DATA_PATH, true) + File.separator + foldername + File.separator + BlurConfig.PREFS_PREFIX + fileName.replace(extension, image_format));

		if (file.exists())
		{
			FileUtils.deleteIfExists(file);
		}

		// Delete project text entry
		file = new File(resolvePublicDir(PROJECTS_DATA_PATH, true) + File.separator + foldername + File.separator + fileName.replace(extension, ".txt"));

		if (file.exists())
		{
			FileUtils.deleteIfExists(file);
		}
	}

	// Move project and assets to folder
	public static final void moveProjectToFolder(String projectName, String projectFolder)
	{
		String modifiedName = null;
		
		// Create the target folders if they do not exist
		if (isAppDirectory(projectFolder) == false)
		{
			ensureDirectory(APP_FOLDER + File.separator + projectFolder);
			ensureDirectory(PROJECTS_DATA_PATH + File.separator + projectFolder);
		}

		// Move project file
		{
			String originalFile = APP_FOLDER + File.separator + projectName;
			String newFile = APP_FOLDER + File.separator + projectFolder + File.separator + projectName;
			
			// Each asset is moved as a copy into the folder followed by a delete of the original.
			// The order is project file, then thumbnail, then .txt entry.
			FileUtils.copyFile(Environment.getExternalStoragePublicDirectory(originalFile), Environment.getExternalStoragePublicDirectory(newFile));
			Environment.getExternalStoragePublicDirectory(originalFile).delete();
		}

		// Recognize the image format
		if (projectName.contains(".explain"))
		{
			// Replace project file extension by image format
			modifiedName = projectName.replace(".explain", ".png");
		}
		else
		{
			modifiedName = projectName.replace(".xplx", ".bmp");
		}

		// Move project image
		{
			String originalFile = PROJECTS_DATA_PATH + File.separator + BlurConfig.PREFS_PREFIX + modifiedName;
			String newFile = PROJECTS_DATA_PATH + File.separator + projectFolder + File.separator + BlurConfig.PREFS_PREFIX + modifiedName;
			
			FileUtils.copyFile(Environment.getExternalStoragePublicDirectory(originalFile), Environment.getExternalStoragePublicDirectory(newFile));
			Environment.getExternalStoragePublicDirectory(originalFile).delete();
		}
		
		// Move project entry if exists
		{
			if (projectName.contains(".explain"))
			{
				modifiedName = projectName.replace(".explain", ".txt");
			}
			else
			{
				modifiedName = projectName.replace(".xplx", ".txt");
			}
			
			
			// The entry is looked up at the ProjectsData root, where projects outside any folder
			// keep their .txt.
			if (fileExists(modifiedName, "ProjectsData") == true)
			{
				String originalFile = PROJECTS_DATA_PATH + File.separator + modifiedName;
				String newFile = PROJECTS_DATA_PATH + File.separator + projectFolder + File.separator + modifiedName;
				
				FileUtils.copyFile(Environment.getExternalStoragePublicDirectory(originalFile), Environment.getExternalStoragePublicDirectory(newFile));
				Environment.getExternalStoragePublicDirectory(originalFile).delete();
			}
		}
	}

	// Move project from folder
	public static final void moveProjectFromFolder(String projectName, String projectFolder)
	{
		String modifiedName = null;
		String extension = null;
		String image_format;

		if (projectName.contains(".xplx"))
		{
			extension = ".xplx";
		}
		else
		{
			extension = ".explain";
		}

		// Recognize image format for project name
		if (projectName.contains(".xplx"))
		{
			image_format = ".bmp";
		}
		else
		{
			image_format = ".png";
		}
	
			// Move project file
			{
				String originalFile = APP_FOLDER + File.separator + projectName;
				// In this method "newFile" is the copy inside the folder and acts as the source.
				// Files are copied from it back to the app root and then deleted.
				String newFile = APP_FOLDER + File.separator + projectFolder + File.separator + projectName;
				
				FileUtils.copyFile(Environment.getExternalStoragePublicDirectory(newFile), Environment.getExternalStoragePublicDirectory(originalFile));
				Environment.getExternalStoragePublicDirectory(newFile).delete();
			}

			// Replace project file extension by image format
			modifiedName = projectName.replace(extension, image_format);
	
			// Move project image
			{
				String originalFile = PROJECTS_DATA_PATH + File.separator + BlurConfig.PREFS_PREFIX + modifiedName;
				String newFile = PROJECTS_DATA_PATH + File.separator + projectFolder + File.separator + BlurConfig.PREFS_PREFIX + modifiedName;
				
				FileUtils.copyFile(Environment.getExternalStoragePublicDirectory(newFile), Environment.getExternalStoragePublicDirectory(originalFile));			
				Environment.getExternalStoragePublicDirectory(newFile).delete();
			}
	
			//Move project entry if exists
			modifiedName = projectName.replace(extension, ".txt");
	
			// The entry is looked up inside ProjectsData/<folder>, the reverse of
			// moveProjectToFolder.
			if(fileExists(modifiedName, "ProjectsData" + File.separator + projectFolder) == true)
			{
				String originalFile = PROJECTS_DATA_PATH + File.separator + modifiedName;
				String newFile = PROJECTS_DATA_PATH + File.separator + projectFolder + File.separator + modifiedName;
				
				FileUtils.copyFile(Environment.getExternalStoragePublicDirectory(newFile), Environment.getExternalStoragePublicDirectory(originalFile));
				Environment.getExternalStoragePublicDirectory(newFile).delete();
			}
	}

	// Count all project repositories in ExplainEverything
	private static int countProjectFolders()
	{
		int counter = 0;
		File externalDir = Environment.getExternalStoragePublicDirectory(APP_FOLDER);
		File[] fileList = externalDir.listFiles();

		for (File file : fileList)
		{
			boolean folder = file.isDirectory();
			// A folder counts only when it is neither a reserved data folder nor a project of its
			// own.
			if (folder && !file.getName().equals(PROJECTS_DATA_FOLDER) &&
				!file.getName().equals(LOCAL_STORAGE_FOLDER) && !projectExists(file.getName()))
			{
				++counter;
			}
		}

		return counter;
	}

	// Ensure Directory
	private static final boolean ensureDirectory(String folderName)
	{
		File directory = new File(Environment.getExternalStorageDirectory(), folderName);
		// mkdir creates one level only, so the parent must already exist.
		return directory.exists() || directory.mkdir();
	}

	// Count all files with the same project name
	private static int countMatchingFiles(String folderName, String fileName)
	{
		int fileCount = 0;
		
		// check if external directory is available
		if (true == isExternalStorageWritable())
		{
			File projectDir = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + folderName);
			ProjectFileFilter filter = new ProjectFileFilter(fileName);
			
			fileCount = projectDir.list(filter).length;
		}
		
	return fileCount;
	
	}

	// Count all files with the same project name
	private static int countFilesWithPrefix(String projectName)
	{
		int fileCount = 0;
		
		// Check if external directory is available
		if (true == isExternalStorageWritable())
		{
			File projectDir = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator);
			ProjectDirectoryFilter filter = new ProjectDirectoryFilter(projectName);
			fileCount = projectDir.list(filter).length;
		}
		
	return fileCount;
	
	}
	
	/////////////////
	// Rename Project
	public static void renameProject(String oldName, String newName)
	{
		int fileCount = countFilesWithPrefix(newName);
		String modifiedName = "";
		
		//If a file with the same name already exists, then add _1 after it
		if (fileCount != 0)
		{
			int id = 1;
			modifiedName += "_1";
			
			//Rename just the project file
			File newFile = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + newName + "_1");
			
			while (newFile.exists())
			{	
				modifiedName = "_" + id + "";
				++id;
				
				newFile = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + newName + modifiedName);
			}
		}	
		
		File sourceDir	= null;
		File destDir	= null;

		// Rename project
		sourceDir = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + oldName);
		destDir = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + newName + modifiedName);

		// Check whether directories are set
		if ((sourceDir != null) && (destDir != null))
		{
			sourceDir.renameTo(destDir);
		}

		// Rename assets
		sourceDir = Environment.getExternalStoragePublicDirectory(PROJECTS_DATA_PATH + File.separator + oldName);
		destDir = Environment.getExternalStoragePublicDirectory(PROJECTS_DATA_PATH + File.separator + newName + modifiedName);

		// Check whether directories are set
		if ((sourceDir != null) && (destDir != null))
		{
			sourceDir.renameTo(destDir);
		}
	}
	
	// Rename project files
	public static boolean renameProjectFiles(String oldName, String newName, String folderName)
	{
		// Recognize project name project file extension (the project list passes the name without
		// it, so the old format is also told by its file)
		String extension;
		String image_format;
		boolean oldFormat = oldName.contains(".xplx") || Environment.getExternalStoragePublicDirectory(
				APP_FOLDER + File.separator + folderName + File.separator + oldName + ".xplx").exists();

		if (oldFormat)
		{
			extension = ".xplx";
		}
		else
		{
			extension = ".explain";
		}

		// Recognize project name image format
		if (oldFormat)
		{
			image_format = ".bmp";
		}
		else
		{
			image_format = ".png";
		}
		
		// If a file with the same name already exists, then add _1 after it
		String modifiedName = "";
		// oldName and newName are base names without an extension; the extension and image format
		// are appended below.
		int fileCount = countMatchingFiles(folderName, newName);
		
		// Suffix search works as in copyProjectAssets: the first <newName>_N<extension> not
		// present in the folder is used for the file, thumbnail and entry.
		if (fileCount != 0)
		{
			modifiedName += "_1";
			int id = 1;			
			
			// Rename just the project file
			File newFile = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + folderName + File.separator + newName + "_1" + extension);
			
			while (newFile.exists())
			{	
				modifiedName = "_" + id;
				++id;
				
				newFile = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + folderName + File.separator + newName + modifiedName  + extension);
			}
		}	
		
		// Rename just the project file
		{	
			File oldFile = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + folderName + File.separator + oldName + extension);
			File newFile = Environment.getExternalStoragePublicDirectory(APP_FOLDER + File.separator + folderName + File.separator + newName + modifiedName + extension);
			
			// Check whether directories are set
			if ((oldFile != null) && (newFile != null))
			{
				oldFile.renameTo(newFile);
			}
		}

		boolean jpgExists = false;
		
		// Rename just the project image
		{	
			File oldFile = Environment.getExternalStoragePublicDirectory(PROJECTS_DATA_PATH + File.separator + folderName + File.separator + BlurConfig.PREFS_PREFIX + oldName + image_format);
			File newFile = Environment.getExternalStoragePublicDirectory(PROJECTS_DATA_PATH + File.separator + folderName + File.separator + BlurConfig.PREFS_PREFIX + newName + modifiedName + image_format);

			// Check whether directories are set
			if ((oldFile != null) && (newFile != null))
			{
				jpgExists = oldFile.renameTo(newFile);
			}
		}

		// Try if a renamable project entry exists 
		{			
			File oldFile = Environment.getExternalStoragePublicDirectory(PROJECTS_DATA_PATH + File.separator + folderName + File.separator + oldName + ".txt");
			File newFile = Environment.getExternalStoragePublicDirectory(PROJECTS_DATA_PATH + File.separator + folderName + File.separator + newName + modifiedName + ".txt");
			
			// Check whether directories are set
			return (((oldFile != null) && (newFile != null)) ? oldFile.renameTo(newFile) : false) || jpgExists;
		}
	}
	
	///////////////////////////////////////
	// Copy all files from one assets dir to another
	@Deprecated
	private static void copyPublicDirectory(String source, String dest)
	{
		File sourceDir	= null;
		File destDir	= null;

		// Read source and destination directories

		sourceDir = ProjectStorage.getCurrentProjectSubDir(source);
		destDir = ProjectStorage.getCurrentProjectSubDir(dest);

		if ((sourceDir != null) && (destDir != null))
		{
			// Copy file or directory to src
			copyFileOrDir(sourceDir, destDir);
		}
	}

	// Copy a file or, recursively, a directory
	@Deprecated
	private static void copyFileOrDir(File src, File dest)
	{
		InputStream istream = null;
		OutputStream ostream = null;
		long size;

		// Check whether src is a directory
		if (src.isDirectory())
		{
			// Create destination directory, if it does not exist
			if (!dest.exists())
			{
				dest.mkdir();
			}

			// Iterate recursively through the current assets directory
			String files[] = src.list();

			for (int i = 0; i < src.listFiles().length; i++)
			{
				copyFileOrDir(new File(src, files[i]), new File(dest, files[i]));
			}
		}
		else
		{
			try
			{
				// Get filesize
				size = src.length();

				// Dereference input stream
				istream = new FileInputStream(src);

				// Dereference output stream
				ostream = new FileOutputStream(dest);

				// Copy source to target file
				byte temp[] = new byte[(int) size];
				int bytes = 0;

				while ((bytes = istream.read(temp)) > 0)
				{
					ostream.write(temp, 0, bytes);
				}
			}
			catch (Exception exc)
			{
				// Write error
				exc.printStackTrace();
			}
			finally
			{
				// Clean-up
				if (istream != null)
				{
					try
					{
						istream.close();
					}
					catch (IOException exc)
					{
						// Do nothing
					}
				}

				if (ostream != null)
				{
					try
					{
						// Flush precedes close, and each is wrapped on its own so a failing flush
						// still lets close run.
						ostream.flush();
					}
					catch (IOException e)
					{
					}
				}

				if (ostream != null)
				{
					try
					{
						ostream.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
	}

	// Rename folder in ExplainEverything folder
	public static boolean renamePublicFile(String oldName, String newName)
	{
		boolean bResult = false;
		File newFile = null;
		File oldFile = null;

		// getAppSubDir creates both directories, so the target already exists as a directory when
		// renameTo runs.
		oldFile = ProjectStorage.getAppSubDir(oldName);
		newFile = ProjectStorage.getAppSubDir(newName);

		// Check whether directories are set
		if ((oldFile != null) && (newFile != null))
		{
			bResult = oldFile.renameTo(newFile);
		}

		return bResult;
	}

	public static File createImageFile()
	{
		File file = null;
		File dir = null;

		dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), IMAGES_DIR_NAME);
		if (!dir.exists())
		{
			if (!dir.mkdirs())
			{
				dir = null;
			}
		}

		if (dir != null)
		{
			// Create an image file name
			String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new Date());
			String imageFileName = "IMG_" + timeStamp + ".png";
			file = new File(dir.getPath() + File.separator + imageFileName);
		}

		return file;
	}

	public static File createMovieFile()
	{
		File file = null;
		File dir = null;

		dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), MOVIES_DIR_NAME);
		if (!dir.exists())
		{
			if (!dir.mkdirs())
			{
				dir = null;
			}
		}

		if (dir != null)
		{
			// Create an movie file name
			String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new Date());
			// Movies also use the "IMG_" prefix, with an .mp4 extension.
			String imageFileName = "IMG_" + timeStamp + ".mp4";
			file = new File(dir.getPath() + File.separator + imageFileName);
		}

		return file;
	}
}
