/*
 * A custom view that shows one PDF page as a bitmap drawn inside a shadow background. openPDF
 * opens the file, scales the chosen page to the view width, and renders it into mBitmap through
 * loadPage and renderPage. The page must be set beforehand with setPDFPageNumber. onDraw then
 * draws the bitmap inset by the shadow width, and Close and cleanUp release the document, stream
 * and bitmap.
 */
package com.radaee.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obvotix.explaineverything.R;

/*
 * PDFViewer class is designed for showing one PDF page on screen. 
 */
public class PDFViewer extends View
{
	private Document mDoc             = null;
	private PDFFileStream mStream     = null;
	
	private float mRatio              = 0.0f;
	
	private int mPageNumber           = 0;
	
	private int mPDFWidthWithRatio    = 0;
	private int mPDFHeightWithRatio   = 0; 
	
	private int page_x                = 0;
	private int page_y                = 0;
	
	private Bitmap mBitmap            = null;		
	
	private int mPDFViewWidth         = 0;
	private int mMaxBitmapWidth       = 0;
	private int mMaxBitmapHeight      = 0;
	
	private Rect mBitmapRect          = null;
	private int mShadowWidth          = 0;
	
	public PDFViewer(
					Context context, 
					int PDFViewWidth, 
					int maxBitmapWidth, 
					int maxBitmapHeight,
					int shadowWidth
					) 
	{
		super(context);
		
		mPDFViewWidth = PDFViewWidth;		
		
		mMaxBitmapWidth = maxBitmapWidth;
		mMaxBitmapHeight = maxBitmapHeight;		
		
		setBackgroundResource(R.drawable.black_shadow);		
		
		mShadowWidth = shadowWidth;		
		
		// Only left and top are fixed here; onDraw sets right and bottom from the bitmap size on
		// every draw.
		mBitmapRect = new Rect(
							page_x+mShadowWidth, 
							page_y+mShadowWidth, 
							0, 
							0
					);							
	}

	public PDFViewer(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}	
			
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{	
	}
	
	/*
	 * Method opens PDF file on given path.
	 */
	public int openPDF( String filePath )
	{
		Close();
		mDoc = new Document();
		mStream = new PDFFileStream();
		if( mStream.open(filePath) )
		{
			int res = mDoc.OpenStream(mStream, null);
			if( res != 0 )
			{
				mDoc.Close();
				mDoc = null;
				return res;
			}
		}
		else
		{
			Close();
			// Returns -10 when the file itself cannot be opened; a nonzero code from OpenStream is
			// returned unchanged.
			return -10;
		}
		
		// Scale that makes the page as wide as the view. For example, a 612-point page in a
		// 306-pixel view gives 0.5, and the bitmap height is the page height times 0.5.
		mRatio = mPDFViewWidth / mDoc.GetPageWidth(mPageNumber);
		
		loadPage( mPDFViewWidth, (int) (mDoc.GetPageHeight(mPageNumber)*mRatio) );
		
		// The page is already rendered, so the file is closed, while the Document object stays in
		// mDoc.
		if (mStream != null)
		{
			mStream.close();
		}
		
		return 0;
	}	
	
	/*
	 *  Method loads single page of PDF file into bitmap.
	 *  PARAMS:
	 *  @desWidth = desired width of loaded PDF page
	 *  @desHeight = desired height of loaded PDF page
	 */
	public void loadPage( int desWidth, int desHeight )
	{
		if( desWidth > 0 && desHeight > 0 )
		{
			mPDFWidthWithRatio = desWidth;
			mPDFHeightWithRatio = desHeight;
			
			// A height beyond the limit is clamped, and the width shrinks by the same factor to
			// keep proportions. For example, 1000x3000 with a limit of 2048 scales by 3000/2048 to
			// 682x2048, and mRatio is then recomputed for rendering.
			if( mPDFHeightWithRatio > this.mMaxBitmapWidth )
			{
				mPDFHeightWithRatio = this.mMaxBitmapWidth;
				float scale = (float)desHeight/(float)mPDFHeightWithRatio;
				mPDFWidthWithRatio = (int)(mPDFWidthWithRatio/scale);
				
				mRatio = mPDFWidthWithRatio / mDoc.GetPageWidth(mPageNumber );
			}	
			
			// Recycling the previous bitmap frees its pixels before a new one is allocated.
			if( mBitmap != null )
			{				
				mBitmap.recycle();					
			}
			
			mBitmap = Bitmap.createBitmap(mPDFWidthWithRatio, mPDFHeightWithRatio, Bitmap.Config.ARGB_8888);					
			
			renderPage(mPageNumber);
		}
	}
	
	/*
	 * Method renders page into bitmap
	 */
	private void renderPage(int pageNumber)
	{
		if( mDoc != null && mBitmap != null )
		{		
			mBitmap.eraseColor(Color.WHITE);
			Page page = mDoc.GetPage(pageNumber);
			
			if (page != null)
			{
				// mRatio scales both axes. The negative y scale and the page-height offset flip
				// PDF coordinates so the page's top lands at row 0.
				Matrix matrix = new Matrix(mRatio, -mRatio, 0, mDoc.GetPageHeight(mPageNumber)*mRatio);
				
				page.RenderToBmp(mBitmap, matrix);							
				matrix.Destroy();
				
				page.Close();
			}												
		}
	}
	
	public void Close() 
	{
		if( mDoc != null )
		{
			mDoc.Close();
			mDoc = null;
		}
		if (mStream != null)
		{
			mStream.close();
			mStream = null;
		}
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{			
		if( mBitmap != null && mBitmapRect != null )
		{ 							
			// The bitmap is scaled into a rectangle running from the shadow inset to the bitmap
			// size minus the shadow width.
			mBitmapRect.right = mBitmap.getWidth()-mShadowWidth;
			mBitmapRect.bottom = mBitmap.getHeight()-mShadowWidth;
	
			canvas.drawBitmap(mBitmap, null, mBitmapRect, null);
		}
	}
	
	/*
	 *  Method returns with PDF bitmap width 
	 */
	public float getPDFPageWidth()
	{
		// Reported as 0 while no document is open.
		return (mDoc != null) ? mPDFWidthWithRatio : 0;
	}
	
	/*
	 *  Method returns with PDF bitmap height
	 */
	public float getPDFPageHeight()
	{
		return (mDoc != null) ? mPDFHeightWithRatio : 0;
	}
	
	/*
	 *  Method set page number that should be loaded
	 */
	public void setPDFPageNumber( int pageNumber )
	{
		mPageNumber = pageNumber;
	}
	
	public void cleanUp()
	{		
		Close();
		
		mBitmap = null;

	}
}
