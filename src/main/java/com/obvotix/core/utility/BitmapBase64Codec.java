package com.obvotix.core.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Utility class for serializing Bitmaps to Base64 Strings and back.
 */
public final class BitmapBase64Codec {

	public static String PERSISTENT_MODE_KEY = "PERSISTENT_MODE";
	public static String PERSISTENT_FILE_KEY = "PERSISTENT_FILE";
	
	/**
	 * Encodes a received Bitmap to a Base64 String.
	 * @param image - A Bitmap to be encoded.
	 * @return		  A String representing the encoded Bitmap.
	 */
	private static String encodeBitmap(Bitmap image) {
		
		ByteArrayOutputStream byteArrayOfStreams = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOfStreams);
		
		byte[] byteArray = byteArrayOfStreams.toByteArray();

		String imageString = Base64.encodeToString(byteArray, 0);

		return imageString;
	}

	/**
	 * Decodes an encoded Bitmap (String) to a Bitmap.
	 * @param encodedString - A String to be decoded.
	 * @return			    - A Bitmap representing the decoded String.
	 */
	private static Bitmap decodeBitmap(String encodedString) {
		
		byte[] byteArray = Base64.decode(encodedString, 0);
		ByteArrayInputStream byteArrayOfStreams = new
				ByteArrayInputStream(byteArray);

		Bitmap bitmap = BitmapFactory.decodeStream(byteArrayOfStreams);
		
		return bitmap;
	}

	/**
	 * Trims the String passed in.
	 * @param nonTrimmedString - A String which trimming operations need to be applied.
	 * @return				   - A String containing the trimmed String result. 
	 */
	private static String trimText(String nonTrimmedString) {
		return nonTrimmedString.trim();
	}
}
