/*
 * Opens XML-stored projects by overriding ProjectOpener's steps. startLoadThread runs a LoadTask
 * on a new thread with the caller's slide holder and handler. loadProject drops a last info slide
 * whose XML file is gone, restores context data, runs the base load, refreshes the slide selector
 * and asks XmlProjectSaver to save if modified. Slides are read by uuid through XmlProjectStore,
 * either plainly or into the view. onFinish attaches a SlideshowConverter whose LoadCallback
 * finishes loading and then either checks free space or deletes the project files.
 */
package com.obvotix.core.project.loader;

import android.os.Bundle;
import android.os.Handler;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.Slide;
import com.obvotix.core.TemplateType;
import com.obvotix.core.conversion.SlideshowConverter;
import com.obvotix.core.intents.StorageSpaceChecker;
import com.obvotix.core.viewstate.ProjectDialogState;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ContextRestorer;
import com.obvotix.core.storage.ProjectHelper;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.storage.SlideDir;
import com.obvotix.core.storage.XmlProjectStore;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.gui.dialogs.OpenProjectState;

import java.io.File;

public final class XmlProjectOpener extends ProjectOpener {

  @Override
  protected final Thread startLoadThread(Slide[] slideHolder,
      Bundle extras, Handler uiHandler) {
    // LoadTask checks its interrupt flag after reading the first slide, so interrupting the
    // returned thread ends the load with a finish message.
    Thread thread = new Thread(new LoadTask(this, extras, uiHandler,
        slideHolder));
    thread.start();
    return thread;
  }

  @Override
  public final void loadProject(boolean recoveryMode, boolean unzipOnly,
      boolean isPublic, Slide newSlide, TemplateType templateType) {
    ProjectService service = CoreServices.getInstance()
        .getProjectService();
    InfoSlide slide = service.getLastInfoSlide();

    // Drop the info slide whose XML file is missing
    if (slide != null) {
      // For uuid u under directory d, the file checked is d + u + ".xml", so d must end with a
      // separator. A null d skips the check, and a missing file drops the info slide and deletes
      // d's parent folder.
      String currentDir = ProjectStorage.getSlideDirPath(
          slide.getUuid(), SlideDir.eEESlideDir_XML);

      if (currentDir != null) {
        String filePath = currentDir + slide.getUuid() + ".xml";
        File slideFile = new File(filePath);

        if (!slideFile.exists()) {
          service.removeInfoSlide(slide);
          FileUtils.deleteRecursively(new File(currentDir).getParentFile());
        }
      }
    }

    service = CoreServices.getInstance().getProjectService();

    // Context data is restored before the base load runs, and the slide selector is updated only
    // after that load returns.
    service.restoreContextDataSimpleXML(null);
    super.loadProject(recoveryMode, unzipOnly, isPublic, newSlide, templateType);
    service.updateSlideSelectorText();

    PuppetManager puppetManager = service.getPuppetManager();
    XmlProjectSaver.getInstance().saveIfModified(puppetManager, false);
  }

	/**
	 * Same check as the start of loadProject, as a standalone helper.
	 */
	private static void dropMissingLastSlide() {
		ProjectService service = CoreServices.getInstance()
				.getProjectService();
	  InfoSlide slide = service.getLastInfoSlide();

	  if (slide != null) {
	    String currentDir = ProjectStorage
	        .getSlideDirPath(slide.getUuid(), SlideDir.eEESlideDir_XML);

	    if (currentDir != null) {
	        String filePath = currentDir + slide.getUuid() + ".xml";
	        File slideFile = new File(filePath);

	        if (!slideFile.exists()) {
	          service.removeInfoSlide(slide);
	          FileUtils.deleteRecursively(new File(currentDir).getParentFile());
	        }
	    }
	  }
	}
	
	@Override
	protected final void onPrepare() {
		ProjectService projectService = CoreServices
				.getInstance().getProjectService();

		// Prepares the project view before a new load starts, as SlideLoader does.
		projectService.onResult(true);
	}

