/*
 * Five fixed float size presets in increasing order, from 2 up to 21.
 */
package com.obvotix.core.puppets.drawing;

public final class SizeConstants {
	public static final float SMALL_SIZE = 2.0f;
	public static final float MEDIUM_SIZE = 4;
	public static final float LARGE_SIZE = 6.2f;
	public static final float XLARGE_SIZE = 13;
	public static final float XXLARGE_SIZE = 21;
}
