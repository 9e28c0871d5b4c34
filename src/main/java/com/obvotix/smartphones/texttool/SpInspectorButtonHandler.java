/*
 * Handles clicks on the smartphone inspector's buttons, applying arrange, lock, background, group,
 * flip, copy, paste and duplicate actions to a selection of puppets, and keeps the view's menus in
 * step with that selection. Callers build the selection through addSelected and removeSelected.
 * onClick then dispatches on the view id to helpers that change the puppets, push undo entries,
 * tell the optional callback and mark the puppet manager dirty. The project service's puppet store
 * holds copied PuppetState objects: copySelection clears and refills it, and pasteSelection
 * rebuilds new puppets from it. updateInspector reads the same store to decide whether paste is
 * possible.
 */
package com.obvotix.smartphones.texttool;

import android.graphics.Point;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.puppets.AscendingLayerComparator;
import com.obvotix.core.puppets.DescendingLayerComparator;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetState;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.tools.inspectortool.InspectorCallback;
import com.obvotix.core.tools.inspectortool.flip.PuppetFlipStrategy;
import com.obvotix.core.tools.inspectortool.flip.PuppetFlipper;
import com.obvotix.core.tools.undo.AttachDetachType;
import com.obvotix.core.tools.undo.AttachDetachUndo;
import com.obvotix.core.tools.undo.HandLockUndo;
import com.obvotix.core.tools.undo.HandToolLockType;
import com.obvotix.core.tools.undo.PuppetVisibilityUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.views.SpInspectorToolView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class SpInspectorButtonHandler implements View.OnClickListener {
    /**
     * Required; the constructor rejects null, so every method below can call it without a check.
     */
    private SpInspectorToolView  inspectorView   = null;
    /**
     * Selection that every action works on. addSelected keeps it free of duplicates, but
     * ungroupSelection appends with addAll and does not skip puppets that are already present.
     */
    private ArrayList<Puppet>    selectedPuppets = new ArrayList<Puppet>();
    /**
     * May be null; each use is guarded, so the handler also works without a callback.
     */
    private InspectorCallback    inspectorTool   = null;

    public SpInspectorButtonHandler(final SpInspectorToolView view, final InspectorCallback tool) {
        super();

        if (view == null) {
            throw new NullPointerException();
        }

        this.inspectorView = view;
        this.inspectorTool = tool;
    }

    /**
     * Contains uses equals, so a puppet that is already selected is not added a second time.
     */
    public final void addSelected(final Puppet p) {
        if (!selectedPuppets.contains(p)) {
            selectedPuppets.add(p);
        }
    }

    public final void removeSelected(final Puppet p) {
        selectedPuppets.remove(p);
    }

    /**
     * Recomputes every menu and button state from the current selection alone, so it can be called
     * after any action. The blank flag is true when the project service holds no puppet state at
     * index 0, meaning nothing has been copied yet.
     */
    public final void updateInspector() {
        ProjectService service = CoreServices.getInstance().getProjectService();
        boolean blank = service.getPuppet(0) == null;

        // With a non-empty selection the menu is enabled, and paste is disabled only when there is
        // nothing to paste.
        if (!selectedPuppets.isEmpty()) {
            inspectorView.setMenuEnabled(true);

            if (blank) {
                inspectorView.disablePaste();
            }

            // Starts true and turns false at the first unlocked puppet, so it ends true only when
            // every selected puppet is locked.
            boolean checkLocked = !selectedPuppets.isEmpty();

            for (Puppet p : selectedPuppets) {
                if (!p.isLocked()) {
                    checkLocked = false;
                    break;
                }
            }

            boolean disable = false;

            if (checkLocked) {
                inspectorView.applyLock();
                disable = true;
            } else {
                if (!selectedPuppets.isEmpty()) {
                    inspectorView.applyUnlock();
                }
            }

            // Takes each puppet's background flag in turn and stops at the first false one, so it
            // stays true only if all selected puppets are backgrounds. For example, a background
            // followed by a normal puppet gives false.
            boolean checkBackground = false;

            for (Puppet p : selectedPuppets) {
                checkBackground = p.isBackground();

                if (!checkBackground) {
                    break;
                }
            }

            // A background-only selection gets the same lock display as a locked one and has its
            // axis locks turned off, so the per-axis pass below is skipped.
            if (checkBackground) {
                inspectorView.applySetAsBackground();
                inspectorView.applyLock();
                inspectorView.updateAxisLocks(false);
                disable = true;
            } else {
                inspectorView.applyUnsetAsBackground();
            }

            // Each axis flag stays true only if no selected puppet has that axis locked. For
            // example, if one of two puppets has rotation locked, unlockRot becomes false and
            // applyRotationLock is not called.
            if (!disable) {
                boolean unlockRot = true;
                boolean unlockScale = true;
                boolean unlockH = true;
                boolean unlockV = true;

                for (Puppet p : selectedPuppets) {
                    if (p.isRotationLocked()) {
                        unlockRot = false;
                    }

                    if (p.isScaleLocked()) {
                        unlockScale = false;
                    }

                    if (p.isTranslationXLocked()) {
                        unlockH = false;
                    }

                    if (p.isTranslationYLocked()) {
                        unlockV = false;
                    }

                }

                if (!selectedPuppets.isEmpty()) {
                    if (unlockRot) {
                        inspectorView.applyRotationLock();
                    }

                    if (unlockScale) {
                        inspectorView.applyScaleLock();
                    }

                    if (unlockH) {
                        inspectorView.applyHorizontalLock();
                    }

                    if (unlockV) {
                        inspectorView.applyVerticalLock();
                    }
                }
            }

            ArrayList<Puppet> selected = new ArrayList<Puppet>();

            for (final Puppet p : selectedPuppets) {
                selected.add(p);
            }

            // The group menu depends only on structure. A single puppet that has children or a
            // parent enables ungroup. Otherwise the single puppet locks the group menu.
            if (selected.isEmpty()) {
                inspectorView.setGroupMenuLocked(true);
            } else if (selected.size() == 1) {
                final Puppet p = selected.get(0);

                if (p.hasChildren() || p.hasParent()) {
                    inspectorView.enableUngroup();
                } else {
                    inspectorView.setGroupMenuLocked(true);
                }
            } else {
                // allNonGroup is cleared by any puppet with children, and allGroup is cleared by
                // any puppet without children.
                boolean allNonGroup = true;
                boolean allGroup = true;

                for (int i = 0; i < selected.size(); i++) {
                    if (selected.get(i).hasChildren()) {
                        allNonGroup = false;
                    } else {
                        allGroup = false;
                    }
                }

                // Both alternatives reduce to !allNonGroup, so any selection that holds at least
                // one puppet with children unlocks the group menu. For example, one group plus one
                // plain puppet gives allNonGroup=false and allGroup=false and unlocks it. Only a
                // selection of childless puppets reaches enableGroup.
                if ((!allNonGroup && !allGroup) || (allGroup && !allNonGroup)) {
                    inspectorView.setGroupMenuLocked(false);
                } else if (!allGroup && allNonGroup) {
                    inspectorView.enableGroup();
                }
            }
        } else {
            // With nothing selected, a non-empty copy store keeps the menu available and only
            // disables its action buttons. Otherwise the whole menu is disabled.
            if (!blank) {
                inspectorView.disableMenuButtons();
            } else {
                inspectorView.setMenuEnabled(false);
            }
        }
    }

    /**
     * Static, so it can be called without a handler. It does nothing when no project service is
     * registered.
     */
    public static void closeInspector() {
        ProjectService service = CoreServices.getInstance().getProjectService();

        if (service != null) {
            service.resetTool();
        }
    }

    @Override
    public final void onClick(final View v) {
        // Fetched once for all cases. The action cases dereference it without a null check, so
        // they need a registered project service.
        ProjectService service = CoreServices.getInstance().getProjectService();

        switch (v.getId()) {

            // Menu buttons only open their submenu, anchored to the button that was pressed, and
            // do not touch puppets.
            case R.id.btnArrangeMenu: {
                inspectorView.showSubMenu(R.id.arrange_menu, R.id.btnArrangeMenu);
                break;
            }
            case R.id.btnBringForward: {
                // The ordering cases pass applyOrder's output, which expands groups into their
                // members and sorts them by layer, then invalidate the slide so the new stacking
                // is redrawn.
                service.getPuppetManager().moveToBack(applyOrder(selectedPuppets, true));
                service.getPuppetManager().invalidateSlide();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnBring2Front: {
                service.getPuppetManager().moveForward(applyOrder(selectedPuppets, false));
                service.getPuppetManager().invalidateSlide();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnClose: {
                SpInspectorButtonHandler.closeInspector();
                break;
            }
            // After copying, the selection is cleared and the callback is told, so the view shows
            // no active buttons until something is selected again.
            case R.id.btnCopy: {
                copySelection();
                selectedPuppets.clear();

                if (inspectorTool != null) {
                    inspectorTool.onSelectionCleared();
                }

                inspectorView.disableMenuButtons();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnDuplicate: {
                // Duplicate is skipped entirely while the loader reports isLoaded. Otherwise it
                // copies into the store, pastes straight back from it and refreshes the menus.
                if (ProjectOpener.getInstance().getPuppetLoader().getLoader().isLoaded()) {
                    break;
                }

                copySelection();
                service.getPuppetManager().getSlideLayout().getWidth();
                service.getPuppetManager().getSlideLayout().getHeight();
                pasteSelection();
                updateInspector();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnEditMenu: {
                inspectorView.showSubMenu(R.id.edit_menu, R.id.btnEditMenu);
                break;
            }
            case R.id.btnFlipHorizontal: {
                final PuppetFlipStrategy flipper = new PuppetFlipper();

                for (Puppet p : selectedPuppets) {
                    flipper.flipHorizontal(p);
                }

                service.getPuppetManager().setDirty(true);

                if (inspectorTool != null) {
                    inspectorTool.onSelectionChanged();
                }

                break;
            }
            case R.id.btnFlipVertical: {
                final PuppetFlipStrategy flipper = new PuppetFlipper();

                for (Puppet p : selectedPuppets) {
                    flipper.flipVertical(p);
                }

                service.getPuppetManager().setDirty(true);

                if (inspectorTool != null) {
                    inspectorTool.onSelectionChanged();
                }

                break;
            }
            case R.id.btnGroup: {
                if (!selectedPuppets.isEmpty()) {
                    // groupSelection removes the new children from selectedPuppets, so it gets a
                    // separate copy of the list instead of the field itself.
                    groupSelection(new ArrayList<Puppet>(selectedPuppets));

                    if (inspectorTool != null) {
                        inspectorTool.onSelectionChanged();
                    }
                }

                break;
            }
            case R.id.btnGroupMenu: {
                inspectorView.showSubMenu(R.id.group_menu, R.id.btnGroupMenu);
                break;
            }
            // Locking any group member locks the root found via getParent and all of its
            // children, not just the selected puppet.
            case R.id.btnLock: {
                // One PuppetVisibilityUndo is pushed per selected puppet, carrying its background
                // flag, even when the lock spread to the whole group.
                for (Puppet p : selectedPuppets) {
                    if (p.hasChildren() || p.hasParent()) {
                        Puppet rootGroup = p.getParent();

                        if (rootGroup == null) {
                            rootGroup = p;
                        }

                        for (final Puppet child : rootGroup.getChildren()) {
                            child.setLocked(true);
                        }

                        rootGroup.setLocked(true);
                    } else if (!p.hasParent()) {
                        p.setLocked(true);
                    }

                    UndoManager.getInstance().push(new PuppetVisibilityUndo(p, p.isBackground()));
                }

                inspectorView.applyLock();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnLockHorizontal: {
                // Each axis case delegates to applyLock, which spreads the flag through the
                // puppet's group, and then updates only the matching view button.
                for (final Puppet p : selectedPuppets) {
                    applyLock(p, R.id.btnLockHorizontal, true);
                }

                inspectorView.applyHorizontalLock();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnLockMenu: {
                inspectorView.showSubMenu(R.id.lock_menu, R.id.btnLockMenu);
                break;
            }
            case R.id.btnLockRotation: {
                for (Puppet p : selectedPuppets) {
                    applyLock(p, R.id.btnLockRotation, true);
                }

                inspectorView.applyRotationLock();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnLockScale: {
                for (Puppet p : selectedPuppets) {
                    applyLock(p, R.id.btnLockScale, true);
                }

                inspectorView.applyScaleLock();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnLockVertical: {
                for (Puppet p : selectedPuppets) {
                    applyLock(p, R.id.btnLockVertical, true);
                }

                inspectorView.applyVerticalLock();
                service.getPuppetManager().setDirty(true);
                break;
            }
            // Pasting leaves the store as it is, so pressing paste again rebuilds the same states,
            // again offset from their stored positions.
            case R.id.btnPaste: {
                service.getPuppetManager().getSlideLayout().getWidth();
                service.getPuppetManager().getSlideLayout().getHeight();
                pasteSelection();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnSend2Back: {
                service.getPuppetManager().moveBackward(applyOrder(selectedPuppets, true));
                service.getPuppetManager().invalidateSlide();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnSendBackward: {
                service.getPuppetManager().moveToFront(applyOrder(selectedPuppets, false));
                service.getPuppetManager().invalidateSlide();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnSetAsBackground: {
                // Mirrors the background display branch of updateInspector so the buttons update
                // at once without recomputation.
                service.getPuppetManager().shiftPuppetsDown(applyOrder(selectedPuppets, true));
                inspectorView.applySetAsBackground();
                inspectorView.applyLock();
                inspectorView.updateAxisLocks(false);
                service.getPuppetManager().invalidateSlide();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnUnlock: {
                // The same moveOutOfBackground call as unset-as-background, with true instead of
                // false.
                service.getPuppetManager().moveOutOfBackground(applyOrder(selectedPuppets, false), true);
                inspectorView.applyUnlock();
                inspectorView.applyUnsetAsBackground();
                // updateInspector runs after the manual view calls, so its recomputed states take
                // precedence for anything it sets.
                updateInspector();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnUnlockHorizontal: {
                for (final Puppet p : selectedPuppets) {
                    applyLock(p, R.id.btnUnlockHorizontal, false);
                }

                inspectorView.applyHorizontalUnlock();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnUnlockRotation: {
                for (Puppet p : selectedPuppets) {
                    // Passes the lock id with value false. setLockFlag and recordLockUndo treat
                    // lock and unlock ids the same, so the rotation flag is still cleared.
                    applyLock(p, R.id.btnLockRotation, false);
                }

                inspectorView.applyRotationUnlock();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnUnlockScale: {
                for (Puppet p : selectedPuppets) {
                    applyLock(p, R.id.btnUnlockScale, false);
                }

                inspectorView.applyScaleUnlock();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnUnlockVertical: {
                for (Puppet p : selectedPuppets) {
                    applyLock(p, R.id.btnUnlockVertical, false);
                }

                inspectorView.applyVerticalUnlock();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnUnsetAsBackground: {
                service.getPuppetManager().moveOutOfBackground(applyOrder(selectedPuppets, false), false);
                inspectorView.applyUnlock();
                inspectorView.applyUnsetAsBackground();
                // Axis locks are turned back on before updateInspector recomputes the per-axis
                // buttons from the puppets' own flags.
                inspectorView.updateAxisLocks(true);
                updateInspector();
                service.getPuppetManager().invalidateSlide();
                service.getPuppetManager().setDirty(true);
                break;
            }
            case R.id.btnUngroup: {
                // ungroupSelection adds the detached children to the selection, so the callback
                // sees the expanded selection, and group becomes available again.
                ungroupSelection();

                if (inspectorTool != null) {
                    inspectorTool.onSelectionChanged();
                }

                inspectorView.enableGroup();
                service.getPuppetManager().setDirty(true);
                break;
            }

        }
    }

    /**
     * Detaches every child of each selected group, pushing an undo entry before each removeChild.
     * The parent stays selected and its former children join the selection.
     */
    private void ungroupSelection() {
        ArrayList<Puppet> ungrouped = new ArrayList<Puppet>();

        for (Puppet p : selectedPuppets) {
            if (p.hasChildren()) {
                // Iterates a copy of the children so removeChild can change the puppet's own child
                // collection during the loop.
                ArrayList<Puppet> children = new ArrayList<Puppet>(p.getChildren());

                for (Puppet child : children) {
                    UndoManager.getInstance().push(
                            new AttachDetachUndo(p, child, null, AttachDetachType.eUndoAttachDetachType_Detach));
                    p.removeChild(child);
                    ungrouped.add(child);
                }
            }
        }

        // Children are added only after the loop, because adding to selectedPuppets while the
        // for-each iterates it would throw ConcurrentModificationException. A child that was
        // already selected ends up in the list twice.
        selectedPuppets.addAll(ungrouped);
    }

    /**
     * Makes the first puppet after an ascending-layer sort the group root and attaches every other
     * selected puppet to it. For example, if the comparator puts B before A and C, then B becomes
     * the root and A and C become its children. An empty list skips grouping, but ungroup is still
     * enabled and the project is still marked dirty.
     */
    private void groupSelection(final ArrayList<Puppet> selected) {
        ProjectService service = CoreServices.getInstance().getProjectService();

        ArrayList<Puppet> childPuppets = new ArrayList<Puppet>();

        for (final Puppet p : selected) {
            childPuppets.add(p);
        }

        if (!childPuppets.isEmpty()) {
            Collections.sort(childPuppets, new AscendingLayerComparator());

            Puppet root = childPuppets.get(0);
            // Removes the root by identity so it is not attached to itself. Only its first
            // occurrence is removed.
            childPuppets.remove(root);

            for (Puppet p : childPuppets) {
                // The undo entry records a null parent and a snapshot of the puppet's current
                // children, taken before the puppet is attached.
                UndoManager.getInstance().push(
                        new AttachDetachUndo(null, p, new ArrayList<Puppet>(p.getChildren()),
                                AttachDetachType.eUndoAttachDetachType_Attach));
                root.addChild(p);
            }

            // Only the root stays selected, so later actions treat the new group as one item.
            selectedPuppets.removeAll(childPuppets);
        }

        inspectorView.enableUngroup();
        service.getPuppetManager().setDirty(true);
    }

    @SuppressWarnings("unused")
    private static void lockPuppet(final Puppet p) {
        if (p.hasChildren() || p.hasParent()) {
            Puppet rootGroup = p.getParent();

            if (rootGroup == null) {
                rootGroup = p;
            }

            for (Puppet child : rootGroup.getChildren()) {
                child.setLocked(true);
            }

            rootGroup.setLocked(true);
        } else if (!p.hasParent()) {
            p.setLocked(true);
        }
    }

    /**
     * Lock and unlock ids for one axis select the same flag; value alone decides the outcome. A
     * member of a group applies the flag to the root found via getParent (or p itself when
     * that is null) and to every child of that root. Null p does nothing.
     */
    private static void applyLock(final Puppet p, final int type, final boolean value) {
        // The else-if branch below is reached only when the puppet has no children and no parent,
        // so it always applies the flag to p alone.
        if (p != null) {
            if (p.hasChildren() || p.hasParent()) {
                Puppet rootGroup = p.getParent();

                if (rootGroup == null) {
                    rootGroup = p;
                }

                // Only direct children of the root are visited, so grandchildren keep their
                // previous flags.
                for (Puppet child : rootGroup.getChildren()) {
                    setLockFlag(child, type, value);
                }

                setLockFlag(rootGroup, type, value);
            } else if (!p.hasParent()) {
                setLockFlag(p, type, value);
            }

            // One undo entry is recorded for p itself, not one for each group member whose flag
            // changed.
            recordLockUndo(p, type, value);
        }
    }

    /**
     * Maps a button id to a single per-axis lock setter. Any id that is not listed falls through
     * to default and changes nothing.
     */
    private static void setLockFlag(final Puppet p, final int type, final boolean value) {
        switch (type) {
            case R.id.btnLockHorizontal:
            case R.id.btnUnlockHorizontal: {
                p.setTranslationXLocked(value);
                break;
            }
            case R.id.btnLockRotation:
            case R.id.btnUnlockRotation: {
                p.setRotationLocked(value);
                break;
            }
            case R.id.btnLockScale:
            case R.id.btnUnlockScale: {
                p.setScaleLocked(value);
                break;
            }
            case R.id.btnLockVertical:
            case R.id.btnUnlockVertical: {
                p.setTranslationYLocked(value);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Uses the same id-to-axis mapping as setLockFlag to pick the HandToolLockType. Ids that are
     * not listed push no undo entry.
     */
    private static void recordLockUndo(final Puppet p, final int type, final boolean value) {
        final UndoManager manager = UndoManager.getInstance();

        switch (type) {
            case R.id.btnLockHorizontal:
            case R.id.btnUnlockHorizontal: {
                manager.push(new HandLockUndo(p, value, HandToolLockType.eUndoHandToolLockType_Horizontal));
                break;
            }
            case R.id.btnLockRotation:
            case R.id.btnUnlockRotation: {
                manager.push(new HandLockUndo(p, value, HandToolLockType.eUndoHandToolLockType_Rotation));
                break;
            }
            case R.id.btnLockScale:
            case R.id.btnUnlockScale: {
                manager.push(new HandLockUndo(p, value, HandToolLockType.eUndoHandToolLockType_Scale));
                break;
            }
            case R.id.btnLockVertical:
            case R.id.btnUnlockVertical: {
                manager.push(new HandLockUndo(p, value, HandToolLockType.eUndoHandToolLockType_Vertical));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Replaces the store's contents with one state per selected top-level puppet and nests that
     * puppet's visible children inside its state. A selected puppet that has a parent is skipped,
     * so a child copies only as part of its parent.
     */
    private void copySelection() {
        if (selectedPuppets != null) {
            final ProjectService service = CoreServices.getInstance().getProjectService();
            service.clearPuppets();

            for (Puppet p : selectedPuppets) {
                if (!p.hasParent()) {
                    PuppetState state = new PuppetState(p, p.getClass());
                    service.addPuppet(state);

                    for (Puppet child : p.getChildren()) {
                        // Only children whose attachment mode is 0 are stored in the parent's state; other
                        // children are left out of the copy.
                        if (child.getVisibility() == View.VISIBLE) {
                            state.addChild(new PuppetState(child, child.getClass()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new puppet from each stored state and offsets it by 20 pixels on both axes from its
     * built translation, then does the same for each child and attaches it to its new parent. With
     * an empty store nothing happens.
     */
    private static void pasteSelection() {
        final ProjectService service = CoreServices.getInstance().getProjectService();
        final int puppetCount = service.getPuppetCount();

        if (puppetCount > 0) {
            // A single Point is reused for every puppet, so it holds only the position being
            // computed at that moment.
            Point p = new Point(0, 0);

            ArrayList<Puppet> puppets = new ArrayList<Puppet>();

            for (int i = 0; i < puppetCount; ++i) {
                PuppetState state = service.getPuppet(i);
                Puppet puppet = state.build();

                // The float translation is truncated by the int cast before the offset is added.
                // For example, a translation of (100.7, 50.2) becomes (100, 50), and the puppet
                // moves to (120, 70).
                p.x = (int) puppet.getTranslationX();
                p.y = (int) puppet.getTranslationY();

                movePuppet(puppet, p.x + 20, p.y + 20);

                // Only puppets for which containsPuppet reports a DrawingPuppet2 are collected,
                // and they are handed to the loader in a single attachPuppets call after every
                // state has been built.
                if (ViewTransforms.containsPuppet(puppet, DrawingPuppet2.class)) {
                    puppets.add(puppet);
                }

                for (PuppetState child : state.getChildren()) {
                    Puppet childPuppet = child.build();
                    puppet.addChild(childPuppet);

                    p.x = (int) childPuppet.getTranslationX();
                    p.y = (int) childPuppet.getTranslationY();

                    movePuppet(childPuppet, p.x + 20, p.y + 20);

                    if (ViewTransforms.containsPuppet(childPuppet, DrawingPuppet2.class)) {
                        puppets.add(childPuppet);
                    }
                }

            }

            ProjectOpener.getInstance().getPuppetLoader().getLoader().attachPuppets(puppets);
        }
    }

    /**
     * Moves the puppet through the slide item so the move goes through the slide's own
     * positioning, then asks a web puppet to redo its layout at the new place.
     */
    private static void movePuppet(final Puppet p, final int x, final int y) {
        CoreServices.getInstance().getSlideItem().movePuppet(p, x, y);

        if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(p, WebPuppet.class)) {
            // The cast depends on containsPuppetOfType being true only for a WebPuppet; any other type
            // here would throw ClassCastException.
            final WebPuppet web = (WebPuppet) p;
            web.updateLayout(false);
        }
    }

    @SuppressWarnings("unused")
    private boolean allSelectedEnabled() {
        boolean ret = !selectedPuppets.isEmpty();

        for (final Puppet p : selectedPuppets) {
            if (!p.isLocked()) {
                ret = false;
                break;
            }
        }

        return ret;
    }

    @SuppressWarnings("unused")
    private boolean allSelectedLocked() {
        boolean ret = false;

        for (final Puppet p : selectedPuppets) {
            ret = p.isBackground();

            if (!ret) {
                break;
            }
        }

        return ret;
    }

    @SuppressWarnings("unused")
    private void updateLockButtons() {
        boolean unlockRot = true;
        boolean unlockScale = true;
        boolean unlockH = true;
        boolean unlockV = true;

        for (final Puppet p : selectedPuppets) {
            if (p.isRotationLocked()) {
                unlockRot = false;
            }

            if (p.isScaleLocked()) {
                unlockScale = false;
            }

            if (p.isTranslationXLocked()) {
                unlockH = false;
            }

            if (p.isTranslationYLocked()) {
                unlockV = false;
            }

        }

        if (!selectedPuppets.isEmpty()) {
            if (unlockRot) {
                inspectorView.applyRotationLock();
            }

            if (unlockScale) {
                inspectorView.applyScaleLock();
            }

            if (unlockH) {
                inspectorView.applyHorizontalLock();
            }

            if (unlockV) {
                inspectorView.applyVerticalLock();
            }

        }
    }

    @SuppressWarnings("unused")
    private void updateMenuState() {
        ArrayList<Puppet> selected = new ArrayList<Puppet>();

        for (final Puppet p : selectedPuppets) {
            selected.add(p);
        }

        if (selected.isEmpty()) {
            inspectorView.setGroupMenuLocked(true);
        } else if (selected.size() == 1) {
            final Puppet p = selected.get(0);

            if (p.hasChildren() || p.hasParent()) {
                inspectorView.enableUngroup();
            } else {
                inspectorView.setGroupMenuLocked(true);
            }
        } else {
            boolean allNonGroup = true;
            boolean allGroup = true;

            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i).hasChildren()) {
                    allNonGroup = false;
                } else {
                    allGroup = false;
                }
            }

            if ((!allNonGroup && !allGroup) || (allGroup && !allNonGroup)) {
                inspectorView.setGroupMenuLocked(false);
            } else if (!allGroup && allNonGroup) {
                inspectorView.enableGroup();
            }
        }
    }

    /**
     * Returns a new list and leaves the argument unchanged. Each puppet with children contributes
     * itself followed by its direct children, and other puppets contribute only themselves. A
     * child that is selected together with its parent therefore appears twice.
     */
    private static ArrayList<Puppet> applyOrder(final ArrayList<Puppet> puppets, final boolean reverse) {
        ArrayList<Puppet> childPuppets = new ArrayList<Puppet>();

        for (final Puppet puppet : puppets) {
            if (puppet.hasChildren()) {
                childPuppets.add(puppet);

                for (Iterator<Puppet> iter = puppet.getChildIterator(); iter.hasNext();) {
                    childPuppets.add(iter.next());
                }
            } else {
                childPuppets.add(puppet);
            }
        }

        // Setting reverse to true selects the ascending comparator, and false selects the
        // descending one. For example, a selection of one group with two children gives three
        // entries sorted by layer before they reach the puppet manager.
        Collections.sort(childPuppets, reverse ? new AscendingLayerComparator() : new DescendingLayerComparator());
        return childPuppets;
    }
}