	@Override
	protected final void onRendererReady(PuppetManager puppetManager) {
		XmlProjectSaver.getInstance().saveIfModified(puppetManager, true);
	}

	@Override
	protected final void onSlideReady(Slide slide) {
		// The layout is updated before context data is restored; the project service's puppet
		// manager is cast to ContextRestorer, so it must implement it or a ClassCastException
		// follows.
		slide.updateSlideLayout();

		ActivityContext context = new ActivityContext();

		ProjectHelper.restoreContextData(
				(ContextRestorer) CoreServices.getInstance()
						.getProjectService().getPuppetManager(), context);
	}
	
	@Override
	final void addSlideView() {
		ProjectService service = CoreServices.getInstance()
				.getProjectService();

		// Index 0 inserts the slide view ahead of the container's existing children.
		service.getSlideContainer().addView(service.getSlideView(), 0);
	}

  /**
   * Unlike getSlideAt, loads through loadSlideIntoView, and a missing service or a missing info
   * slide both end in the NullPointerException thrown below.
   */
  @Override
  public final Slide getSlide(int index) {
    Slide slide = null;
    String slideUuid;
    InfoSlide info;

    ProjectService service = CoreServices.getInstance().getProjectService();
    if (service != null) {
      info = service.getInfoSlideAt(index);
    } else {
      info = null;
    }
    if (info == null) {
      throw new NullPointerException("Info slide is null");
    }

    slideUuid = info.getUuid();
    slide = XmlProjectStore.loadSlideIntoView(slideUuid);

    return slide;

  }

  /**
   * Finds info slide i through the project service and loads its XML by uuid with
   * XmlProjectStore.loadSlide; LoadTask calls it for index 0.
   */
  @Override
  public final Slide getSlideAt(int i) {
    Slide slide = null;
    String slideUuid;
    InfoSlide info;
    ProjectService service = CoreServices.getInstance().getProjectService();
    Preconditions.checkNotNull(service, "Project service is null");
    if (service != null) {
      info = service.getInfoSlideAt(i);
    } else {
      info = null;
    }
    Preconditions.checkNotNull(info, "InfoSlide is null");

    slideUuid = info.getUuid();
    slide = XmlProjectStore.loadSlide(slideUuid);

    return slide;
  }

	@Override
	public final void onFinish() {
		// Assigns a new SlideshowConverter to the inherited loader field, replacing any earlier
		// one, and wires its listener to this opener.
		loader = new SlideshowConverter();

		loader.setListener(new LoadCallback(this));
	}

	@Override
	protected final void showState(OpenProjectState openProjectState) {
        AppSettings.getInstance(CoreServices.getInstance().getContext());
        OpenProjectState newState;
		// The converting message is shown when the converter setting is on, otherwise the opening
		// message; either is posted as a ProjectDialogState.
		if (AppSettings.isProjectConverterOn()) {
			newState = OpenProjectState.OpenProjectDialogConvertingProject;
		} else {
			newState = OpenProjectState.OpenProjectDialogOpeningProject;
		}
		ProjectDialogState state = new ProjectDialogState(newState);

		CoreServices.getInstance().getService().post(state);
	}
	
	/**
	 * When ExplainFiles.isExplainOpen() is true, the directory comes from the loader package's
	 * ProjectStorage, otherwise from the storage package's; a null directory skips the check.
	 * LoadCallback calls this after a successful conversion.
	 */
	protected static void checkSpaceInBackground() {
		 {
			File dir;
			if (ExplainFiles.isExplainOpen()) {
				dir = com.obvotix.core.project.loader.ProjectStorage.getCurrentProjectDirectory();
			} else {
				dir = ProjectStorage.getCurrentProjectDir();
			}

			if (dir != null) {
				new StorageSpaceChecker().checkSpaceInBackground(dir);
			}
		}
	}
	
}
