package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.PointF;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ProjectPathPolicy;
import com.obvotix.core.mcie2.types.MCShadow;
import com.radaee.pdf.PDFViewer;

import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This class extends Puppet to provide support for a 'document puppet' that
 * shows a page of a PDF document.
 */
@Root
public class DocumentPuppet extends Puppet {
    /**
     * Type set by both constructors and by loadPdf.
     */
    public static final String TYPE_NAME = "MCDocumentPuppet";

    /**
     * Null after release and, for the second constructor, until loadPdf or createViewer runs.
     */
    private PDFViewer          pdfViewer         = null;

    /**
     * The name of the pdf document for this puppet.
     */
    @Element(name = "mPDFDocName", required = false)
    private String             pdfDocName        = null;
    @Element(name = "mPageNumber", required = false)
    private int                pageNumber        = 0;

    /**
     * Width of the document puppet; updated when the page is rescaled to
     * the page width.
     */
    @Element(name = "mDocPuppetWidth")
    private int                puppetWidth       = 0;
    /**
     * Shadow width in px; the viewer is built with it, so it must be set before the viewer exists.
     */
    @Element(name = "mShadowWidth", required = false)
    private int                shadowWidth       = 0;

    /**
     * Set only by onAssetAssigned and not serialized; getMap writes it only when set.
     */
    private String             assetId           = null;

    /**
     * Shadow radius in dp, converted to px using the display density.
     */
    private final int defaultRadius              = 19;

    public DocumentPuppet() {
    }

    /**
     * Create a new document puppet backed by a PDF viewer of the specified
     * size. A shadow is added when enabled in the settings.
     * 
     * @param context
     *            The context for the application
     * @param pdfWidth
     *            The width of the puppet
     * @param height
     *            The height of the PDF viewer
     * @param page
     *            The page to show in the puppet
     * @param docName
     *            The name of the PDF document
     */
    public DocumentPuppet(final Context context, final int pdfWidth,
            final int height, final int page, final String docName) {

        super(context);

        AppSettings settings = AppSettings.getInstance(context);
        if (settings.isPdfShadowOn()) {
        final float PDF_SHADOW_RADIUS_DP = this.defaultRadius;
        // Calculate the number of pixels needed for the shadow
        final int SHADOW_RADIUS_PX = (int) (context.getResources()
                .getDisplayMetrics().density * PDF_SHADOW_RADIUS_DP);
        // Example: density 2.0 gives 38 px from 19 dp; the cast truncates, so density 1.5 gives
        // 28.
        shadowWidth = SHADOW_RADIUS_PX;
        // Set the radius for shadow
        shadow.mRadius = shadowWidth;
        } else {
            shadowWidth = 0;
            shadow.mRadius = shadowWidth;
        }
        // The viewer size is fixed here; the shadow width must already be final.
        pdfViewer = new PDFViewer(context, pdfWidth, height, height, shadowWidth);
		boundView = pdfViewer;

        this.pageNumber = page;
        pdfDocName = docName;
        this.puppetWidth = pdfWidth;
        setPivotX(0.0f);
        setPivotY(0.0f);
        setType(TYPE_NAME);
    }

    /**
     * Create a new doc puppet with the requested initial size and contents.
     * Note that the initial build doesn't put content on the puppet; the PDF
     * is loaded later by {@link #loadPdf()}.
     * 
     * @param context
     *            The context for the application
     * @param docPuppetWidth
     *            The width of the puppet
     * @param page
     *            The page to show in the puppet
     * @param pdfName
     *            The name of the PDF document
     * @param inShadowWidth
     *            The width of the shadow in px
     */
    public DocumentPuppet(final Context context, final int docPuppetWidth,
    		final int page, final String pdfName, int inShadowWidth) {

        // No viewer is created here; the PDF is loaded later by loadPdf.
        super(context);
        pageNumber = page;
        pdfDocName = pdfName;
        puppetWidth = docPuppetWidth;
        resetPivotX();
        resetPivotY();
        setType(TYPE_NAME);
        this.shadowWidth = inShadowWidth;
        shadow.mRadius = this.shadowWidth;
    }

