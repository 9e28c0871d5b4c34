/*
 * Imports a PDF into the project, one page per document puppet. initImport copies the file into
 * the project's document location and counts its pages. startImport then launches a
 * PDFImportThread that builds each page's puppet and posts mAddPDFPageToSlideRunnable through
 * mPDFImportHandler, which runs on the thread that created this manager. addPDFPageToSlide places
 * the page on a slide, then clears mWaitAtLock and notifies the thread's lock so the next page
 * gets built. The page number, puppet, flags and counts are fields shared by both threads, and
 * cancelImport stops the loop by clearing mThreadAlive.
 */
package com.radaee.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.Slide;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.actions.DocumentAssetAdapter;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.DocumentAsset;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.puppets.DocumentPuppet;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;

public class PDFImportManager
{	
	Context mContext                        = null;
		
	/**
	 * Cleared by addPDFPageToSlide once a page is placed. The import thread waits on its lock
	 * while this is true and sets it again before the next page.
	 */
	boolean mWaitAtLock                     = true;
	
	/**
	 * Checked by the import thread before each page; clearing it stops the loop after the current
	 * page.
	 */
	boolean mThreadAlive                    = true;
	
	String mFilePath                        = null;
	String mFileName                        = null;
	
	DocumentPuppet mDocPuppet               = null;
	
	/**
	 * Index of the page the thread has just prepared, read by mAddPDFPageToSlideRunnable when it
	 * runs.
	 */
	int mPageNumber                         = 0;
	int mPageCount                          = 0;
	
	/**
	 * Passed to every DocumentPuppet as its bitmap size limit.
	 */
	int mMaxBitmapSize                      = 0;
	
	PDFImportThread mThread                 = null;
	
	final Handler mPDFImportHandler         = new Handler();
	
	/**
	 * Reads mPageNumber and mDocPuppet at the moment it runs, not when it was posted.
	 */
	final Runnable mAddPDFPageToSlideRunnable = new Runnable()
													{
														public void run()
														{															
															addPDFPageToSlide( mPageNumber, mDocPuppet );
														}
													};
													
	final Runnable mPDFImportErrorRunnable = new Runnable()
													{
														public void run()
														{
															informAboutPDFImportError();
														}
													};
													
	/**
	 * Id of the first slide that receives a page; once the last page is in, that slide is selected
	 * and loaded.
	 */
	private String mSlideToLoadAfterPDFImport = null;
		
	Asset mAsset                            = null;
	
	public PDFImportManager(Context context)
	{
		super();
		
		mContext = context;
		mMaxBitmapSize = 2048;		
	}	
	
	/**
	 * Every call asks HandlerFactory for the document-asset handler, through which asset creation,
	 * file resolution and slide opening all go.
	 */
	final DocumentAssetAdapter getBackwardsCompatybility()
	{
		return (DocumentAssetAdapter) HandlerFactory.createHandler(HandlerType.PDFImportManager);
	}
	
	/**
	 * Returns the page count, or 0 when the copy cannot be opened as a PDF. A copy whose
	 * modification time matches the source's is taken as the same file and reused without copying
	 * again.
	 */
	public int initImport( final String filePath )
	{		
		mSlideToLoadAfterPDFImport = null;
		File importFile = new File(filePath);
					
		mFileName = importFile.getName();
		
		mAsset = getBackwardsCompatybility().createDocumentAsset( mFileName );
		
		File destinationFile = getBackwardsCompatybility().resolveDocumentFile( importFile, mAsset, mFileName );
		
		// While a file with this name exists but has a different modification time, another
		// underscore is added before .pdf until a free name or a matching copy is found, e.g.
		// talk.pdf, then talk_.pdf, then talk__.pdf.
		while ( destinationFile.exists() 
				&& destinationFile.lastModified() != importFile.lastModified() )
		{
			String fileName = destinationFile.toString().replaceAll("\\.pdf$", ""); 
			destinationFile = new File( fileName + "_.pdf" );
		}
		
		if ( !destinationFile.exists() )
		{
			FileUtils.copyFile( importFile, destinationFile );
			// Copying the source's modification time lets a later import of the same file match
			// this copy in the loop above.
			destinationFile.setLastModified( importFile.lastModified() );
		}
		
		mFilePath = destinationFile.toString();
		mFileName = destinationFile.getName();
		
		PDFHelper pdfHelper = new PDFHelper();
		mPageCount = pdfHelper.getPageCount(mFilePath);
						
		if ( mAsset != null )
		{
			((DocumentAsset) mAsset).setPageCount(mPageCount);
		}
		
		return mPageCount;			
	}			
	
