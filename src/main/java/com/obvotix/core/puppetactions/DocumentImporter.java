/*
 * Links every document puppet on the current slide to a document asset, and copies the PDF into
 * the project when the asset is new. For each puppet, execute resets its size to its view size,
 * counts the PDF's pages and builds a candidate asset. It then looks the candidate up by canonical
 * ID in the asset store. An unseen asset is registered and its file copied, while a known one is
 * shared. Either way, the chosen asset's use count rises by one per puppet.
 */
package com.obvotix.core.puppetactions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.DocumentAsset;
import com.obvotix.core.puppets.DocumentPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;
import com.radaee.pdf.PDFHelper;

import java.io.File;
import java.util.List;

public final class DocumentImporter implements Task {
    @Override
    public final void execute() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        List<Puppet> documentPuppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(DocumentPuppet.class);
        PDFHelper pdfHelper = new PDFHelper();

        for (int docPuppetIdx = 0; docPuppetIdx < documentPuppets.size(); ++docPuppetIdx) {
            DocumentPuppet documentPuppet = (DocumentPuppet)documentPuppets.get(docPuppetIdx);
            
            documentPuppet.setSize(
                documentPuppet.getViewWidth(),
                documentPuppet.getViewHeight());
            
            String sourcePdfPath = DocumentPuppet.resolvePath(documentPuppet.getPdfDocName());
            int pageCount = pdfHelper.getPageCount(sourcePdfPath);
            
            // The candidate is kept only when the store has no asset with the same canonical ID;
            // otherwise it is dropped and the stored one is used.
            Asset assetCopy = buildPdfEntry(documentPuppet.getPdfDocName(), pageCount);
            Asset existingAsset = CoreServices.getInstance().getProjectService().getAssetStore().findAsset(assetCopy.getCanonicalUniqueID());
            
            if (existingAsset == null) {
                projectService.addAsset(assetCopy);
                documentPuppet.setAsset(assetCopy);
                assetCopy.incrementUseCount();
                copyDocumentFile(documentPuppet, assetCopy);
            } else {
                documentPuppet.setAsset(existingAsset);
                existingAsset.incrementUseCount();
            }
        }
    }

    /**
     * Splits the name into a base name and an extension, and falls back to "pdf" when FileUtils
     * finds no extension.
     */
    private static Asset buildPdfEntry(String desiredName, int pageCount) {
        String extension = FileUtils.getExtension(desiredName);
        if (extension == null) {
            extension = "pdf";
        }

        return new DocumentAsset(
            FileUtils.stripExtension(desiredName), extension, pageCount);
    }

    private static void copyDocumentFile(DocumentPuppet documentPuppet, Asset asset) {
        File sourceFile;
        File destFile;
        // The source path is resolved with explain mode off, the target path with it on.
        ExplainFiles.setExplainMode(false);
        sourceFile = new File(DocumentPuppet.resolvePath(
            documentPuppet.getPdfDocName()));
        ExplainFiles.setExplainMode(true);
        // The target file is named from the asset's canonical ID plus its extension, so puppets
        // that share an asset also share one copied file.
        destFile = new File(DocumentPuppet.resolvePath(
            asset.getCanonicalUniqueID() + "." + asset.getExtension()));
        // Resetting to false before the copy leaves explain mode off for any later path
        // resolution.
        ExplainFiles.setExplainMode(false);
        
        FileUtils.copyFile(sourceFile, destFile);
    }
}
