/*
 * Forwards three token getters and a device-validity check to the native mclutil library, which
 * the static block loads when the class initialises.
 */
package com.obvotix.core.nativewrappers;

public class NWrapper 
{
    /** The licence check runs on the home screen too, before the editor has loaded the library. */
    static
    {
        System.loadLibrary("mclutil");
    }

    public static String getPrimaryToken() 
    {
    	return L1();
    }
    
    public static String getSecondaryToken() 
    {
    	return L2();
    }
    
    public static String getTertiaryToken() 
    {
    	return L3();
    }
    
    /**
     * Only a native result of exactly 1 counts as valid; any other value returns false.
     */
    public static boolean isDeviceValid(String token, int appSign)
    {
    	return (1 == isValidDevice(token, appSign)) ? true : false;
    }
    
	// ---------------------------------------------------------------------------------------
	// native methods
	// ---------------------------------------------------------------------------------------
    
    private static native String L1();
    
    private static native String L2();
    
    private static native String L3();
    
    private static native int isValidDevice(String token, int appSign);
}
