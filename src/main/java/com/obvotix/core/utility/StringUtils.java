package com.obvotix.core.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringUtils {

	private StringUtils() {
	}

	/** A default movie name from the current time, in the camera files' form (ProjectStorage.createMovieFile). */
	public static String generateMovieName() {
		return "MOV_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	}
}
