/*
 * Loads a project off the UI thread and hands the outcome to the handler. Unless RecoveryMode is
 * set, the project state is checked first, and a cancelled or out-of-space unzip stops the run.
 * The project name loses its .xplx suffix and becomes the storage path. If that project exists, it
 * is loaded, installed in CoreServices and paired with its first slide, which is stored in slot 0
 * of the caller's array.
 */
package com.obvotix.core.project.loader;

import android.os.Bundle;
import android.os.Handler;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.Slide;
import com.obvotix.core.exceptions.StorageException;
import com.obvotix.core.storage.ProjectHelper;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.ArchiveResult;
import com.obvotix.core.utility.Preconditions;

/**
 * Runs on the load thread and reports back only through empty messages: 273 loaded, 274 cancelled
 * or failed, 275 unzip ran out of space, 276 project does not exist or cannot be read.
 */
final class LoadTask implements Runnable {
  final XmlProjectOpener loader;
  final Bundle bundle;
  final Handler handler;
  /**
   * Filled at index 0 with the first slide, so the array needs at least one element.
   */
  final Slide[] slides;

  LoadTask(final XmlProjectOpener loader, Bundle bundle, final Handler handler,
      Slide[] slideHolder) {
    this.loader = loader;
    this.bundle = bundle;
    this.handler = handler;
    slides = slideHolder;
  }

  @Override
  public final void run() {
    // Bundle.getBoolean gives false for an absent key, so a missing flag means the state check
    // runs.
    Boolean recoveryMode = this.bundle.getBoolean("RecoveryMode");
    ArchiveResult checkResult;
    String projectName;
    Project project;

    try {
      if (!recoveryMode) {
        checkResult = XmlProjectOpener.checkProjectState(this.bundle);

        if (checkResult == ArchiveResult.UnzipCanceled) {
          this.handler.sendEmptyMessage(ProjectOpener.MSG_FINISH);
          return;
        }

        if (checkResult == ArchiveResult.UnzipErrorNoFreeSpace) {
          this.handler
              .sendEmptyMessage(ProjectOpener.MSG_NOT_ENOUGH_SPACE);
          return;
        }
      }

      if (false) {
        throw (StorageException) null;
      }
      if (false) {
        throw new InterruptedException();
      }

      // Load the project and its first slide
      projectName = this.bundle.getString("ProjectName").replace(
          ".xplx", "");
      // Every ".xplx" is removed above, e.g. "Trip.xplx" becomes "Trip"; a missing ProjectName key
      // throws NullPointerException there, which the RuntimeException handler reports as an
      // invalid project.
      ProjectStorage.setProjectPath(projectName);
      if (ProjectStorage.projectExists(projectName)) {
        project = ProjectHelper.loadProject(projectName);

        Preconditions.checkNotNull(project, "Cannot read project from XML");
        CoreServices.getInstance().setProject(project);
        project.setProjectName(projectName);

        // getSlideAt(0) loads the first info slide's XML by uuid; the slide also becomes the
        // project's puppet manager.
        this.slides[0] = this.loader.getSlideAt(0);
        Preconditions.checkNotNull(this.slides[0], "Cannot read first slide from XML");
        project.setPuppetManager(this.slides[0]);

        // Thread.interrupted clears the flag; an interrupt during loading yields a finish message
        // instead of the slide-load message.
        if (Thread.interrupted()) {
          this.handler
              .sendEmptyMessage(ProjectOpener.MSG_FINISH);
          return;
        }

        this.handler
            .sendEmptyMessage(ProjectOpener.MSG_LOAD_SLIDE);
      } else {
        this.handler
            .sendEmptyMessage(ProjectOpener.MSG_INVALID_PROJECT);
      }
    } catch (StorageException ex) {
      this.handler
          .sendEmptyMessage(ProjectOpener.MSG_FINISH);
    } catch (InterruptedException ex1) {
      this.handler
          .sendEmptyMessage(ProjectOpener.MSG_FINISH);
    } catch (RuntimeException ex2) {
      // An unreadable project or first slide is reported as invalid; 274 would delete its folder.
      this.handler
          .sendEmptyMessage(ProjectOpener.MSG_INVALID_PROJECT);
    }

  }
}
