/*
 * Main-thread task that removes puppets from the current slide when they have an asset but no XML
 * tracks, and are either removable or, for drawing puppets, locked. SaveManager posts it through
 * MainThreadRunner.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.ViewTransforms;

import java.util.Iterator;
import java.util.List;

/**
 * Cleanup task that removes invalid puppets from the current slide.
 */
final class PuppetCleanupTask implements Runnable {
    /**
     * Manager that created the task; run does not read it.
     */
    final SaveManager owner;

    PuppetCleanupTask(SaveManager owner) {
        this.owner = owner;
    }

    public final void run() {
        // Checks the main-thread precondition, which is why SaveManager posts this task through
        // MainThreadRunner.
        Preconditions.assertMainThread();

        final PuppetManager slideItem = CoreServices.getInstance()
                .getSlideItem();
        final List<Puppet> puppetList = slideItem.getPuppetsOfType(Puppet.class);

        if (puppetList != null) {
            Iterator<Puppet> iterator = puppetList.iterator();
            while (iterator.hasNext()) {
                final Puppet puppet = iterator.next();
                // A puppet without an asset is never invalid, so it is never removed whatever its
                // tracks.
                final boolean invalid = (puppet.getAsset() != null)
                        && puppet.getTrackManager().getXMLTrackListSize() == 0;
                // && binds tighter than ||, so this reads (drawing && invalid && locked) ||
                // (invalid && removable): a removable invalid puppet is removed even with no
                // drawing puppet, and the DrawingPuppetHost cast runs only for invalid drawing
                // puppets.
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
