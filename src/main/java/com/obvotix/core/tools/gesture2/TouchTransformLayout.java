/*
 * Moves and zooms all the puppets on a slide together from touch or mouse input, redrawing the
 * host view after each change. onTouchEvent keeps the active pointer ids in the order they went
 * down and switches between two modes. In drag mode, one pointer translates the puppets by how far
 * it moved since lastPoint. In scale mode, two pointers, or a mouse with the secondary button,
 * scale the puppets about a midpoint by the ratio of the current span to the previous one. Puppet
 * matrices are captured before a gesture changes anything; the first move that applies a transform
 * pushes that capture to the undo manager and clears it, so each capture is pushed at most once.
 * The private helpers repeat the per-action steps of onTouchEvent, and release, run on detach,
 * drops the puppet list and the host.
 */
package com.obvotix.core.tools.gesture2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.tools.undo.PuppetTransformRestoreUndo;
import com.obvotix.core.tools.undo.UndoManager;

import java.util.ArrayList;
import java.util.List;

public class TouchTransformLayout extends ViewGroup {
    
    /**
     * View whose size sets this layout's bounds at construction and which is invalidated after
     * each applied transform.
     */
    private ViewGroup host = null;
    private List<Puppet> puppets = null;
    /**
     * Ids in the order their pointers went down; entries 0 and 1 are the pair used for span and
     * midpoint.
     */
    private ArrayList<Integer> pointerIds = null;

    private int mode = MODE_NONE;

    /**
     * Position the next drag delta is measured from; each drag step moves it to the pointer's
     * current position.
     */
    private PointF lastPoint = null;
    /**
     * Pivot for scaling, recomputed from the two tracked pointers on each pinch move.
     */
    private PointF midPoint = null;
    /**
     * Span from the previous scale step, used as the divisor for the next factor; for mouse zoom
     * it holds a y coordinate instead of a distance.
     */
    private float lastSpan = 0.0f;

    private float scaleFactor = 0;

    private static final int PHASE_NONE = 0;
    private static final int PHASE_ONE = 1;
    private static final int PHASE_TWO = 2;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;

    /**
     * Matrices captured before the current gesture moved anything; null once pushed to the undo
     * manager or before any capture.
     */
    private PuppetTransformRestoreUndo undoSnapshot = null;

    @SuppressWarnings("unused")
    private TouchTransformLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    private TouchTransformLayout(Context context) {
        super(context);
    }

