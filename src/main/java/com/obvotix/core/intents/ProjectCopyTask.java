/*
 * One copy step, reached from SlideCopyStarter either directly or once the slide's puppets have
 * loaded. Each puppet is rebuilt through PuppetState, keeping its index as id, its matrix and its
 * z position. The target is whatever slide item CoreServices returns when the task runs;
 * SlideStepFinisher later closes it.
 */
package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetState;

import java.util.List;
import java.util.ListIterator;

/**
 * Copies the puppets of project into a new slide after it, records the copy in copiedProject and
 * then saves it on a new thread.
 */
final class ProjectCopyTask implements Runnable {
    final SlideCopyStarter owner;
    final PuppetManager project;

    ProjectCopyTask(SlideCopyStarter owner, PuppetManager project) {
        this.owner = owner;
        this.project = project;
    }

    @Override
    public final void run() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        String projectPath = projectService.getProjectPath();
        // the copy is a new slide inserted after the source and made current
        new DefaultStateFactory().getController().cancelPending();
        this.owner.owner.copiedProject = CoreServices.getInstance().getSlideItem();
        // The next puppet id starts at the source's value and rises to one past the highest copied
        // index. For example, a start of 5 with a puppet of index 7 gives 8, and a later index of
        // 3 leaves it at 8.
        int slideNumber = this.project.getNextPuppetId();
        this.owner.owner.copiedProject.setNextPuppetId(slideNumber);
        this.owner.owner.copiedProject.setModified(true);
        List<Puppet> puppets = this.project.getPuppets();
        // copy the puppets from the last to the first
        ListIterator<Puppet> listIterator = puppets.listIterator(puppets.size());
        while (listIterator.hasPrevious()) {
            Puppet previous = listIterator.previous();
            // Puppets with visibility 4 and laser pointers are left out of the copy.
            if (previous.getVisibility() != 4 && !(previous instanceof LaserPointerPuppet)) {
                PuppetState puppetState = new PuppetState(previous, previous.getClass());
                Puppet build = puppetState.build();
                build.setId(previous.getIndex());
                build.setMatrix(previous.getMatrix());
                build.setZPosition(previous.getZPosition().intValue());
                slideNumber = Math.max(slideNumber, previous.getIndex() + 1);
                this.owner.owner.copiedProject.setNextPuppetId(slideNumber);
                // Taken only when the slide item holds previous as an ImagePuppet but not as an
                // ImageDrawingPuppet. The cast assumes build is then an ImagePuppet as well.
                if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(previous, ImagePuppet.class) && !CoreServices.getInstance().getSlideItem().containsPuppetOfType(previous, ImageDrawingPuppet.class)) {
                    ImagePuppet imagePuppet = (ImagePuppet) build;
                    imagePuppet.setIpName(null);
                    // ipName is cleared, and the image path is rebuilt from the source's file name
                    // under the projectPath that was read at the start of run.
                    imagePuppet.setImagePath(imagePuppet.buildAssetPath(((ImagePuppet) previous).getIpFileName(), projectPath));
                }
                // Added with the source's view size truncated to int.
                this.owner.owner.copiedProject.addPuppetWithOptions(build, (int) previous.getViewWidth(), (int) previous.getViewHeight(), false, true);
            }
        }
        // The save runs on a new thread, so this method returns as soon as the copy is built.
        new Thread(new ProjectCopyFinisher(this)).start();
    }
}
