/*
 * Empty deprecated marker type; it declares no methods and adds no behaviour.
 */
package com.obvotix.core.tools.shape;

@Deprecated
public interface ShapeMarker {

}