	public void startImport()
	{
		mThreadAlive = true;
		
		mThread = new PDFImportThread(this);
		mThread.start();							
	}
	
	/**
	 * Only stops the loop, so a page already posted to the handler is still placed. The copied
	 * file is deleted only when it had no pages.
	 */
	public void cancelImport()
	{	
		mThreadAlive = false;
		
		if ( mPageCount == 0 )
		{
			FileUtils.deleteFile( mFilePath );			
		}
	}
	
	public void informAboutPDFImportError()
	{	
		if ( mPageCount == 0 )
		{
			FileUtils.deleteFile( mFilePath );
		}
			
		CoreServices.getInstance().getActivityService().onPDFImportFailed();	
	}	
		
	/**
	 * Runs on the handler's thread, once per page. Page 0 goes onto the last slide if that slide
	 * is empty; any other page, or page 0 when the last slide has content, goes onto a slide
	 * fetched at index equal to the slide count. The last page selects and loads the first slide
	 * that received a page, and the method ends by releasing the waiting import thread.
	 */
	final void addPDFPageToSlide( int pageNumber, final DocumentPuppet docPuppet )
	{						
		if (docPuppet != null)
		{
			ProjectService projectService = CoreServices.getInstance().getProjectService();
			
			int projectWidth = projectService.getSlideContainer().getWidth();
			int projectHeight = projectService.getSlideContainer().getHeight();
			
			boolean skipLoad = false;
			
			//try to add the first page to the last slide
			if (pageNumber == 0)
			{
				int numberOfSlides = projectService.getSlideCount();
				PuppetManager slide = projectService.getCurrentSlide();
				String slideUuid = slide.getSlideId();
				
				getBackwardsCompatybility().openSlide(slide, slide.isModified());
												
				InfoSlide lastSlide = projectService.getInfoSlideAt(numberOfSlides - 1);				
				// When the current slide is not the last one, the last slide is fetched as its own
				// object and handed back through replaceSlide below.
				if (!lastSlide.getUuid().equals(slideUuid))
				{
					slide = projectService.getSlideAt(numberOfSlides - 1);
				}
				
				if (slide != null && slide.isEmpty())
				{
					docPuppet.layoutPage();

					PointF mid = docPuppet.getPageOffset(projectWidth, projectHeight);
					// The position is the page offset less the page's pivot offset, which is (0,0):
					// the page is placed by its top-left corner.
					slide.addPuppet(docPuppet, (int) (mid.x-docPuppet.getPivotOffset().x), (int) (mid.y-docPuppet.getPivotOffset().y));

					UndoManager.getInstance().clear();					
					
					getBackwardsCompatybility().openSlide(slide, slide.isModified());
					
					// Only the first slide to receive a page is remembered.
					if ( mSlideToLoadAfterPDFImport == null )
					{
						mSlideToLoadAfterPDFImport = slide.getSlideId();
					}
					
					skipLoad = true;
				}
				
				if (!lastSlide.getUuid().equals(slideUuid))
				{
					if (slide != null)
					{
						slide.clearPuppets();
					}
					projectService.replaceSlide(slide);
				}
			}
												
			if( !skipLoad ) //pages that don't fit on the slide go to a new slide
			{
				int numberOfSlides = projectService.getSlideCount();
	            // Asks the controller for the slide at index numberOfSlides, one past the current
	            // last index.
	            Slide releasingSlide = projectService.createSlideSerializer().getController().getSlide(numberOfSlides);

	            if ( mSlideToLoadAfterPDFImport == null && releasingSlide != null )
				{
					mSlideToLoadAfterPDFImport = releasingSlide.getSlideId();
				}
	            
	            if (releasingSlide != null)
	            {
	            	getBackwardsCompatybility().openSlide(releasingSlide, true);
		             
		            // The slide view is detached before the fetched slide becomes the puppet
		            // manager.
		            projectService.detachSlideView();
		            projectService.setPuppetManager(releasingSlide);		            
		            
		            docPuppet.layoutPage();

						PointF mid = docPuppet.getPageOffset(projectWidth, projectHeight);
						releasingSlide.addPuppet(docPuppet, (int) (mid.x-docPuppet.getPivotOffset().x), (int) (mid.y-docPuppet.getPivotOffset().y));
						
						//correct the puppet matrix on phones in landscape orientation
						if(!DeviceUtils.isTablet() && DeviceUtils.isLandscape())
						{	    
							// Rebuilds the puppet's transform from its translation, scale and
							// rotation, appends ScreenLayout's inverse scale matrix, and applies
							// the result to the puppet.
							android.graphics.Matrix tmpMatrix = MatrixUtils.buildMatrix(
									docPuppet.getTranslationX(), 
									docPuppet.getTranslationY(), 
									docPuppet.getScaleX(), docPuppet.getScaleY(), 
									docPuppet.getRotation());						
							tmpMatrix.postConcat(ScreenLayout.getInverseScaleMatrix(false));						
															
							docPuppet.applyMatrix( tmpMatrix );
						}
						
					getBackwardsCompatybility().openSlide(releasingSlide, true);
					projectService.updateSlideSelectorText();
					
		            UndoManager.getInstance().clear();
		                                   
		            getBackwardsCompatybility().openSlide(releasingSlide, releasingSlide.isModified());													
				}
			}
						
			//send message to activity regarding import progress
			ProjectView activity = CoreServices.getInstance().getActivityService();
			activity.onPDFPageImported(pageNumber);
		
			// The last page ends the import; for example, with 3 pages this branch runs when
			// pageNumber is 2.
			if (pageNumber == mPageCount - 1)
			{	
				if ( mSlideToLoadAfterPDFImport != null )
				{											
					ProjectService service = CoreServices.getInstance().getProjectService();
					UndoManager.getInstance().clear();
	    			service.detachSlideView();
	    			int slideIndex = service.indexOfSlideName( mSlideToLoadAfterPDFImport );
	    			service.selectSlide(slideIndex);
	    			service.setCurrentSlideIndex(slideIndex);
	    			
	    			ProjectOpener.getInstance().loadPuppets(service.getCurrentSlide(), true);
				}
				activity.onPDFImportFinished();
			}
						
			// Must be false before notify, because the thread's wait loop rechecks the flag after
			// waking and would otherwise wait again.
			mWaitAtLock = false;
										
			if( mThread != null )
			{							
				synchronized(mThread.getLock())
				{
					mThread.getLock().notify();
				}
			}						
		}
	}
	