    /**
     * Throws NullPointerException before storing anything if context, puppets or host is null,
     * then sizes itself to the host's current width and height.
     */
    public TouchTransformLayout(Context context, List<Puppet> puppets, ViewGroup host) {
        super(context);

        boolean valid = context != null && puppets != null && host != null;

        if (!valid) {
            throw new NullPointerException();
        }

        this.puppets = puppets;
        this.pointerIds = new ArrayList<Integer>();
        this.lastPoint = new PointF();
        this.midPoint = new PointF();
        this.host = host;
        
        this.layout(0, 0, this.host.getWidth(), this.host.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so every event of a sequence that reaches this view is consumed,
        // even actions it ignores.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A fresh gesture starts from an empty list, discarding ids left from a sequence
                // whose last pointer release was never seen.
                pointerIds.clear();
                
                pointerIds.add(event.getPointerId(event.getActionIndex()));

                // a mouse with the secondary button held zooms by its vertical position
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    mode = MODE_SCALE;
                    midPoint.set(event.getX(), event.getY());
                    lastPoint.set(midPoint);
                    // The starting y becomes the base of the zoom ratio; pressing at y=200 and
                    // moving to y=300 gives a factor of 300/200 = 1.5.
                    lastSpan = midPoint.y;
                } else {
                    mode = MODE_DRAG;
                }
                
                // Reads the first pointer by id rather than by index; if the lookup throws,
                // lastPoint keeps the value set above.
                try {
                    lastPoint.set(event.getX(event.findPointerIndex(pointerIds.get(0).intValue())), event.getY(event.findPointerIndex(pointerIds.get(0).intValue())));
                } catch (Exception ex) {
                }

                // Capturing here, before any move, makes undo restore the matrices from before the
                // gesture.
                captureSnapshot();

                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Each new pointer retakes the capture, replacing one that no move has pushed yet.
                captureSnapshot();
                
                pointerIds.add(event.getPointerId(event.getActionIndex()));

                // The second pointer switches to pinch mode, with span and midpoint taken from the
                // first two ids.
                if (pointerIds.size() == 2) {
                    lastSpan = pointerSpan(event);

                    mode = MODE_SCALE;

                    // When the fingers start within 10 pixels, the span is still stored but the
                    // pivot keeps its old value until the first move recomputes it.
                    if (lastSpan > 10.0f) {
                        midpoint(midPoint, event);

                        lastPoint.set(midPoint.x, midPoint.y);
                    }
                } else if (pointerIds.size() == 1) {
                    mode = MODE_DRAG;
                    try {
                        lastPoint.set(event.getX(event.findPointerIndex(pointerIds.get(0).intValue())), event.getY(event.findPointerIndex(pointerIds.get(0).intValue())));
                    } catch (Exception ex) {
                    }
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The slide is marked changed on every move, even when no transform is applied.
                CoreServices.getInstance().getProjectService().getPuppetManager().setDirty(true);

                if (MODE_DRAG == mode && pointerIds.size() == 1) {
                    
                    // The first move that applies a drag pushes the capture and clears it, so
                    // later moves in the same gesture add no further undo entries.
                    if (undoSnapshot != null) {
                        UndoManager.getInstance().push(undoSnapshot);
                        undoSnapshot = null;
                    }

                    int pid = pointerIds.get(0).intValue();

                    // If the pointer cannot be found, the delta stays zero and the puppets do not
                    // move for this event.
                    float dx = 0f;
                    float dy = 0f;
                    try {
                        dx = event.getX(event.findPointerIndex(pid)) - lastPoint.x;
                        dy = event.getY(event.findPointerIndex(pid)) - lastPoint.y;
                    } catch (Exception ex) {
                        // ignore
                    }

                    // Background puppets stay fixed, and so do puppets the slide item reports as
                    // laser pointers.
                    for (Puppet p: this.puppets) {
                        if (p == null) { continue; }
                        if (p.isBackground()) { continue; }
                        if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(p, LaserPointerPuppet.class)) { continue; } 

                        Matrix translate = new Matrix();
                        translate.postTranslate(dx, dy);

                        // Post-concatenating applies the shift in screen pixels after the puppet's
                        // existing transform; dx=5 moves it 5 pixels right whatever its scale.
                        Matrix orig = new Matrix(p.getMatrix());
                        orig.postConcat(translate);

                        // apply the transform
                        p.applyMatrix(orig);
                    }

                    // Advancing lastPoint makes each delta measure only the movement since the
                    // previous event, not since the gesture began.
                    try {
                        lastPoint.set(event.getX(event.findPointerIndex(pid)), event.getY(event.findPointerIndex(pid)));
                    } catch (Exception ex) {
                        // ignore
                    }

                    host.invalidate();
                } else if (MODE_SCALE == mode) {
                    // Because && binds before ||, this runs for exactly two tracked pointers, or
                    // for one pointer from a mouse. With three or more fingers nothing is applied.
                    if (pointerIds.size() == 2 || event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && pointerIds.size() == 1) {
                        
                        if (undoSnapshot != null) {
                            UndoManager.getInstance().push(undoSnapshot);
                            undoSnapshot = null;
                        }

                        float curSpan = 0;

                        if (pointerIds.size() == 2) {
                            midpoint(midPoint, event);
                            curSpan = pointerSpan(event);
                        } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && pointerIds.size() == 1) {
                            int pid = pointerIds.get(0).intValue();
                            curSpan = event.getY(event.findPointerIndex(pid));

                            // A y that is zero, negative or NaN is replaced by a tenth of the
                            // previous value, so the factor becomes 0.1; with lastSpan 200 the new
                            // span is 20.
                            if (!(curSpan > 0)) {
                                curSpan = (float) (lastSpan * .1);
                            }
                        }

                        // The ratio is taken between consecutive events. Going from 100 to 120
                        // gives 1.2, and the next step measures from 120, so the steps compound to
                        // the overall change in span.
                        scaleFactor = curSpan / lastSpan;

                        for (Puppet p: this.puppets) {
                            if (p == null) { continue; }
                            if (p.isBackground()) { continue; }
                            if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(p, LaserPointerPuppet.class)) { continue; } 

                            // Translating the pivot to the origin, scaling, then translating back
                            // keeps the point under midPoint fixed. With pivot (100,100) and
                            // factor 2, the point (110,100) maps to (120,100).
                            Matrix tFront = new Matrix();
                            tFront.postTranslate(-midPoint.x, -midPoint.y);

                            Matrix tBack = new Matrix();
                            tBack.postTranslate(midPoint.x, midPoint.y);

                            Matrix scale = new Matrix();
                            scale.postScale(scaleFactor, scaleFactor);

                            Matrix orig = new Matrix(p.getMatrix());

                            orig.postConcat(tFront);
                            orig.postConcat(scale);
                            orig.postConcat(tBack);
                            
                            // apply
                            p.applyMatrix(orig);
                        }

                        // Stores the current span as the base for the next event's ratio.
                        lastSpan = curSpan;

                        host.invalidate();
                    }
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Acts only if the lifted id was tracked. With two pointers left, pinching
                // resumes, measured against the stored span.
                if (pointerIds.remove(Integer.valueOf(event.getPointerId(event.getActionIndex())))) {
                    if (pointerIds.size() == 2) {
                        mode = MODE_SCALE;
                    } else if (pointerIds.size() == 1) {
                        mode = MODE_DRAG;
                        // Rebasing on the remaining finger stops the drag from jumping by the
                        // distance between the two fingers.
                        try {
                            lastPoint.set(event.getX(event.findPointerIndex(pointerIds.get(0).intValue())), event.getY(event.findPointerIndex(pointerIds.get(0).intValue())));
                        } catch (Exception ex) {
                        }
                    } else if (pointerIds.size() == 0) {
                        mode = MODE_NONE;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // The last pointer leaving ends the gesture; an unpushed capture stays in place
                // until it is replaced.
                if (pointerIds.remove(Integer.valueOf(event.getPointerId(event.getActionIndex())))) {
                    if (pointerIds.size() == 0) {
                        mode = MODE_NONE;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel removes the id at the action index. One remaining pointer returns to
                // drag without rebasing lastPoint, and two remaining leave the mode as it was.
                if (pointerIds.remove(Integer.valueOf(event.getPointerId(event.getActionIndex())))) {
                    if (pointerIds.size() == 1) {
                        mode = MODE_DRAG;
                    } else if (pointerIds.size() == 0) {
                        mode = MODE_NONE;
                    }
                }

                break;
            }
            default: {
                break;
            }            
        }

        return true;
    }

    /**
     * Performs the same steps as the ACTION_DOWN case: resets the ids to this pointer, picks mouse
     * zoom or drag, records the start point and captures matrices.
     */
    private void beginGesture(MotionEvent event) {
        pointerIds.clear();
        
        pointerIds.add(event.getPointerId(event.getActionIndex()));

        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
            mode = MODE_SCALE;
            midPoint.set(event.getX(), event.getY());
            lastPoint.set(midPoint);
            lastSpan = midPoint.y;
        } else {
            mode = MODE_DRAG;
        }
        
        try {
            lastPoint.set(event.getX(event.findPointerIndex(pointerIds.get(0).intValue())), event.getY(event.findPointerIndex(pointerIds.get(0).intValue())));
        } catch (Exception ex) {
        }

        captureSnapshot();
    }

