/*
 * Exposes the native line-rendering library's functions directly. The static block loads the
 * library when the class is first initialised, so every native method is bound before use.
 * initialize takes the view size, line width and cap. lineStarted, lineMoved and lineEnded take x
 * and y coordinates, and cancelRendering and getCancelRendering set and read a cancel flag.
 */
package com.obvotix.core.nativewrappers;

public class LineRendererNativeWrapper 
{
    static 
    {
    	//load our little lib
    	System.loadLibrary("linerendering");
    }
    
	public static native void initialize(int width, int height, float lineWidth, int lineCap);
	public static native void drawLine(float[] points);
	public static native void drawFrame(); 
	public static native void clearTexture();
	public static native void clearView();
	public static native void lineStarted(float x, float y);
	public static native void lineEnded(float x, float y);
	public static native void lineMoved(float x, float y);
	public static native void setColor(float r, float g, float b, float a);
	public static native void setDrawingProperties(boolean isErase, float width);
	public static native void setDrawingType(boolean isErase);
	public static native void setLineWidth(float width);
	public static native boolean getCancelRendering();
	public static native void cancelRendering(boolean cancel);
	public static native boolean getRenderFrameInProgress();
	public static native void cleanAndReinitialize();
}
