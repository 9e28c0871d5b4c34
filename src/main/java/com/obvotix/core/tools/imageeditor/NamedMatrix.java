/*
 * Pairs a name with a Matrix; the constructor sets both, and code outside the class can only read
 * them back.
 */
package com.obvotix.core.tools.imageeditor;

import android.graphics.Matrix;

public final class NamedMatrix {
    private String name;
    private Matrix matrix;

    // constructor
    public NamedMatrix(String name, Matrix matrix) {
        this.name = name;
        // The reference is stored as passed, without a copy, so the caller's later changes to that
        // Matrix show through getMatrix.
        this.matrix = matrix;
    }

    // getters
    public final String getName() {
        return name;
    }

    public final Matrix getMatrix() {
        return matrix;
    }

    // setters (unused)
    private void setName(String name) {
        this.name = name;
    }

    private void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
}
