/*
 * Opens a PDF only long enough to count its pages, releasing the document and its file stream
 * before returning; any open failure yields 0.
 */
package com.radaee.pdf;

public class PDFHelper
{
	private Document mDoc = null;
	private PDFFileStream mStream = null;
	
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
	}

	public int getPageCount(String filePath)
	{
		Close();
		mDoc = new Document();
		mStream = new PDFFileStream();
		if( mStream.open(filePath) )
		{
			int res = mDoc.OpenStream(mStream, null);
			if( res != 0  )
			{
				mDoc.Close();
				mDoc = null;
				// mDoc is already null at this point, so Close only releases the stream.
				Close();
				return 0;
			}
			int pageCount = mDoc.GetPageCount();
			Close();
			return pageCount;
		}
	
		Close();
		return 0;
	}
}
