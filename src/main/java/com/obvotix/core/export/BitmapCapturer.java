/*
 * Renders the slide's player view to a bitmap after temporarily changing the slide so the image
 * includes what is playing. Before drawing, each visible video puppet may get a SnapshotImageView
 * overlay holding its current frame, and visible drawing puppets are switched to their image view.
 * After drawing, the overlays are removed, video puppets hidden for a decoded frame are shown
 * again, and OpenGL-state drawing puppets go back to their line view. On phones in portrait,
 * captureWithMode also lays the view out at 4:3 and moves the puppets by the screen scale matrix,
 * then undoes both. The public capture methods assert the main thread and read the slide through
 * CoreServices.
 */
package com.obvotix.core.export;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.nativewrappers.BitmapUtilsNativeWrapper;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.RenderController;
import com.obvotix.core.puppets.drawing.RenderState;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.smartphones.display.ScreenLayout;

import java.util.ArrayList;
import java.util.List;

// Captures bitmaps of the player
public final class BitmapCapturer extends BitmapRenderer {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    protected static BitmapCapturer instance = null;

    /**
     * Private, so instances only come from getInstance.
     */
    private BitmapCapturer() {
        /* NO-OP */
    }

    // Factory
    public static BitmapCapturer getInstance() {
        // Created on the first call and returned unchanged on later calls.
        if (instance == null) {
            instance = new BitmapCapturer();
        }
        return instance;
    }

    // Returns a capture of the view, with the specified capture mode.
    public final Bitmap captureWithMode(View view, float width, float height, CaptureMode mode) {
        // Stays null when view is null, in which case nothing is laid out, moved or rendered.
        Bitmap b = null;
        if (view != null) {
            Preconditions.assertMainThread();

            // The original size is saved before any relayout so the restore at the end can return
            // the view to it; read later, it would already be the 4:3 size.
            final int captureWidth = view.getWidth();
            final int captureHeight = view.getHeight();
            ArrayList<View> snapshotList = new ArrayList<View>();
            ArrayList<Puppet> puppetList = new ArrayList<Puppet>();

            if (DeviceUtils.isPortrait() && !DeviceUtils.isTablet()) {
                Matrix m = ScreenLayout.getScaleMatrix(false);

                if (!DeviceUtils.isTablet() && DeviceUtils.isPortrait()) {
                    final int layoutHeight = view.getHeight();
                    // Width is 4:3 of the current height: a height of 600 gives 800, and the cast
                    // truncates, so 601 gives 801.
                    int layoutWidth = (int) (layoutHeight * (double) (4.0f / 3.0f));

                    // Temporarily set the correct layout
                    if (!ExplainFiles.isExplainMode()) {
                        // The drawing tool's view gets the same bounds so it lines up with the
                        // relaid-out slide; in explain mode it is left as is.
                        DrawingToolHost host = CoreServices.getInstance().getSlideItem().getDrawingTool();
                        if (host != null && host.getView() != null) {
                            host.getView().layout(0, 0, layoutWidth, layoutHeight);
                        }
                    }
                    view.layout(0, 0, layoutWidth, layoutHeight);
                }

                // Puppets are moved by the screen scale matrix here, and the inverse matrix is
                // applied after rendering to put them back.
                ViewTransforms.transformPuppets(m);
            }

            // Overlays must be in place before rendering; the two lists collect the overlay views
            // to remove and the puppets to show again.
            addSnapshotViews(mode, snapshotList, puppetList);
            setPuppetsVisible(true);

            // Non-tablet devices always render at 1024x768
            b = super.renderScaled(view, (int) (DeviceUtils.isTablet() ? width : 1024),
                    (int) (DeviceUtils.isTablet() ? height : 768));

            // Now restore
            removeSnapshotViews(snapshotList, puppetList);

            // Same condition as the setup branch, so the layout and the inverse transform are
            // undone only when they were changed.
            if (!DeviceUtils.isTablet() && DeviceUtils.isPortrait()) {
                view.layout(0, 0, captureWidth, captureHeight);
                Matrix inv = ScreenLayout.getInverseScaleMatrix(false);
                ViewTransforms.transformPuppets(inv);
            }
            // Puts OpenGL-state drawing puppets back on their line drawing view.
            restorePuppetVisibility();

        }

        return b;
    }

