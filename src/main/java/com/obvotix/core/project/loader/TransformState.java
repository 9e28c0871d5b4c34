/*
 * Holds a 2D transform as translation, scale and rotation. It can start as the identity, from
 * explicit values, from an affine transform decomposed through an Android Matrix, or from a map
 * keyed by the KEY constants. getMap writes the same keys back, so its output can be fed to the
 * map constructor to rebuild an equal state.
 */
package com.obvotix.core.project.loader;

import android.graphics.Matrix;

import com.obvotix.core.MCBaseObject;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.utility.MatrixUtils;

import java.util.HashMap;
import java.util.Map;

public final class TransformState extends MCBaseObject {

    /** Map key of the horizontal translation */
    public static final String KEY_X_TRANSLATION = "XTranslation";

    /** Map key of the vertical translation */
    public static final String KEY_Y_TRANSLATION = "YTranslation";

    /** Map key of the rotation */
    public static final String KEY_ROTATION = "Rotation";

    /** Map key of the horizontal scale */
    public static final String KEY_SCALE_X = "ScaleX";

    /** Map key of the vertical scale */
    public static final String KEY_SCALE_Y = "ScaleY";


    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // FIELDS

    /** Horizontal translation */
    public float translateX = 0.0F;

    /** Vertical translation */
    public float translateY = 0.0F;

    /** Horizontal scale */
    public float scaleX = 1.0F;

    /** Vertical scale */
    public float scaleY = 1.0F;

    /** Rotation */
    public float rotation = 0.0F;

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // CONSTRUCTORS

    public TransformState() {
        // The identity transform: no translation, unit scale and zero rotation.
        translateX = 0;
        translateY = 0;
        scaleX = 1;
        scaleY = 1;
        rotation = 0;
    }

    public TransformState(float translateX, float translateY, float scaleX, float scaleY, float rotation) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    /**
     * Creates the state from an affine transform.
     */
    private TransformState(final MCAffineTransform transform) {
        // A null transform keeps the field initializers, which give the identity.
        if (transform != null) {
            // Scale is read as the effective scale of the matrix, so a rotated matrix still yields
            // its scale rather than a raw cell.
            Matrix matrix = MatrixUtils.toMatrix(transform);
            this.translateX = MatrixUtils.getTranslateXValue(matrix);
            this.translateY = MatrixUtils.getTranslateYValue(matrix);
            this.scaleX = MatrixUtils.getEffectiveScaleX(matrix);
            this.scaleY = MatrixUtils.getEffectiveScaleY(matrix);
            this.rotation = MatrixUtils.getRotation(matrix);
        }
    }

    /**
     * Each key is parsed on its own from its toString, so a Long, a Double or a numeric String all
     * work; for example, "2.5" gives 2.5f. A missing key or an unparsable value keeps that field's
     * default without affecting the others. A null map leaves every field at its default.
     */
    public TransformState(final Map<Object, Object> map) {
        try {
            this.translateX = Float.valueOf(map.get(KEY_X_TRANSLATION).toString());
        }
        catch (Exception e) {
            /* failed */
        }

        try {
            this.translateY = Float.valueOf(map.get(KEY_Y_TRANSLATION).toString());
        }
        catch (Exception e) {
            /* failed */
        }

        try {
            this.rotation = Float.valueOf(map.get(KEY_ROTATION).toString());
        }
        catch (Exception e) {
            /* failed */
        }

        try {
            this.scaleX = Float.valueOf(map.get(KEY_SCALE_X).toString());
        }
        catch (Exception e) {
            /* failed */
        }

        try {
            this.scaleY = Float.valueOf(map.get(KEY_SCALE_Y).toString());
        }
        catch (Exception e) {
            /* failed */
        }
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // PUBLIC ACCESS

    @Override
    public final Map<Object, Object> getMap() {

        Map<Object, Object> ret = new HashMap<Object, Object>();

        // Values are stored boxed as Float under the keys the map constructor reads.
        ret.put(KEY_X_TRANSLATION, this.translateX);
        ret.put(KEY_Y_TRANSLATION, this.translateY);
        ret.put(KEY_ROTATION, this.rotation);
        ret.put(KEY_SCALE_X, this.scaleX);
        ret.put(KEY_SCALE_Y, this.scaleY);

        return ret;
    }
}
