/*
 * Base for project savers. Subclasses supply the thread that performs a save, and runCleanupAsync
 * schedules removal of invalid puppets on the main thread. XmlProjectSaver calls runCleanupAsync
 * from its asynchronous saves, so the cleanup is posted before the slide is written.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.ViewTransforms;

import java.util.Iterator;
import java.util.List;

/**
 * Base class for project save operations.
 */
public abstract class SaveManager {

    private static void removeInvalidPuppets() {
        Preconditions.assertMainThread();

        final PuppetManager slideItem = CoreServices.getInstance()
                .getSlideItem();
        final List<Puppet> puppetList = slideItem.getPuppetsOfType(Puppet.class);

        if (puppetList != null) {
            Iterator<Puppet> iterator = puppetList.iterator();
            while (iterator.hasNext()) {
                final Puppet puppet = iterator.next();
                final boolean invalid = (puppet.getAsset() != null)
                        && puppet.getTrackManager().getXMLTrackListSize() == 0;
                if ((ViewTransforms.containsPuppet(puppet, DrawingPuppet.class)
                        || ViewTransforms.containsPuppet(puppet,
                                DrawingPuppet2.class))
                        && (invalid && ((DrawingPuppetHost) puppet)
                                .isLocked()) || (invalid && puppet.isRemovable())) {

                    CoreServices.getInstance().getSlideItem()
                            .removePuppet(puppet);
                    // start over after a removal
                    iterator = puppetList.iterator();
                }
            }
        }
    }

    /**
     * Executes a cleanup task to remove invalid puppets.
     */
    public final void runCleanupAsync() {
        // A new task is built on each call, so repeated calls post separate cleanups that each
        // rescan the slide.
        final Runnable cleanupTask = new PuppetCleanupTask(this);
        // Cleanup touches the slide's puppets and must run on the main thread, where
        // PuppetCleanupTask checks for it.
        MainThreadRunner.runOnMainThread(cleanupTask);
    }
    
    /**
     * Returns a thread the caller must start; XmlProjectSaver returns null when no project service
     * is available.
     */
    public abstract Thread newSaveThread(String projectName, boolean deleteLocalFiles);

    private Runnable createCleanupTask() {
        return new PuppetCleanupTask(this);
    }

    private static boolean shouldRemovePuppet(Puppet puppet) {
        final boolean invalid = (puppet.getAsset() != null)
                && puppet.getTrackManager().getXMLTrackListSize() == 0;
        return (ViewTransforms.containsPuppet(puppet, DrawingPuppet.class)
                || ViewTransforms.containsPuppet(puppet, DrawingPuppet2.class))
                && (invalid && ((DrawingPuppetHost) puppet).isLocked())
                || (invalid && puppet.isRemovable());
    }

    private static void purgePuppets() {
        Preconditions.assertMainThread();

        final PuppetManager slideItem = CoreServices.getInstance()
                .getSlideItem();
        final List<Puppet> puppetList = slideItem.getPuppetsOfType(Puppet.class);

        if (puppetList != null) {
            Iterator<Puppet> iterator = puppetList.iterator();
            while (iterator.hasNext()) {
                final Puppet puppet = iterator.next();
                final boolean invalid = (puppet.getAsset() != null)
                        && puppet.getTrackManager().getXMLTrackListSize() == 0;
                if ((ViewTransforms.containsPuppet(puppet, DrawingPuppet.class)
                        || ViewTransforms.containsPuppet(puppet,
                                DrawingPuppet2.class))
                        && (invalid && ((DrawingPuppetHost) puppet)
                                .isLocked()) || (invalid && puppet.isRemovable())) {

                    CoreServices.getInstance().getSlideItem()
                            .removePuppet(puppet);
                    // start over after a removal
                    iterator = puppetList.iterator();
                }
            }
        }
    }
}