    /**
     * Performs the same pre-render steps as captureWithMode: 4:3 relayout and puppet scaling on
     * portrait phones, then snapshot overlays, then drawing puppets switched to their image views.
     */
    private static void prepareCapture(View view, CaptureMode mode, ArrayList<View> snapshotList, ArrayList<Puppet> puppetList) {
        if (DeviceUtils.isPortrait() && !DeviceUtils.isTablet()) {
            Matrix m = ScreenLayout.getScaleMatrix(false);

            if (!DeviceUtils.isTablet() && DeviceUtils.isPortrait()) {
                final int height = view.getHeight();
                int width = (int) (height * (double) (4.0f / 3.0f));

                // Temporarily set the correct layout
                if (!ExplainFiles.isExplainMode()) {
                    DrawingToolHost host = CoreServices.getInstance().getSlideItem().getDrawingTool();
                    if (host != null && host.getView() != null) {
                        host.getView().layout(0, 0, width, height);
                    }
                }
                view.layout(0, 0, width, height);
            }

            ViewTransforms.transformPuppets(m);
        }

        addSnapshotViews(mode, snapshotList, puppetList);
        setPuppetsVisible(true);
    }

    // Show or hide the puppets and respective views as requested
    private static void setPuppetsVisible(boolean config) {
        // Nothing changes unless a slide item, at least one drawing puppet and a slide layout are
        // all present.
        PuppetManager ph = CoreServices.getInstance().getSlideItem();
        List<Puppet> targetList = ph != null ? ph.getPuppetsOfType(DrawingPuppet2.class) : null;
        ViewGroup pvcSub = ph != null ? CoreServices.getInstance().getSlideItem().getSlideLayout() : null;

        if (targetList != null && targetList.size() > 0 && pvcSub != null) {
            for (Puppet p : targetList) {
                DrawingPuppet2 puppet = (DrawingPuppet2) p;
                RenderController rc = puppet.getRenderController();

                // Hidden drawing puppets are left alone.
                if (p.getVisibility() == View.VISIBLE) {
                    RenderState state = rc.getRenderState();

                    // This test passes only in OpenGL state, whatever config is, and such a puppet
                    // gets showBitmap. For other states, config false skips the puppet, while
                    // config true still falls through to show its image view.
                    if ((state == RenderState.OpenGL || config) && state == RenderState.OpenGL) {
                        rc.showBitmap();
                    }
                    else if (!config) {
                        continue;
                    }

                    // Image view shown and line drawing view hidden, so the canvas draw picks up
                    // the bitmap; restorePuppetVisibility swaps them back for OpenGL puppets.
                    puppet.getImageView().setVisibility(View.VISIBLE);
                    if (puppet.getLineDrawingView() != null)
                        puppet.getLineDrawingView().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // Adds image views showing the current frame of each visible video puppet
    private static void addSnapshotViews(CaptureMode mode, ArrayList<View> snapshotList, ArrayList<Puppet> puppetList) {
        // Does nothing without a slide item, at least one video puppet and a slide layout.
        PuppetManager ph = CoreServices.getInstance().getSlideItem();
        List<Puppet> targetList = ph != null ? ph.getPuppetsOfType(VideoPuppet.class) : null;
        ViewGroup pvcSub = ph != null ? CoreServices.getInstance().getSlideItem().getSlideLayout() : null;
        if (targetList != null && targetList.size() > 0 && pvcSub != null) {
            for (Puppet p : targetList) {
                VideoPuppet puppet = (VideoPuppet) p;

                // 0 is View.VISIBLE, so invisible or gone video puppets get no overlay.
                if (p.getVisibility() == 0) {
                    Bitmap target = null;
                    if (mode == CaptureMode.VideoPuppetCaptureModeTextureBitmap) {
                        // Texture mode takes the puppet's own bitmap and leaves the puppet
                        // visible, so it is not added to puppetList.
                        target = p.getBitmap();
                    }
                    else if (mode == CaptureMode.VideoPuppetCaptureFFMPEGBitmap) {
                        // The multiply applies before the cast, so a position of 2.7 gives 2700.
                        target = BitmapUtilsNativeWrapper.getFrameBitmap(puppet.getSourcePath(), (int) (puppet.getCurrentPosition() * 1000));

                        // The decoded frame is rotated by the video rotation truncated to whole
                        // degrees, so 90.5 becomes 90.
                        final float rotation = puppet.getVideoRotation();
                        if (rotation != 0 && target != null) {
                            target = BitmapUtils.rotateBitmap(target, (int) rotation);
                        }

                        // The puppet is hidden and recorded so removeSnapshotViews can show it
                        // again; this happens even when decoding returned null.
                        puppetList.add(puppet);
                        p.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // The invalid mode adds no overlay for this puppet.
                        continue;
                    }

                    if (target != null) {
                        SnapshotImageView siv = new SnapshotImageView(CoreServices.getInstance().getContext());
                        siv.setImageBitmap(target);

                        // Inserted right after the puppet's view so it draws above it; if that
                        // view is not a child, indexOfChild gives -1 and the overlay goes to index
                        // 0, beneath every other child.
                        pvcSub.addView(siv, pvcSub.indexOfChild(p.getView()) + 1);
                        // Laid out by hand at the bitmap's size because rendering happens right
                        // away, before any layout pass.
                        siv.layout(0, 0, target.getWidth(), target.getHeight());

                        Matrix matrix = p.getMatrix();

                        // Without a matrix the overlay stays at the origin, unscaled and
                        // unrotated.
                        if (matrix != null) {
                            final float tx = MatrixUtils.getTranslateXValue(matrix);
                            final float ty = MatrixUtils.getTranslateYValue(matrix);
                            final float scaleX = MatrixUtils.getEffectiveScaleX(matrix);
                            final float scaleY = MatrixUtils.getEffectiveScaleY(matrix);
                            final float rotation = MatrixUtils.getRotation(matrix);

                            // Set the pivot point to the top-left corner
                            siv.setPivotX(0);
                            siv.setPivotY(0);

                            // Rotation, scale and translation are read back from the puppet's
                            // matrix so the overlay covers the same area; with the top-left pivot,
                            // a scale of 0.5 on a 640x480 frame draws 320x240 from the translated
                            // corner.
                            siv.setRotation(rotation);
                            siv.setScaleX(scaleX);
                            siv.setScaleY(scaleY);
                            siv.setTranslationX(tx);
                            siv.setTranslationY(ty);
                        }

                        // Only overlays that were actually added are recorded for removal.
                        snapshotList.add(siv);
                    }
                }
            }
        }
    }

    // Tear down snapshots
    private static void restoreAfterCapture(View view,
            int width,
            int height,
            ArrayList<View> snapshotList,
            ArrayList<Puppet> puppetList) {
        // Same undo sequence as the end of captureWithMode; width and height must be the view's
        // size from before the relayout.
        removeSnapshotViews(snapshotList, puppetList);
        if (!DeviceUtils.isTablet() && DeviceUtils.isPortrait()) {
            view.layout(0, 0, width, height);
            Matrix inv = ScreenLayout.getInverseScaleMatrix(false);
            ViewTransforms.transformPuppets(inv);
        }

        restorePuppetVisibility();
    }

    // Removes the snapshot views and shows the hidden puppets again
    private static void removeSnapshotViews(ArrayList<View> captureViews, ArrayList<Puppet> puppetList) {
        // The slide layout is looked up again rather than passed in; if it is null the overlays
        // stay attached, but hidden puppets are still made visible.
        ViewGroup pvcSub = CoreServices.getInstance().getSlideItem() != null ? CoreServices.getInstance().getSlideItem().getSlideLayout() : null;

        if (captureViews != null && captureViews.size() > 0 && pvcSub != null) {
            for (View v : captureViews) {
                pvcSub.removeView(v);
            }
        }

        // Puppets were only hidden if they were visible, so setting VISIBLE returns them to their
        // earlier state.
        if (puppetList != null) {
            for (Puppet p : puppetList) {
                p.setVisibility(View.VISIBLE);
            }

        }
    }

    // Make the puppets visible again, roll GL state back to the active mode.
    private static void restorePuppetVisibility() {
        // Needs a slide item, drawing puppets and a slide layout, like setPuppetsVisible;
        // otherwise it does nothing.
        PuppetManager ph = CoreServices.getInstance().getSlideItem();
        List<Puppet> targetList = ph != null ? ph.getPuppetsOfType(DrawingPuppet2.class) : null;
        ViewGroup pvcSub = ph != null ? CoreServices.getInstance().getSlideItem().getSlideLayout() : null;

        // Show the puppets, roll GL state back to active mode
        if (targetList != null && targetList.size() > 0 && pvcSub != null) {
            for (Puppet p : targetList) {
                DrawingPuppet2 puppet = (DrawingPuppet2) p;
                RenderController rc = puppet.getRenderController();

                if (p.getVisibility() == 0) {
                    RenderState state = rc.getRenderState();

                    // Only OpenGL-state puppets switch back to the line drawing view; others keep
                    // the image view that setPuppetsVisible(true) showed.
                    if (state == RenderState.OpenGL) {
                        if (puppet.getLineDrawingView() != null)
                            puppet.getLineDrawingView().setVisibility(View.VISIBLE);
                        puppet.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    // Returns a complete capture of the view
    public static Bitmap capture(View view, CaptureMode captureMode) {
        // Renders at the view's own size through renderView, with overlays and drawing-puppet
        // switching but no 4:3 relayout or puppet scaling.
        Bitmap b;

        Preconditions.assertMainThread();

        ArrayList<View> captureViews = new ArrayList<View>();
        ArrayList<Puppet> puppetList = new ArrayList<Puppet>();
        addSnapshotViews(captureMode, captureViews, puppetList);
        setPuppetsVisible(true);

        // renderView returns null if the bitmap cannot be created, for example for a view of zero
        // width; the cleanup below still runs.
        b = BitmapRenderer.renderView(view);

        removeSnapshotViews(captureViews, puppetList);
        restorePuppetVisibility();

        return b;
    }

    // Returns a capture of the view, sized to fit the width and height
    public final Bitmap captureSized(View view, float width, float height) {
        // With config false, only OpenGL-state drawing puppets are switched to their bitmap; no
        // video overlays are added, so the removal below gets empty lists and only
        // restorePuppetVisibility has an effect.
        Bitmap b;

        Preconditions.assertMainThread();

        ArrayList<View> captureViews = new ArrayList<View>();
        ArrayList<Puppet> puppetList = new ArrayList<Puppet>();
        setPuppetsVisible(false);

        // Calls the base method directly; this class's override would only assert the main thread
        // again.
        b = super.renderScaled(view, width, height);

        removeSnapshotViews(captureViews, puppetList);
        restorePuppetVisibility();

        return b;
    }

    // Asserts the main thread before rendering
    @Override
    public final Bitmap renderScaled(View view, float width, float height) {
        // Asserted here as well as in the base method.
        Preconditions.assertMainThread();
        return super.renderScaled(view, width, height);
    }

    // Lays the view out at a 4:3 size on phones in portrait
    private static void layoutForCapture(View view) {
        // Same 4:3 relayout as captureWithMode but without moving puppets, and it keeps no record
        // of the original size.
        if (!DeviceUtils.isTablet() && DeviceUtils.isPortrait()) {
            final int height = view.getHeight();
            int width = (int) (height * (double) (4.0f / 3.0f));

            if (!ExplainFiles.isExplainMode()) {
                DrawingToolHost host = CoreServices.getInstance().getSlideItem().getDrawingTool();
                if (host != null && host.getView() != null) {
                    host.getView().layout(0, 0, width, height);
                }
            }
            view.layout(0, 0, width, height);
        }
    }
}
