/*
 * Chooses between two ways of storing an imported document, using a flag read once from
 * ExplainFiles.isExplainMode at construction. In explain mode a document becomes a DocumentAsset
 * registered with the project service, its file is named by asset ID, and slides are saved through
 * ProjectSaver. Otherwise the file keeps its own name in the project's Documents folder, and
 * slides are saved through XmlProjectSaver.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.DocumentPuppet;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.DocumentAsset;
import com.obvotix.core.storage.ProjectDir;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;

import java.io.File;

/**
 * Document storage strategy.
 */
public final class DocumentAssetAdapter implements ModePolicy
{
    /**
     * The initializer value true is always replaced by the mode read in the constructor.
     */
    boolean enabled = true;
    public DocumentAssetAdapter()
    {
        this.enabled = ExplainFiles.isExplainMode();
    }
    /**
     * Returns null outside explain mode. Otherwise it builds an asset from the path without its
     * extension plus that extension, defaulting to pdf when none is found.
     */
    public final Asset createDocumentAsset(String pdfFilePath)
    {
        Asset result = null;

        if (enabled)
        {
            String extension = FileUtils.getExtension(pdfFilePath);
            if (extension == null)
            {
                extension = "pdf";
            }
            result = new DocumentAsset(FileUtils.stripExtension(pdfFilePath), extension, 0);
        }

        return result;
    }
    /**
     * In explain mode the file name is the asset's ID plus the path's extension; for example, ID
     * abc with report.docx gives abc.docx in the document folder. Otherwise srcFile's name is
     * appended to the Documents subdirectory path, and p_asset and pdfFilePath are ignored.
     */
    public final File resolveDocumentFile(File srcFile, Asset p_asset, String pdfFilePath)
    {
        File result;

        if (enabled)
        {
            if (p_asset == null || pdfFilePath == null)
            {
                throw new NullPointerException("asset or fileName is null");
            }

            String extension = FileUtils.getExtension(pdfFilePath);
            if (extension == null)
            {
                extension = "pdf";
            }

            File f = ProjectStorage.getDocumentFile(p_asset.getCanonicalUniqueID() + "." + extension);
            result = new File(f.getAbsolutePath());
        }
        else
        {
            String documentPath = com.obvotix.core.storage.ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Documents) + srcFile.getName();
            result = new File(documentPath);
        }

        return result;
    }
    /**
     * Saves the slide rather than loading it; isTaskCleanUp is forwarded only to ProjectSaver in
     * explain mode.
     */
    public final void openSlide(PuppetManager slide, boolean isTaskCleanUp)
    {
        if (slide == null)
        {
            throw new NullPointerException("slide is null");
        }
        if (enabled)
        {
            ProjectSaver.getInstance().saveProject(slide, isTaskCleanUp, false);
        }
        else
        {
            XmlProjectSaver.getInstance().saveIfModified(slide, false);
        }
    }
    /**
     * Outside explain mode nothing happens, and null arguments pass without an exception.
     */
    public final void attachDocumentAsset(DocumentPuppet docPuppet, Asset asset)
    {
        if (enabled)
        {
            if (docPuppet == null || asset == null)
            {
                throw new NullPointerException("asset or docPuppet is null");
            }
            docPuppet.setAsset(asset);
            CoreServices.getInstance().getProjectService().addAsset(asset);
        }
    }
}
