/*
 * Stand-in for the RadaeePDF engine's Matrix: maps PDF user space (origin bottom-left) to the
 * target as x * sx + x0, y * sy + y0.
 */
package com.radaee.pdf;

public class Matrix {
    final float sx, sy, x0, y0;

    public Matrix(float sx, float sy, float x0, float y0) {
        this.sx = sx;
        this.sy = sy;
        this.x0 = x0;
        this.y0 = y0;
    }

    public void Destroy() {
    }
}
