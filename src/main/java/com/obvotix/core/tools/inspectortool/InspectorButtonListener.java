/*
 * Handles clicks on the inspector panel's buttons and applies them to the puppets that callers add
 * with select and remove with deselect. The selection list is the shared state. onClick reads it
 * to reorder layers, to copy and paste through the project service's stored puppet states, to
 * group or ungroup, to lock or unlock whole puppets or single transform axes, to change background
 * status and to flip, and most cases then mark the puppet manager dirty. updateButtons reads the
 * same list to choose which panel buttons are enabled and which variants are shown, and it passes
 * the grouping controls to updateSelectionButtons. Locks, grouping and detaching push undo records
 * to the UndoManager as they are applied.
 */
package com.obvotix.core.tools.inspectortool;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.View.OnClickListener;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.puppets.AscendingLayerComparator;
import com.obvotix.core.puppets.DescendingLayerComparator;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetState;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class InspectorButtonListener implements OnClickListener
{
	private InspectorToolPanel panel = null;
	private Context context = null;
	/**
	 * Puppets the actions apply to. select keeps this list free of duplicates, and group and
	 * ungroup edit it directly so the selection follows the new group structure.
	 */
	private ArrayList<Puppet> selection = new ArrayList<Puppet>();
	/**
	 * Told about actions that change or clear the selection; the constructor accepts null here.
	 */
	private InspectorCallback listener = null;
	/**
	 * A null panel throws NullPointerException at once; the context and listener are stored as
	 * given.
	 */
	public InspectorButtonListener(Context context, InspectorToolPanel panel, InspectorCallback listener)
	{
		this.context = context;
		
		if (panel == null)
			throw new NullPointerException();
		
		this.panel = panel;
		this.listener = listener;
	}
	
	/**
	 * Adds the puppet only if it is not already present, so selecting twice leaves one entry.
	 */
	public final void select(Puppet puppet)
	{
		if (!this.selection.contains(puppet))
			this.selection.add(puppet);
	}
	
	/**
	 * Removes one occurrence; deselecting a puppet that is not selected leaves the list unchanged.
	 */
	public final void deselect(Puppet puppet)
	{
		this.selection.remove(puppet);
	}
	
	/**
	 * Rebuilds the panel state from the selection. The steps run in order: all buttons are enabled
	 * first, then the lock choice is made, then the background branch. A background selection
	 * therefore always ends up showing the unlock button and disabled transform locks, even when
	 * some of its puppets are unlocked.
	 */
	public final void updateButtons()
	{
		// True when the project service holds no stored puppet state at index 0, meaning nothing
		// has been copied; in that case paste is disabled below.
		boolean pasteEnabled = 
				   CoreServices.getInstance().getProjectService().getPuppet(0) == null;
		
		if (!this.selection.isEmpty())
		{
			panel.setAllButtonsEnabled(true);
			
			if (pasteEnabled)
			{
				panel.disablePaste();
			}
			
			// Becomes true only when every selected puppet is locked; the first unlocked puppet
			// ends the loop.
			boolean locked = !this.selection.isEmpty();
			for (Puppet p : selection)
			{
				if (!p.isLocked())
				{
					locked = false;
					break;
				}
			}
			
			boolean disabled = false;
			
			if (locked)
			{
				panel.showUnlockButton();
				disabled = true;
			}
			else
			{
				if (!this.selection.isEmpty())
					panel.showLockButton();
			}
			
			// Keeps the value of the last puppet checked, so it stays true only if every selected
			// puppet is a background; the loop stops at the first that is not.
			boolean bg = false;
			
			for (Puppet p : this.selection)
			{
				bg = p.isBackground();
				if (!bg)
					break;
			}
			
			if (bg)
			{
				panel.showUnsetBackgroundButton();
				panel.showUnlockButton();
				panel.setTransformLocksEnabled(false);
				
				disabled = true;
			}
			else
			{
				panel.showSetBackgroundButton();
			}
			
			// Per-axis unlock buttons are shown only for selections that are neither all locked
			// nor all background. Each axis flag stays true only when every selected puppet has
			// that axis locked. For example, with two puppets both rotation-locked and only one
			// scale-locked, only the unlock-rotation button is shown.
			if (!disabled)
			{
				boolean rotationLocked = true;
				boolean scaleLocked = true;
				boolean lockHorizontal = true;
				boolean lockVertical = true;
							
				for (Puppet p : this.selection)
				{
					if (!p.isRotationLocked())
					{
						rotationLocked = false;
					}
					
					if (!p.isScaleLocked())
					{
						scaleLocked = false;
					}
					
					if (!p.isTranslationXLocked())
					{
						lockHorizontal = false;
					}
					
					if (!p.isTranslationYLocked())
					{
						lockVertical = false;
					}				
				}
				
				if (!selection.isEmpty())
				{
					if (rotationLocked)
						panel.showUnlockRotationButton();
					
					if (scaleLocked)
						panel.showUnlockScaleButton();
					
					if (lockHorizontal)
						panel.showUnlockHorizontalButton();
					
					if (lockVertical)
						panel.showUnlockVerticalButton();
				}
			}
			
			updateSelectionButtons();
		}
		else
		{
			// With nothing selected, the default buttons come back when something has been copied;
			// otherwise every button is disabled.
			if (!pasteEnabled)
				panel.resetButtons();
			else
				panel.setAllButtonsEnabled(false);
		}
	}
	
	/**
	 * Asks the project service to refresh the slide and does nothing when no service is available.
	 */
	public static void refreshEditor()
	{
		final ProjectService ps = CoreServices.getInstance().getProjectService();
		if (ps != null)
		{
			ps.refreshSlide();
		}
	}
	
	/**
	 * Dispatches on the clicked view's id and ignores ids that are not listed. Most editing cases
	 * end with setDirty(true) so the project is marked as changed.
	 */
	@Override public final void onClick(View v)
	{
		ProjectService ps = CoreServices.getInstance().getProjectService();
		
		switch (v.getId())
		{
			case R.id.inspector_btnBring2Front	:
				// Each layer method gets the selection with group children added, sorted by
				// sortByZOrder: true sorts in ascending layer order and false in descending order.
				ps.getPuppetManager().moveForward(sortByZOrder(selection,false));
				ps.getPuppetManager().invalidateSlide();
				ps.getPuppetManager().setDirty(true);
				break;
			
			case R.id.inspector_btnBringForward		:
				ps.getPuppetManager().moveToBack(sortByZOrder(selection,true));
				ps.getPuppetManager().invalidateSlide();
				ps.getPuppetManager().setDirty(true);
				break;
			
			case R.id.inspector_btnCopy				:
				// Copy replaces the stored puppet states. It then empties the selection and resets
				// the panel, because nothing remains selected.
				copySelected();
				selection.clear();
				
				if (this.listener != null)
				{
					this.listener.onSelectionCleared();
				}
				
				this.panel.resetButtons();
				ps.getPuppetManager().setDirty(true);
				break;
			
			case R.id.inspector_btnDuplicate		:
				// Duplicate runs only while the puppet loader reports that it is not loaded. It
				// copies the selection and pastes it at once, which leaves the copy available for
				// a later paste.
				if (!ProjectOpener.getInstance().getPuppetLoader().getLoader().isLoaded())
				{
					copySelected();
					ps.getPuppetManager().getSlideLayout().getWidth();
					ps.getPuppetManager().getSlideLayout().getHeight();
					
					pasteFromClipboard();
					panel.enablePaste();
					ps.getPuppetManager().setDirty(true);
				}
				break;
			
			case R.id.inspector_btnGroup			:
				if (!selection.isEmpty())
				{
					// A copy of the selection is passed because group removes the adopted puppets
					// from the selection field.
					group(new ArrayList<Puppet>(selection));
					listener.onSelectionChanged();
				}
				break;
			
			case R.id.inspector_btnLock				:
			{
				for (Puppet puppet : selection)
				{
					// members of a group are locked together with the whole group
					if (puppet.hasChildren() || puppet.hasParent())
					{
						Puppet parent = puppet.getParent();
						if (parent == null)
							parent = puppet;
						
						for (Puppet p : parent.getChildren())
							p.setLocked(true);
						
						parent.setLocked(true);
					}
					else
					if (!puppet.hasParent())
					{
						puppet.setLocked(true);
					}
					
					// One visibility undo record is pushed for each selected puppet, carrying its
					// current background flag.
					UndoManager.getInstance().push(new PuppetVisibilityUndo(puppet, puppet.isBackground()));
				}
				
				panel.showUnlockButton();
				ps.getPuppetManager().setDirty(true);
				break;
			}
			
			case R.id.inspector_btnLockHorizontal	:
			{
				// applyLock spreads the flag over the puppet's whole group and records one lock
				// undo for each selected puppet.
				for (Puppet p : selection)
					applyLock(p, R.id.inspector_btnLockHorizontal, true);
				
				panel.showUnlockHorizontalButton();
				ps.getPuppetManager().setDirty(true);
				break;
			}
			
			case R.id.inspector_btnLockRotation		:
			{
				for (Puppet p : selection)
					applyLock(p, R.id.inspector_btnLockRotation, true);
				
				panel.showUnlockRotationButton();
				ps.getPuppetManager().setDirty(true);
				break;
			}	
			case R.id.inspector_btnLockScale		:
			{
				for (Puppet p : selection)
					applyLock(p, R.id.inspector_btnLockScale, true);
				
				panel.showUnlockScaleButton();
				ps.getPuppetManager().setDirty(true);
				break;
			}
			
			case R.id.inspector_btnLockVertical		:
			{
				for (Puppet p : selection)
					applyLock(p, R.id.inspector_btnLockVertical, true);
				
				panel.showUnlockVerticalButton();
				ps.getPuppetManager().setDirty(true);
				break;
			}
			
			case R.id.inspector_btnPaste			:
			{
				ps.getPuppetManager().getSlideLayout().getWidth();
				ps.getPuppetManager().getSlideLayout().getHeight();
				pasteFromClipboard();
				ps.getPuppetManager().setDirty(true);
				break;
			}
			
			case R.id.inspector_btnSend2Back		:
				ps.getPuppetManager().moveBackward(sortByZOrder(selection, true));
				ps.getPuppetManager().invalidateSlide();
				ps.getPuppetManager().setDirty(true);
				break;
			
			case R.id.inspector_btnSendBackward		:
				ps.getPuppetManager().moveToFront(sortByZOrder(selection, false));
				ps.getPuppetManager().invalidateSlide();
				ps.getPuppetManager().setDirty(true);
				break;
			
			case R.id.inspector_btnSetAsBackground	:
			{
				// Shifts the selection down in ascending layer order. The panel is updated
				// directly here, not through updateButtons.
				ps.getPuppetManager().shiftPuppetsDown(sortByZOrder(selection, true));
				
				panel.showUnsetBackgroundButton();
				panel.showUnlockButton();
				panel.setTransformLocksEnabled(false);
				
				ps.getPuppetManager().invalidateSlide();
				ps.getPuppetManager().setDirty(true);
				
				break;
			}
			
			case R.id.inspector_btnUngroup			:
				ungroup();
				listener.onSelectionChanged();
				panel.showGroupButton();
				ps.getPuppetManager().setDirty(true);
				break;
			case R.id.inspector_btnUnlock			:
			{
				// Unlock moves the selection out of the background with the flag true, while
				// unset-background passes false. Both then rebuild the buttons with updateButtons.
				ps.getPuppetManager().moveOutOfBackground(
						sortByZOrder(selection, false),true);
				
				panel.showLockButton();
				panel.showSetBackgroundButton();
				
				updateButtons();
				ps.getPuppetManager().setDirty(true);
				break;
			}
			
			case R.id.inspector_btnUnlockHorizontal	:
			{
				for (Puppet p : selection)
					applyLock(p, R.id.inspector_btnUnlockHorizontal, false);
				
				panel.showLockHorizontalButton();
				ps.getPuppetManager().setDirty(true);
				break;
			}
			
			case R.id.inspector_btnUnlockRotation	:
			{
				// Passing the lock id with false still clears the rotation lock, because
				// setLockFlag and recordLockUndo treat each lock and unlock id pair alike.
				for (Puppet p : selection)
					applyLock(p, R.id.inspector_btnLockRotation, false);
				
				panel.showLockRotationButton();
				ps.getPuppetManager().setDirty(true);
				break;
			}
			
			case R.id.inspector_btnUnlockScale		:
			{
				for (Puppet p : selection)
					applyLock(p, R.id.inspector_btnUnlockScale, false);
				
				panel.showLockScaleButton();
				ps.getPuppetManager().setDirty(true);
				break;
			}
				
			case R.id.inspector_btnUnlockVertical		:
			{
				for (Puppet p : selection)
					applyLock(p, R.id.inspector_btnUnlockVertical, false);
			
				panel.showLockVerticalButton();
				ps.getPuppetManager().setDirty(true);
				break;
			}
			
			case R.id.inspector_btnUnsetAsBackground	:
			{
				ps.getPuppetManager().moveOutOfBackground(
						sortByZOrder(selection, false),false);
				
				panel.showLockButton();
				panel.showSetBackgroundButton();
				
				// Transform locks are enabled again before updateButtons runs, so that its
				// per-axis pass can show the unlock buttons.
				panel.setTransformLocksEnabled(true);
				updateSelectionButtons();
				updateButtons();
				
				ps.getPuppetManager().invalidateSlide();
				ps.getPuppetManager().setDirty(true);
				
				break;
			}			
				
			case R.id.inspector_flipHorizontal	:
			{
				// A new flipper is created on each click and applied to each selected puppet in
				// list order.
				PuppetFlipStrategy f = new PuppetFlipper();
				for (Puppet p : selection)
				{
					f.flipHorizontal(p);
				}
				
				ps.getPuppetManager().setDirty(true);
				listener.onSelectionChanged();
				
				break;
		    }
			case R.id.inspector_flipVertival	:
			{
				PuppetFlipStrategy f = new PuppetFlipper();
				for (Puppet p : selection)
				{
					f.flipVertical(p);
				}
				
				ps.getPuppetManager().setDirty(true);
				listener.onSelectionChanged();
				
				break;
			}
			
			// The tab buttons only switch the panel's visible tab and change no puppets.
			case R.id.btnArrange		:
				this.panel.selectTab(R.id.btnArrange);
				break;
			case R.id.btnEdit		:
				this.panel.selectTab(R.id.btnEdit);
				break;
			case R.id.btnLock		:
				this.panel.selectTab(R.id.btnLock);
				break;
		}
	}
	
	/**
	 * Detaches every child of each selected group parent and pushes one detach undo record per
	 * child before removing it. The collected children join the selection only after the loop,
	 * because adding to the list while iterating over it would throw
	 * ConcurrentModificationException.
	 */
	private void ungroup()
	{
		ArrayList<Puppet> children = new ArrayList<Puppet>();
		
		for (Puppet puppet : selection)
		{
			if (puppet.hasChildren())
			{
				// Iterates over a copy so that removeChild can change the parent's child list
				// during the loop.
				for (Puppet child : new ArrayList<Puppet>(puppet.getChildren()))
				{						
					UndoManager.getInstance().push(
							new AttachDetachUndo(
									puppet, 
									child, null, 
									AttachDetachType.eUndoAttachDetachType_Detach));
					
					puppet.removeChild(child);
					children.add(child);
				}
			}
		}					
		
		selection.addAll(children);
	}
	
	/**
	 * Makes the first selected puppet in AscendingLayerComparator order the parent and attaches
	 * the rest to it. Each attach pushes an undo record that holds a copy of the attached puppet's
	 * own children. The adopted puppets then leave the selection, so the parent remains as the
	 * selected group. With an empty list, only the panel and the dirty flag change.
	 */
	private void group(final ArrayList<Puppet> selected)
	{
		ArrayList<Puppet> adopted = new ArrayList<Puppet>();
		
        ProjectService ps = CoreServices.getInstance().getProjectService();		
		
		for (Puppet p : selected)
			adopted.add(p);
		
		if (!adopted.isEmpty())
		{
			// the first puppet in layer order becomes the group's parent
			Collections.sort(adopted, new AscendingLayerComparator());
			Puppet parent = adopted.get(0);
			
			adopted.remove(parent);
			for (Puppet p : adopted)
			{	
				UndoManager.getInstance().push(
						new AttachDetachUndo(
								null, 
								p, 
								new ArrayList<Puppet>(p.getChildren()),
								AttachDetachType.eUndoAttachDetachType_Attach));
				
				parent.addChild(p);
			}
			
			selection.removeAll(adopted);
		}
		
		panel.showUngroupButton();
		ps.getPuppetManager().setDirty(true);
	}
	
	/**
	 * Locks the whole group, starting from the puppet's parent or from the puppet itself when it
	 * is the parent. A puppet in no group is locked alone.
	 */
	private static void lockPuppet(Puppet puppet)
	{
		if (puppet.hasChildren() || puppet.hasParent())
		{
			Puppet parent = puppet.getParent();
			if (parent == null)
				parent = puppet;
			
			for (Puppet p : parent.getChildren())
				p.setLocked(true);
			
			parent.setLocked(true);
		}
		else
		if (!puppet.hasParent())
		{
			puppet.setLocked(true);
		}		
	}
	
	/**
	 * Sets one transform lock on the puppet's group, or on the puppet alone when it has no group.
	 * It then pushes a single undo record for the clicked puppet only. A null puppet is skipped.
	 */
	private static void applyLock(Puppet puppet, int buttonID, boolean lock)
	{
		if (puppet != null)
		{
			if (puppet.hasChildren() || puppet.hasParent())
			{
				// Walks one level only: the parent and its direct children.
				Puppet parent = puppet.getParent();
				if (parent == null)
					parent = puppet;
				
				for (Puppet p : parent.getChildren())
					setLockFlag(p, buttonID, lock);
				
				setLockFlag(parent, buttonID, lock);
			}
			else
			if (!puppet.hasParent())
			{
				setLockFlag(puppet, buttonID, lock);
			}
			
			recordLockUndo(puppet, buttonID, lock);
		}
	}
	
	/**
	 * Maps each lock and unlock id pair to the setter for one axis; any other id changes nothing.
	 */
	private static void setLockFlag(Puppet puppet, int buttonID, boolean lock)
	{
		switch (buttonID)
		{
			case R.id.inspector_btnLockHorizontal		:
			case R.id.inspector_btnUnlockHorizontal		:
				puppet.setTranslationXLocked(lock);
				break;
			
			case R.id.inspector_btnLockRotation			:
			case R.id.inspector_btnUnlockRotation		:
				puppet.setRotationLocked(lock);
				break;
			
			case R.id.inspector_btnLockScale			:
			case R.id.inspector_btnUnlockScale			:
				puppet.setScaleLocked(lock);
				break;
			
			case R.id.inspector_btnLockVertical			:
			case R.id.inspector_btnUnlockVertical		:
				puppet.setTranslationYLocked(lock);
				break;
		}
	}
	
	/**
	 * Pushes a HandLockUndo for the axis that matches the id, with the new lock value; any other
	 * id pushes nothing.
	 */
	private static void recordLockUndo(Puppet puppet, int buttonID, boolean lock)
	{
		switch (buttonID)
		{	
			case R.id.inspector_btnLockHorizontal		:
			case R.id.inspector_btnUnlockHorizontal		:
				UndoManager.getInstance()
					.push(new HandLockUndo(
							puppet,
							lock,
							HandToolLockType.eUndoHandToolLockType_Horizontal));
				break;
			
			case R.id.inspector_btnLockRotation			:
			case R.id.inspector_btnUnlockRotation		:
				UndoManager.getInstance()
					.push(new HandLockUndo(
							puppet,
							lock,
							HandToolLockType.eUndoHandToolLockType_Rotation));
				break;
			
			case R.id.inspector_btnLockScale			:
			case R.id.inspector_btnUnlockScale			:
				UndoManager.getInstance()
					.push(new HandLockUndo(
							puppet,
							lock,
							HandToolLockType.eUndoHandToolLockType_Scale));
				break;
			
			case R.id.inspector_btnLockVertical			:
			case R.id.inspector_btnUnlockVertical		:
				UndoManager.getInstance()
					.push(new HandLockUndo(
							puppet,
							lock,
							HandToolLockType.eUndoHandToolLockType_Vertical));
				
				break;
		}
	}
	
	/**
	 * Clears the stored puppet states, then stores one for each selected puppet without a parent.
	 * Each stored state gets child states for that puppet's children whose visibility value is 0.
	 * A selected group member is stored only through its parent, and only when that parent is
	 * selected too.
	 */
	private void copySelected()
	{
		if (this.selection != null)
		{
			ProjectService ps = CoreServices.getInstance().getProjectService();
			ps.clearPuppets();
			
			for (Puppet puppet : this.selection)
			{
				if (!puppet.hasParent())
				{
					PuppetState puppetState = new PuppetState(puppet, puppet.getClass());
					ps.addPuppet(puppetState);
					
					for (Puppet child : puppet.getChildren())
					{
						if (child.getVisibility() == 0)
							puppetState.addChild(new PuppetState(child, child.getClass()));
					}
				}
			}
		}
	
	}
	
	/**
	 * Builds a puppet from each stored state and shifts it by 20 on both axes from its
	 * translation, which is cast to int. For example, a translation of (100.7, 50) puts the puppet
	 * at (120, 70). Children are built, attached and shifted the same way. All drawing puppets are
	 * passed to the puppet loader together at the end, and nothing happens when no states are
	 * stored.
	 */
	private static void pasteFromClipboard()
	{
		ProjectService ps = CoreServices.getInstance().getProjectService();
		
		int count = ps.getPuppetCount();
		
		if (count > 0)
		{
			Point p = new Point(0,0);
			ArrayList<Puppet> drawingPuppets = new ArrayList<Puppet>();
			
			for (int i = 0; i < count; i++)
			{
				PuppetState puppetState = ps.getPuppet(i);
				Puppet puppet = puppetState.build();
				
				// pasted puppets are offset from the originals
				p.x = (int)puppet.getTranslationX();
				p.y = (int)puppet.getTranslationY();
				moveTo(puppet, p.x + 20, p.y + 20);
					
				if (puppet instanceof DrawingPuppet2)
					drawingPuppets.add(puppet);
				
				for (PuppetState childState : puppetState.getChildren())
				{
					Puppet child = childState.build();
					puppet.addChild(child);
					p.x = (int)child.getTranslationX();
					p.y = (int)child.getTranslationY();
					moveTo(child, p.x + 20, p.y + 20);
					
					if (child instanceof DrawingPuppet2)
						drawingPuppets.add(child);
				}
			}
			
			ProjectOpener.getInstance().getPuppetLoader().getLoader().attachPuppets(drawingPuppets);
		}
	}
	
	/**
	 * Moves the puppet through the slide item. When the slide item reports that the puppet is a
	 * web puppet, it also updates that puppet's layout with false.
	 */
	private static void moveTo(Puppet puppet, int x, int y)
	{	
		CoreServices.getInstance().getSlideItem().movePuppet(puppet, x, y);
		
		if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, WebPuppet.class))
		{
			((WebPuppet)puppet).updateLayout(false);
		}
	}
	
	/**
	 * True only for a non-empty selection whose members are all locked.
	 */
	private boolean allSelectedAreFixed()
	{
		boolean locked = !this.selection.isEmpty();
		for (Puppet p : selection)
		{
			if (!p.isLocked())
			{
				locked = false;
				break;
			}
		}
		
		return locked;
	}
	
	/**
	 * True only when every selected puppet is a background; an empty selection gives false.
	 */
	private boolean allSelectedAreBackground()
	{
		boolean bg = false;
		for (Puppet p : this.selection)
		{
			bg = p.isBackground();
			if (!bg)
				break;
		}
		
		return bg;
	}
	
	/**
	 * Shows the unlock button for each axis that every selected puppet has locked; an empty
	 * selection shows none.
	 */
	private void updateLockButtons()
	{
		boolean rotationLocked = true;
		boolean scaleLocked = true;
		boolean lockHorizontal = true;
		boolean lockVertical = true;
					
		for (Puppet p : this.selection)
		{
			if (!p.isRotationLocked())
			{
				rotationLocked = false;
			}
			
			if (!p.isScaleLocked())
			{
				scaleLocked = false;
			}
			
			if (!p.isTranslationXLocked())
			{
				lockHorizontal = false;
			}
			
			if (!p.isTranslationYLocked())
			{
				lockVertical = false;
			}				
		}
		
		if (!selection.isEmpty())
		{
			if (rotationLocked)
				panel.showUnlockRotationButton();
			
			if (scaleLocked)
				panel.showUnlockScaleButton();
			
			if (lockHorizontal)
				panel.showUnlockHorizontalButton();
			
			if (lockVertical)
				panel.showUnlockVerticalButton();
		}
	}
	
	private  void updateSelectionButtons()
	{
		ArrayList<Puppet> temp = new ArrayList<Puppet>();
		
		for (Puppet puppet : selection)
		{
			temp.add(puppet);
		}
		
		if (temp.isEmpty())
		{
			panel.setGroupingEnabled(true);
		}
		else
		if (temp.size() == 1)
		{
			// A single puppet that is a group parent or member offers ungroup; a puppet in no
			// group leaves grouping enabled.
			Puppet puppet = temp.get(0);
			
			if (puppet.hasChildren() || puppet.hasParent())
			{
				panel.showUngroupButton();
			}		
			else
			{
				panel.setGroupingEnabled(true);
			}
		}
		else
		{
			// groups stays true when every puppet has children, and notGroups stays true when none
			// do. A mix, or a selection of only group parents, disables grouping, while only plain
			// puppets show the group button. For example, one parent and two loose puppets give
			// false and false, so grouping is disabled.
			boolean groups = true;
			boolean notGroups = true;
			
			for (int i = 0; i < temp.size(); i++)
			{
				Puppet p = temp.get(i);
				
				if (!p.hasChildren())
				{
					groups = false;
				}
				else
				{
					notGroups = false;
				}
			}
			
			if ((groups == false && notGroups == false) ||
				(groups == true && notGroups == false))
			{
				panel.setGroupingEnabled(false);
			}
			else
			if (groups == false && notGroups == true)
				panel.showGroupButton();
		}
	}
		
	/**
	 * Returns a new list that puts each group parent before its children. The list is sorted with
	 * AscendingLayerComparator when boosting is true and with DescendingLayerComparator otherwise,
	 * and the list passed in is not reordered.
	 */
	private static ArrayList<Puppet> sortByZOrder(ArrayList<Puppet> selection, boolean boosting)
	{
		// group parents are expanded with their children before sorting
		ArrayList<Puppet> sorted = new ArrayList<Puppet>();
		for (Puppet puppet : selection)
		{
			if (puppet.hasChildren())
			{
				sorted.add(puppet);
				Iterator<Puppet> i = puppet.getChildIterator();
				while (i.hasNext())
				{
					sorted.add(i.next());
				}
			}
			else
			sorted.add(puppet);
		}
			
		Collections.sort(sorted, boosting ? new AscendingLayerComparator() : new DescendingLayerComparator());
		
		return sorted;
	}
}
