/*
 * clear scans the app's project files, plus the files inside them, for the first entry that either
 * ProjectStorage class reports as a project folder. Along the way it deletes earlier directories
 * that hold no project files. When an entry is found, the object stores it and registers with the
 * CoreServices event service. Tablets then show a dialog handled by RecoveryDialogListener, and
 * other devices post an OpenHomeEvent. The Otto subscribers handle DiscardProjectEvent and
 * OpenProjectEvent, and each unregisters first.
 */
package com.obvotix.core.intents;

import android.content.Context;
import android.content.Intent;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.viewstate.DiscardProjectEvent;
import com.obvotix.core.viewstate.OpenHomeEvent;
import com.obvotix.core.viewstate.OpenProjectEvent;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class UnsavedProjectRecovery implements  Clearable
{
	/**
	 * True when the loader ProjectStorage check matched and false for the storage one; it picks
	 * the extension used when reopening.
	 */
	boolean explainFormat = false;
	/**
	 * Set by clear, and null when the scan finds no project; read by both subscribers.
	 */
	private File unsavedProject = null;

	/**
	 * Checks for unsaved projects left in app directory
	 * and offers to open one if found. Directories checked before it
	 * that contain no project files are deleted.
	 */
	@Override
	public final void clear()
	{
		// get list of project's files
		final ArrayList<File> filesInAppDir = com.obvotix.core.storage.ProjectStorage.listAppProjectFiles();

		// add the files inside those directories
		filesInAppDir.addAll(FileUtils.listFilesInDirectories(filesInAppDir));

        // first check if app has some files at all
        File unsavedProject = null;
        // An empty list changes nothing, not even the stored unsavedProject.
        if (filesInAppDir.size() > 0) {
            // The first match wins, e.g. for [emptyDir, projA, projB], emptyDir is deleted, projA
            // is chosen and projB is not checked.
            for (int i = 0; i < filesInAppDir.size(); i++)
            {
                // check for .explain project
                if (ProjectStorage.isProjectFolder(filesInAppDir.get(i)))
                {
                    explainFormat = true;
                    unsavedProject = filesInAppDir.get(i);
                    break;
                }
                else
                // or check for .xplx project
                if (com.obvotix.core.storage.ProjectStorage.isProjectFolder(filesInAppDir.get(i)))
                {
                    explainFormat = false;
                    unsavedProject = filesInAppDir.get(i);
                    break;
                }
                else
                if (unsavedProject == null)
                {
                    cleanEmptyDir(filesInAppDir.get(i));
                }
            }

            this.unsavedProject = unsavedProject;

            // The object registers only when a project was found, so the subscribers never run
            // without one.
            if (unsavedProject != null) {
                // register for the events we need handling
                CoreServices.getInstance().getService().register(this);

                // Tablets ask directly; other devices post OpenHomeEvent, which is handled
                // elsewhere.
                if (DeviceUtils.isTablet()) {
                    File file = unsavedProject;
                    Context context = CoreServices.getInstance().getContext();
                    String title = context.getString(R.string.not_saved_project_alert_titile);
                    String ok = context.getString(R.string.not_saved_project_alert_open_button);
                    String cancel = context.getString(R.string.not_saved_project_alert_remove_button);

                    DialogUtils.showPositiveNegativeDialog(title, ok, cancel, new RecoveryDialogListener(this, file));
                }
                else {
                    openHomeScreen();
                }
            }
        }
	}

	/**
	 * Returns the app's project files followed by the files inside them, the same list that clear
	 * builds.
	 */
	private static ArrayList<File> listRecoverableFiles() {
		ArrayList<File> filesInAppDir = com.obvotix.core.storage.ProjectStorage.listAppProjectFiles();
		filesInAppDir.addAll(FileUtils.listFilesInDirectories(filesInAppDir));
		return filesInAppDir;
	}
	
	/**
	 * Runs the same search as the loop in clear and sets explainFormat as it goes, but leaves the
	 * unsavedProject field unchanged; returns null if nothing matches.
	 */
	private File findFirstUnsaved(ArrayList<File> files) {
		File unsavedProject = null;
		
		for (int i = 0; i < files.size(); i++) {
			// check for .explain project
			if (ProjectStorage.isProjectFolder(files.get(i))) {
				explainFormat = true;
				unsavedProject = files.get(i);
				break;
			} else if (com.obvotix.core.storage.ProjectStorage.isProjectFolder(files.get(i))) {

				// or check for .xplx project
				explainFormat = false;
				unsavedProject = files.get(i);
				break;
			}

			else if (unsavedProject == null) {
				cleanEmptyDir(files.get(i));
			}
		}
		
		return unsavedProject;
	}
	
	/**
	 * Deletes a directory that contains no project files.
	 * <p>Files are left untouched.
	 */
	private void cleanEmptyDir(File dir) {
		// Only direct children with a .explain or .xplx suffix count, so a directory holding only
		// other files or subfolders is deleted with all its contents.
		if (dir == null || dir.isFile()) {
			return; 
		}

		//get list of files in this directory
		ProjectFileFilter filter = new ProjectFileFilter(this);
		ArrayList<File> filesInDir = new ArrayList<File>();			
		if (dir != null && !dir.isFile()) {
			// listFiles returns null when the path is not a readable directory, and that case also
			// counts as empty and leads to deletion.
			File[] filteredFiles = dir.listFiles(filter);
			
			if (filteredFiles != null && filteredFiles.length > 0) {
				filesInDir.addAll(Arrays.asList(filteredFiles));
			}
		}			

		// empty dir, delete
		if (filesInDir.size() == 0) {
			FileUtils.deleteRecursively(dir);
		}
	}
	
	/**
	 * Builds the same title, open and remove labels as clear and attaches a RecoveryDialogListener
	 * for the given file.
	 */
	private void showRecoveryDialog(File file) {
		String title, ok, cancel;

		Context context = CoreServices.getInstance().getContext();

		title = context.getString(R.string.not_saved_project_alert_titile);
		ok = context.getString(R.string.not_saved_project_alert_open_button);
		cancel = context.getString(R.string.not_saved_project_alert_remove_button);

		DialogUtils.showPositiveNegativeDialog(title, ok, cancel, new RecoveryDialogListener(this, file));
	}
	
	private static void openHomeScreen() {
        CoreServices.getInstance().getService().post(new OpenHomeEvent());
	}

	/**
	 * Unregisters before acting so a later DiscardProjectEvent is not delivered here; the project
	 * is deleted only if it still exists.
	 */
	@com.squareup.otto.Subscribe public final void discardUnsavedProject(DiscardProjectEvent event)
    {
		CoreServices.getInstance().getService().unregister(this);
		Preconditions.assertMainThread();

		if (unsavedProject != null && unsavedProject.exists()) {
			FileUtils.deleteRecursively(unsavedProject);
		}
	}

	@com.squareup.otto.Subscribe public final void OpenUnsavedProject(OpenProjectEvent event)
    {
        CoreServices.getInstance().getService().unregister(this);
        Preconditions.assertMainThread();

        // MainActivity will handle this and open selected project
        final String chartDelim = "ExplainEverything";

        // The path must contain chartDelim, e.g. "/root/" + chartDelim + "/demo" yields the name
        // "/demo", then "/demo.xplx" when explainFormat is false.
        String unsavedPath = unsavedProject.toString();
        String sameName = null;
        if (unsavedPath != null) {
            // replace removes every occurrence of the delimiter, not just the first.
            sameName = unsavedPath.substring(unsavedPath.indexOf(chartDelim));
        }

        String name = sameName != null ?
                sameName.replace(chartDelim, "") : null;

        String extension = explainFormat ? ".explain" : ".xplx";

		Intent i = new Intent(CoreServices.getInstance().getContext(), MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
		// Same extras as RecoveryDialogListener.onPositive, but the name comes from the path
		// instead of the file name.
		i.putExtra("ProjectName", name + extension);
		i.putExtra("RecoveryMode", true);
		CoreServices.getInstance().getContext().startActivity(i);
	}
}