    /**
     * Performs the same steps as the ACTION_POINTER_DOWN case. The capture is taken before the id
     * is added, so it reflects the matrices before this pointer joins.
     */
    protected void pointerDown(MotionEvent event) {
        captureSnapshot();
        
        pointerIds.add(event.getPointerId(event.getActionIndex()));

        if (pointerIds.size() == 2) {
            lastSpan = pointerSpan(event);

            mode = MODE_SCALE;

            if (lastSpan > 10.0f) {
                midpoint(midPoint, event);

                lastPoint.set(midPoint.x, midPoint.y);
            }
        } else if (pointerIds.size() == 1) {
            mode = MODE_DRAG;
            try {
                lastPoint.set(event.getX(event.findPointerIndex(pointerIds.get(0).intValue())), event.getY(event.findPointerIndex(pointerIds.get(0).intValue())));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Performs the same steps as the ACTION_MOVE case: marks the project dirty, then translates or
     * scales the movable puppets and invalidates the host.
     */
    private void applyGesture(MotionEvent event) {
        CoreServices.getInstance().getProjectService().getPuppetManager().setDirty(true);

        if (MODE_DRAG == mode && pointerIds.size() == 1) {
            
            if (undoSnapshot != null) {
                UndoManager.getInstance().push(undoSnapshot);
                undoSnapshot = null;
            }

            int pid = pointerIds.get(0).intValue();

            float dx = 0f;
            float dy = 0f;
            try {
                dx = event.getX(event.findPointerIndex(pid)) - lastPoint.x;
                dy = event.getY(event.findPointerIndex(pid)) - lastPoint.y;
            } catch (Exception ex) {
                // ignore
            }

            for (Puppet p: this.puppets) {
                if (p == null) { continue; }
                if (p.isBackground()) { continue; }
                if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(p, LaserPointerPuppet.class)) { continue; } 

                Matrix translate = new Matrix();
                translate.postTranslate(dx, dy);

                Matrix orig = new Matrix(p.getMatrix());
                orig.postConcat(translate);

                // apply the transform
                p.applyMatrix(orig);
            }

            try {
                lastPoint.set(event.getX(event.findPointerIndex(pid)), event.getY(event.findPointerIndex(pid)));
            } catch (Exception ex) {
                // ignore
            }

            host.invalidate();
        } else if (MODE_SCALE == mode) {
            if (pointerIds.size() == 2 || event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && pointerIds.size() == 1) {
                
                if (undoSnapshot != null) {
                    UndoManager.getInstance().push(undoSnapshot);
                    undoSnapshot = null;
                }

                float curSpan = 0;

                if (pointerIds.size() == 2) {
                    midpoint(midPoint, event);
                    curSpan = pointerSpan(event);
                } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && pointerIds.size() == 1) {
                    int pid = pointerIds.get(0).intValue();
                    curSpan = event.getY(event.findPointerIndex(pid));

                    if (!(curSpan > 0)) {
                        curSpan = (float) (lastSpan * .1);
                    }
                }

                scaleFactor = curSpan / lastSpan;

                for (Puppet p: this.puppets) {
                    if (p == null) { continue; }
                    if (p.isBackground()) { continue; }
                    if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(p, LaserPointerPuppet.class)) { continue; } 

                    Matrix tFront = new Matrix();
                    tFront.postTranslate(-midPoint.x, -midPoint.y);

                    Matrix tBack = new Matrix();
                    tBack.postTranslate(midPoint.x, midPoint.y);

                    Matrix scale = new Matrix();
                    scale.postScale(scaleFactor, scaleFactor);

                    Matrix orig = new Matrix(p.getMatrix());

                    orig.postConcat(tFront);
                    orig.postConcat(scale);
                    orig.postConcat(tBack);
                    
                    // apply
                    p.applyMatrix(orig);
                }

                lastSpan = curSpan;

                host.invalidate();
            }
        }
    }

