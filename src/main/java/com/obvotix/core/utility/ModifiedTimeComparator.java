package com.obvotix.core.utility;

import java.io.File;
import java.util.Comparator;

/**
 * <p> Package-private class ModifiedTimeComparator. A class that implements the Comparator interface. 
 * Orders files from the most recently modified to the least recently modified.</p>
 *
 */
final class ModifiedTimeComparator implements Comparator
{		
	/**
	 * <p> Objects comparison by the File Last Modification Time.</p>
	 * 
	 * @param object_1	The object File to compare.
	 * @param object_2	The object File to compare with.
	 * @return <p>Negative: If the File last modification time is greater for object_1</p>
	 * 		   <p>0: if file last modification time is the same for both objects.</p> 
	 * 		   <p>Positive: If the File last modification time is greater for object_2</p>
	 */
	@Override
	public final int compare(Object object_1, Object object_2) {
		final File file_1 = (File) object_1;
		final File file_2 = (File) object_2;
		
		final long file_1_time = file_1.lastModified();
		final long file_2_time = file_2.lastModified();
		
		return (file_1_time > file_2_time ? -1 :
				(file_1_time < file_2_time ? 1 : 0));		
	}
	
	/**
	 * <p> Objects comparison by the File Last Modification Time.</p>
	 * 
	 * @param object_1	The File to compare.
	 * @param object_2	The File to compare with.
	 * @return <p>Negative: If the File last modification time is greater for object_1</p>
	 * 		   <p>0: if file last modification time is the same for both objects.</p> 
	 * 		   <p>Positive: If the File last modification time is greater for object_2</p>
	 */
	private static int compareByModifiedTime(File object_1, File object_2) {
    	final long file_1_time = object_1.lastModified();
		final long file_2_time = object_2.lastModified();
		
		return (file_1_time > file_2_time ? -1 :
			    (file_1_time < file_2_time ? 1 : 0));
    }
}
