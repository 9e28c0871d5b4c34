/*
 * Seven public int constants, 4096 through 4102 in steps of one, so no two of them share a value.
 */
package com.obvotix.core.activities;

public final class RequestCodes {
	
	public static final int REQUEST_CODE_0 = 4096;
	public static final int REQUEST_CODE_1 = 4097;
	public static final int REQUEST_CODE_2 = 4098;
	public static final int REQUEST_CODE_3 = 4099;	
	public static final int REQUEST_CODE_4 = 4100;
	public static final int REQUEST_CODE_5 = 4101;
	public static final int REQUEST_CODE_6 = 4102;
}
