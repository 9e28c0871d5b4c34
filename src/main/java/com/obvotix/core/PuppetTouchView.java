/*
 * An Android ViewGroup that takes a slide's touches, finds the puppet under each pointer and
 * routes the event to it, while long-press and tap detection drive selection, edit mode, rotation
 * snapping and parent/child attachment. The puppet list is fetched from the current slide item of
 * CoreServices on every use, keyed by Puppet.class, and each walk over it holds that list's
 * monitor. onTouchEvent feeds every event first to a LongPressTouchListener, which is given this
 * view as its TouchHoldListener for onHold and onDoubleHold, and to a GestureDetector whose
 * confirmed single taps reach activateTappedPuppet. The left Ctrl state from onKeyDown/onKeyUp is
 * passed to setRotateByX for selected puppets on a down, and touchedPuppet carries the puppet hit
 * by a down into the following moves and ups.
 */
package com.obvotix.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvotix.core.puppets.DocumentPuppet;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetInterface;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.tools.undo.AttachDetachType;
import com.obvotix.core.tools.undo.AttachDetachUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.ViewTransforms;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PuppetTouchView extends ViewGroup implements TouchHoldListener
{
	/**
	 * Gets every accepted event before the puppets do; onHold and onDoubleHold reset it before
	 * acting on a hold.
	 */
	private LongPressTouchListener touchHandler;
	private GestureDetector gestureDetector = null;
	/**
	 * When true, onInterceptTouchEvent takes all touches from child views so they arrive at
	 * onTouchEvent instead.
	 */
	private boolean interceptAllTouchEvents = false;
	/**
	 * When false, onTouchEvent still consumes every event but routes none of them.
	 */
	private boolean slideTouchesEnabled = true;
	private boolean ctrlPressed = false;
	/**
	 * Puppet hit by the latest down; moves and ups outside its bounds are still dispatched to it,
	 * and it is cleared after a cancel, up or pointer up.
	 */
	private PuppetInterface touchedPuppet = null;

	/**
	 * The pivot at 0,0 makes scaling and rotation of this view turn about its top-left corner;
	 * focus is taken so that Ctrl key events reach onKeyDown and onKeyUp. setClipChildren(false)
	 * lets children draw past this view's bounds.
	 */
	public PuppetTouchView(Context context, int color)
	{
		super(context);

		setBackgroundColor(color);
		touchHandler = new LongPressTouchListener(this);
		this.gestureDetector = new GestureDetector(context, new TapListener(this));

		setClipChildren(false);

		setPivotX(0);
		setPivotY(0);

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Empty: this group does not position its children.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev)
	{
		return this.interceptAllTouchEvents;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		// Returning true even when nothing is routed keeps the whole gesture stream coming to this
		// view.
		if (null == this.getGraphicPuppetMap() || true != this.slideTouchesEnabled)
		{
			return true;
		}

		// Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// whichever finger caused them.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		// Both detectors see the event before any puppet and before the list is checked for null.
		this.touchHandler.onTouch(this, ev);
		this.gestureDetector.onTouchEvent(ev);

		final List<Puppet> puppetList = this.getGraphicPuppetMap().get(Puppet.class);
		if (null == puppetList)
		{
			return true;
		}

		// Walks puppets in list order, skipping locked, background and invisible ones; on a down
		// the walk ends at the first puppet hit.
		synchronized (puppetList)
		{
			boolean touchesHavaPuppets = false;
			for (final Puppet puppet : puppetList)
			{
				if (true == puppet.isLocked() || true == puppet.isBackground() || INVISIBLE == puppet.getVisibility())
				{
					continue;
				}

				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
					{
						// getActionIndex picks the pointer that caused this event, so a second
						// finger is hit-tested at its own position.
						if (puppet.containsPoint(ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex())))
						{
							this.touchedPuppet = puppet;
							touchesHavaPuppets = true;

							// Only VISIBLE puppets with fewer than two pointers get the
							// event, but any hit still claims the touch.
							if (VISIBLE == puppet.getVisibility() && false == puppet.getPointerCount() >= 2)
							{
								// A shape puppet gets the raw event directly whether selected or
								// not; if it is also selected, the branch below passes the event
								// to onTouch as well.
								if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
								{
									puppet.dispatchTouch(ev);
								}

								if (false == puppet.isSelected())
								{
									if (!CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
									{
										dispatchToPuppet(puppet, ev);
									}
								}
								else
								{
									// A selected puppet attached to a visible parent moves with
									// its group: the parent handles the touch, given the child's
									// view.
									final boolean attachedToRoot = isAttachedToRoot(puppet);
									if (attachedToRoot)
									{
										final Puppet root = puppet.getParent();
										root.setRotateByX(this.ctrlPressed);
										root.onTouch(puppet.getView(), ev);
									}
									else
									{
										puppet.setRotateByX(this.ctrlPressed);
										puppet.onTouch(puppet.getView(), ev);
									}
								}
							}

							// Runs for every hit on a down, including puppets already touched by
							// two or more pointers.
							setMoveModeOnPuppets(puppet);
						}
						else if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, VideoPuppet.class))
						{
							if (((VideoPuppet) puppet).isSelected())
							{
								puppet.toggleSelected();
							}
						}
						else if (false == puppet.isSelected())
						{
							if (ViewTransforms.isRegisteredIn(puppet, ShapePuppet.class))
							{
								((ShapePuppet) puppet).exitEditMode();
							}
							else if (ViewTransforms.isRegisteredIn(puppet, TextPuppet.class))
							{
								puppet.toggleSelected();
							}
						}

						break;
					}
					// Moves do not stop at the first hit: each unselected puppet under the pointer
					// gets the event, and touchedPuppet gets it even outside its bounds. A
					// selected puppet with a visible parent is skipped; other selected puppets get
					// it through onTouch.
					case MotionEvent.ACTION_MOVE:
					{
						if (false == puppet.isSelected())
						{
							if (puppet.containsPoint(ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex())))
							{
								if (!CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
								{
									dispatchToPuppet(puppet, ev);
								}
								else
								{
									puppet.dispatchTouch(ev);
								}
							}
							else
							{
								if (null != this.touchedPuppet && this.touchedPuppet == puppet)
								{
									puppet.dispatchTouch(ev);
								}
							}
						}
						else
						{
							final boolean attachedToRoot = isAttachedToRoot(puppet);
							if (attachedToRoot)
							{
								break;
							}

							puppet.onTouch(puppet.getView(), ev);
						}
						break;
					}
					// Releases are routed the same way as moves.
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
					{
						if (!puppet.isSelected())
						{
							if (puppet.containsPoint(ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex())))
							{
								if (!CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
								{
									dispatchToPuppet(puppet, ev);
								}
								else
								{
									puppet.dispatchTouch(ev);
								}
							}
							else
							{
								if (null != this.touchedPuppet && this.touchedPuppet == puppet)
								{
									puppet.dispatchTouch(ev);
								}
							}
						}
						else
						{
							final boolean attachedToRoot = isAttachedToRoot(puppet);
							if (attachedToRoot)
							{
								break;
							}

							puppet.onTouch(puppet.getView(), ev);
						}
						break;
					}
				}

				// Only a down sets this flag, so only a down ends the walk early; puppets later in
				// the list never see that down.
				if (true == touchesHavaPuppets)
				{
					break;
				}
			}

			endTouchIfIdle(touchesHavaPuppets, action);

			// Cleared only after routing, so the release still reached touchedPuppet.
			if (MotionEvent.ACTION_CANCEL == action || MotionEvent.ACTION_UP == action || MotionEvent.ACTION_POINTER_UP == action)
			{
				this.touchedPuppet = null;
			}
		}

		return true;
	}

	/**
	 * Same routing as the down case in onTouchEvent; returns true on a hit, otherwise the flag
	 * passed in.
	 */
	private boolean handleTouchPuppet(MotionEvent ev, boolean touchesHavaPuppets, Puppet puppet)
	{
		if (puppet.containsPoint(ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex())))
		{
			this.touchedPuppet = puppet;
			touchesHavaPuppets = true;

			if (VISIBLE == puppet.getVisibility() && false == puppet.getPointerCount() >= 2)
			{
				if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
				{
					puppet.dispatchTouch(ev);
				}

				if (false == puppet.isSelected())
				{
					if (!CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
					{
						dispatchToPuppet(puppet, ev);
					}
				}
				else
				{
					final boolean attachedToRoot = isAttachedToRoot(puppet);
					if (attachedToRoot)
					{
						final Puppet root = puppet.getParent();
						root.setRotateByX(this.ctrlPressed);
						root.onTouch(puppet.getView(), ev);
					}
					else
					{
						puppet.setRotateByX(this.ctrlPressed);
						puppet.onTouch(puppet.getView(), ev);
					}
				}
			}

			setMoveModeOnPuppets(puppet);
		}
		else if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, VideoPuppet.class))
		{
			if (((VideoPuppet) puppet).isSelected())
			{
				puppet.toggleSelected();
			}
		}
		else if (false == puppet.isSelected())
		{
			if (ViewTransforms.isRegisteredIn(puppet, ShapePuppet.class))
			{
				((ShapePuppet) puppet).exitEditMode();
			}
			else if (ViewTransforms.isRegisteredIn(puppet, TextPuppet.class))
			{
				puppet.toggleSelected();
			}
		}
		return touchesHavaPuppets;
	}

	/**
	 * Same routing that moves and releases use for an unselected puppet.
	 */
	private void dispatchTouch(final MotionEvent ev, Puppet puppet)
	{
		if (puppet.containsPoint(ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex())))
		{
			if (!CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
			{
				dispatchToPuppet(puppet, ev);
			}
			else
			{
				puppet.dispatchTouch(ev);
			}
		}
		else
		{
			if (null != this.touchedPuppet && this.touchedPuppet == puppet)
			{
				puppet.dispatchTouch(ev);
			}
		}
	}

	/**
	 * True only for an attached puppet whose parent is non-null and VISIBLE; otherwise the
	 * puppet handles touches itself.
	 */
	private static boolean isAttachedToRoot(Puppet puppet)
	{
		final Puppet root = puppet.getParent();
		return puppet.hasParent() && null != root && VISIBLE == root.getVisibility();
	}

	/**
	 * Acts only on a down or pointer down that hit no puppet; moves and releases never end text
	 * editing here.
	 */
	private static void endTouchIfIdle(final boolean touchesHavaPuppets, final int action)
	{
		if (true != touchesHavaPuppets && (MotionEvent.ACTION_DOWN == action || MotionEvent.ACTION_POINTER_DOWN == action))
		{
			CoreServices.getInstance().getProjectService().finishTextEdit();
		}
	}

	/**
	 * Toggles the selection of every visible VideoPuppet under the tap; other puppet types ignore
	 * single taps, and overlapping videos all toggle because the loop does not stop at the first
	 * hit.
	 */
	private void activateTappedPuppet(float x, float y)
	{
		if (null == this.getGraphicPuppetMap())
		{
			return;
		}

		final List<Puppet> puppetList = this.getGraphicPuppetMap().get(Puppet.class);
		if (null == puppetList)
		{
			return;
		}

		synchronized (puppetList)
		{
			for (final Puppet puppet : puppetList)
			{
				if (true != ViewTransforms.isRegisteredIn(puppet, VideoPuppet.class))
				{
					continue;
				}

				if (VISIBLE != puppet.getVisibility())
				{
					continue;
				}

				if (!puppet.containsPoint(x, y))
				{
					continue;
				}

				puppet.toggleSelected();
			}
		}
	}

	@Override
	public void onHold(float x, float y)
	{
		// Acts on the first unlocked, non-background, non-invisible puppet under the point and
		// then stops, whichever branch ran.
		List<Puppet> puppetList = this.getGraphicPuppetMap().get(Puppet.class);
		if (null == puppetList)
		{
			return;
		}

		this.touchHandler.reset();
		synchronized (puppetList)
		{
			for (Puppet puppet : puppetList)
			{
				if (true == puppet.isLocked() || true == puppet.isBackground() || INVISIBLE == puppet.getVisibility())
				{
					continue;
				}

				if (!puppet.containsPoint(x, y))
				{
					continue;
				}

				// The puppet is marked held even when none of the branches below applies to it.
				puppet.setHeld(true);

				// For an editable, selected puppet: text leaves selection and ends editing; a
				// shape ends any current shape edit and enters edit mode only if it was not the
				// one being edited, so holding the editing shape just exits; anything else toggles
				// its selection.
				if (puppet.isEditable() && puppet.isSelected())
				{
					if (ViewTransforms.isRegisteredIn(puppet, TextPuppet.class))
					{
						if (puppet.isSelected())
						{
							puppet.toggleSelected();
							CoreServices.getInstance().getProjectService().finishTextEdit();
						}
					}
					else if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
					{
						PuppetInterface selectedShapePuppet = CoreServices.getInstance().getSlideItem().findShapePuppet();
						if (null != selectedShapePuppet)
						{
							((ShapePuppet) selectedShapePuppet).exitEditMode();
						}
						CoreServices.getInstance().getProjectService().onSelectionChanged(false);

						if (selectedShapePuppet != puppet)
						{
							((ShapePuppet) puppet).enterEditMode();
						}
					}
					else
					{
						puppet.toggleSelected();
					}
				}
				else if (ViewTransforms.isRegisteredIn(puppet, VideoPuppet.class))
				{
					((VideoPuppet) puppet).toggleControls();
				}
				else if (true != puppet.isRotationLocked()
						&& (puppet instanceof ImagePuppet || puppet instanceof DocumentPuppet
								|| puppet instanceof DrawingPuppet || puppet instanceof DrawingPuppet2))
				{
					float rotationInDegrees = 0;
					Puppet root = null;

					// A puppet with children is itself the root; otherwise its parent, if any, is
					// rotated together with all of that parent's children.
					if (puppet.hasChildren())
					{
						root = puppet;
					}
					else
					{
						root = puppet.getParent();
					}

					if (null != root)
					{
						rotationInDegrees = root.getRotation();
					}
					else
					{
						rotationInDegrees = puppet.getRotation();
					}

					float sign = 1;
					if (rotationInDegrees < 0)
					{
						sign = -1;
					}
					// Works on the whole-degree magnitude and puts the sign back at the end. For
					// -37.6: sign -1, rotation 37, lower 0, upper 45, deltas 37 and 8, smallest 8
					// < 15, so the angle becomes -45; for 20, the deltas are 20 and 25, neither is
					// under 15, and 20 is kept.
					int rotation = (int) Math.abs(rotationInDegrees);
					int steps = 45;
					int pi = rotation / steps;
					int lower = pi * steps;
					int upper = lower + steps;
					int deltaToLower = rotation - lower;
					int deltaToUpper = upper - rotation;
					int smallestDelta = deltaToLower;

					if (deltaToLower > deltaToUpper)
					{
						smallestDelta = deltaToUpper;
					}

					// snap to the nearest multiple of 45 degrees when closer than 15 degrees
					float snappedRotation = rotationInDegrees;
					if (smallestDelta < 15)
					{
						if (deltaToLower > deltaToUpper)
						{
							snappedRotation = upper * sign;
						}
						else
						{
							snappedRotation = lower * sign;
						}
					}

					if (null != root)
					{
						// Each child turns by the same delta as the root, so the group keeps its
						// angles relative to one another.
						float delta = snappedRotation - rotationInDegrees;
						for (Puppet rootChild : root.getChildren())
						{
							rootChild.setRotation(rootChild.getRotation() + delta);
						}
						root.setRotation(snappedRotation);
					}
					else
					{
						puppet.setRotation(snappedRotation);
					}

				}
				break;
			}
		}
	}

	/**
	 * Does the same as the editable-and-selected branch of onHold.
	 */
	private static void handleHoldInMoveMode(Puppet puppet)
	{
		if (ViewTransforms.isRegisteredIn(puppet, TextPuppet.class))
		{
			if (puppet.isSelected())
			{
				puppet.toggleSelected();
				CoreServices.getInstance().getProjectService().finishTextEdit();
			}
		}
		else if (CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
		{
			PuppetInterface selectedShapePuppet = CoreServices.getInstance().getSlideItem().findShapePuppet();
			if (null != selectedShapePuppet)
			{
				((ShapePuppet) selectedShapePuppet).exitEditMode();
			}
			CoreServices.getInstance().getProjectService().onSelectionChanged(false);

			if (selectedShapePuppet != puppet)
			{
				((ShapePuppet) puppet).enterEditMode();
			}
		}
		else
		{
			puppet.toggleSelected();
		}
	}

	/**
	 * Same type test as the rotation-snapping branch of onHold.
	 */
	private static boolean isSnappablePuppet(Puppet puppet)
	{
		return puppet instanceof ImagePuppet || puppet instanceof DocumentPuppet
				|| puppet instanceof DrawingPuppet || puppet instanceof DrawingPuppet2;
	}

	/**
	 * Only the left Ctrl key is tracked; the key is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_CTRL_LEFT:
			this.ctrlPressed = true;
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_CTRL_LEFT:
			this.ctrlPressed = false;
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Single taps are reported only once the detector has ruled out a double tap, and go to
	 * activateTappedPuppet at the position of the event's first pointer.
	 */
	private class TapListener extends GestureDetector.SimpleOnGestureListener
	{
		final PuppetTouchView view;

		private TapListener(PuppetTouchView view)
		{
			this.view = view;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent ev)
		{
			final float x = ev.getX();
			final float y = ev.getY();

			this.view.activateTappedPuppet(x, y);

			return true;
		}
	}

	public void setInterceptAllTouchEvents(boolean interceptAllTouchEvents)
	{
		this.interceptAllTouchEvents = interceptAllTouchEvents;
	}

	public boolean getInterceptAllTouchEvents()
	{
		return this.interceptAllTouchEvents;
	}

	public void setSlideTouchesEnabled(boolean slideTouchesEnabled)
	{
		this.slideTouchesEnabled = slideTouchesEnabled;
	}

	/**
	 * Fetched anew on each call, so routing follows whatever slide item CoreServices holds at that
	 * moment.
	 */
	final Map<Class<? extends Puppet>, List<Puppet>> getGraphicPuppetMap()
	{
		return CoreServices.getInstance().getSlideItem().getPuppetsByType();
	}

	/**
	 * Same snapping as in onHold: the root (the puppet if it has children, else its parent) turns
	 * to the nearest multiple of 45 degrees when within 15, and each child turns by the same
	 * delta.
	 */
	private static void snapRotation(Puppet puppet)
	{
		Puppet root = null;

		if (puppet.hasChildren())
		{
			root = puppet;
		}
		else
		{
			root = puppet.getParent();
		}

		float rotationInDegrees = 0;

		if (null != root)
		{
			rotationInDegrees = root.getRotation();
		}
		else
		{
			rotationInDegrees = puppet.getRotation();
		}

		float sign = 1;

		if (rotationInDegrees < 0)
		{
			sign = -1;
		}

		int rotation = (int) Math.abs(rotationInDegrees);
		int steps = 45;
		int pi = rotation / steps;
		int lower = pi * steps;
		int upper = lower + steps;
		int deltaToLower = rotation - lower;

		int deltaToUpper = upper - rotation;
		int smallestDelta = deltaToLower;

		if (deltaToLower > deltaToUpper)
		{
			smallestDelta = deltaToUpper;
		}

		float snappedRotation = rotationInDegrees;
		if (smallestDelta < 15)
		{
			if (deltaToLower > deltaToUpper)
			{
				snappedRotation = upper * sign;
			}
			else
			{
				snappedRotation = lower * sign;
			}
		}

		if (null != root)
		{
			float delta = snappedRotation - rotationInDegrees;
			for (Puppet p : root.getChildren())
			{
				p.setRotation(p.getRotation() + delta);
			}
			root.setRotation(snappedRotation);
		}
		else
		{
			puppet.setRotation(snappedRotation);
		}
	}

	/**
	 * Returns the angle snapped the same way: 133.7 has deltas 43 and 2 to 90 and 135 and becomes
	 * 135, while 115 has deltas 25 and 20 and is kept.
	 */
	private static float snapAngle(float rotationInDegrees)
	{
		float sign = 1;

		if (rotationInDegrees < 0)
		{
			sign = -1;
		}

		int rotation = (int) Math.abs(rotationInDegrees);
		int steps = 45;
		int pi = rotation / steps;
		int lower = pi * steps;
		int upper = lower + steps;
		int deltaToLower = rotation - lower;

		int deltaToUpper = upper - rotation;
		int smallestDelta = deltaToLower;

		if (deltaToLower > deltaToUpper)
		{
			smallestDelta = deltaToUpper;
		}

		if (smallestDelta < 15)
		{
			if (deltaToLower > deltaToUpper)
			{
				rotationInDegrees = upper * sign;
			}
			else
			{
				rotationInDegrees = lower * sign;
			}
		}

		return rotationInDegrees;
	}

	// Delivers the event in the puppet's own coordinate space.
	private static boolean dispatchToPuppet(Puppet puppet, MotionEvent ev)
	{

		// The copy is shifted by the puppet's negative left and top offsets, then mapped through
		// the inverse of the puppet's matrix; an identity matrix is already its own inverse. The
		// caller's event is left unchanged, and the copy is recycled once the puppet has handled
		// it.
		MotionEvent newEvent = MotionEvent.obtain(ev);
		float x = puppet.getNegativeLeft();
		float y = puppet.getNegativeTop();
		newEvent.offsetLocation(x, y);

		Matrix m = new Matrix(puppet.getMatrix());
		if (m.isIdentity() != true)
		{
			m.invert(m);
		}
		newEvent.transform(m);

		boolean result = puppet.dispatchTouch(newEvent);
		newEvent.recycle();

		return result;
	}

	/**
	 * Records the puppet's group for undo: the parent and a copy of the parent's children if the
	 * puppet is attached, otherwise the puppet and a copy of its own children. The copies keep the
	 * record from changing when the attachment changes.
	 */
	private static void recordDetach(Puppet puppet)
	{

		if (true == puppet.hasParent())
		{
			Puppet root = puppet.getParent();

			ArrayList<Puppet> children = new ArrayList<>(root.getChildren());
			UndoManager.getInstance().push(new AttachDetachUndo(null, puppet.getParent(), children, AttachDetachType.eUndoAttachDetachType_Attach));
		}
		else
		{
			ArrayList<Puppet> children = new ArrayList<>(puppet.getChildren());
			UndoManager.getInstance().push(new AttachDetachUndo(null, puppet, children, AttachDetachType.eUndoAttachDetachType_Attach));
		}
	}

	/**
	 * Records the puppet and a copy of its current children, taken before it is attached
	 * elsewhere.
	 */
	private static void recordAttach(Puppet puppet)
	{

		UndoManager.getInstance().push(new AttachDetachUndo(null, puppet, new ArrayList<>(puppet.getChildren()), AttachDetachType.eUndoAttachDetachType_Attach));
	}

	@Override
	public void onDoubleHold(float x, float y)
	{
		// Walks the list looking for two hits at the point: the first selected or shape hit
		// becomes oldPuppet, and the next hit decides the action. Two hits with no parent on
		// oldPuppet attach it to the second hit or to that puppet's parent; otherwise, unless the
		// second hit is oldPuppet's parent, the group whose root sits later in the list receives
		// the other puppet. If no attach happens, an attached hit remembered in newPuppet is
		// detached.
		List<Puppet> puppetList = this.getGraphicPuppetMap().get(Puppet.class);
		if (null == puppetList)
		{
			return;
		}

		this.touchHandler.reset();
		Puppet oldPuppet = null;
		Puppet newPuppet = null;
		synchronized (puppetList)
		{
			for (int i = 0; i < puppetList.size(); ++i)
			{
				Puppet puppet = puppetList.get(i);
				if (true == puppet.isLocked() || true == puppet.isBackground() || INVISIBLE == puppet.getVisibility())
				{
					continue;
				}

				if (!puppet.containsPoint(x, y))
				{
					// On the last puppet, a miss while only an attached first hit has been found
					// marks that hit for detaching.
					if (i == puppetList.size() - 1 && null == newPuppet && null != oldPuppet && oldPuppet.hasParent())
					{
						newPuppet = oldPuppet;
					}
					continue;
				}
				else
				{
					// An unselected non-shape hit ends the walk, so puppets later in the list are
					// not considered.
					if (!(puppet.isSelected() || CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class)))
					{
						break;
					}

					if (null == oldPuppet)
					{
						oldPuppet = puppet;
						continue;
					}
					if (!oldPuppet.hasParent())
					{
						if (!puppet.hasParent())
						{
							recordAttach(oldPuppet);
							puppet.addChild(oldPuppet);
						}
						else
						{
							recordAttach(oldPuppet);
							puppet.getParent().addChild(oldPuppet);
						}
						// After an attach nothing is detached.
						newPuppet = null;
						break;
					}
					else
					{
						if (!puppet.containsChild(oldPuppet))
						{
							if (puppetList.indexOf(oldPuppet.getParent()) > (puppet.hasParent() ? puppetList.indexOf(puppet.getParent())
									: puppetList.indexOf(puppet)))
							{
								recordDetach(puppet);
								oldPuppet.getParent().addChild(puppet);
							}
							else
							{
								if (puppet.hasParent())
								{
									recordDetach(oldPuppet);
									puppet.getParent().addChild(oldPuppet);
								}
								else
								{
									recordDetach(oldPuppet);
									puppet.addChild(oldPuppet);

								}
							}

							newPuppet = null;
							break;
						}
						// a puppet hit earlier stays the one to detach
						if (null == newPuppet)
						{
							newPuppet = oldPuppet;
						}
						oldPuppet = puppet;
					}
				}

			}

			// The parent is read into the undo record before removeChild runs.
			if (null != newPuppet)
			{
				UndoManager.getInstance().push(
						new AttachDetachUndo(newPuppet.getParent(), newPuppet, null, AttachDetachType.eUndoAttachDetachType_Detach));
				newPuppet.getParent().removeChild(newPuppet);
			}
		}
	}

	/**
	 * Selects each unselected puppet after the given one in list order, unless the given puppet is
	 * a shape, in which case none change. A puppet missing from the list gives indexOf -1, so the
	 * walk then starts at index 0.
	 */
	private void setMoveModeOnPuppets(Puppet puppet)
	{
		List<Puppet> puppetList = this.getGraphicPuppetMap().get(Puppet.class);
		synchronized (puppetList)
		{
			int i = puppetList.indexOf(puppet) + 1;
			if (i >= 0)
			{
				for (; i < puppetList.size(); ++i)
				{
					Puppet puppetForVisit = puppetList.get(i);

					if (!puppetForVisit.isSelected()
							&& !CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, ShapePuppet.class))
					{
						puppetForVisit.toggleSelected();
					}
				}
			}
		}
	}
}
