/*
 * Keeps an on-screen object's transform (translation, scale, rotation, pivot, visibility) in
 * fields that Simple XML persists, and mirrors them onto a bound Android View through the public
 * setters. Touch events drive a small state machine: one pointer drags, while two pointers or a
 * secondary mouse button scale and rotate around an anchor. Per-axis locks apply, and the parent's
 * locks replace the puppet's own when it is grouped. A matrix snapshot is taken when a gesture
 * starts and pushed to UndoManager on the first movement. The same fields feed the track and
 * animation managers for recording, visibility frames, z-order and removal frames, and getMap
 * exports them. renderInGroup binds the view into a ViewGroup before the view-backed methods are
 * used, restoreContextDataSimpleXML rebuilds the transient state after loading, and release tears
 * everything down.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.mcie2.types.MCShadow;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.recording.mcie.GraphicPuppetAnimationManager;
import com.obvotix.core.recording.mcie.GraphicPuppetAnimationManager.IOnGraphicPuppetAnimMan2GraphicPuppetListener;
import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ContextRestorer;
import com.obvotix.core.project.loader.ResultCallback;
import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.tools.undo.MatrixUndo;
import com.obvotix.core.tools.undo.PuppetUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.core.utility.config.FeatureFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;

public abstract class Puppet extends BasePuppet implements View.OnTouchListener, ContextRestorer,
        ResultCallback, PuppetEditCallback, PuppetInterface, IOnGraphicPuppetAnimMan2GraphicPuppetListener {

    /**
     * Keys of the entries that getMap and putRecordingData write into the exported map.
     */
    public static final String KEY_TRANSFORM = "Transform";
    public static final String KEY_SIZE = "Size";
    public static final String KEY_IS_LOCKED = "IsLocked";
    public static final String KEY_IS_Y_TRANSLATION_LOCKED = "IsYTranslationLocked";
    public static final String KEY_IS_X_TRANSLATION_LOCKED = "IsXTranslationLocked";
    public static final String KEY_IS_ROTATION_LOCKED = "IsRotationLocked";
    public static final String KEY_IS_SCALE_LOCKED = "IsScaleLocked";
    public static final String KEY_IS_HIDDEN = "IsHidden";
    public static final String KEY_LAYER_INDEX = "LayerIndex";
    public static final String KEY_TRACKS = "Tracks";
    public static final String KEY_FRAME_NUMBER_OF_CREATION = "FrameNumberOfPuppetCreation";
    public static final String KEY_RECORDING = "Recording";
    public static final String KEY_SHADOW = "Shadow";

    /**
     * Gesture states for onTouch: NONE is idle, DRAG translates with the first tracked pointer,
     * and TRANSFORM scales and rotates around anchorPoint.
     */
    static final int STATE_NONE = 0;
    static final int STATE_DRAG = 1;
    static final int STATE_TRANSFORM = 2;

    private Boolean enabled = false;

    private float startX = 0;
    private float startY = 0;

    /**
     * Most accessors below dereference this view without a null check, so they work only while a
     * view is bound; release sets it back to null.
     */
    protected View boundView = null;

    /**
     * Width and height of the view at the last render, persisted; -1 means the size was never
     * stored, and adaptToLayout then does nothing.
     */
    @Element(name = "mPuppetViewWidth", required = false)
    protected int viewWidth = -1;

    @Element(name = "mPuppetViewHeight", required = false)
    protected int viewHeight = -1;

    /**
     * Reassigned from CoreServices on restore and in onResult, and cleared by release.
     */
    protected Context context = null;

    int touchState = STATE_NONE;
    /**
     * In DRAG, the previous position of the drag pointer; in TRANSFORM, the previous anchor. Each
     * move derives its offset from the difference to this point.
     */
    protected PointF lastPoint = new PointF();
    /**
     * Centre of scaling and rotation: the midpoint of the two tracked pointers, or the click
     * position for a secondary-button mouse transform.
     */
    protected PointF anchorPoint = new PointF();
    /**
     * Previous pointer distance, or previous mouse y, in a transform; it is the denominator of
     * scaleFactor and is replaced on every move.
     */
    protected float baseValue = 0;
    protected float scaleFactor = 1;
    private float rotationDelta = 0;
    /**
     * Previous two-finger angle in degrees, or previous mouse x when rotateByX is set; the next
     * move's rotationDelta is measured against it.
     */
    protected float lastValue = 0;
    /**
     * For a mouse transform, true makes horizontal motion rotate, and false makes vertical
     * position scale; onTouch copies it to every child.
     */
    protected boolean rotateByX = false;
    protected boolean editable = false;
    protected boolean selected = true;
    /**
     * Ids of the pointers now down, in arrival order: index 0 is the drag pointer, and indices 0
     * and 1 are the two-finger pair.
     */
    protected ArrayList<Integer> activePointers = null;
    /**
     * Matrix snapshot taken when a gesture starts, with undoOwner marking the puppet that owns it;
     * both are cleared once the snapshot is pushed on the first move.
     */
    MatrixUndo pendingUndo = null;
    public Puppet undoOwner = null;

    /**
     * Index of the parent puppet, taken from parent.getIndex() in setParent, or -1 while
     * ungrouped; persisted so grouping can be identified after loading.
     */
    @org.simpleframework.xml.Element(name = "mRootPuppetID")
    private int rootPuppetId = -1;

    private Puppet parentPuppet = null;
    @org.simpleframework.xml.Element(name = "mAnimationManager")
    protected GraphicPuppetAnimationManager animationManager = null;
    protected PlaybackControl playbackControl = null;

    /**
     * Frame at which the puppet appeared; a fresh render sets it from
     * playbackControl.getDuration(), and it is reported to the animation manager as the creation
     * frame.
     */
    @org.simpleframework.xml.Element(name = "mFrameNumberOfPuppetCreation")
    protected long frameNumberOfCreation = 0;
    @org.simpleframework.xml.Element(name = "mIsRemovedDuringRecording", required = false)
    private boolean removedDuringRecording = false;

    /**
     * Layer order; a fresh render takes it from playbackControl.getVolume(), and setZPosition
     * forwards changes to playbackControl.prepare.
     */
    @org.simpleframework.xml.Element(name = "mZPosition")
    private Integer zPosition = 1;

    /**
     * The persisted copy of the transform. The public setters write both the view and these
     * fields, storeMatrixValues writes only these, and rescaleAll and adaptToLayout change only
     * these, leaving the view as it is.
     */
    @org.simpleframework.xml.Element(name = "mScaleX")
    private float scaleX = 1;
    @org.simpleframework.xml.Element(name = "mScaleY")
    private float scaleY = 1;
    @org.simpleframework.xml.Element(name = "mRotation")
    private float rotation = 0;
    @org.simpleframework.xml.Element(name = "mTranslationX")
    private float translationX = 0;
    @org.simpleframework.xml.Element(name = "mTranslationY")
    private float translationY = 0;
    @org.simpleframework.xml.Element(name = "mIsVisible")
    private int visibility = View.VISIBLE;

    /**
     * Persisted pivot. setPivotX and setPivotY change only the view, so these keep their loaded
     * value until resetPivot or storeMatrixValues zeroes them; adaptToLayout and rescaleX/rescaleY
     * read them.
     */
    @org.simpleframework.xml.Element(name = "mPivotX")
    private float pivotX = 0;
    @org.simpleframework.xml.Element(name = "mPivotY")
    private float pivotY = 0;

    /**
     * Per-axis locks checked by applyMatrixRespectingLocks during gestures; for a grouped puppet
     * the parent's flags are read instead of these.
     */
    @org.simpleframework.xml.Element(name = "mIsScaleLocked", required = false)
    private boolean scaleLocked = false;
    @org.simpleframework.xml.Element(name = "mIsRotationLocked", required = false)
    private boolean rotationLocked = false;
    @org.simpleframework.xml.Element(name = "mIsTransXLocked", required = false)
    private boolean translationXLocked = false;
    @org.simpleframework.xml.Element(name = "mIsTransYLocked", required = false)
    private boolean translationYLocked = false;

    /**
     * Members of this puppet's group; grouping is kept one level deep by addChild. It is null
     * after release.
     */
    protected ArrayList<Puppet> children;
    protected Asset asset = null;

    /**
     * Exported through getMap; renderInGroup fills it with the view's unscaled size.
     */
    protected MCSize size = null;
    protected MCShadow shadow = null;
    protected MCGraphicTrackManager trackManager = null;
    protected boolean dirty = false;
    protected boolean hiddenByAnimation = false;

    /**
     * Leaves the lists, track manager, size and shadow unset; restoreContextDataSimpleXML creates
     * them once the persisted fields are loaded.
     */
    Puppet() {
    }

    /**
     * The track manager has to exist before animationManager is read from it, so these two calls
     * cannot swap places.
     */
    protected Puppet(Context context) {
        activePointers = new ArrayList<Integer>();
        children = new ArrayList<Puppet>();
        this.context = context;

        size = new MCSize();
        initShadow();

        initTrackManager();
        animationManager = trackManager.getGraphicPuppetAnimationManager();
    }

    /**
     * Replaces the shadow with a fresh default MCShadow; the constructor and
     * restoreContextDataSimpleXML both call it, so getMap does not meet a null shadow.
     */
    protected final void initShadow() {
        MCColor shadowColor = new MCColor(0xff000000);
        shadow = new MCShadow(shadowColor, false, 0, 0, 0);
    }

    /**
     * Overridable hook; the default files the puppet under the Puppet.class entry of the layer
     * map.
     */
    public void registerInLayerMap(int nExpectedLayer, Map<Class<? extends Puppet>, List<Puppet>> layerMap) {
        addToLayerMap(nExpectedLayer, layerMap);
    }

    /**
     * Inserts at nExpectedLayer in the list keyed by Puppet.class, not by the runtime class. A
     * null map, a missing list or an entry already present is a no-op. The index must lie between
     * 0 and the list size, or List.add throws.
     */
    protected final void addToLayerMap(int nExpectedLayer, Map<Class<? extends Puppet>, List<Puppet>> layerMap) {
        if (layerMap != null) {
            List<Puppet> layerList = layerMap.get(Puppet.class);
            if (layerList != null) {
                if (layerList.contains(this))
                    return;
                layerList.add(nExpectedLayer, this);
            }
        }
    }

    /**
     * Overridable factory, called from the constructor and from restoreContextDataSimpleXML.
     */
    protected void initTrackManager() {
        trackManager = new MCGraphicTrackManager(this);
    }

    @Override
    public MCGraphicTrackManager getTrackManager() {
        return trackManager;
    }

    public final float getScaleX() {
        return scaleX;
    }

    /**
     * The private store methods update only the persisted field and leave the bound view
     * unchanged.
     */
    private void storeScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    private void storeScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public final float getRotation() {
        return rotation;
    }

    private void storeRotation(float rotation) {
        this.rotation = rotation;
    }

    public final float getTranslationX() {
        return translationX;
    }

    public final float getTranslationY() {
        return translationY;
    }

    private void storeTranslationX(float translationX) {
        this.translationX = translationX;
    }

    private void storeTranslationY(float translationY) {
        this.translationY = translationY;
    }

    public final float getPivotX() {
        return pivotX;
    }

    public final float getPivotY() {
        return pivotY;
    }

    /**
     * Zeroes only the stored pivot; the view's pivot is set separately through setPivotX and
     * setPivotY.
     */
    public final void resetPivotX() {
        this.pivotX = 0;
    }

    public final void resetPivotY() {
        this.pivotY = 0;
    }

    public final void setEnabled(Boolean aEnabled) {
        enabled = aEnabled;
    }

    private Boolean getEnabled() {
        return enabled;
    }

    /**
     * Always reports success; all the work happens in renderInGroup.
     */
    @Override
    public boolean render(int nExpectedLayer, ViewGroup target, float translationX, float translationY, boolean continueChanged, boolean forceRefresh) {
        renderInGroup(nExpectedLayer, target, translationX, translationY, continueChanged);
        return true;
    }

    /**
     * Removing the view from target first lets it be re-added at the new layer index, since
     * addView rejects a child that already has a parent.
     */
    protected final void renderInGroup(int nExpectedLayer, ViewGroup target, float translationX, float translationY, boolean continueChanged) {
        if (target.indexOfChild(boundView) >= 0) {
            target.removeView(boundView);
        }

        target.addView(boundView, nExpectedLayer);
        // Links the animation manager back to this puppet each time the puppet is placed.
        animationManager.setItsGraphicPuppet(this);

        // -1 is the sentinel for keeping the current translation on that axis.
        if (translationX != -1) {
            setTranslationX(translationX);
        }

        if (translationY != -1) {
            setTranslationY(translationY);
        }

        storeViewSize();

        // continueChanged false marks a fresh placement. The creation frame and z-position come
        // from the playback control, and only an ungrouped puppet pushes a PuppetUndo for the
        // placement.
        if (!continueChanged) {
            this.frameNumberOfCreation = playbackControl.getDuration();
            zPosition = playbackControl.getVolume();
            if (!this.hasParent()) {
                this.registerUndo();
            }
        }

        // In explain mode, a fresh placement records the view's current matrix components as the
        // first transform frame and sets up the first visibility frame.
        if (ExplainFiles.isExplainMode() && !continueChanged && null != boundView) {
            float nScaleX = MatrixUtils.getScaleX(boundView.getMatrix());
            float nSkewY = MatrixUtils.getSkewY(boundView.getMatrix());
            float nSkewX = MatrixUtils.getSkewX(boundView.getMatrix());
            float nScaleY = MatrixUtils.getScaleY(boundView.getMatrix());
            float nTransX = MatrixUtils.getTranslateX(boundView.getMatrix());
            float nTransY = MatrixUtils.getTranslateY(boundView.getMatrix());
            applyInitialMatrix(nScaleX, nSkewY, nSkewX, nScaleY, nTransX, nTransY);
            initVisibilityFrame();
        }
        // Reads the view size after it was stored above; without a bound view both values become
        // 0.
        size.mWidth = getViewWidth();
        size.mHeight = getViewHeight();
    }

    /**
     * If the slide already has recorded length, visibility starts at frame 0 and observers are
     * told at once; otherwise the first visibility frame is 1.
     */
    protected void initVisibilityFrame() {
        if (CoreServices.getInstance().getProjectService().getSlideRecordedLength() > 0) {
            trackManager.setMCVisibilityInitialFrame(0);
            notifyVisible();
        } else {
            trackManager.setMCVisibilityInitialFrame(1);
        }
    }

    /**
     * Observers are told only while playback is not prepared.
     */
    protected void notifyVisible() {
        if (null != trackManager && !playbackControl.isPrepared()) {
            trackManager.informVisibilityObserver(View.VISIBLE, true, false);
        }
    }

    private void applyInitialMatrix(float nScaleX, float nSkewY, float nSkewX, float nScaleY, float nTransX, float nTransY) {
        if (null != trackManager && null != trackManager.getGraphicPuppetAnimationManager())
            trackManager.getGraphicPuppetAnimationManager().setMCTransformInitialFrame(nScaleX, nSkewY, nSkewX, nScaleY, nTransX, nTransY);
    }

    /**
     * The base returns null; it yields no asset of its own.
     */
    public Asset getOrCreateAsset() {
        return null;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    /**
     * Snapshot of the view size that adaptToLayout later compares against new bounds.
     */
    protected void storeViewSize() {
        this.viewWidth = boundView.getWidth();
        this.viewHeight = boundView.getHeight();
    }

    /**
     * Records the puppet's creation as one undo step.
     */
    protected void registerUndo() {
        UndoManager.getInstance().push(new PuppetUndo(this));
    }

    @Override
    public final boolean hasView() {
        return !(boundView == null);
    }

    @Override
    public final View getView() {
        return boundView;
    }

    /**
     * Returns 0 when no view is bound, unlike getRawWidth, which dereferences the view directly.
     */
    public int getViewWidth() {
        return null != boundView ? boundView.getWidth() : 0;
    }

    public int getViewHeight() {
        return null != boundView ? boundView.getHeight() : 0;
    }

    public int getRawWidth() {
        return boundView.getWidth();
    }

    public int getRawHeight() {
        return boundView.getHeight();
    }

    public int getLeft() {
        return boundView.getLeft();
    }

    public int getTop() {
        return boundView.getTop();
    }

    private int getRight() {
        return boundView.getRight();
    }

    private int getBottom() {
        return boundView.getBottom();
    }

    /**
     * The view's own matrix, built from its pivot, rotation, scale and translation; gestures and
     * snapshots read the transform here rather than from the stored fields.
     */
    @Override
    public final Matrix getMatrix() {
        return boundView.getMatrix();
    }

    public final float getViewRotation() {
        return boundView.getRotation();
    }

    /**
     * The public setters write the view and the stored field together, so the persisted transform
     * follows every change made through them.
     */
    @Override
    public void setRotation(float rotation) {
        boundView.setRotation(rotation);
        this.rotation = rotation;
    }

    @Override
    public final int getVisibility() {
        return boundView.getVisibility();
    }

    /**
     * The stored value, which can differ from the view's actual visibility after applyVisibility,
     * load or restore.
     */
    public final int getVisibilityValue() {
        return visibility;
    }

    public final void setVisibilityValue(int visibility) {
        this.visibility = visibility;
    }

    private boolean isHiddenState() {
        return visibility == View.INVISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        boundView.setVisibility(visibility);
    }

    /**
     * The old value is compared before it is overwritten, so observers hear only a real change,
     * and only when inform is true.
     */
    private void applyVisibility(int visibility, boolean inform) {
        boundView.setVisibility(visibility);

        if (this.visibility != visibility && inform) {
            trackManager.notifyObservers(visibility);
        }

        this.visibility = visibility;
    }

    @Override
    public void setScaleX(float scaleX) {
        boundView.setScaleX(scaleX);
        this.scaleX = scaleX;
    }

    public final float getViewScaleX() {
        return boundView.getScaleX();
    }

    @Override
    public void setScaleY(float scaleY) {
        boundView.setScaleY(scaleY);
        this.scaleY = scaleY;
    }

    public final float getViewScaleY() {
        return boundView.getScaleY();
    }

    @Override
    public final void setTranslationX(float translationX) {
        boundView.setTranslationX(translationX);
        this.translationX = translationX;
    }

    @Override
    public final float getViewTranslationX() {
        return boundView.getTranslationX();
    }

    @Override
    public final void setTranslationY(float translationY) {
        boundView.setTranslationY(translationY);
        this.translationY = translationY;
    }

    @Override
    public final float getViewTranslationY() {
        return boundView.getTranslationY();
    }

    private float getViewPivotX() {
        return boundView.getPivotX();
    }

    /**
     * Changes only the view's pivot; the stored pivotX is left as it is.
     */
    public final void setPivotX(float pivotX) {
        boundView.setPivotX(pivotX);
    }

    private float getViewPivotY() {
        return boundView.getPivotY();
    }

    public final void setPivotY(float pivotY) {
        boundView.setPivotY(pivotY);
    }

    /**
     * Size on screen after scaling; for example, a 200x100 view at scale 1.5 by 2 gives 300x200.
     */
    public MCSize getSize() {
        return new MCSize(getViewWidth() * boundView.getScaleX(), getViewHeight() * boundView.getScaleY());
    }

    public PointF getTranslation() {
        return new PointF(boundView.getTranslationX(), boundView.getTranslationY());
    }

    /**
     * Breaks the matrix into translation, effective scale and rotation, and applies them with the
     * pivot at 0, so the view rotates and scales about its top-left corner as the matrix does.
     * Must run on the main thread; a null matrix is ignored.
     */
    @Override
    public final void setMatrix(Matrix matrix) {
        if (null != matrix) {
            Preconditions.assertMainThread();
            float nTransX = MatrixUtils.getTranslateXValue(matrix);
            float nTransY = MatrixUtils.getTranslateYValue(matrix);
            float nScaleX = MatrixUtils.getEffectiveScaleX(matrix);
            float nScaleY = MatrixUtils.getEffectiveScaleY(matrix);
            float nRotation = MatrixUtils.getRotation(matrix);


            setPivotX(0);
            setPivotY(0);


            setRotation(nRotation);
            setScaleX(nScaleX);
            setScaleY(nScaleY);
            setTranslationX(nTransX);
            setTranslationY(nTransY);
        }
    }

    /**
     * The same breakdown as setMatrix, but it writes only the stored fields and zeroes the stored
     * pivot, leaving the view untouched.
     */
    public final void storeMatrixValues(Matrix matrix) {
        if (null != matrix) {
            translationX = MatrixUtils.getTranslateXValue(matrix);
            translationY = MatrixUtils.getTranslateYValue(matrix);
            scaleX = MatrixUtils.getEffectiveScaleX(matrix);
            scaleY = MatrixUtils.getEffectiveScaleY(matrix);
            rotation = MatrixUtils.getRotation(matrix);
            pivotX = 0;
            pivotY = 0;
        }
    }

    /**
     * Like setMatrix, but it sets only the properties whose exact float value differs from the
     * view's and returns whether any did. Zeroing the pivot is not counted as a change.
     */
    public final boolean applyMatrix(Matrix matrix) {
        boolean changed = false;

        if (null != matrix) {
            float nTransX = MatrixUtils.getTranslateXValue(matrix);
            float nTransY = MatrixUtils.getTranslateYValue(matrix);
            float nScaleX = MatrixUtils.getEffectiveScaleX(matrix);
            float nScaleY = MatrixUtils.getEffectiveScaleY(matrix);
            float nRotation = MatrixUtils.getRotation(matrix);

            setPivotX(0);
            setPivotY(0);

            if (boundView.getRotation() != nRotation) {
                setRotation(nRotation);
                changed = true;
            }
            if (boundView.getScaleX() != nScaleX) {
                setScaleX(nScaleX);
                changed = true;
            }
            if (boundView.getScaleY() != nScaleY) {
                setScaleY(nScaleY);
                changed = true;
            }
            if (boundView.getTranslationX() != nTransX) {
                setTranslationX(nTransX);
                changed = true;
            }
            if (boundView.getTranslationY() != nTransY) {
                setTranslationY(nTransY);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Each property is skipped on its own when its lock is set; for example, with scale locked a
     * drag still translates. Scale X and Y share one lock. A grouped puppet reads the parent's
     * locks, so every member of a group obeys the same flags.
     */
    private void applyMatrixRespectingLocks(Matrix matrix) {
        float nTransX = MatrixUtils.getTranslateXValue(matrix);
        float nTransY = MatrixUtils.getTranslateYValue(matrix);
        float nScaleX = MatrixUtils.getEffectiveScaleX(matrix);
        float nScaleY = MatrixUtils.getEffectiveScaleY(matrix);
        float nRotation = MatrixUtils.getRotation(matrix);
        setPivotX(0);
        setPivotY(0);

        Puppet parent = parentPuppet;

        if (parent != null) {
            if (!parent.scaleLocked) {
                setScaleX(nScaleX);
                setScaleY(nScaleY);
            }
        } else {
            if (!scaleLocked) {
                setScaleX(nScaleX);
                setScaleY(nScaleY);
            }
        }

        if (parent != null) {
            if (!parent.rotationLocked) {
                setRotation(nRotation);
            }
        } else {
            if (!rotationLocked) {
                setRotation(nRotation);
            }
        }
        if (parent != null) {
            if (!parent.translationXLocked) {
                setTranslationX(nTransX);
            }
        } else {
            if (!translationXLocked) {
                setTranslationX(nTransX);
            }
        }

        if (parent != null) {
            if (!parent.translationYLocked) {
                setTranslationY(nTransY);
            }
        } else {
            if (!translationYLocked) {
                setTranslationY(nTransY);
            }
        }
    }

    /**
     * The base adds no offset; getMap adds this offset to the stored translation before export.
     */
    public PointF getPivotOffset() {
        return new PointF(0, 0);
    }

    /**
     * Built from the stored fields, not the view, with the given offset added to the translation.
     */
    public final TransformState getTransformState(float translationOffsetX, float translationOffsetY) {
        return new TransformState(this.translationX + translationOffsetX, this.translationY + translationOffsetY, this.scaleX, this.scaleY, this.rotation);
    }

    public final void setScaleLocked(boolean scaleLocked) {
        this.scaleLocked = scaleLocked;
    }

    @Override
    public final boolean isScaleLocked() {
        return scaleLocked;
    }

    public final void setRotationLocked(boolean rotationLocked) {
        this.rotationLocked = rotationLocked;
    }

    @Override
    public final boolean isRotationLocked() {
        return rotationLocked;
    }

    public final void setTranslationXLocked(boolean translationXLocked) {
        this.translationXLocked = translationXLocked;
    }

    @Override
    public final boolean isTranslationXLocked() {
        return translationXLocked;
    }

    public final void setTranslationYLocked(boolean translationYLocked) {
        this.translationYLocked = translationYLocked;
    }

    @Override
    public final boolean isTranslationYLocked() {
        return translationYLocked;
    }

    /**
     * Computes t/s - (p - p/s) on the stored values only. For example, translation 100, pivot 20
     * and scale 2 give 50 - (20 - 10) = 40.
     */
    public void rescaleX(float scale) {
        this.translationX = this.translationX / scale - (this.pivotX - this.pivotX / scale);
    }

    public void rescaleY(float scale) {
        this.translationY = this.translationY / scale - (this.pivotY - this.pivotY / scale);
    }

    private void divideScaleX(float scale) {
        this.scaleX = this.scaleX / scale;
    }

    private void divideScaleY(float scale) {
        this.scaleY = this.scaleY / scale;
    }

    private float getStartX() {
        return startX;
    }

    private float getStartY() {
        return startY;
    }

    /**
     * Picks a corner of the transformed view where a thumb of size aThumbHeight fits inside the
     * container, trying top-right, top-left, bottom-right, then bottom-left, and shifts the point
     * so the thumb lies inside. For example, in a 1000x800 container with thumb 50 and inset 10, a
     * top-right corner at (400,100) passes the first test and yields (350,100) as PointB.
     */
    public final PuppetVertex getVertexAt(View aContainer, float aThumbHeight, float aInset) {
        int containerWidth = aContainer.getWidth();
        int containerHeight = aContainer.getHeight();

        PuppetVertex ret = null;

        PointF topLeftPoint = getTopLeft();
        PointF topRightPoint = getTopRight();
        PointF bottomRightPoint = getBottomRight();
        PointF bottomLeftPoint = getBottomLeft();

        if (topRightPoint.x >= aInset &&
                topRightPoint.x <= containerWidth &&
                topRightPoint.y >= 0 &&
                topRightPoint.y <= containerHeight - aThumbHeight) {
            ret = new PuppetVertex(new PointF(topRightPoint.x - aThumbHeight, topRightPoint.y), VertexType.ePuppetVertexType_PointB);
        } else if (topLeftPoint.x >= aInset &&
                topLeftPoint.x <= containerWidth - aThumbHeight &&
                topLeftPoint.y >= 0 &&
                topLeftPoint.y <= containerHeight - aThumbHeight) {
            ret = new PuppetVertex(new PointF(topLeftPoint.x, topLeftPoint.y), VertexType.ePuppetVertexType_PointA);
        } else if (bottomRightPoint.x >= aThumbHeight &&
                bottomRightPoint.x <= containerWidth - aThumbHeight &&
                bottomRightPoint.y >= aThumbHeight &&
                bottomRightPoint.y <= containerHeight - aThumbHeight - aInset) {
            ret = new PuppetVertex(new PointF(bottomRightPoint.x - aThumbHeight, bottomRightPoint.y - aThumbHeight), VertexType.ePuppetVertexType_PointC);
        } else if (bottomLeftPoint.x >= aThumbHeight + aInset &&
                bottomLeftPoint.x <= containerWidth - aThumbHeight &&
                bottomLeftPoint.y >= aThumbHeight &&
                bottomLeftPoint.y <= containerHeight - aThumbHeight - aInset) {
            ret = new PuppetVertex(new PointF(bottomLeftPoint.x, bottomLeftPoint.y - aThumbHeight), VertexType.ePuppetVertexType_PointD);
        } else {
            // When no corner fits, the top-right point is clamped. Past the right edge it moves to
            // width - thumb - inset, left of 0 it moves to thumb + inset, and otherwise it moves
            // left by the thumb. Vertically, past the bottom it goes to height - thumb - inset,
            // above the thumb height it goes to 0, and otherwise it moves down by the thumb.
            if (topRightPoint.x > containerWidth) {
                topRightPoint.x = containerWidth - aThumbHeight - aInset;
            } else if (topRightPoint.x < 0) {
                topRightPoint.x = aThumbHeight + aInset;
            } else {
                topRightPoint.x -= aThumbHeight;
            }

            if (topRightPoint.y > containerHeight) {
                topRightPoint.y = containerHeight - aThumbHeight - aInset;
            } else if (topRightPoint.y < aThumbHeight) {
                topRightPoint.y = 0;
            } else {
                topRightPoint.y += aThumbHeight;
            }

            ret = new PuppetVertex(new PointF(topRightPoint.x, topRightPoint.y), VertexType.ePuppetVertexType_PointB);
        }

        return ret;
    }

    public PointF getTopLeft() {
        return ViewTransforms.topLeftPoint(boundView, boundView.getMatrix());
    }

    public PointF getTopRight() {
        return ViewTransforms.topRightPoint(boundView, boundView.getMatrix());
    }

    public PointF getBottomRight() {
        return ViewTransforms.bottomRightPoint(boundView, boundView.getMatrix());
    }

    public PointF getBottomLeft() {
        return ViewTransforms.bottomLeftPoint(boundView, boundView.getMatrix());
    }

    /**
     * Maps the view's layout rectangle corners through its matrix and returns them in the order
     * top-left, top-right, bottom-right, bottom-left. Without a view it returns the immutable
     * empty list.
     */
    public final List<PointF> getCorners() {
        final View view = boundView;
        final Matrix matrix = null != view ? view.getMatrix() : null;
        final List<PointF> ret;
        if (null != view && null != matrix) {
            final PointF topLeft = new PointF(view.getLeft(), view.getTop());
            final PointF topRight = new PointF(view.getRight(), view.getTop());
            final PointF bottomRight = new PointF(view.getRight(), view.getBottom());
            final PointF bottomLeft = new PointF(view.getLeft(), view.getBottom());
            MatrixUtils.mapPoint(matrix, topLeft);
            MatrixUtils.mapPoint(matrix, topRight);
            MatrixUtils.mapPoint(matrix, bottomRight);
            MatrixUtils.mapPoint(matrix, bottomLeft);
            ret = new ArrayList<PointF>(4);
            ret.add(topLeft);
            ret.add(topRight);
            ret.add(bottomRight);
            ret.add(bottomLeft);
        } else {
            ret = Collections.emptyList();
        }
        return ret;
    }

    public Path getPath() {
        return ViewTransforms.viewPath(boundView, boundView.getMatrix());
    }

    /**
     * An INVISIBLE puppet never reports a hit; otherwise the point is tested against the
     * transformed view.
     */
    public boolean containsPoint(float px, float py) {
        if (boundView.getVisibility() == View.INVISIBLE) {
            return false;
        }
        return MatrixUtils.isPointInTransformedView(boundView, boundView.getMatrix(), px, py);
    }

    public final void setRotateByX(boolean rotateByX) {
        this.rotateByX = rotateByX;
    }

    /**
     * Each child gets the same event first, with this puppet's rotateByX, so a group moves
     * together while each child runs its own state machine on its own view. Returning false leaves
     * the event unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float offsetX;
        float offsetY;
        float distance = 0;
        float pointerAngle = 0;

        for (Puppet childPuppet : children) {
            childPuppet.rotateByX = rotateByX;
            childPuppet.onTouch(boundView, event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The undo snapshot is taken before any movement, so it holds the transform from
                // before the gesture.
                captureUndoState();
                addPointer(event.getPointerId(event.getActionIndex()));
                // A secondary mouse button starts a transform anchored at the click. baseValue
                // holds the click y and lastValue the click x, and later moves scale or rotate
                // against them.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    touchState = STATE_TRANSFORM;
                    anchorPoint.set(event.getX(), event.getY());
                    lastPoint.set(anchorPoint);
                    baseValue = anchorPoint.y;
                    lastValue = anchorPoint.x;
                } else {
                    touchState = STATE_DRAG;
                }
                // Reads the position of the first tracked pointer; if its index cannot be found
                // the exception is swallowed and lastPoint keeps its old value.
                try {
                    lastPoint.set(event.getX(event.findPointerIndex(activePointers.get(0))), event.getY(event.findPointerIndex(activePointers.get(0))));
                } catch (java.lang.Exception e) {
                    //pointer is already exited
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                addPointer(event.getPointerId(event.getActionIndex()));
                // The second pointer sets the distance and angle baselines. The anchor moves to
                // the midpoint only when the fingers are more than 10 pixels apart; otherwise the
                // previous anchor stays.
                if (activePointers.size() == 2) {
                    baseValue = getPointerDistance(event);
                    touchState = STATE_TRANSFORM;
                    lastValue = getPointerAngle(event);
                    if (baseValue > 10) {
                        computePointerMidpoint(anchorPoint, event);
                        lastPoint.set(anchorPoint.x, anchorPoint.y);
                    }
                } else if (activePointers.size() == 1) {
                    captureUndoState();
                    touchState = STATE_DRAG;
                    try {
                        lastPoint.set(event.getX(event.findPointerIndex(activePointers.get(0))), event.getY(event.findPointerIndex(activePointers.get(0))));
                    } catch (java.lang.Exception e) {
                        //pointer is already exited
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag offset is the move since lastPoint, post-concatenated onto the view
                // matrix so it applies in parent coordinates. For example, lastPoint (100,100) and
                // a new position (130,90) translate by (30,-10) unless an axis is locked.
                if (STATE_DRAG == touchState && 1 == activePointers.size()) {
                    int pointerIndex = activePointers.get(0);
                    offsetX = 0;
                    try {
                        offsetX = event.getX(event.findPointerIndex(pointerIndex)) - lastPoint.x;
                        offsetY = event.getY(event.findPointerIndex(pointerIndex)) - lastPoint.y;
                    } catch (java.lang.Exception e) {
                        //pointer is already exited
                        offsetY = 0;
                    }
                    Matrix T = new Matrix();
                    T.preTranslate(offsetX, offsetY);

                    Matrix new_matrix = new Matrix(boundView.getMatrix());
                    new_matrix.postConcat(T);

                    applyMatrixRespectingLocks(new_matrix);

                    try {
                        lastPoint.set(event.getX(event.findPointerIndex(pointerIndex)), event.getY(event.findPointerIndex(pointerIndex)));
                    } catch (java.lang.Exception e) {
                        //pointer is already exited
                    }

                    // The snapshot is pushed once, on the first move, so a tap without movement
                    // leaves no undo entry. A grouped puppet never captures one, so this push is
                    // done by ungrouped puppets only.
                    if (undoOwner == this && pendingUndo != null) {
                        if (!hasParent()) {
                            UndoManager.getInstance().push(pendingUndo);
                        }
                        undoOwner = null;
                        pendingUndo = null;
                    }
                    // Any manipulation stops playback.
                    playbackControl.stop();
                } else if (STATE_TRANSFORM == touchState && activePointers.size() <= 2) {
                    // With two fingers, the anchor follows their midpoint, and rotationDelta is
                    // the change in their angle since the last move.
                    if (2 == activePointers.size()) { // This means that multi touch is active
                        computePointerMidpoint(anchorPoint, event); // Compute the midpoint
                        distance = getPointerDistance(event); // Compute the pointer distance
                        pointerAngle = getPointerAngle(event); // Compute the pointer angle
                        rotationDelta = pointerAngle - lastValue;
                        lastValue = pointerAngle;
                    } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && 1 == activePointers.size()) {

                        // For a mouse transform, rotateByX turns the change in x into degrees of
                        // rotation and keeps scale at 1 by reusing baseValue. Otherwise the
                        // pointer's y becomes the new distance, so its ratio to the previous y
                        // sets the scale. A non-positive y is replaced by a tenth of the previous
                        // value, and rotation stays at 0.
                        if (rotateByX) {
                            distance = baseValue;
                            float value = event.getX(event.findPointerIndex(activePointers.get(0)));
                            rotationDelta = value - lastValue;
                            lastValue = value;
                        } else {
                            distance = event.getY(event.findPointerIndex(activePointers.get(0)));
                            if (!(distance > 0)) {
                                distance = (float) (0.1 * baseValue);
                            }
                            rotationDelta = 0;
                        }
                    }

                    // Scale is relative to the previous move; for example, a distance going from
                    // 200 to 250 gives 1.25. Storing the new distance makes the next move relative
                    // again.
                    scaleFactor = distance / baseValue;
                    baseValue = distance;

                    // The anchor's movement since the last move, so a two-finger pan also moves
                    // the puppet. In the mouse case the anchor stays at the click and lastPoint is
                    // reset to it, so the offset is 0.
                    offsetX = anchorPoint.x - lastPoint.x;
                    offsetY = anchorPoint.y - lastPoint.y;

                    // The chain moves the anchor to the origin, applies the pan offset, then the
                    // scale and the rotation, and moves back. Scaling and rotation therefore
                    // happen about the current anchor.
                    Matrix T1 = new Matrix();
                    T1.preTranslate(-anchorPoint.x, -anchorPoint.y);

                    Matrix T2 = new Matrix();
                    T2.preTranslate(anchorPoint.x, anchorPoint.y);

                    Matrix T = new Matrix();
                    T.preRotate(rotationDelta);
                    T.preScale(scaleFactor, scaleFactor);
                    T.preTranslate(offsetX, offsetY);

                    Matrix new_matrix = new Matrix(boundView.getMatrix());

                    new_matrix.postConcat(T1);
                    new_matrix.postConcat(T);
                    new_matrix.postConcat(T2);

                    applyMatrixRespectingLocks(new_matrix);
                    // The next offset is measured from this anchor.
                    lastPoint.set(anchorPoint.x, anchorPoint.y);

                    if (undoOwner == this && pendingUndo != null) {
                        if (!hasParent()) {
                            UndoManager.getInstance().push(pendingUndo);
                        }
                        undoOwner = null;
                        pendingUndo = null;
                    }

                    playbackControl.stop();
                } else if (3 == activePointers.size()) { // This means that multi touch is active with more than two fingers
                    // Don't perform any operation on the puppets
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Removes the lifted pointer from the collection
                if (removePointer(event.getPointerId(event.getActionIndex()))) {
                    if (activePointers.size() == 2) { // Back to the transform state
                        touchState = STATE_TRANSFORM;
                    } else if (activePointers.size() == 1) { // Start the drag state
                        touchState = STATE_DRAG;
                        // Resetting lastPoint to the remaining pointer keeps the next drag delta
                        // from jumping by the distance between the fingers.
                        try {
                            lastPoint.set(event.getX(event.findPointerIndex(activePointers.get(0))), event.getY(event.findPointerIndex(activePointers.get(0))));
                        } catch (java.lang.Exception e) {
                            //pointer is already exited
                        }
                    } else if (activePointers.size() == 0) { // No pointers left
                        touchState = STATE_NONE;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Removes the lifted pointer from the collection
                if (removePointer(event.getPointerId(event.getActionIndex())) && activePointers.size() == 0) { // No pointers left
                    touchState = STATE_NONE;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the whole gesture, so every tracked pointer is dropped.
                clearPointers();
                touchState = STATE_NONE;
                break;
            default: // be sure to catch all fringe situations
                break;
        }
        // The event is never consumed here, whatever the gesture state.
        return false;
    }

    public void onStateChanged(boolean undo) {

    }

    public final int getPointerCount() {
        return activePointers.size();
    }

    /**
     * Duplicates are not checked, so every down event adds one entry.
     */
    final void addPointer(int aPointerID) {
        activePointers.add(aPointerID);
    }

    public final void clearPointers() {
        if (null != activePointers)
            activePointers.clear();
    }

    /**
     * The Integer parameter makes List.remove(Object) remove by value rather than by index; it
     * returns false when the id was not tracked.
     */
    protected final boolean removePointer(Integer aPointerID) {
        return activePointers.remove(aPointerID);
    }

    /**
     * Euclidean distance between the first two tracked pointers; for example, (0,0) and (30,40)
     * give 50. If a lookup fails, y stays 0 and x keeps whatever was computed.
     */
    private float getPointerDistance(MotionEvent event) {
        float x = 0, y;
        try {
            x = event.getX(event.findPointerIndex(activePointers.get(0))) - event.getX(event.findPointerIndex(activePointers.get(1)));
            y = event.getY(event.findPointerIndex(activePointers.get(0))) - event.getY(event.findPointerIndex(activePointers.get(1)));
        } catch (java.lang.Exception e) {
            //pointer is already exited
            y = 0;
        }
        return (float) java.lang.Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, in the range of atan2, -180 to
     * 180.
     */
    private float getPointerAngle(MotionEvent event) {
        double x = 0, y;
        try {
            x = event.getX(event.findPointerIndex(activePointers.get(0))) - event.getX(event.findPointerIndex(activePointers.get(1)));
            y = event.getY(event.findPointerIndex(activePointers.get(0))) - event.getY(event.findPointerIndex(activePointers.get(1)));
        } catch (java.lang.Exception e) {
            //pointer is already exited
            y = 0;
        }

        return (float) Math.toDegrees(java.lang.Math.atan2(y, x));
    }

    /**
     * Writes the midpoint into aPoint instead of allocating, because it is called on every move.
     */
    private void computePointerMidpoint(PointF aPoint, MotionEvent event) {
        float x = 0, y;
        try {
            x = event.getX(event.findPointerIndex(activePointers.get(0))) + event.getX(event.findPointerIndex(activePointers.get(1)));
            y = event.getY(event.findPointerIndex(activePointers.get(0))) + event.getY(event.findPointerIndex(activePointers.get(1)));
        } catch (java.lang.Exception e) {
            //pointer is already exited
            y = 0;
        }
        aPoint.set(x / 2.0f, y / 2.0f);
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public boolean onChange(final boolean removeIfEmpty) {
        return false;
    }

    /**
     * Sets the editable flag that isEditable and isEditableButNotSelected read.
     */
    public final void setHeld(boolean held) {
        editable = held;
    }

    public final boolean isEditable() {
        return editable;
    }

    /**
     * Sets the selected flag without the subclasses' toggle reactions (keyboard, web view).
     */
    public final void setSelectedState(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * True for a puppet that is held for editing while its selected flag is off.
     */
    public boolean isEditableButNotSelected() {
        return !selected && editable;
    }

    public void toggleSelected() {
        selected = !selected;
    }

    public final float getNegativeLeft() {
        return -boundView.getLeft();
    }

    public final float getNegativeTop() {
        return -boundView.getTop();
    }

    public boolean dispatchTouch(MotionEvent e) {
        return boundView.onTouchEvent(e);
    }

    public final Puppet getParent() {
        return parentPuppet;
    }

    public final int getRootPuppetId() {
        return rootPuppetId;
    }

    public final void setRootPuppetId(int rootPuppetID) {
        this.rootPuppetId = rootPuppetID;
    }

    /**
     * The root id mirrors the parent's index, and clearing the parent resets it to -1.
     */
    private void setParent(Puppet parent) {
        this.parentPuppet = parent;
        if (parent != null) {
            rootPuppetId = parent.getIndex();
        } else {
            rootPuppetId = -1;
        }
    }

    /**
     * Keeps groups one level deep. If the child already belongs to another group, this puppet
     * takes over that group's members and its parent. If the child is a group itself, this takes
     * its members and the child. Otherwise the child is added directly. For example, A.addChild(B)
     * with B in P{B,C} leaves A with B, C and P.
     */
    public final void addChild(Puppet child) {
        if (child.parentPuppet == this) {
            return;
        }
        if (child.hasParent()) {
            adoptChildren(child.parentPuppet);
        } else if (child.hasChildren()) {
            adoptChildren(child);
        } else {
            children.add(child);
            child.setParent(this);
        }
    }

    /**
     * A puppet without children asks its parent, so any member answers for the whole group; a
     * puppet with neither children nor parent returns false.
     */
    public final boolean containsChild(Puppet puppet) {
        boolean ret = false;

        if (hasChildren()) {
            ret = children.contains(puppet);
        } else if (hasParent()) {
            ret = parentPuppet.containsChild(puppet);
        }

        return ret;
    }

    public final void removeChild(Puppet child) {
        this.children.remove(child);
        child.setParent(null);
    }

    public final boolean hasParent() {
        return parentPuppet != null;
    }

    public final boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    @Override
    public final Iterator<Puppet> getChildIterator() {
        return children.iterator();
    }

    /**
     * Returns the live list, so changes by the caller affect the group.
     */
    public final ArrayList<Puppet> getChildren() {
        return children;
    }

    private int getChildCount() {
        return children.size();
    }

    /**
     * iterator.remove empties the old parent's list while it is walked without a
     * ConcurrentModificationException. The old parent is appended last and becomes a member too.
     */
    private void adoptChildren(Puppet parent) {
        Iterator<Puppet> iterator = parent.children.iterator();
        while (iterator.hasNext()) {
            Puppet child = iterator.next();
            children.add(child);
            child.setParent(this);
            iterator.remove();
        }
        children.add(parent);
        parent.setParent(this);
    }

    public final void setPlaybackControl(PlaybackControl control) {
        playbackControl = control;
    }

    /**
     * Hiding sets the removal frame to the current frame, hides the view and, while recording,
     * stops the track at that frame. Showing puts the removal frame at Long.MAX_VALUE, shows the
     * view and starts recording at the current frame if playback is prepared.
     */
    public final void applyAnimationVisibility(boolean isHiddenByAnimation, boolean isSeekable, boolean ignoreSeekable) {
        if (isHiddenByAnimation) {
            setRemovalFrame(graphicPuppetAnimMan2GraphicPuppetGetCurrentFrame());
            if (ExplainFiles.isExplainMode()) {
                // Explain-mode notices: when prepared, flags (true,false); when not playing, or
                // playing at the end, (true,true); when playing mid-way, no notice. A non-seekable
                // puppet is reported only when ignoreSeekable is set.
                if (isSeekable) {
                    if (playbackControl.isPrepared()) {
                        trackManager.informVisibilityObserver(View.INVISIBLE, true, false);
                    } else if (!playbackControl.isPlaying()) {
                        trackManager.informVisibilityObserver(View.INVISIBLE, true, true);
                    } else if (playbackControl.getCurrentPosition() == playbackControl.getDuration()) {
                        trackManager.informVisibilityObserver(View.INVISIBLE, true, true);
                    }
                } else if (ignoreSeekable) {
                    trackManager.informVisibilityObserver(View.INVISIBLE, true, false);
                }
            }

            setVisibility(View.INVISIBLE);
            this.hiddenByAnimation = true;

            if (animationManager.isRecordingInProgress()) {
                trackManager.stopRecording(removalFrame);
            }

        } else {
            setRemovalFrame(Long.MAX_VALUE);
            setVisibility(View.VISIBLE);

            this.hiddenByAnimation = false;
            if (playbackControl.isPrepared()) {
                long currentFrame = graphicPuppetAnimMan2GraphicPuppetGetCurrentFrame();
                trackManager.startRecording(currentFrame);
            }
        }
    }

    /**
     * The same as applyAnimationVisibility with ignoreSeekable false.
     */
    public void setAnimationVisible(boolean isHiddenByAnimation, boolean isSeekable) {
        applyAnimationVisibility(isHiddenByAnimation, isSeekable, false);
    }

    public final boolean isHiddenByAnimation() {
        return hiddenByAnimation;
    }

    @Override
    public final long getStartFrame() {
        return frameNumberOfCreation;
    }

    @Override
    public final void setStartFrame(long frameNumberOfCreation) {
        this.frameNumberOfCreation = frameNumberOfCreation;
    }

    public void onRecordingStop() {
    }

    public void prepareRecording() {
    }

    public void pause() {
    }

    public final void removeLastTrack() {
        trackManager.removeLastTrack();
    }

    private boolean isPlaying() {
        return animationManager.isPlayingInProgress();
    }

    public final boolean isSeekable() {
        return playbackControl.isSeekable();
    }

    /**
     * Whether playback shifts the track by the screen matrix's x translation as well
     * (ScreenLayout.getScaleMatrix). Tracks are recorded without it (getConvertedTransform passes
     * false), so no object kind asks for it.
     */
    public final boolean needsPositionAdjustment() {
        return false;
    }

    /**
     * The stored removed-during-recording flag; the save cleanup drops such a puppet when it has
     * an asset and no tracks.
     */
    public final boolean isRemovable() {
        return removedDuringRecording;
    }

    /**
     * The playback control's duration serves as the current frame, and 0 without a control.
     */
    @Override
    public long graphicPuppetAnimMan2GraphicPuppetGetCurrentFrame() {
        return null != playbackControl ? playbackControl.getDuration() : 0;
    }

    @Override
    public long graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfPuppetRemoving() {
        // In Explain mode there are no removals
        // - so we return a value that keeps the puppets from beeing removed
        return !ExplainFiles.isExplainMode() ? removalFrame : Long.MAX_VALUE;
    }

    @Override
    public long graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfCreation() {
        return frameNumberOfCreation;
    }

    public final Integer getZPosition() {
        return zPosition;
    }

    public final void setZPosition(int position) {
        setZPosition(position, false);
    }

    /**
     * zPosition is an Integer, so comparing it with the int unboxes it and compares values.
     * prepare runs only on a real change unless alwaysUpdate forces it.
     */
    public final void setZPosition(int position, boolean alwaysUpdate) {
        if (alwaysUpdate || this.zPosition != position) {
            zPosition = position;
            playbackControl.prepare(this, position);
        }
    }

    /**
     * Sets the value without calling playbackControl.prepare.
     */
    public final void storeZPosition(int position) {
        zPosition = position;
    }

    public final void releasePlayback() {
        playbackControl.release();
    }

    /**
     * A sorted copy, so the live children list keeps its order; returns null once release has
     * cleared children.
     */
    public final ArrayList<Puppet> getSortedChildren() {
        ArrayList<Puppet> ret = null;

        if (null != children) {
            ret = new ArrayList<Puppet>(children);
            Collections.sort(ret, new AscendingLayerComparator());
        }
        return ret;
    }

    /**
     * Get's the puppet's z-position.
     *
     * @return Returns the puppet's z-position.
     */
    @Override
    public Integer graphicPuppetAnimMan2GraphicPuppetGetZPosition() {
        return zPosition;
    }

    @Override
    public void graphicPuppetAnimMan2GraphicPuppetSetPuppetZPosition(int z) {
        setZPosition(z, false);
    }

    /**
     * Only an ungrouped puppet takes a snapshot: copies of its own matrix and of each child's, in
     * sorted layer order, so later view changes don't alter them. Without children both lists stay
     * null.
     */
    private void captureUndoState() {
        if (!hasParent()) {
            undoOwner = this;
            Matrix m = new Matrix(boundView.getMatrix());
            ArrayList<Puppet> children = null;
            ArrayList<Matrix> childMatrices = null;
            if (hasChildren()) {
                childMatrices = new ArrayList<Matrix>();
                children = new ArrayList<Puppet>(getSortedChildren());
                for (Puppet child : children) {
                    childMatrices.add(new Matrix(child.boundView.getMatrix()));
                }
            }
            pendingUndo = new MatrixUndo(this, m, children, childMatrices);
        }
    }

    public void onRemoved() {
    }

    public Bitmap getBitmap() {
        return null;
    }

    public void onDetached() {
    }

    /**
     * Adapts the recorded tracks and divides the stored scale and translation; the bound view is
     * not touched. For example, a scale of 2 turns a stored scale of 1 into 0.5.
     */
    public void rescaleAll(float scale) {
        trackManager.adaptXMLTracks(scale, scale);

        this.scaleX /= scale;
        this.scaleY /= scale;
        rescaleX(scale);
        rescaleY(scale);
    }

    /**
     * factor = old width / new width. For example, going from 800x600 to 1600x1200 gives 0.5. The
     * pivot (400,300) becomes (800,600), so translation shifts by (-400,-300) and stored scale
     * halves. Both axes use the width ratio, and viewWidth and viewHeight stay unchanged here.
     */
    protected final void adaptToLayout(int boundsWidth, int boundsHeight) {
        if (-1 != viewWidth) {
            // Only adapt when the bounds have changed.
            if (boundsWidth != viewWidth || boundsHeight != viewHeight) {
                float nFactor = viewWidth / (float) boundsWidth;

                // Recompute the pivot
                float nRefactoredPivotX = pivotX;
                float nRefactoredPivotY = pivotY;

                float scaledPivotX = nRefactoredPivotX / viewWidth;
                float scaledPivotY = nRefactoredPivotY / viewHeight;

                nRefactoredPivotX = scaledPivotX * boundsWidth;
                nRefactoredPivotY = scaledPivotY * boundsHeight;

                float nDiffPivotX = pivotX - nRefactoredPivotX;
                float nDiffPivotY = pivotY - nRefactoredPivotY;

                pivotX = nRefactoredPivotX;
                pivotY = nRefactoredPivotY;

                // Update the position to match the new pivot
                translationX += nDiffPivotX;
                translationY += nDiffPivotY;

                // Rescale the view
                scaleX *= nFactor;
                scaleY *= nFactor;

                trackManager.adaptXMLTracksForNewLayout(nFactor, viewWidth, viewHeight, boundsWidth, boundsHeight);
            }
        }
    }

    /**
     * After loading, animationManager holds the persisted recording. The new track manager is
     * given that loaded manager, so recorded tracks survive while pointers, children, size and
     * shadow are reset. This order is the reverse of the constructor's.
     */
    @Override
    public void restoreContextDataSimpleXML(ActivityContext ctx) {

        this.context = CoreServices.getInstance().getContext();

        this.animationManager.setPuppetAnimMan2GraphicPuppet(this);

        activePointers = new ArrayList<Integer>();

        children = new ArrayList<Puppet>();

        initTrackManager();
        trackManager.setGraphicPuppetAnimationManager(this.animationManager);

        size = new MCSize();
        initShadow();
    }

    /**
     * Stamps the change date, then exports the stored transform plus the pivot offset,
     * post-concatenated with the thumbnail renderer's screen matrix, so saved coordinates are in
     * that screen space. The hidden flag is true only for INVISIBLE.
     */
    @Override
    public Map<Object, Object> getMap() {
        setLastChangeDate(TimeFormat.currentEpochSeconds());
        Map<Object, Object> puppetMap = super.getMap();

        PointF pivotOffset = this.getPivotOffset();

        Matrix m = MatrixUtils.toMatrix(getTransformState(pivotOffset.x, pivotOffset.y));

        m.postConcat(CoreServices.getInstance().getProjectService().getThumbnailRenderer().getScreenMatrix());

        puppetMap.put(KEY_TRANSFORM, new MCAffineTransform(m).getMap());
        puppetMap.put(KEY_SIZE, size.getMap());
        puppetMap.put(KEY_SHADOW, shadow.getMap());
        puppetMap.put(KEY_IS_LOCKED, isLocked());
        puppetMap.put(KEY_IS_Y_TRANSLATION_LOCKED, translationYLocked);
        puppetMap.put(KEY_IS_X_TRANSLATION_LOCKED, translationXLocked);
        puppetMap.put(KEY_IS_ROTATION_LOCKED, rotationLocked);
        puppetMap.put(KEY_IS_SCALE_LOCKED, scaleLocked);
        puppetMap.put(KEY_IS_HIDDEN, visibility == View.INVISIBLE);

        putRecordingData(puppetMap);

        return puppetMap;
    }

    /**
     * Nests the track list as Tracks inside a Recording map; it does nothing if either the map or
     * the track manager is null.
     */
    public void putRecordingData(Map<Object, Object> puppetMap) {
        if (null != puppetMap && null != trackManager) {
            Map<Object, Object> recordingMap = new HashMap<Object, Object>();
            recordingMap.put(KEY_TRACKS, trackManager.getMCTracksList());
            puppetMap.put(KEY_RECORDING, recordingMap);
        }
    }

    /**
     * Re-links context and animation manager once a load result arrives; the boolean is not read.
     */
    @Override
    public void onResult(boolean b) {
        this.context = CoreServices.getInstance().getContext();
        animationManager.setPuppetAnimMan2GraphicPuppet(this);
    }


    private void setGraphicTrack(MCITrack track) {
        if (animationManager != null) {
            animationManager.setMCGraphicTrack(track);
        }
    }

    private void setSizeObject(MCSize iSize) {
        this.size = iSize;
    }

    /**
     * Values are truncated to int, so 10.9 becomes 10; a null size is left alone.
     */
    public final void setSize(float width, float height) {
        if (size != null) {
            size.mWidth = (int) width;
            size.mHeight = (int) height;
        }
    }

    public void setShadow(MCShadow shadow) {
        this.shadow = shadow;
    }

    public final MCShadow getShadow() {
        return shadow;
    }

    public final boolean isRemovedAtTime(long frameNumber) {
        return trackManager.getMCIsRemovedAtTime(frameNumber);
    }

    /**
     * In analytics builds it throws when called off the main thread. Nearly every other method
     * dereferences the fields cleared here, so the puppet can't be used after release.
     */
    @Override
    public void release() {
        if (FeatureFlags.analyticsEnabled && Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Executed on background thread. Excpected main thread.");
        }

        if (animationManager != null) {
            animationManager = null;
        }

        this.children = null;
        this.parentPuppet = null;
        this.context = null;
        this.activePointers = null;
        this.pendingUndo = null;
        this.undoOwner = null;
        this.boundView = null;

        if (trackManager != null) {
            trackManager.cleanUp();
            trackManager = null;
        }


    }
}
