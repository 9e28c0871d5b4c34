package com.obvotix.core.puppets.drawing;

/**
 * Implemented by DrawingPuppetRenderer. updateRenderState and switchToOpenGl apply their changes
 * later, on the main thread.
 */
public interface RenderController {

    /**
     * Determines state that the renderer must be in at time.
     */
    RenderState stateAt(long time);

    /**
     * Release the render controller.
     */
    void release();

    /**
     * Switch between OpenGL and non-OpenGL view state depending
     * on where the cursor is in the timeline.
     */
    void updateRenderState(long frameToSet, boolean delayed);

    /**
     * Force the view into OpenGL rendering state.
     */
    void switchToOpenGl();

    /**
     * Show loaded bitmap, that is already visible within designated drawing rect.
     */
    void showBitmap();

    /**
     * Obtain current render state, such as OpenGL or Bitmap.
     */
    RenderState getRenderState();
}
