/*
 * Moves slides listed by id between positions; canMove reports whether moving is allowed.
 */
package com.obvotix.core.intents;

import java.util.ArrayList;

public interface SlideMoveHandler {
    void moveSlides(ArrayList<Integer> ids, int from, int to, Runnable onFinish);
    boolean canMove();

}