    /**
     * Register the puppet in the layer map and add it to the front of the
     * list of document puppets if that list does not already contain it.
     * 
     * @param layerIndex
     *            The index of the layer
     * @param puppetLayerMap
     *            The map of puppet lists by puppet class
     */
    @Override
    public final void registerInLayerMap(final int layerIndex, Map<Class<? extends Puppet>, List<Puppet>> puppetLayerMap) {
        super.registerInLayerMap(layerIndex, puppetLayerMap);

        if (puppetLayerMap != null) {
            List<Puppet> docPuppetList = puppetLayerMap.get(DocumentPuppet.class);
            if (docPuppetList != null) {
                if (!docPuppetList.contains(this)) {
                    // Inserted at the front, so the last registered puppet comes first; the
                    // contains check makes repeated registration a no-op. Nothing happens if the
                    // map has no DocumentPuppet list.
                    docPuppetList.add(0, this);
                }
            }
        }
    }

    /**
     * Override the apply shadow method to remember the shadow width of the
     * document puppet.
     */
    @Override
    public final void setShadow(final MCShadow shadow) {
        super.setShadow(shadow);

        // The shadow must be non-null; the superclass applies it first.
        this.shadowWidth = shadow.mRadius;
    }

    /**
     * Open a PDF document at the given page.
     * 
     * @param pdf_buf
     *            The path of the document
     * @param pageno
     *            The number of the page that is being refered to
     * @return true if the document was opened
     */
    public final boolean openDocument(final String pdf_buf, final int pageno) {

        boolean result = false;
        int err_code = -1;
        // pdfViewer must exist, so this throws NullPointerException if neither the first
        // constructor nor loadPdf has run. The page is set before the document opens.
        pdfViewer.setPDFPageNumber(pageno);
        err_code = pdfViewer.openPDF(pdf_buf);
        switch (err_code) {
        // 0 means the document was opened without error
        case 0:
            result = true;
            break;
        }
        return result;
    }

    private void closePdf() {
        pdfViewer.Close();
    }

    /**
     * If an already loaded document puppet is resized then we need a way to
     * redraw the underlying PDF content. This method lays out the view with
     * the current page size of the PDF viewer.
     */
    public final void layoutPage() {
        if (pdfViewer != null && boundView != null) {
            int width = (int) pdfViewer.getPDFPageWidth();
            int height = (int) pdfViewer.getPDFPageHeight();

            // A zero page size skips layout.
            if (width != 0 && height != 0) {
                boundView.layout(0, 0, width,
                        height);
            }
        }
    }

    /**
     * Scales the page to fit the puppet width or the specified height.
     */
    public final void scalePage(final int height) {
    	if (pdfViewer == null || boundView == null)
    		return;
        final float MULTIPLIER = 2.0f;
        final float UNITY = 1.0f;


        // The shadow sits on both sides of the page, hence the multiplier of 2.
        final int sw = this.shadowWidth;
        final int page_width = (int) pdfViewer.getPDFPageWidth();
        final int page_height = (int) pdfViewer.getPDFPageHeight();
        // fit page to width
        AppSettings.getInstance(context);
        if (AppSettings.isPdfImportToPageWidth()) {
            // Example: page 1000 px, shadow 20 px and shadow scale 1 give 960; a puppet width of
            // 480 then gives scale 0.5.
            final int adj_width = page_width - (int) (MULTIPLIER
                    * sw * getScaleX());
            final float scale = this.puppetWidth / (float) adj_width;
            if (scale != UNITY) {
                // Once scaled, puppetWidth holds the unscaled page width.
                this.puppetWidth = page_width;
                setPivotX(0.0f);
                setPivotY(0.0f);
                setScaleX(scale);
                setScaleY(scale);
            }
        } else {
            // inset for shadow top and bottom

            final int adj_height = page_height - (int) (MULTIPLIER * sw
                    * getScaleY());
            // Height fit: one scale taken from the height is applied to both axes, and puppetWidth
            // is unchanged. Example: page 1100, shadow 20, scale 1 give 1060; a height of 530
            // gives 0.5.
            final float yScale = height / (float) (adj_height);
            setPivotX(0.0f);
            setPivotY(0.0f);
            setScaleX(yScale);
            setScaleY(yScale);
        }
    }

