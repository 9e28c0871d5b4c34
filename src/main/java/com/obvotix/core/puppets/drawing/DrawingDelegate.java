package com.obvotix.core.puppets.drawing;

/**
 * The object a drawing puppet hands its drawing work to. The Canvas drawing puppet draws by
 * itself and has none.
 */
public interface DrawingDelegate {
}
