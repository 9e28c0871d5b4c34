/*
 * Holds a 2D affine transform as six public floats, a two by two linear part plus a translation.
 * It can be built from an Android Matrix, a TransformState, loose numbers or a key/value map, and
 * getMap turns it back into a map. The Matrix and TransformState paths both read their values
 * through the MatrixUtils getters. The map constructor and getMap use the same six JSON_KEY_*
 * keys, so a map written by getMap can be read back.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import android.graphics.Matrix;

import com.obvotix.core.MCBaseObject;
import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.utility.MatrixUtils;

import java.util.HashMap;
import java.util.Map;

public class MCAffineTransform extends MCBaseObject {
    public static final String JSON_KEY_M11 = "M11";
    public static final String JSON_KEY_M12 = "M12";
    public static final String JSON_KEY_M21 = "M21";
    public static final String JSON_KEY_M22 = "M22";
    public static final String JSON_KEY_TX = "Tx";
    public static final String JSON_KEY_TY = "Ty";

    public float mM11;
    public float mM12;
    public float mM21;
    public float mM22;
    public float mTx;
    public float mTy;

    /**
     * Identity values: unit diagonal, no skew and no translation.
     */
    public MCAffineTransform() {
        mM11 = 1;
        mM12 = 0;
        mM21 = 0;
        mM22 = 1;
        mTx = 0;
        mTy = 0;
    }

    public MCAffineTransform(float m11, float m12, float m21, float m22, float tx, float ty) {
        mM11 = m11;
        mM12 = m12;
        mM21 = m21;
        mM22 = m22;
        mTx = tx;
        mTy = ty;
    }

    /**
     * A null matrix skips every assignment, so all six fields keep Java's default 0 instead of the
     * identity values. M12 comes from the skew-Y getter and M21 from the skew-X getter.
     */
    public MCAffineTransform(Matrix matrix) {
        if (null != matrix) {
            mM11 = MatrixUtils.getScaleX(matrix);
            mM12 = MatrixUtils.getSkewY(matrix);
            mM21 = MatrixUtils.getSkewX(matrix);
            mM22 = MatrixUtils.getScaleY(matrix);
            mTx = MatrixUtils.getTranslateX(matrix);
            mTy = MatrixUtils.getTranslateY(matrix);
        }
    }

    public MCAffineTransform(TransformState transformState) {
        // Goes through a Matrix, so reading the values is shared with the Matrix constructor.
        this(MatrixUtils.toMatrix(transformState));
    }

    public MCAffineTransform(float a, float b, float c, float d, int orient) {
        this(new TransformState(a, b, c, d, orient));
    }

    /**
     * Each key is parsed on its own from its toString form, so Float or numeric String values both
     * work. A missing key, unparsable text or a null map is swallowed for that field alone and
     * leaves it at 0. For example, a map holding only Tx "5" gives an all-zero linear part with
     * mTx 5.
     */
    public MCAffineTransform(Map<Object, Object> map) {

        try {
            mM11 = Float.valueOf(map.get(JSON_KEY_M11).toString());
        } catch (Exception e) {
        }
        try {
            mM12 = Float.valueOf(map.get(JSON_KEY_M12).toString());
        } catch (Exception e) {
        }
        try {
            mM21 = Float.valueOf(map.get(JSON_KEY_M21).toString());
        } catch (Exception e) {
        }
        try {
            mM22 = Float.valueOf(map.get(JSON_KEY_M22).toString());
        } catch (Exception e) {
        }
        try {
            mTx = Float.valueOf(map.get(JSON_KEY_TX).toString());
        } catch (Exception e) {
        } try {
            mTy = Float.valueOf(map.get(JSON_KEY_TY).toString());
        } catch (Exception e) {
        }

    }

    @Override
    public Map<Object, Object> getMap() {

        // Values go in as boxed Floats under the same keys the map constructor reads.
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put(JSON_KEY_M11, mM11);
        map.put(JSON_KEY_M12, mM12);
        map.put(JSON_KEY_M21, mM21);
        map.put(JSON_KEY_M22, mM22);
        map.put(JSON_KEY_TX, mTx);
        map.put(JSON_KEY_TY, mTy);
        return map;
    }
}
