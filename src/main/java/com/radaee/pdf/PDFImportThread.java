/*
 * A background loop that builds one DocumentPuppet per page and hands each to the manager's
 * handler. It then waits on mLock until addPDFPageToSlide clears mWaitAtLock and notifies. It
 * reads and writes the manager's fields directly, so pages are prepared strictly one at a time.
 * Running out of memory, an interrupt while waiting, or a page count of 0 posts the error runnable
 * instead.
 */
package com.radaee.pdf;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.DocumentPuppet;

class PDFImportThread extends Thread 
{
	final PDFImportManager manager;
	
	public Object mLock = null;
		
	public PDFImportThread(PDFImportManager m) 
	{
		super();
		
		manager = m;
		
		mLock = new Object();
	}
	
	public Object getLock()
	{
		return mLock;
	}
	
	public void run() 
	{
		manager.mWaitAtLock = true;
		manager.mThreadAlive = true;
		
		if( manager.mPageCount > 0 )
		{
			ProjectService projectService = CoreServices.getInstance().getProjectService();
			if (projectService != null)
			{
				int maxPuppetWidth = projectService.getCurrentSlide().getSlideLayout().getWidth();
				
				// Stops early once cancelImport clears mThreadAlive, but the check runs only
				// between pages.
				for (int i = 0; i < manager.mPageCount && manager.mThreadAlive; i++)
				{					
					manager.mPageNumber = i;
					
					try 
					{
						manager.mDocPuppet = new DocumentPuppet(manager.mContext, maxPuppetWidth, manager.mMaxBitmapSize, i, manager.mFileName);
						
						CoreServices.getInstance().getProjectService().getSlideContainer().getWidth();
						int projectHeight = CoreServices.getInstance().getProjectService().getSlideContainer().getHeight();
						
						if ( i == 0 )
						{
							manager.mDocPuppet.openDocument( manager.mFilePath, i );
							manager.mDocPuppet.scalePage(projectHeight);
						}
						else
						{
							manager.mDocPuppet.openDocument( manager.mFilePath, manager.mPageNumber );
							manager.mDocPuppet.scalePage(projectHeight);
						}
						
						manager.getBackwardsCompatybility().attachDocumentAsset( manager.mDocPuppet, manager.mAsset );
						
						if ( manager.mAsset != null )
						{
							manager.mAsset.incrementUseCount();
						}
					}
					catch (OutOfMemoryError e)
					{			
						doCleanup();
						
						manager.mPDFImportHandler.postAtFrontOfQueue( manager.mPDFImportErrorRunnable );
						
						return;
					}
					
					// Posted at the front of the queue so the page is placed ahead of other
					// pending work.
					manager.mPDFImportHandler.postAtFrontOfQueue( manager.mAddPDFPageToSlideRunnable );
										
					synchronized( mLock )
					{
						try 
						{
							// Looping on the flag covers spurious wakeups and a notify that came
							// before this wait began, since the flag is already false in that
							// case.
							while( manager.mWaitAtLock )
							{			
									mLock.wait();								
							}
						} 
						catch (InterruptedException e1) 
						{
							doCleanup();
							
							manager.mPDFImportHandler.postAtFrontOfQueue( manager.mPDFImportErrorRunnable );
							
							return;
						}
					}				
		
					manager.mDocPuppet = null;
					// Set again for the next page, now that the handler has finished with this
					// one.
					manager.mWaitAtLock = true;
				}
							
				doCleanup();
			}
		}
		//showing an error message instead of empty puppet for pdfs with 0 pages
		else
		{
			doCleanup();
			
			manager.mPDFImportHandler.postAtFrontOfQueue( manager.mPDFImportErrorRunnable );										
		}
 
	}
	
	private void doCleanup()
	{
		if ( manager.mDocPuppet != null )
		{			
			manager.mDocPuppet = null;
		}

		manager.mThreadAlive = false;
	}
}
