/*
 * Three states for whether OpenGL drawing works, each with an integer code from 0 to 2 that
 * fromValue maps back. GLInfoRenderer records Supported or NotSupported after probing.
 */
package com.obvotix.core.opengl;

public enum GLSupportState {
    Unchecked(0),
    Supported(1),
    NotSupported(2);
    
    private int value; 
    
    private GLSupportState(int value) { 
        setValue(value);
    } 
    
    public final int getValue() { 
        return value; 
    } 
    
    private void setValue(int value) { 
        this.value = value; 
    }
    
    public static GLSupportState fromValue(int value) {
        GLSupportState supportState;
        switch (value) {
        case 0:
            supportState = Unchecked;
            break;
        case 1:
            supportState = Supported;
            break;
        case 2:
            supportState = NotSupported;
            break;
        // Unknown codes fall back to Supported, not Unchecked; for example, fromValue(7) returns
        // Supported.
        default:
            supportState = Supported;
            break;
        }

        return supportState;
    }
}
