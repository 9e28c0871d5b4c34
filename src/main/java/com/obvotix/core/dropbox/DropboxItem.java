package com.obvotix.core.dropbox;

import com.obvotix.core.resources.ResourceItem;

public final class DropboxItem extends ResourceItem {
	
	protected String description = null;
	public byte[] thumbnail = null;
	public long modifiedTime = 0L;
	public String path = null;
	/**
	 * -1 is below any visible grid position, so an unplaced item is never drawn.
	 */
	public int position = -1; //нужно, чтобы определить, в видимой части таблицы оно находится или нет
	
}
