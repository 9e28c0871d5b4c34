/*
 * Singleton saver that writes the current slide and project. saveInternal records the slide
 * container size and screen density on the slide item, then resolves nested fields on the source
 * and writes it through SlideStore. On phones in portrait it first scales every puppet by the
 * screen matrix and applies the inverse afterwards. saveProject and saveIfModified are the entry
 * points; writeProjectXml serializes the project service on its own, and newSaveThread builds the
 * worker that runs ProjectSaveTask.
 */
package com.obvotix.core.project.loader;

import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.intents.StorageSpaceChecker;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.storage.ChangeListener;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.storage.ProjectHelper;
import com.obvotix.core.storage.SlideStore;
import com.obvotix.core.storage.XmlProjectStore;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;
import java.util.List;

import org.simpleframework.xml.Serializer;

/**
 * Responsible for saving projects
 */
public final class XmlProjectSaver extends SaveManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static XmlProjectSaver instance = null;

    private XmlProjectSaver() {
    }

    public static XmlProjectSaver getInstance() {
        if (instance == null) {
            instance = new XmlProjectSaver();
        }
        return instance;
    }

    private static boolean checkStorage() {
        final File projectDir = ProjectStorage.getCurrentProjectDir();
        if (projectDir != null) {
            final StorageSpaceChecker checker = new StorageSpaceChecker();
            return checker.hasEnoughSpace(projectDir);
        }
        return true;
    }

    public final void saveProject(PuppetManager project, boolean asynchronous) {
        // A null project is ignored; any other project is saved whether or not it is modified.
        if (project == null) return;
        saveInternal(project, asynchronous);
    }

    public final void saveIfModified(PuppetManager project, boolean asynchronous) {
        // Unlike saveProject, an unmodified project is skipped, and with it the cleanup and
        // scaling.
        if (project != null && project.isModified()) {
            saveInternal(project, asynchronous);
        }
    }

    public static void writeProjectXml() {
        final Serializer serializer = XmlProjectStore.getSerializer();
        final File projectFile = ProjectStorage.getProjectXmlFile();
        final ProjectService projectService = CoreServices.getInstance().getProjectService();
        try {
            // A write failure is swallowed, so the caller cannot tell whether the XML was written.
            serializer.write(projectService, projectFile);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public final Thread newSaveThread(String projectName, boolean deleteLocalFiles) {
        final ProjectService ps = CoreServices.getInstance().getProjectService();
        // Returns null when there is no project service; the thread is not started here.
        if (ps == null) return null;
        return new Thread(new ProjectSaveTask(this, projectName, deleteLocalFiles));
    }

    /**
     * Save the current project using the given puppet manager as source.
     */
    public final void saveInternal(PuppetManager source, boolean asynchronous) {
        Context context = CoreServices.getInstance().getContext();
        final ProjectService projectService = CoreServices.getInstance().getProjectService();
        final PuppetManager dest = CoreServices.getInstance().getSlideItem();

        // Only the cleanup depends on this flag: it is handed to MainThreadRunner, while the write
        // below runs on the calling thread.
        if (asynchronous) runCleanupAsync();

        // On phones in portrait, every live puppet is rewritten with the screen scale before
        // saving, not just the saved copy, and put back once the slide is written.
        if (!DeviceUtils.isTablet()) {
            if (DeviceUtils.isPortrait()) {
                final List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(Puppet.class);
                if (puppets != null) {
                    for (Puppet puppet : puppets) {
                        if (puppet != null) {
                            Matrix matrix = MatrixUtils.buildMatrix(puppet.getTranslationX(), puppet.getTranslationY(), puppet.getScaleX(), puppet.getScaleY(), puppet.getRotation());
                            // postConcat applies the screen scale after the puppet's own
                            // translation, scale and rotation.
                            matrix.postConcat(ScreenLayout.getScaleMatrix(false));
                            puppet.applyMatrix(matrix);
                        }
                    }
                }
            }
        }

        // The slide item gets the container size and density whatever source is being saved.
        dest.setViewWidth(projectService.getSlideContainer().getWidth());
        dest.setViewHeight(projectService.getSlideContainer().getHeight());

        final DisplayMetrics metrics = DeviceUtils.getDisplayMetrics(context);
        dest.setDensityDpi((float) metrics.densityDpi);

        // source must also be a ChangeListener, or this cast throws ClassCastException.
        ProjectHelper.resolveNestedFields((ChangeListener) source);
        // When called from ProjectSaveTask the source is the slide item itself, so the scaled
        // puppets are the ones written.
        final SlideStore slideStore = new SlideStore(source, context);
        try {
            // Failures are swallowed so the inverse scaling below still runs and puppets return to
            // their screen positions.
            slideStore.save();
        } catch (Exception e) {
            // ignored
        }

        // and back in their place on the screen once it is written
        if (!DeviceUtils.isTablet() && DeviceUtils.isPortrait()) {
            applyPuppetMatrices(ScreenLayout.getInverseScaleMatrix(false));
        }
    }

    /**
     * Same phone-portrait scaling as saveInternal, with the given screen matrix and without the
     * device checks.
     */
    private static void applyPuppetMatrices(Matrix screen) {
        final List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(Puppet.class);
        if (puppets != null) {
            for (Puppet puppet : puppets) {
                if (puppet != null) {
                    Matrix matrix = MatrixUtils.buildMatrix(puppet.getTranslationX(), puppet.getTranslationY(), puppet.getScaleX(), puppet.getScaleY(), puppet.getRotation());
                    matrix.postConcat(screen);
                    puppet.applyMatrix(matrix);
                }
            }
        }
    }
}