	/**
	 * Opens the file at the given path separately from the import and returns a width by height
	 * bitmap of the page, or null if rendering did not finish. RenderThumb is tried first; if it
	 * fails, the page is drawn over a white background.
	 */
	public Bitmap getPageThumbnail( int pageNumber, int width, int height, String mFilePath )
	{
		Bitmap pageBitmap = null;
		Document doc = new Document();
		Page page = null;
		Matrix matrix = null;
		
		Canvas c = null;
		Paint p = null;
				
		pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		if ( doc.Open( mFilePath, null ) == 0 && pageBitmap != null )
		{					
			page = doc.GetPage(pageNumber);	    			
			
			float pageWidth = doc.GetPageWidth( pageNumber );
			float pageHeight = doc.GetPageHeight( pageNumber );
			
			pageBitmap.eraseColor(Color.TRANSPARENT );				
			
			// Separate horizontal and vertical scales stretch the page to fill the bitmap exactly,
			// so aspect is not kept. For example, a 600x800 page in a 300x200 bitmap gets 0.5 and
			// 0.25, and the centring offsets below come out as 0.
			float drawingHorizontalScaler = width / pageWidth;									
			float drawingVerticalScaler = height / pageHeight;								
			
			if ( !page.RenderThumb(pageBitmap) )
			{					
				c = new Canvas( pageBitmap );								
				
				p = new Paint();
				p.setARGB( 255, 255, 255, 255 );					
				
				// white background centered in the bitmap
				c.drawRect( 
						(width - pageWidth * drawingHorizontalScaler) / 2.0f, 
						(height - pageHeight * drawingVerticalScaler) / 2.0f, 
						(width + pageWidth * drawingHorizontalScaler) / 2.0f, 
						(height + pageHeight * drawingVerticalScaler) / 2.0f, 
						p
					);			
				
				// The negative vertical scale flips the PDF's bottom-up y axis, and the y
				// translation moves the page's top edge to the top of the bitmap.
				matrix = new Matrix( drawingHorizontalScaler, -drawingVerticalScaler, 
						(width - pageWidth * drawingHorizontalScaler) / 2.0f, 
						(height +  pageHeight * drawingVerticalScaler) / 2 );
				
				page.RenderToBmp(pageBitmap, matrix);							
				matrix.Destroy();	

				// A render that did not complete leaves no usable thumbnail, so the bitmap is
				// freed and null is returned.
				if ( !page.RenderIsFinished()  )
				{
					pageBitmap.recycle();
					pageBitmap = null;
				}
			}
											    	
	    	page.Close();
	    	doc.Close();
		}		
		
		return pageBitmap;		
	}	
	
	/**
	 * Drops the references to the context, puppet and thread; it does not stop a running thread.
	 */
	public void cleanUp()
	{
		mContext = null;		
		
		mDocPuppet = null;
		
		mThread = null;				
	}
}
