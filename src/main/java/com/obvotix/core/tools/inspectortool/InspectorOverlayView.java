/*
 * Full-screen overlay for the inspector tool. It hosts either the tablet InspectorToolPanel or the
 * smartphone SpInspectorToolView, depending on DeviceUtils.isTablet(). It takes every touch
 * itself. A touch sequence that starts over the panel, or over the smartphone base bar or its
 * visible menu, is copied into the panel's coordinate space and forwarded to it. A tap anywhere
 * else toggles selection of the puppet under the finger and notifies the matching controller.
 * selectedPaths holds each selected puppet with the outline path taken at selection time.
 * highlights holds the puppet and colour pairs that onDraw strokes as dashed outlines, looking
 * each path up in selectedPaths.
 */
package com.obvotix.core.tools.inspectortool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.VideoPuppetSource;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.InspectorWatchPopup;
import com.obvotix.gui.executors.PopupEvent;
import com.obvotix.smartphones.texttool.SpInspectorButtonHandler;
import com.obvotix.smartphones.views.SpInspectorToolView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InspectorOverlayView extends FrameLayout implements InspectorCallback {
    /**
     * The caller's list itself is stored, not a copy. Every ACTION_DOWN outside the panel walks it
     * in order, and the first visible puppet that contains the point wins.
     */
    private List<Puppet> puppets = null;
    /**
     * Shared stroke paint: 4 px wide with round joins and caps. onDraw replaces its colour with
     * each highlight's colour and sets a dash effect, so the colour set in the constructor only
     * lasts until the first highlight is drawn.
     */
    private Paint paint = null;
    float baseOffset = 0;
    /** Set while a touch sequence that started on the panel is being passed to it */
    private boolean dispatchingTouch;
    /** Last touch position, used to detect drags */
    PointF lastTouch = new PointF(0, 0);
    /** Model */
    private ArrayList<Pair<Puppet, Path>> selectedPaths = new ArrayList<Pair<Puppet, Path>>();
    /** Model specifically for Drawing */
    private ArrayList<Pair<Puppet, Integer>> highlights = null;
    /** Used for reading resources */
    private Context context = null;
    /** Handles popup events */
    private InspectorWatchPopup actionDispatcher = null;
    /** Listens for button clicks on the tablet panel */
    private InspectorButtonListener inspectorController = null;
    /** Small device controller */
    private SpInspectorButtonHandler watchController = null;
    /** Top level layout */
    private InspectorToolPanel panel = null;
    /**
     * Smartphone inspector view. It is set only when the device is not a tablet, and on tablets
     * panel is used instead, so any smartphone-only path must not run there.
     */
    private SpInspectorToolView watchView;

    /**
     * Sets its own bounds directly to width by height, builds the highlight paint, then inflates
     * and adds exactly one of the two UI variants. Listeners are attached later, in
     * onAttachedToWindow.
     */
    public InspectorOverlayView(final Context context, final List<Puppet> puppetList, final int width, final int height) {
        super(context);

        this.context = context;
        // Calling layout directly gives the overlay its full size before any parent layout pass
        // runs.
        this.layout(0, 0, width, height);
        // FrameLayout skips onDraw by default; without this call the dashed highlights would never
        // be drawn.
        this.setWillNotDraw(false);
        puppets = puppetList;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Tablets and phones use different resource colours. createHighlight repeats the same
        // choice, so any change here should be made there too.
        if (DeviceUtils.isTablet()) {
            paint.setColor(context.getResources().getColor(R.color.slide_popup_background_color));
        } else {
            paint.setColor(context.getResources().getColor(R.color.wi_tool_focused));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4);

        // Starts empty; entries are added by select and by the rebuild methods, and removed by
        // removeHighlight and clearHighlights.
        highlights = new ArrayList<Pair<Puppet, Integer>>();

        final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (DeviceUtils.isTablet()) {
            // Inflated with attachToRoot false so the returned view is the panel itself; it is
            // added as a child just below.
            panel = (InspectorToolPanel) inflater.inflate(R.layout.inspectortool_layout, this, false);

            // Create arrange panel and separate controller to handle button clicks
            inspectorController = new InspectorButtonListener(this.context, panel, this);

            this.addView(panel);
        } else {
            watchView = (SpInspectorToolView) inflater.inflate(R.layout.popup_inspector_watch, this, false);

            // Create arrange panel and separate controller to handle button clicks
            watchController = new SpInspectorButtonHandler(watchView, this);
            this.addView(watchView);
        }

        // Renders this view and its children through a software layer instead of the
        // hardware-accelerated path.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onAttachedToWindow() {
        // On tablets, a click listener is attached to each clickable Button that is a direct child
        // of the three container layouts. Nested buttons inside those containers are not reached
        // by these loops.
        super.onAttachedToWindow();

        if (DeviceUtils.isTablet()) {
            // tie the arrange panel components to the arrangepanelcontroller
            final InspectorToolPanel arrangePanel = panel;
            final InspectorButtonListener controller = inspectorController;

            // Add click listeners to buttons
            final ViewGroup containerPopupGroup = (ViewGroup) arrangePanel.findViewById(R.id.llArrangeContainer);
            // Each container may be missing from the inflated layout, and a missing one is
            // skipped. The three top-level menu buttons below are looked up without such a check.
            if (containerPopupGroup != null) {
                for (int childIndex = 0; childIndex < containerPopupGroup.getChildCount(); childIndex++) {
                    final View v = containerPopupGroup.getChildAt(childIndex);
                    if (v instanceof Button && v.isClickable()) {
                        v.setOnClickListener(controller);
                    }
                }
            }

            final ViewGroup groupPopupGroup = (ViewGroup) arrangePanel.findViewById(R.id.llEditContainer);
            if (groupPopupGroup != null) {
                for (int childIndex = 0; childIndex < groupPopupGroup.getChildCount(); childIndex++) {
                    final View v = groupPopupGroup.getChildAt(childIndex);
                    if (v instanceof Button && v.isClickable()) {
                        v.setOnClickListener(controller);
                    }
                }
            }

            final ViewGroup alignPopupGroup = (ViewGroup) arrangePanel.findViewById(R.id.llLockContainer);
            if (alignPopupGroup != null) {
                for (int childIndex = 0; childIndex < alignPopupGroup.getChildCount(); childIndex++) {
                    final View v = alignPopupGroup.getChildAt(childIndex);
                    if (v instanceof Button && v.isClickable()) {
                        v.setOnClickListener(controller);
                    }
                }
            }

            // Listen to the edit menu buttons
            arrangePanel.findViewById(R.id.btnArrange).setOnClickListener(controller);
            arrangePanel.findViewById(R.id.btnEdit).setOnClickListener(controller);
            arrangePanel.findViewById(R.id.btnLock).setOnClickListener(controller);

            // Give the panel its click listener
            arrangePanel.clickListener = controller;
            // Syncs the tablet buttons with the current selection once the listeners are in place;
            // the smartphone branch does the same through updateInspector.
            inspectorController.updateButtons();
        } else {
            watchView.setMenuClickListener(watchController);
            watchController.updateInspector();
        }
    }

    /**
     * Returning true sends every touch to this view's onTouchEvent, so children never receive
     * events on their own; onTouchEvent forwards panel touches to them by hand.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return true;
    }

    /**
     * The same steps run on every event. First the touch point is mapped into panel space and
     * tested against the panel bounds (tablet) or the base bar and visible menu (smartphone). An
     * event inside the panel, or any later event of a sequence that began inside it, is copied,
     * transformed and dispatched to the panel. Any other event is consumed here, and on
     * ACTION_DOWN it toggles puppet selection. The method returns true for every event outside the
     * panel.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent ev) {

        // Masking drops the pointer index bits, so multi-touch codes such as ACTION_POINTER_UP can
        // be compared directly with the constants below.
        final int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;

        boolean handled = false;

        // Map touch coordinate into panel space
        float puppetX;
        float puppetY;
        boolean isPanelTransformed;
        
        if (DeviceUtils.isTablet()) {
            // Translates from overlay space into the panel's own frame. For example, ev x 150 with
            // scrollX 0 and panel left 100 gives 50.
            puppetX = ev.getX() + getScrollX() - panel.getLeft();
            puppetY = ev.getY() + getScrollY() - panel.getTop();
            // A non-identity view matrix means the panel is scaled, rotated or translated, so a
            // plain offset is not enough and the point must also go through the inverse matrix.
            isPanelTransformed = !panel.getMatrix().isIdentity();
        } else {
            puppetX = ev.getX() + getScrollX() - watchView.getLeft();
            puppetY = ev.getY() + getScrollY() - watchView.getTop();
            isPanelTransformed = !watchView.getMatrix().isIdentity();
        }

		/*
         * Transform touch events over the arrange panel into arrange panel
		 * space
		 */
        if (isPanelTransformed) {
            // Inverting the panel's matrix undoes its transform, turning the offset point into the
            // panel's untransformed local coordinates.
            final Matrix panelTransform = new Matrix();
            final float[] mapPoints = new float[] {
                    puppetX,
                    puppetY
            };
            mapPoints[0] = puppetX;
            mapPoints[1] = puppetY;
            if (DeviceUtils.isTablet()) {
                panel.getMatrix().invert(panelTransform);
            } else {
                watchView.getMatrix().invert(panelTransform);
            }
            panelTransform.mapPoints(mapPoints);
            puppetX = mapPoints[0];
            puppetY = mapPoints[1];
        }

        // Is the event within the panel's bounds?
        boolean isTouchInside = false;
        
        if (DeviceUtils.isTablet()) {
            // The local point must lie in [0, width) by [0, height) of the panel. With a panel 300
            // wide, x 50 is inside and x 300 is not.
            isTouchInside = puppetX >= 0 && puppetX < panel.getRight() - panel.getLeft() && puppetY >= 0 && puppetY < panel.getBottom() - panel.getTop();
        } else {
            // The base bar is looked up from the root view, while the menus are looked up within
            // watchView.
            final View baseBar = watchView.getRootView().findViewById(R.id.inspector_base_bar);
            final LinearLayout editMenu = (LinearLayout) watchView.findViewById(R.id.edit_menu);
            final LinearLayout arrangeMenu = (LinearLayout) watchView.findViewById(R.id.arrange_menu);
            final LinearLayout lockMenu = (LinearLayout) watchView.findViewById(R.id.lock_menu);
            final LinearLayout groupMenu = (LinearLayout) watchView.findViewById(R.id.group_menu);

            boolean fromMenu = false;

            // In portrait the bar's vertical range is tested from 0 to its height. In landscape
            // the point is compared with the bar's own top and bottom instead.
            if (DeviceUtils.isPortrait()) {
                isTouchInside = puppetX >= 0 && puppetX < baseBar.getRight() - baseBar.getLeft() && puppetY >= 0 && puppetY < baseBar.getBottom() - baseBar.getTop();
            } else {
                isTouchInside = puppetX >= 0 && puppetX < baseBar.getRight() - baseBar.getLeft() && puppetY >= baseBar.getTop() && puppetY < baseBar.getBottom();
            }

            float X = puppetX;
            // Shifts Y to be relative to where the menus start. In portrait that is below the bar;
            // for example, a bar 80 high and a point at y 120 gives Y 40. In landscape it is
            // relative to the bar's top.
            float Y = puppetY - (DeviceUtils.isPortrait() ? baseBar.getHeight() : baseBar.getTop());

            // Only the first visible menu, in the order edit, arrange, lock, group, is tested. In
            // landscape the menu sits to the right of the bar, so X is reduced by the bar width.
            // For example, a bar 60 wide and a point at x 100 gives X 40 inside the menu.
            if (editMenu.getVisibility() == View.VISIBLE) {
                X = X - (DeviceUtils.isPortrait() ? editMenu.getLeft() : baseBar.getWidth());
                Y = Y - (DeviceUtils.isPortrait() ? 0 : editMenu.getTop());
                fromMenu = X >= 0 && X < editMenu.getRight() - editMenu.getLeft() && Y >= 0 && Y < editMenu.getBottom() - editMenu.getTop();
            } else if (arrangeMenu.getVisibility() == View.VISIBLE) {
                X = X - (DeviceUtils.isPortrait() ? arrangeMenu.getLeft() : baseBar.getWidth());
                Y = Y - (DeviceUtils.isPortrait() ? 0 : arrangeMenu.getTop());
                fromMenu = X >= 0 && X < arrangeMenu.getRight() - arrangeMenu.getLeft() && Y >= 0 && Y < arrangeMenu.getBottom() - arrangeMenu.getTop();
            } else if (lockMenu.getVisibility() == View.VISIBLE) {
                X = X - (DeviceUtils.isPortrait() ? lockMenu.getLeft() : baseBar.getWidth());
                Y = Y - (DeviceUtils.isPortrait() ? 0 : lockMenu.getTop());
                fromMenu = X >= 0 && X < lockMenu.getRight() - lockMenu.getLeft() && Y >= 0 && Y < lockMenu.getBottom() - lockMenu.getTop();
            } else if (groupMenu.getVisibility() == View.VISIBLE) {
                X = X - (DeviceUtils.isPortrait() ? groupMenu.getLeft() : baseBar.getWidth());
                Y = Y - (DeviceUtils.isPortrait() ? 0 : groupMenu.getTop());
                fromMenu = X >= 0 && X < groupMenu.getRight() - groupMenu.getLeft() && Y >= 0 && Y < groupMenu.getBottom() - groupMenu.getTop();
            }

            // A point over the bar or over the visible menu both count as inside the toolbar.
            isTouchInside = isTouchInside || fromMenu;
        }

        // Once a sequence starts inside the panel, dispatchingTouch keeps forwarding its later
        // events even after the finger leaves the panel, until ACTION_UP or ACTION_CANCEL. A
        // sequence that starts outside is never forwarded, even if it moves over the panel.
        if (isTouchInside || dispatchingTouch) {
            /** Transform the event to the space of the toolbar **/
            dispatchingTouch = true;
            // obtain returns a pooled copy. The copy is changed and dispatched, and the original
            // stays untouched for handleTouch and for the lastTouch update.
            final MotionEvent transformedEvent = MotionEvent.obtain(ev);

            final Matrix transform;
            if (DeviceUtils.isTablet()) {
                // Transform the panel bounds
                transformedEvent.offsetLocation(-panel.getLeft(), -panel.getTop());
                // Retrieve the matrix
                transform = new Matrix(panel.getMatrix());
            } else {
                // Transform the panel bounds
                transformedEvent.offsetLocation(-watchView.getLeft(), -watchView.getTop());
                // Retrieve the matrix
                transform = new Matrix(watchView.getMatrix());
            }
            // Get the inverse of the matrix
            if (!transform.isIdentity()) {
                // The inverse matrix carries the offset event into panel-local space, matching the
                // point used for the inside test above.
                transform.invert(transform);
            }
            // Map the screen point to panel space
            transformedEvent.transform(transform);

            // Suppress bad drag interaction
            if (actionCode == MotionEvent.ACTION_MOVE && (Math.abs(ev.getX() - lastTouch.x) > 4 || Math.abs(ev.getY() - lastTouch.y) > 4)) {
                // User is dragging: the panel receives a cancel instead
                transformedEvent.setAction(MotionEvent.ACTION_CANCEL);
            } else if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                // touch sequence ended
                dispatchingTouch = false;
            }

            // dispatch the translated event
            if (DeviceUtils.isTablet()) {
                // handled accumulates across both dispatches, so either the child views or
                // handleTouch can report the event as consumed.
                handled |= panel.dispatchTouchEvent(transformedEvent);
            } else {
                handled |= watchView.dispatchTouchEvent(transformedEvent);
            }
            // cleanup
            transformedEvent.recycle();

            // On tablets the panel also sees the untransformed event through handleTouch, after
            // the usual child dispatch.
            if (DeviceUtils.isTablet()) {
                // process the touch event
                handled |= panel.handleTouch(ev);
            }
            // Stored after every forwarded event, so the 4 px drag test compares each move with
            // the previous forwarded position. For example, from x 200 to 206 the gap is 6, so the
            // panel receives a cancel.
            lastTouch.x = ev.getX();
            lastTouch.y = ev.getY();
        } else {
            /** Event is outside the panel **/

            if (actionCode == MotionEvent.ACTION_CANCEL || actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Ending a sequence outside the panel also ends any forwarding that was still
                // active, and the tablet panel is told through handleTouch.
                dispatchingTouch = false;
                if (DeviceUtils.isTablet()) {
                    panel.handleTouch(ev);
                }
                // Outside events are always consumed, so touches never reach views beneath the
                // overlay.
                handled = true;
            } else {
                handled = true;
            }

            // Puppet hit testing uses the raw event coordinates, without the scroll or panel
            // offsets applied above.
            float x = ev.getX();
            float y = ev.getY();

            switch (actionCode) {
                // Only a finger going down changes selection; moves and ups outside the panel
                // change nothing here.
                case MotionEvent.ACTION_DOWN:
                    boolean selection = false;
                    // Selection handling

                    for (Puppet puppet : puppets) {
                        // A hidden puppet (visibility other than 0) is passed over, and the loop
                        // keeps looking at later puppets in the list.
                        if (puppet.containsPoint(x, y)) {
                            if (puppet.getVisibility() == 0) {
                                // A puppet whose group or children include a camera-source video
                                // still counts as hit and stops the search, but its selection is
                                // not toggled.
                                if (!hasCameraSource(puppet)) {
                                    // Toggles selection: a puppet already selected is deselected,
                                    // otherwise it is selected.
                                    if (!deselectIfSelected(puppet)) {
                                        select(puppet);
                                    } else if (selectedPaths.isEmpty()) {
                                        clearHighlights();
                                    }

                                    // The active controller is refreshed after every toggle so its
                                    // buttons match the new selection.
                                    if (DeviceUtils.isTablet()) {
                                        inspectorController.updateButtons();
                                    } else {
                                        watchController.updateInspector();
                                    }
                                    
                                    invalidate();
                                }
                                selection = true;
                                break;
                            }
                        }
                    }

                    // A tap that hits no visible puppet refreshes the tablet editor or closes the
                    // smartphone inspector, through static calls on the controller classes.
                    if (!selection) {
                        if (DeviceUtils.isTablet()) {
                            InspectorButtonListener.refreshEditor();
                        } else {
                            SpInspectorButtonHandler.closeInspector();
                        }
                    }

                    break;
            }
        }

        return handled;
    }

    /**
     * Compares puppets by identity and returns the first matching entry, or null when the puppet
     * is not selected.
     */
    private Pair<Puppet, Path> findSelectedPair(Puppet puppet) {
        for (Pair<Puppet, Path> pair : selectedPaths) {
            if (pair.first == puppet) {
                return pair;
            }
        }
        return null;
    }

    /**
     * Returns true when the puppet was selected and has now been removed, and false when it was
     * not selected, in which case the caller selects it.
     */
    private boolean deselectIfSelected(Puppet puppet) {
        boolean handled = false;

        final Pair<Puppet, Path> pair = findSelectedPair(puppet);
        if (pair != null) {
            // A grouped or locked puppet is deselected as a unit. The parent's entry (or the
            // puppet's own entry when it has no parent) is removed, and the controller is told
            // once. Every child entry is then removed without telling the controller.
            if (puppet.hasParent() || puppet.isLocked()) {
                Puppet group = puppet.getParent();
                if (group != null) {
                    puppet = group;
                }
                // When the puppet has no parent, group is the puppet itself, so groupPair is the
                // same entry as pair.
                final Pair<Puppet, Path> groupPair = findSelectedPair(puppet);
                if (groupPair != null) {
                    removeHighlight(groupPair.first);

                    if (DeviceUtils.isTablet()) {
                        inspectorController.deselect(groupPair.first);
                    } else {
                        watchController.removeSelected(groupPair.first);
                    }

                    selectedPaths.remove(groupPair);
                }

                // Removes only children that have an entry; children skipped during select because
                // they were hidden have none.
                for (Puppet child : puppet.getChildren()) {
                    final Pair<Puppet, Path> childPair = findSelectedPair(child);
                    if (childPair != null) {
                        removeHighlight(childPair.first);
                        selectedPaths.remove(childPair);
                    }
                }
                handled = true;
            } else {
                // A plain puppet drops its own highlight and entry, and the controller is told.
                removeHighlight(pair.first);

                if (DeviceUtils.isTablet()) {
                    inspectorController.deselect(pair.first);
                } else {
                    watchController.removeSelected(pair.first);
                }

                selectedPaths.remove(pair);
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Removes only the first entry for the puppet. If the puppet was added more than once, the
     * later entries remain.
     */
    private void removeHighlight(Puppet puppet) {
        Iterator<Pair<Puppet, Integer>> it = highlights.iterator();
        while (it.hasNext()) {
            Pair<Puppet, Integer> item = it.next();
            if (item.first == puppet) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Adds the puppet to both selectedPaths and highlights, and notifies the controller. The
     * caller must first check through deselectIfSelected that the puppet is not already selected.
     */
    private void select(Puppet puppet) {

        // A grouped or locked puppet selects its parent, or itself when it has no parent, and that
        // is the only puppet the controller is told about.
        if (puppet.hasParent() || puppet.isLocked()) {
            // for grouped items, add the other group members
            Puppet group = puppet.getParent();
            if (group != null) {
                puppet = group;
            }

            // Each entry keeps the puppet's path as returned at this moment; onDraw later draws
            // that stored path.
            Pair<Puppet, Integer> highlight = createHighlight(puppet);
            Pair<Puppet, Path> pair = Pair.create(puppet, puppet.getPath());
            highlights.add(highlight);
            selectedPaths.add(pair);

            if (DeviceUtils.isTablet()) {
                inspectorController.select(puppet);
            } else {
                watchController.addSelected(puppet);
            }

            // Only children with visibility 0 are added, so hidden group members get no outline
            // and no entry.
            for (Puppet child : puppet.getChildren()) {
                if (child.getVisibility() == 0) {
                    highlight = createHighlight(child);
                    pair = Pair.create(child, child.getPath());
                    highlights.add(highlight);
                    selectedPaths.add(pair);
                }
            }

        } else {
            // Ungrouped, unlocked puppets are selected alone.
            final Pair<Puppet, Integer> highlight = createHighlight(puppet);
            final Pair<Puppet, Path> pair = Pair.create(puppet, puppet.getPath());
            selectedPaths.add(pair);
            highlights.add(highlight);

            if (DeviceUtils.isTablet()) {
                inspectorController.select(puppet);
            } else {
                watchController.addSelected(puppet);
            }
        }
    }

    /**
     * Locked puppets are drawn in red, and all others use the device colour picked as in the
     * constructor. A null puppet gives a null entry, which onDraw skips.
     */
    private Pair<Puppet, Integer> createHighlight(Puppet puppet) {
        if (puppet != null) {
            final int color;

            if (DeviceUtils.isTablet()) {
                color = context.getResources().getColor(R.color.slide_popup_background_color);
            } else {
                color = context.getResources().getColor(R.color.wi_tool_focused);
            }

            // Color.RED is a packed ARGB int, the same form as the resource colour, so both can be
            // passed to Paint.setColor.
            return Pair.create(puppet, puppet.isLocked() ? Color.RED : color);
        } else {
            return null;
        }
    }

    /**
     * Rebuilds highlights from scratch out of selectedPaths and then requests a redraw. It does
     * the same work as onSelectionChanged.
     */
    private void rebuildHighlights() {
        clearHighlights();
        for (final Pair<Puppet, Path> pair : selectedPaths) {
            Puppet puppet = pair.first;

            // For each grouped or locked entry, the group and every child are highlighted again,
            // so a group appears once for each of its selected members.
            if (puppet.hasParent() || puppet.isLocked()) {
                Puppet group = puppet.getParent();
                if (group != null) {
                    puppet = group;
                }

                Pair<Puppet, Integer> highlight = createHighlight(puppet);
                highlights.add(highlight);

                // All children are added here, including hidden ones. A child with no entry in
                // selectedPaths gets an empty path from getPath and so draws nothing.
                for (Puppet child : puppet.getChildren()) {
                    highlight = createHighlight(child);
                    highlights.add(highlight);
                }
            } else {
                Pair<Puppet, Integer> highlight = createHighlight(puppet);
                highlights.add(highlight);
            }
        }
        invalidate();
    }

    /**
     * Traverses the hierarchy to check if the source is camera
     * 
     * @return true if the puppet (or its group) or one of its descendants is a
     *         video puppet with camera source, false if not
     */
    private static boolean hasCameraSource(Puppet puppet) {
        // The check is made from the group's point of view: a grouped puppet is replaced by its
        // parent before testing.
        boolean hasCameraSource = false;

        boolean found;

        // hasParent can be true while getParent returns null; the null check below then leaves the
        // result false.
        if (puppet.hasParent()) {
            puppet = puppet.getParent();
        }

        if (puppet != null) {
            // check if puppet is video puppet and has camera source
            if (puppet instanceof VideoPuppet && ((VideoPuppet) puppet).getSource().equals(VideoPuppetSource.eVideoPuppetSource_Camera)) {
                // The group itself is a camera-source video, so its children are not inspected.
                hasCameraSource = true;
            } else {

                // Walks the group's children in iterator order and stops at the first
                // camera-source video.
                Iterator<Puppet> descendInterator = puppet.getChildIterator();
                found = false;

                while (descendInterator.hasNext() && (found == false)) {
                    Puppet descendant = descendInterator.next();

                    // Each child must pass the slide item's type check for VideoPuppet before its
                    // source is compared with the camera source.
                    if ((CoreServices.getInstance().getSlideItem().containsPuppetOfType(descendant, VideoPuppet.class) && ((VideoPuppet) descendant).getSource().equals(VideoPuppetSource.eVideoPuppetSource_Camera))) {
                        hasCameraSource = true;
                        found = true;
                        break;
                    }
                }
            }
        }

        return hasCameraSource;
    }

    /**
     * Copies the provided event into the coordinate space of the panel.
     * 
     * @param puppetSpaceTouch
     *            The event to transform to panel-space.
     * @return The transformed event.
     */
    private MotionEvent transformEvent(final MotionEvent puppetSpaceTouch) {
        // The result comes from MotionEvent.obtain, so the caller owns it and must recycle it
        // after use.
        final MotionEvent transformedEvent = MotionEvent.obtain(puppetSpaceTouch);

        final Matrix transform;
        if (DeviceUtils.isTablet()) {
            // Transform the panel bounds
            transformedEvent.offsetLocation(-panel.getLeft(), -panel.getTop());
            // Retrieve the matrix
            transform = new Matrix(panel.getMatrix());
        } else {
            // Transform the panel bounds
            transformedEvent.offsetLocation(-watchView.getLeft(), -watchView.getTop());
            // Retrieve the matrix
            transform = new Matrix(watchView.getMatrix());
        }
        // Get the inverse of the matrix
        if (!transform.isIdentity()) {
            // Replaces the matrix with its inverse in place; the identity case is skipped because
            // it is its own inverse.
            transform.invert(transform);
        }
        // Map the screen point to panel space
        transformedEvent.transform(transform);

        return transformedEvent;
    }

    /**
     * Helper method to determine if a given event in puppet space is inside the
     * toolbar
     * 
     * @param puppetSpaceTouch
     *            Event in puppet space
     * @return True if event is inside toolbar, false otherwise
     */
    private boolean isTouchInside(final MotionEvent puppetSpaceTouch) {

        // Uses the same test as onTouchEvent: the point is offset by scroll and panel position,
        // inverse-mapped when the panel is transformed, then checked against the panel or the
        // smartphone toolbar.
        boolean isPanelTransformed;
        float localSpaceX, localSpaceY;
        if (DeviceUtils.isTablet()) {

            // Transform to panel space
            localSpaceX = puppetSpaceTouch.getX() + getScrollX() - panel.getLeft();
            localSpaceY = puppetSpaceTouch.getY() + getScrollY() - panel.getTop();
            isPanelTransformed = !panel.getMatrix().isIdentity();
        } else {
            // Transform to panel space
            localSpaceX = puppetSpaceTouch.getX() + getScrollX() - watchView.getLeft();
            localSpaceY = puppetSpaceTouch.getY() + getScrollY() - watchView.getTop();
            isPanelTransformed = !watchView.getMatrix().isIdentity();
        }

		/*
		 * Transform touch events over the arrange panel into arrange panel
		 * space
		 */
        if (isPanelTransformed) {
            final Matrix panelTransform = new Matrix();
            final float[] mapPoints = new float[] {
                    localSpaceX,
                    localSpaceY
            };
            mapPoints[0] = localSpaceX;
            mapPoints[1] = localSpaceY;
            if (DeviceUtils.isTablet()) {
                panel.getMatrix().invert(panelTransform);
            } else {
                watchView.getMatrix().invert(panelTransform);
            }
            panelTransform.mapPoints(mapPoints);
            localSpaceX = mapPoints[0];
            localSpaceY = mapPoints[1];
        }

        // Is the event within the panel's bounds?
        if (DeviceUtils.isTablet()) {
            // On tablets only the panel's own width and height decide the result.
            return localSpaceX >= 0 && localSpaceX < panel.getRight() - panel.getLeft() && localSpaceY >= 0 && localSpaceY < panel.getBottom() - panel.getTop();
        } else {
            // On smartphones the base bar and the first visible menu are tested with the same
            // offsets as in onTouchEvent.
            View baseBar = watchView.getRootView().findViewById(R.id.inspector_base_bar);
            LinearLayout editMenu = (LinearLayout) watchView.findViewById(R.id.edit_menu);
            LinearLayout arrangeMenu = (LinearLayout) watchView.findViewById(R.id.arrange_menu);
            LinearLayout lockMenu = (LinearLayout) watchView.findViewById(R.id.lock_menu);
            LinearLayout groupMenu = (LinearLayout) watchView.findViewById(R.id.group_menu);

            boolean fromMenu = false;

            boolean fromBar;

            if (DeviceUtils.isPortrait()) {
                fromBar = localSpaceX >= 0 && localSpaceX < baseBar.getRight() - baseBar.getLeft() && localSpaceY >= 0 && localSpaceY < baseBar.getBottom() - baseBar.getTop();
            } else {
                fromBar = localSpaceX >= 0 && localSpaceX < baseBar.getRight() - baseBar.getLeft() && localSpaceY >= baseBar.getTop() && localSpaceY < baseBar.getBottom();
            }

            float X = localSpaceX;
            float Y = localSpaceY - (DeviceUtils.isPortrait() ? baseBar.getHeight() : baseBar.getTop());

            if (editMenu.getVisibility() == View.VISIBLE) {
                X = X - (DeviceUtils.isPortrait() ? editMenu.getLeft() : baseBar.getWidth());
                Y = Y - (DeviceUtils.isPortrait() ? 0 : editMenu.getTop());
                fromMenu = X >= 0 && X < editMenu.getRight() - editMenu.getLeft() && Y >= 0 && Y < editMenu.getBottom() - editMenu.getTop();
            } else if (arrangeMenu.getVisibility() == View.VISIBLE) {
                X = X - (DeviceUtils.isPortrait() ? arrangeMenu.getLeft() : baseBar.getWidth());
                Y = Y - (DeviceUtils.isPortrait() ? 0 : arrangeMenu.getTop());
                fromMenu = X >= 0 && X < arrangeMenu.getRight() - arrangeMenu.getLeft() && Y >= 0 && Y < arrangeMenu.getBottom() - arrangeMenu.getTop();
            } else if (lockMenu.getVisibility() == View.VISIBLE) {
                X = X - (DeviceUtils.isPortrait() ? lockMenu.getLeft() : baseBar.getWidth());
                Y = Y - (DeviceUtils.isPortrait() ? 0 : lockMenu.getTop());
                fromMenu = X >= 0 && X < lockMenu.getRight() - lockMenu.getLeft() && Y >= 0 && Y < lockMenu.getBottom() - lockMenu.getTop();
            } else if (groupMenu.getVisibility() == View.VISIBLE) {
                X = X - (DeviceUtils.isPortrait() ? groupMenu.getLeft() : baseBar.getWidth());
                Y = Y - (DeviceUtils.isPortrait() ? 0 : groupMenu.getTop());
                fromMenu = X >= 0 && X < groupMenu.getRight() - groupMenu.getLeft() && Y >= 0 && Y < groupMenu.getBottom() - groupMenu.getTop();
            }

            // True when the point lies over either the bar or the visible menu.
            return fromBar || fromMenu;
        }
    }

    /***
     * Determines if an event, in coordinates local to the toolbar, is inside
     * any of the explicit touchable areas of the toolbar (the base bar and the
     * menus that slide out, etc). The explicit touchable areas are obtained
     * from the dynamic views shown/hidden based on smartphone UI state.
     * 
     * @param x
     *            X location of event
     * @param y
     *            Y location of event
     * @return True if the event fires anywhere over these views, false
     *         otherwise
     */
    private boolean isPointInsideToolbar(float x, float y) {

        // Takes coordinates already local to the toolbar and applies only the bar and menu tests.
        // It reads watchView, so it can be called only on non-tablet devices.
        View baseBar = watchView.getRootView().findViewById(R.id.inspector_base_bar);
        LinearLayout editMenu = (LinearLayout) watchView.findViewById(R.id.edit_menu);
        LinearLayout arrangeMenu = (LinearLayout) watchView.findViewById(R.id.arrange_menu);
        LinearLayout lockMenu = (LinearLayout) watchView.findViewById(R.id.lock_menu);
        LinearLayout groupMenu = (LinearLayout) watchView.findViewById(R.id.group_menu);

        boolean fromMenu = false;

        boolean fromBar;

        // Portrait tests y from 0 to the bar height; landscape tests y against the bar's top and
        // bottom.
        if (DeviceUtils.isPortrait()) {
            fromBar = x >= 0 && x < baseBar.getRight() - baseBar.getLeft() && y >= 0 && y < baseBar.getBottom() - baseBar.getTop();
        } else {
            fromBar = x >= 0 && x < baseBar.getRight() - baseBar.getLeft() && y >= baseBar.getTop() && y < baseBar.getBottom();
        }

        float X = x;
        // Portrait menus are measured from below the bar, and landscape menus from the bar's top.
        float Y = y - (DeviceUtils.isPortrait() ? baseBar.getHeight() : baseBar.getTop());

        // Only one menu is tested: the first visible one in the order edit, arrange, lock, group.
        if (editMenu.getVisibility() == View.VISIBLE) {
            X = X - (DeviceUtils.isPortrait() ? editMenu.getLeft() : baseBar.getWidth());
            Y = Y - (DeviceUtils.isPortrait() ? 0 : editMenu.getTop());
            fromMenu = X >= 0 && X < editMenu.getRight() - editMenu.getLeft() && Y >= 0 && Y < editMenu.getBottom() - editMenu.getTop();
        } else if (arrangeMenu.getVisibility() == View.VISIBLE) {
            X = X - (DeviceUtils.isPortrait() ? arrangeMenu.getLeft() : baseBar.getWidth());
            Y = Y - (DeviceUtils.isPortrait() ? 0 : arrangeMenu.getTop());
            fromMenu = X >= 0 && X < arrangeMenu.getRight() - arrangeMenu.getLeft() && Y >= 0 && Y < arrangeMenu.getBottom() - arrangeMenu.getTop();
        } else if (lockMenu.getVisibility() == View.VISIBLE) {
            X = X - (DeviceUtils.isPortrait() ? lockMenu.getLeft() : baseBar.getWidth());
            Y = Y - (DeviceUtils.isPortrait() ? 0 : lockMenu.getTop());
            fromMenu = X >= 0 && X < lockMenu.getRight() - lockMenu.getLeft() && Y >= 0 && Y < lockMenu.getBottom() - lockMenu.getTop();
        } else if (groupMenu.getVisibility() == View.VISIBLE) {
            X = X - (DeviceUtils.isPortrait() ? groupMenu.getLeft() : baseBar.getWidth());
            Y = Y - (DeviceUtils.isPortrait() ? 0 : groupMenu.getTop());
            fromMenu = X >= 0 && X < groupMenu.getRight() - groupMenu.getLeft() && Y >= 0 && Y < groupMenu.getBottom() - groupMenu.getTop();
        }

        // True when the point lies over the bar or the visible menu.
        return fromBar || fromMenu;
    }

    /**
     * Empties both lists. The next onDraw finds highlights empty and stops requesting redraws.
     */
    @Override
    public void onSelectionCleared() {
        selectedPaths.clear();
        clearHighlights();
    }

    /**
     * Callback from the controllers. Highlights are rebuilt from selectedPaths: a grouped entry
     * adds its group and all children, so a selected parent plus two selected children yields 1 +
     * 3 + 3 = 7 entries. onDraw just strokes repeated paths again.
     */
    @Override
    public void onSelectionChanged() {
        clearHighlights();
        for (final Pair<Puppet, Path> pair : selectedPaths) {
            Puppet puppet = pair.first;

            // The parent is preferred when present. A locked puppet with no parent is highlighted
            // together with its own children.
            if (puppet.hasParent() || puppet.isLocked()) {
                Puppet group = puppet.getParent();
                if (group != null) {
                    puppet = group;
                }

                Pair<Puppet, Integer> highlight = createHighlight(puppet);
                highlights.add(highlight);

                // Colours are recomputed here, so a puppet locked or unlocked since selection gets
                // its new colour.
                for (Puppet child : puppet.getChildren()) {
                    highlight = createHighlight(child);
                    highlights.add(highlight);
                }
            } else {
                Pair<Puppet, Integer> highlight = createHighlight(puppet);
                highlights.add(highlight);
            }
        }
        invalidate();
    }

    /**
     * Clears only the highlight list; selectedPaths is left as it is, and no redraw is requested
     * here.
     */
    private void clearHighlights() {
        highlights.clear();
    }

    /**
     * Forwards a popup event to actionDispatcher, which must be assigned before this is called.
     */
    private void runAction(PopupEvent actionId) {
        actionDispatcher.handleEvent(actionId);
    }

    /**
     * Strokes each highlight's stored path in its own colour with a dash effect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new dash effect is created on every frame and set on the shared paint before the loop.
        paint.setPathEffect(createDashEffect());

        // Null entries from createHighlight are skipped.
        for (Pair<Puppet, Integer> highlight : highlights) {
            if (highlight != null) {
                paint.setColor(highlight.second);
                canvas.drawPath(getPath(highlight.first), paint);
            }
        }

        // A redraw is requested again whenever any highlight remains, so outlines keep being
        // redrawn until the list is emptied.
        if (!highlights.isEmpty()) {
            invalidate();
        }
    }

    /**
     * Looks up the path stored at selection time. A puppet with no entry gets an empty Path, which
     * draws nothing.
     */
    private Path getPath(Puppet puppet) {
        for (Pair<Puppet, Path> item : selectedPaths) {
            if (item.first == puppet) {
                return item.second;
            }
        }
        return new Path();
    }

    /**
     * 10 px dashes separated by 10 px gaps, starting at phase 0. Repeating the pair gives the same
     * pattern as a single {10, 10} interval.
     */
    private static PathEffect createDashEffect() {
        final int segmentLength = 10;
        final int intervalLength = 10;
        return new DashPathEffect(new float[] {
                segmentLength, intervalLength, segmentLength, intervalLength
        }, 0);
    }
}
