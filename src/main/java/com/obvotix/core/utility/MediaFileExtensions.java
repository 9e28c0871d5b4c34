/*
 * Holds shared constants: media file extensions with a leading dot, bare format names, a dot
 * separator, a -1 marker and the largest long value.
 */
package com.obvotix.core.utility;

/**
 * <p> Utility class. Contains the most common media file extensions.</p>
 * 
 */
public final class MediaFileExtensions {

	public static final String	XPLX_EXTENSION 	= ".xplx";
	
	public static final String	EXPLAIN_EXTENSION = ".explain";
	
	@Deprecated public static final String ZIP_EXTENSION		= ".zip";
	
	public static final String	MP4_EXTENSION 	= ".mp4";
	
	public static final String	PNG_EXTENSION 	= ".png";
	/**
	 * Format names drop the leading dot that the matching extension constant carries.
	 */
	public static final String	PNG_FORMAT		= "png";
	
	public static final String	BMP_EXTENSION 	= ".bmp";
	
	public static final String	JPG_EXTENSION 	= ".jpg";
	
	public static final String	PDF_EXTENSION 	= ".pdf";
	
	public static final String	DOT 			= ".";
	public static final int		NO_VALUE		= -1;
	
	/**
	 * Equal to Long.MAX_VALUE, that is 2^63 - 1.
	 */
	public static final long	LONG_MAX_VALUE 	= 9223372036854775807L;
	
	public static final String  M4A_EXTENSION   = ".m4a";
	public static final String  M4A_FORMAT      = "m4a";
	
	public static final String  AAC_EXTENSION   = ".aac";
	public static final String  AAC_FORMAT      = "aac";	
}
