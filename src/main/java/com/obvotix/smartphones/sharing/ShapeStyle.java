/*
 * Names the shape style properties as four lowercase enum constants.
 */
package com.obvotix.smartphones.sharing;

public enum ShapeStyle {
    color, opacity, border, fill;
}
