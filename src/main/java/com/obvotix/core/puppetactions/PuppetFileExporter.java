/*
 * Registers an image asset for every image puppet on the current slide and copies each puppet's
 * file. For each puppet, it gets or creates the asset, sizes it to the puppet's view width and
 * height, and adds it to the project service. It then copies the file from the path resolved with
 * explain mode off to the path resolved with explain mode on.
 */
package com.obvotix.core.puppetactions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;

import java.io.File;
import java.util.List;

public final class PuppetFileExporter implements Task {
    @Override
    public final void execute() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        List<Puppet> imagePuppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(ImagePuppet.class);

        for (int imgPuppetIdx = 0; imgPuppetIdx < imagePuppets.size(); ++imgPuppetIdx) {
            ImagePuppet imagePuppet = (ImagePuppet)imagePuppets.get(imgPuppetIdx);
            
            // The cast expects getOrCreateAsset to return an ImageAsset; any other type throws
            // ClassCastException.
            Asset assetCopy = imagePuppet.getOrCreateAsset();
            ((ImageAsset)assetCopy).setSize(
                imagePuppet.getViewWidth(), imagePuppet.getViewHeight());
            
            // No store lookup happens here: addAsset is called once per puppet with whatever
            // getOrCreateAsset returned.
            projectService.addAsset(assetCopy);
            
            copyPuppetFile(imagePuppet);
        }
    }

    private static void copyPuppetFile(ImagePuppet imagePuppet) {
        File sourceFile;
        File destFile;
        // The source path is resolved with explain mode off, the target path with it on.
        ExplainFiles.setExplainMode(false);
        sourceFile = new File(imagePuppet.resolveAssetPath());
        ExplainFiles.setExplainMode(true);
        // This is the same call as the source line; only the explain mode set just before it makes
        // the two paths differ.
        destFile = new File(imagePuppet.resolveAssetPath());
        FileUtils.copyFile(sourceFile, destFile);
        ExplainFiles.setExplainMode(false);
    }
}
