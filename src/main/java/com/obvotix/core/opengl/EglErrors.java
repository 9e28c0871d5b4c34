/*
 * Turns an EGL error code into a readable name for exception and log messages, falling back to the
 * hexadecimal value for any code it does not list.
 */
package com.obvotix.core.opengl;

final class EglErrors {

    /**
     * EglManager and GLThread both use this to build their messages; for example, an unlisted
     * value such as 0x300F comes back as "0x300f", because Integer.toHexString prints lowercase
     * digits with no leading zeros.
     */
    public static String describeError(final int err) {
        String errorString = "";
        switch( err ){
            case 0x3000 :
                errorString = "EGL_SUCCESS";
                break;
            case 0x3001 :
                errorString = "EGL_NOT_INITIALIZED";
                break;
            case 0x3002 :
                errorString = "EGL_BAD_ACCESS";
                break;
            case 0x3003 :
                errorString = "EGL_BAD_ALLOC";
                break;
            case 0x3004 :
                errorString = "EGL_BAD_ATTRIBUTE";
                break;
            case 0x3005 :
                errorString = "EGL_BAD_CONFIG";
                break;
            case 0x3006 :
                errorString = "EGL_BAD_CONTEXT";
                break;
            case 0x3007 :
                errorString = "EGL_BAD_CURRENT_SURFACE";
                break;
            case 0x3008 :
                errorString = "EGL_BAD_DISPLAY";
                break;
            case 0x3009 :
                errorString = "EGL_BAD_MATCH";
                break;
            case 0x300A :
                errorString = "EGL_BAD_NATIVE_PIXMAP";
                break;
            case 0x300B :
                errorString = "EGL_BAD_NATIVE_WINDOW";
                break;
            case 0x300C :
                errorString = "EGL_BAD_PARAMETER";
                break;
            case 0x300D :
                errorString = "EGL_BAD_SURFACE";
                break;
            case 0x300E :
                errorString = "EGL_CONTEXT_LOST";
                break;
            default :
                // Negative inputs print in two's complement, so -1 becomes "0xffffffff".
                errorString = "0x" + Integer.toHexString( err );
        }
        return( errorString );
    }
}