    /**
     * Matches the ACTION_UP case; the mode resets only when no tracked pointer remains.
     */
    private void releasePointer(MotionEvent event) {
        if (pointerIds.remove(Integer.valueOf(event.getPointerId(event.getActionIndex())))) {
            if (pointerIds.size() == 0) {
                mode = MODE_NONE;
            }
        }
    }

    /**
     * Matches the ACTION_POINTER_UP case, including moving lastPoint to the remaining pointer when
     * one is left.
     */
    private void releasePointerAndRebase(MotionEvent event) {
        if (pointerIds.remove(Integer.valueOf(event.getPointerId(event.getActionIndex())))) {
            if (pointerIds.size() == 2) {
                mode = MODE_SCALE;
            } else if (pointerIds.size() == 1) {
                mode = MODE_DRAG;
                try {
                    lastPoint.set(event.getX(event.findPointerIndex(pointerIds.get(0).intValue())), event.getY(event.findPointerIndex(pointerIds.get(0).intValue())));
                } catch (Exception ex) {
                }
            } else if (pointerIds.size() == 0) {
                mode = MODE_NONE;
            }
        }
    }

    /**
     * Matches the ACTION_CANCEL case: unlike the rebasing variant, it leaves lastPoint alone and
     * makes no change when two pointers remain.
     */
    private void releasePointerKeepMode(MotionEvent event) {
        if (pointerIds.remove(Integer.valueOf(event.getPointerId(event.getActionIndex())))) {
            if (pointerIds.size() == 1) {
                mode = MODE_DRAG;
            } else  if (pointerIds.size() == 0) {
                mode = MODE_NONE;
            }
        }
    }

