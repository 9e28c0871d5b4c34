package com.obvotix.core.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.nativewrappers.VideoUtilsNativeWrapper;

import java.io.File;
import java.io.IOException;

/**
 * <p> Media files utility class. The methods provided work with media files and
 * media file naming conventions.</p> 
 * 
 */
public final class MediaUtils
{	
	
	/** Video files prefix. */
	private static final String MOVIE_FILE_PREFIX = "EE_Movie_";
	
	/** Image files prefix. */
	private static final String IMAGE_FILE_PREFIX = "EE_Image_";
	
	/** PDF files prefix. */
	private static final String PDF_FILE_PREFIX	  = "EE_PDF_";
		
	/**
	 * Notifies the media library of the change. It allows a new file to be recognized on device.
	 * 
	 * @param path	A String representing the path to scan.
	 */
	public final static void scanFile(String path) {
		final Context context = CoreServices.getInstance().getContext();
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Creates a movie file name from the movie prefix and the current timestamp.
	 * 
	 * @return A <b>String</b> representing the movie file name.
	 */
	public final static String createMovieFileName()
	{
		return MOVIE_FILE_PREFIX + TimeFormat.currentTimestamp();
	}
	
	/**
	 * Creates an image file name from the image prefix and the current timestamp.
	 * 
	 * @return A <b>String</b> representing the image file name.
	 */
	private static String createImageFileName() {
		
		return IMAGE_FILE_PREFIX + TimeFormat.currentTimestamp();
	}
	
	/**
	 * Creates a PDF file name from the PDF prefix and the current timestamp.
	 * 
	 * @return A <b>String</b> representing the PDF file name.
	 */
	private static String createPdfFileName() {
		
		return PDF_FILE_PREFIX + TimeFormat.currentTimestamp();
	}
	
	/**
	 * Extracts the video rotation from a video file.
	 * 
	 * @param videoFilePath - The path to the video file.
         *
	 * @return Integer: The video rotation value as an integer.
	 */
	@SuppressLint("InlinedApi")
	public final static int getVideoRotation(String videoFilePath) {
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoFilePath);
		String extractData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		String retrieverString;
		
		if (extractData == null) {
			retrieverString = "0";
		} 
		else {
			retrieverString = extractData;
		}
		
		final int rotation = Integer.valueOf(retrieverString);
		try {
			retriever.release();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		
		return rotation;
	}
	
	/**
	 * Determines if a video is landscape or portrait by extracting the video rotation
	 * from video file metadata.
	 * @param videoFilePath - A String containing the path name to the video file.
	 * 
	 * @return Boolean: True if the video's rotation is equals zero or 180 degrees otherwise false.
	 */
	private static boolean isLandscape(String videoFilePath){
		final int rotation = getVideoRotation(videoFilePath);
		
		return  (rotation==0 || rotation==180);
	}
	
	/**
	 * Extracts the size of a video file as an MCSize using metadata.
	 * Width and height are swapped when the video is rotated by 90 or 270 degrees.
	 * @param videoFilePath
	 * @return MCSize The video size as an instance of MCSize.
	 * @throws IOException
	 */
	@TargetApi(17)
	private final static MCSize getVideoSizeFromMetadata(String videoFilePath)
			throws IOException {
		
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoFilePath);
		String extractData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String retrieverString;
		
		if (extractData == null) {
			retrieverString = "0";
		} 
		else {
			retrieverString = extractData;
		}
		
		int videoWidth = Integer.valueOf(retrieverString);

		extractData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		
		if (extractData == null) {
			retrieverString = "0";
		} 
		else {
			retrieverString = extractData;
		}
		int videoHeight = Integer.valueOf(retrieverString);
		
		extractData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		
		if (extractData == null) {
			retrieverString = "0";
		} 
		else {
			retrieverString = extractData;
		}
		
		int rotation = Integer.valueOf(retrieverString);
		
		boolean landscape = (rotation==0 || rotation==180)? true:false;
		retriever.release();
		
		return landscape ? new MCSize(videoWidth, videoHeight) :
			new MCSize(videoHeight, videoWidth);
	}
	
	/**
	 * <p>Retrieves the video size (height and width) using the native video wrapper.
	 * This method detects rotation metadata and provides the size accordingly.</p>
	 * 
	 * @param videoFilePath - A String containing the video file path.
	 * 
	 * @return MCSize
	 */
	public final static MCSize getVideoSize(String videoFilePath)
	{
		MCSize videoSize;
		
		int videoWidth = VideoUtilsNativeWrapper.getWidth(videoFilePath);
		int videoHeight = VideoUtilsNativeWrapper.getHeight(videoFilePath);
		final int rotation = getVideoRotation(videoFilePath);
		
		final boolean landscape = (rotation == 0 || rotation == 180) ? true:false;
		
		videoSize = landscape ? new MCSize(videoWidth, videoHeight):new MCSize(videoHeight, videoWidth);
		
		return videoSize;
	}
	
	/**
	 * Gets the video size. This method does not take rotation metadata into account.
	 * @param videoFilePath
         *
	 * @return MCSize A MCSize containing the video size.
	 */
	private static MCSize getVideoSizeNative(String videoFilePath)
	{	
		int videoWidth = VideoUtilsNativeWrapper.getWidth(videoFilePath);
		int videoHeight = VideoUtilsNativeWrapper.getHeight(videoFilePath);
		
		return new MCSize(videoWidth, videoHeight);
	}
	
	/**
	 * Retrieves the video duration using metadata.
	 * @param videoFilePath -  A String containing the video file path.
	 * @return Float A float representing the video duration in seconds.
	 * @throws IOException
	 */
	private static float getVideoDurationFromMetadata(String videoFilePath)
			throws IOException {
		
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoFilePath);
		final String durationData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		final float videoDuration = (durationData == null) ? 0f : Float.valueOf(durationData) / 1000f;
		retriever.release();
		
		return videoDuration;
	}
	
	/**
	 * Retrieves the video duration using Native methods.
	 * @param videoFilePath -  A String containing the video file path.
         *
	 * @return Float The duration reported by the native wrapper, divided by 1000.
	 */
	private static float getVideoDurationNative(String videoFilePath)
	{	
		return VideoUtilsNativeWrapper.getDuration(videoFilePath)/1000f;
	}
	
	/**
	 * Delegates the track check for the given file to the native video wrapper.
	 * 
	 * @param videoFilePath
	 * @return boolean The result reported by the native wrapper.
	 */
	private static boolean hasVideoTrack(String videoFilePath)
	{	
		return VideoUtilsNativeWrapper.containsAudio(videoFilePath);
	}
		
	/**
	 * <p>Gets the sound file name for the given counter value.</p>
	 * @param microsecondCounter - An integer appended to the sound name.
	 * 
	 * @return String The sound name.
	 */
	public final static String getSoundFileName(final int microsecondCounter) {
		return new StringBuilder(12).append("MCIE_sound").append(microsecondCounter).toString();
	}
}