    /**
     * This method returns the absolute offset to the content of the document by
     * projecting the pages being displayed into the view and detmerinign the
     * offet of the page from outside the area of the view. This is calculated
     * using the actual matrix scale of the page.
     * 
     * @param width
     *            The width of the window the page is being displayed in
     * @param height
     *            The height of the window the page is being displayed in
     * @return pointf The offset that has been calculated
     */
    public final PointF getPageOffset(final int width, final int height) {

        PointF pf = null;
        float scale = 1.0f;
        int x = 0;
        int y = 0;

        // Null, not a zero offset, when there is no viewer.
        if (pdfViewer == null) {
            return null;
        }

        final int projected_w = (int) (pdfViewer.getPDFPageWidth() * getScaleX());
        final int projected_h = (int) (pdfViewer.getPDFPageHeight() * getScaleY());
        // Only a page smaller than the window in either dimension is rescaled; otherwise the
        // offset stays (0, 0).
        if (projected_w < width || projected_h < height) {
            final float scale_w = width / (float) projected_w;
            final float scale_h = height / (float) projected_h;
            // The smaller ratio keeps the page inside the window and the offset centres it.
            // Example: window 800x600 and page 400x400 give scale 1.5 and offset (100, 0).
            scale = Math.min(scale_w, scale_h);

            x = (width / 2)
                    - ((int) (projected_w * scale) / 2);
            y = (height / 2)
                    - ((int) (projected_h * scale) / 2);

        }
        pf = new PointF(x, y);
        return pf;
    }

    /**
     * Return the width of the shadow 'buffer' that is around the document
     * image.
     * 
     * @return The shadow width in px
     */
    public final int getShadowWidth() {

        return shadowWidth;
    }

    /**
     * Return the resolved project path for the given asset name.
     */
    public static String resolvePath(final String assetName) {
        final ProjectPathPolicy pPath = getDocumentManager();
        return pPath.resolveProjectPath(assetName);
    }

    /** A loaded document gets its viewer once its slide is set up (the loader builds it without). */
    @Override
    public void onResult(boolean newPuppet) {
        super.onResult(newPuppet);
        loadPdf();
    }

    /**
     * Load the PDF for this document puppet. We construct and assign the PDF
     * viewer to this instance of the document puppet and open the document
     * at the stored page.
     */
    public final void loadPdf() {
        // Loads only when there is no view, so repeated calls keep the existing viewer.
        if (boundView == null) {
            try {
                final int width = this.puppetWidth;
                // Fixed viewer height, the same as createViewer.
                final int height = 2048;
                pdfViewer = new PDFViewer(
                CoreServices.getInstance().getContext(), width, height, height, shadowWidth);
                boundView = pdfViewer;

                openDocument(resolvePath(pdfDocName), pageNumber);
                layoutPage();
                setType(TYPE_NAME);
            } catch (OutOfMemoryError err) {
                // If the error comes after view is assigned, view stays set and later calls do not
                // retry.
                if (pdfViewer != null) {
                    pdfViewer.Close();
                }
            }
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public final int getViewWidth() {
        // Zero from the superclass counts as unset and falls back to puppetWidth.
        if (super.getViewWidth() != 0) {
            return super.getViewWidth();
        } else {
            return this.puppetWidth;
        }
    }

    /**
     * Create a new PDFViewer for this document puppet with the given width
     * and a 2048 x 2048 viewer size.
     * 
     * @param width
     *            The width we wish to use
     */
    private void createViewer(int width) {
        final int height = 2048;
        pdfViewer = new PDFViewer(
        		CoreServices.getInstance().getContext(),
                width, height, height, shadowWidth);
        boundView = pdfViewer;
    }

    /**
     * Get the PDF document name.
     */
    public final String getPdfDocName() {
        return this.pdfDocName;
    }

    private void setPageNumber(final int page) {
        this.pageNumber = page;
    }

    /**
     * Get the PDF document page number.
     */
    public final int getPageNumber() {
        return this.pageNumber;
    }

    public final int getPuppetWidth() {
        return puppetWidth;
    }

    private static ProjectPathPolicy getDocumentManager() {
        // Throws ClassCastException if the handler is not a ProjectPathPolicy.
        return (ProjectPathPolicy) HandlerFactory.createHandler(HandlerType.DocumentPuppet);
    }

    @Override
    public final void release() {
        super.release();
        if (pdfViewer != null) {
            pdfViewer.cleanUp();
        }
        // Cleared so that scalePage, layoutPage and getPageOffset take their no-viewer paths
        // afterwards.
        pdfViewer = null;
    }

    @Override
    public Map<Object, Object> getMap() {
        Map<Object, Object> rc = super.getMap();
        if (assetId != null) {
            rc.put(ASSET_KEY, assetId);
        }
        // The page number is always written; the asset only once one has been assigned.
        rc.put(PAGE_NUMBER_KEY, pageNumber);
        return rc;
    }

    @Override
    public final void setAsset(Asset asset) {
        super.setAsset(asset);
        if (asset != null) {
            assetId = asset.getCanonicalUniqueID();
        }
    }

    public static final String ASSET_KEY = "DocumentAsset";
    public static final String PAGE_NUMBER_KEY = "PageNumber";
}
