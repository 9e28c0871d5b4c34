/*
 * Holds a thumbnail bitmap and a record length. Only the length is serialized, as the required
 * element mRecordLendth; the bitmap lives only in memory.
 */
package com.obvotix.core;

import android.graphics.Bitmap;

import org.simpleframework.xml.Element;

public class ThumbnailData 
{
	public Bitmap bitmap = null;
	@Element(name = "mRecordLendth")
	public long recordLength = 0;
	
	private void clearBitmap()
	{
		if (bitmap != null) {
			bitmap = null;
		}
	}
}
