package com.obvotix.core.puppets.drawing;

/**
 * Possible states of the rendering system.
 *
 * NoBitmapRendering is used before the drawing starts, OpenGL while it is being drawn
 * and Bitmap afterwards. ChangeInProgress is used while switching to OpenGL.
 */
public enum RenderState
{
    OpenGL,
    Bitmap,
    NoBitmapRendering,
    ChangeInProgress,
    /**
     * Returned by stateAt only when no other state fits. No transition targets it.
     */
    Invalid
}