    /**
     * Euclidean distance between the first two tracked pointers; (0,0) and (30,40) give 50. If a
     * lookup throws, any component not yet computed stays zero.
     */
    private float pointerSpan(MotionEvent event) {
        float dx = 0;
        float dy = 0;

        try {
            dx = event.getX(event.findPointerIndex(pointerIds.get(0).intValue())) - event.getX(event.findPointerIndex(pointerIds.get(1).intValue()));
            dy = event.getY(event.findPointerIndex(pointerIds.get(0).intValue())) - event.getY(event.findPointerIndex(pointerIds.get(1).intValue()));
        } catch (Exception e) {
            // ignore
        }

        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Averages the first two tracked pointers; (0,0) and (30,40) give (15,20). The result is
     * written even when a lookup throws, with the unread sums left at zero.
     */
    private void midpoint(PointF result, MotionEvent event) {
        float x = 0;
        float y = 0;

        try {
            x = event.getX(event.findPointerIndex(pointerIds.get(0).intValue())) + event.getX(event.findPointerIndex(pointerIds.get(1).intValue()));
            y = event.getY(event.findPointerIndex(pointerIds.get(0).intValue())) + event.getY(event.findPointerIndex(pointerIds.get(1).intValue()));
        } catch (Exception e) {
            // ignore
        }

        result.set(x / 2, y / 2);
    }

    private static void noOp() {
        // do nothing
    }

    /**
     * Drops the puppet and host references when the view leaves the window, before the framework's
     * own detach handling.
     */
    @Override
    protected void onDetachedFromWindow() {
        this.release();
        super.onDetachedFromWindow();
    }

    /**
     * Records each non-background puppet with a copy of its current matrix, so the saved values
     * stay as they were at this call. If no puppet qualifies, the previous capture is left in
     * place.
     */
    private void captureSnapshot() {

        // capture before transforms
        ArrayList<Puppet> undoPuppets = new ArrayList<Puppet>();
        ArrayList<Matrix> undoMatrices = new ArrayList<Matrix>();
        for (Puppet p: this.puppets) {
            if (p.isBackground()) { continue; }
            undoPuppets.add(p);
            undoMatrices.add(new Matrix(p.getMatrix()));
        }
        if (undoPuppets.size() > 0 && undoMatrices.size() > 0) {
            undoSnapshot = new PuppetTransformRestoreUndo(undoPuppets, undoMatrices);
        }
    
    }

    /**
     * Final, so a subclass cannot change what detaching clears.
     */
    public final void release() {
        this.puppets = null;
        this.host = null;
    }
}
