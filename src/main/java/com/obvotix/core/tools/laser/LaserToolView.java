/*
 * Routes touches on a slide to up to three laser pointer puppets while the laser tool is the
 * active tool. On the first finger down it rebuilds laserPuppets from the shared puppet list and
 * looks for one whose type matches the current setting. Each new finger then either gets a fresh
 * puppet, placed on the slide unless it is playing, or reuses an existing one, which is moved to
 * index 0. A finger lifting hides the puppet that owns it and stops its recording, and moves go to
 * every puppet. A feature flag gate picks between two rules for creating versus reusing puppets.
 * While a two-finger gesture runs, LaserTouchListener sets suspended and events are swallowed.
 */
package com.obvotix.core.tools.laser;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.ToolType;
import com.obvotix.core.mcie2.actions.FeatureFlagGate;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.gesture.TwoFingerSwipeListener;
import com.obvotix.core.utility.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public final class LaserToolView extends ViewGroup {

	/**
	 * Caps the fingers handled at once: onTouchEvent ignores down events once more than three
	 * pointers are present, and the gate conditions compare the list size against it.
	 */
	private static final int MAX_POINTERS = 3;
	
 	private Slide 						slide = null;  // Slide Instance.

	private List<Puppet> 				puppets = null; // Puppets to pick the laser pointers from.
		

	private Context 					context;
	/**
	 * Ordered with the most recently touched puppet at index 0. Package access lets
	 * LaserTouchListener hide the first entries. It becomes null after detach.
	 */
	ArrayList<LaserPointerPuppet> 		laserPuppets = null; // Laser Puppets.
	
	private TwoFingerSwipeListener 		gestureDetector = null;
	/**
	 * Set by LaserTouchListener when a two-finger gesture begins, and cleared only by
	 * consumeSuspended when an ACTION_UP arrives.
	 */
	boolean suspended = false;
	
	/**
	 * Lays out nothing; the view's own bounds come from the layout call in the constructor.
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {	
	}

    public LaserToolView(Context context, Slide slide, List<Puppet> puppets, int width, int height) {

        super(context);

        this.context = context;
        this.slide = slide;
        this.puppets = puppets;
        
        laserPuppets = new ArrayList<LaserPointerPuppet>(MAX_POINTERS);

        // Sets the bounds directly, so the view has a size before any parent layout pass.
        layout(0, 0, width, height);
        
        AppSettings.getInstance(this.context);

        // Create gesture detector
        if (AppSettings.isTwoFingerScroll() || !DeviceUtils.isTablet()) {
            // Without this detector, as on tablets with two-finger scroll off, suspended is never
            // set and every touch drives the lasers.
            gestureDetector = new TwoFingerSwipeListener(new LaserTouchListener(this));
        }
    }

    /**
     * Returns a new handler from the factory on each call: once per loop pass in updatePuppetList
     * and once per touch event. The cast requires the LaserToolView handler to be a
     * FeatureFlagGate.
     */
    private FeatureFlagGate getBackwardsCompatybility() {
        return (FeatureFlagGate) HandlerFactory.createHandler(HandlerType.LaserToolView);
    }

    /**
     * Every entry of puppets is cast to LaserPointerPuppet, so the list must hold only those. The
     * gate decides per puppet, given whether the list is still below three, whether it is kept.
     * Kept puppets get this view as their container. This does nothing after detach, because
     * laserPuppets is null then.
     */
    public final void updatePuppetList() {
        if (laserPuppets != null) {
            laserPuppets.clear();
            for (Puppet puppet : puppets) {
                boolean philosophyCondition = laserPuppets.size() < MAX_POINTERS;
                if (getBackwardsCompatybility().resolveFlag(philosophyCondition)) {
                    laserPuppets.add((LaserPointerPuppet) puppet);
                    ((LaserPointerPuppet) puppet).setContainer(this);
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent ev) {

        // Claims the event without acting while another tool is selected.
        if (CoreServices.getInstance().getProjectService().getToolType() != ToolType.LaserTool) {
            return true;
        }

        final int action = ev.getActionMasked();
        // Read once, so a single event is handled under one rule from start to end.
        final boolean useNewPhilosophy = getBackwardsCompatybility().isEnabled();

        // The detector sees every event, even while suspended, so it can notice the end of a
        // gesture. It is skipped while the project is busy.
        if (gestureDetector != null && !CoreServices.getInstance().getProjectService().isBusy()) {
            gestureDetector.onTouch(this, ev);
        }

        // Returns false both while suspended and for the ACTION_UP that ends the suspension.
        if (consumeSuspended(action)) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                LaserPointerPuppet pointerPuppet = null;

                if (action == MotionEvent.ACTION_DOWN) {

                    // Only the first finger rebuilds the list and picks a puppet by type. On
                    // ACTION_POINTER_DOWN, pointerPuppet stays null.
                    updatePuppetList();

                    // the first pointer takes the puppet matching the current laser pointer type
                    AppSettings.getInstance(context);
                    // findPuppetByType runs before the retyping below, so it finds a match only if
                    // a puppet already had this type.
                    final LaserPointerType currLaserPointerType = AppSettings.getLaserPointerToolType();
                    pointerPuppet = findPuppetByType(currLaserPointerType);
                    // Under the old rule, every listed puppet is switched to the current pointer
                    // type, so reused puppets match the setting.
                    if (!useNewPhilosophy) {
                        for (LaserPointerPuppet laserPointerPuppet : laserPuppets) {
                            if (laserPointerPuppet.getPointerType() != currLaserPointerType) {
                                laserPointerPuppet.setPointerType(currLaserPointerType);
                            }
                        }
                    }
                }

                // During playback a new puppet is always created, and it is not placed on the
                // slide here.
                final boolean isRecording = slide.isPlaying();

                // A fourth or later finger gets no puppet.
                if (ev.getPointerCount() <= MAX_POINTERS) {

                    final boolean createNewPuppet;
                    if (useNewPhilosophy) {
                        // pointerPuppet is null on ACTION_POINTER_DOWN, so every extra finger gets a new
                        // puppet.
                        createNewPuppet = pointerPuppet == null || isRecording;
                    } else {
                        // Example: under the old rule, with two puppets listed and a second finger
                        // down (two pointers), 2 < 3 is true but 2 < 2 is false, so an existing
                        // puppet is reused. With an empty list and one finger, 0 < 3 and 0 < 1 are
                        // both true, so a puppet is created.
                        final boolean pointerSizePolicyCondition = laserPuppets.size() < MAX_POINTERS && laserPuppets.size() < ev
                                .getPointerCount();
                        createNewPuppet = pointerSizePolicyCondition || isRecording;
                    }

                    if (createNewPuppet) {

                        // new laser puppet.
                        AppSettings.getInstance(context);
                        final LaserPointerType currLaserPointerType = AppSettings.getLaserPointerToolType();

                        LaserPointerPuppet puppet = new LaserPointerPuppet(context, this, currLaserPointerType);
                        if (!isRecording) {
                            // If placing the puppet fails, it is not kept in laserPuppets and
                            // does not receive this touch.
                            try {
                                final int x = (int) ev.getX(ev.getPointerId(ev.getActionIndex()));
                                final int y = (int) ev.getY(ev.getPointerId(ev.getActionIndex()));

                                // The puppet is added to the slide at x, y only when the slide is
                                // not playing.
                                slide.addPuppet(puppet, x, y);
                            } catch (Exception e) {
                                return true;
                            }
                        }
                        // Under the new rule only, a recording already in progress is told the
                        // puppet is now visible.
                        if (useNewPhilosophy && puppet.getTrackManager().isRecordingInProgress()) {
                            puppet.getTrackManager().informVisibilityObserver(View.VISIBLE);
                        }
                        laserPuppets.add(0, puppet); // its about array position, not draw order.
                        puppet.onTouch(this, ev);
                    } else {
                        if (!useNewPhilosophy) {
                            // The old rule ignores the type match and reuses the first hidden
                            // puppet instead.
                            pointerPuppet = getFirtInvisibleLaserPuppet();
                        }

                        if (pointerPuppet != null) {
                            // Removing and reinserting moves the puppet to index 0 without
                            // duplicating it.
                            laserPuppets.remove(pointerPuppet);
                            laserPuppets.add(0, pointerPuppet); // its about array position, not draw order.
                            // Raises the puppet's view above its siblings unless it is already the
                            // first entry of the shared puppet list.
                            if (puppets.indexOf(pointerPuppet) != 0) {
                                slide.getSlideLayout().bringChildToFront(pointerPuppet.getView());
                            }
                            // The touch is forwarded before the puppet is shown and before its
                            // recording starts, if one is needed.
                            pointerPuppet.onTouch(this, ev);
                            pointerPuppet.setVisibility(View.VISIBLE);
                            pointerPuppet.getTrackManager().startRecordingIfNeeded();
                            if (useNewPhilosophy && pointerPuppet.getTrackManager().isRecordingInProgress()) {
                                pointerPuppet.getTrackManager().informVisibilityObserver(View.VISIBLE);
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                LaserPointerPuppet puppetForced = null;
                // Only the first listed puppet that claims the lifted pointer receives the event;
                // if none claims it, the event is dropped.
                final int pointerId = ev.getPointerId(ev.getActionIndex());
                for (int i = 0; i < laserPuppets.size(); ++i) {
                    final boolean hasPointer = laserPuppets.get(i).hasPointer(pointerId);
                    if (hasPointer) {
                        puppetForced = laserPuppets.get(i);
                        break;
                    }
                }

                if (puppetForced != null) {
                    puppetForced.onTouch(this, ev);
                    if (puppetForced.getTrackManager().isRecordingInProgress()) {
                        if (useNewPhilosophy) {
                            puppetForced.getTrackManager().informVisibilityObserver(View.INVISIBLE);
                        }
                        // Recording stops at the puppet's own current frame, and then the puppet
                        // is hidden whether or not it was recording.
                        puppetForced.getTrackManager().stopRecording(puppetForced.graphicPuppetAnimMan2GraphicPuppetGetCurrentFrame());
                    }
                    puppetForced.setVisibility(View.INVISIBLE);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Each move goes to every listed puppet, not only to the one that owns a pointer.
                for (int i = 0; i < laserPuppets.size(); ++i) {
                    laserPuppets.get(i).onTouch(this, ev);
                }
                break;
        }
        return true;
    }

    /**
     * Returns the first puppet, in list order (most recent first), with the given type, or null.
     */
    private LaserPointerPuppet findPuppetByType(LaserPointerType currentIntValue) {
        for (LaserPointerPuppet puppet : laserPuppets) {
            final LaserPointerType type = puppet.getPointerType();
            if (type == currentIntValue) {
                return puppet;
            }
        }
        return null;
    }

    // While suspended by a two-finger gesture, events are swallowed until the next ACTION_UP.
    private boolean consumeSuspended(int action) {
        // Starts as true, so the ACTION_UP that clears suspension is swallowed too; only an
        // unsuspended view returns false.
        boolean consumed = true;
        if (suspended) {
            if (action == MotionEvent.ACTION_UP) {
                suspended = false;
            } else {
                consumed = true;
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * Returns the first listed puppet that holds the pointer id, or null when the loop runs past
     * the end.
     */
    private LaserPointerPuppet findPuppetByPointerId(int pointerId) {
        int i;
        for (i = 0; i < laserPuppets.size(); ++i) {
            final boolean pointerBelongsToLaserpointer = laserPuppets.get(i).hasPointer(pointerId);
            if (pointerBelongsToLaserpointer) {
                break;
            }
        }
        return i < laserPuppets.size() ? laserPuppets.get(i) : null;
    }

    /**
     * Only View.INVISIBLE counts; a GONE or visible puppet is skipped, and null is returned if
     * none is hidden.
     */
    private LaserPointerPuppet getFirtInvisibleLaserPuppet() {
        int i;
        for (i = 0; i < laserPuppets.size(); ++i) {
            if (View.INVISIBLE == laserPuppets.get(i).getVisibility()) {
                break;
            }
        }
        return i < laserPuppets.size() ? laserPuppets.get(i) : null;
    }

    @Override
    protected final void onDetachedFromWindow() {

		// Drops references on detach; afterwards updatePuppetList is a no-op because laserPuppets
		// is null.
		context = null;
		slide = null;
		puppets = null;
		laserPuppets = null;

		super.onDetachedFromWindow();		
	}
}
