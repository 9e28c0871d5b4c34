package com.obvotix.core.tools.inspectortool;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvotix.explaineverything.R;
import com.obvotix.gui.ShadowedPopupLayout;

import java.util.ArrayList;

/**
 * Floating inspector panel that the user drags with one finger. Its buttons switch between paired
 * forms (Lock/Unlock, Set/Unset background), and each switch changes the button's view id. The id
 * a button has at any moment tells which form it shows, so a lookup by id finds a button only in
 * one of its two forms.
 */
public class InspectorToolPanel extends ShadowedPopupLayout
{
	static final int STATE_IDLE     = 0;
	static final int STATE_DRAGGING = 1;
	private static final int STATE_UNUSED = 3;
	
	/**
	 * Ids of pointers down on the panel, in the order they touched; entry 0 is the pointer that
	 * drives the drag.
	 */
	private ArrayList<Integer>	pointerIds	= new ArrayList<Integer>();
	
	private int 	dragState	= STATE_IDLE;
	/**
	 * Position of the driving pointer as MotionEvent reports it, where the panel last followed it;
	 * each move is measured from it.
	 */
	private PointF 	lastTouch   = new PointF();
	
	View rootLayout = null;
    View.OnClickListener clickListener = null;
    
    public InspectorToolPanel(Context context, AttributeSet attrs) 
    {
		super(context, attrs);
		
        rootLayout = this.findViewById(R.id.inspector_root_layout);
	}
	
    public InspectorToolPanel(Context context) 
	{
		this(context, null);
	}

    /**
     * The children are inflated after the constructor runs, so the root layout is looked up again
     * once they are in.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        rootLayout = this.findViewById(R.id.inspector_root_layout);
    }
	
    /**
     * Handles touch events used for dragging the panel around the screen
     * @param evt
     * @return always true
     */
	public final boolean handleTouch(MotionEvent evt)
	{	       
		//noinspection deprecation
		switch (evt.getAction()&MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
			{
				// The list is not cleared on ACTION_DOWN; only ACTION_UP or the last removal
				// empties it.
				int pointerId = evt.getPointerId(evt.getActionIndex());
				addPointer(pointerId);
				
				dragState = STATE_DRAGGING;
					   
				// records the starting coordinates for dragging
				try {
					// findPointerIndex returns -1 when the tracked id is not in this event, and
					// getX(-1) throws; the catch covers that case.
					lastTouch.set(
							evt.getX(evt.findPointerIndex(pointerIds.get(0))),
							evt.getY(evt.findPointerIndex(pointerIds.get(0))));
				} 
				catch (Exception e)
				{
					// ignored, the previous position is kept
				}
				
				break;
			}
			
			case MotionEvent.ACTION_UP:
			{
					// reset state and finish any drag
					pointerIds.clear();
					dragState = STATE_IDLE;
					
					break;
			}
			
			case MotionEvent.ACTION_POINTER_UP:
			{
				
				// Pointers are added only on ACTION_DOWN, so a finger that lands later is not in
				// the list and its release returns false here.
				if (removePointer(evt.getPointerId(evt.getActionIndex())))
				{		
					// The remaining pointer becomes the driver. Re-anchoring lastTouch to it stops
					// the next move from jumping the panel by the distance between the two
					// fingers.
					if (pointerIds.size() == 1)
					{
						dragState = STATE_DRAGGING;
						try 
						{
							lastTouch.set(
								evt.getX(evt.findPointerIndex(pointerIds.get(0))),
								evt.getY(evt.findPointerIndex(pointerIds.get(0))));
						} 
						catch (Exception e)
						{
							// ignored, the previous position is kept
						}
					}
					else if (pointerIds.size() == 0)
					{
						dragState = STATE_IDLE;
					}
				}
				
				break;
			}
			
			case MotionEvent.ACTION_MOVE: 
			{
				if (STATE_DRAGGING == dragState)
				{
					// Only a single tracked pointer moves the panel; with two or more, moves are
					// ignored until one lifts.
					if (1 == pointerIds.size())
					{
						int pointerID = pointerIds.get(0);
						
						// Deltas stay 0 if the pointer lookup throws, so a failed lookup never
						// moves the panel.
						float dx = 0;
						float dy = 0;
						try {
							dx = evt.getX(evt.findPointerIndex(pointerID)) - lastTouch.x;
							dy = evt.getY(evt.findPointerIndex(pointerID)) - lastTouch.y;
						}
						catch (Exception e)
						{
							// ignored, the panel is not moved
						}
						// Changes of 3 px or less on both axes are not applied yet. lastTouch is
						// kept then, so small steps add up until they pass the limit.
						if (Math.abs(dx) > 3 || Math.abs(dy) > 3)
						{
							// Translation is relative to the layout position, so adding the delta
							// keeps earlier drags.
							this.setTranslationX(this.getTranslationX()+dx);
							this.setTranslationY(this.getTranslationY()+dy);
						
							try {
								lastTouch.set(
									evt.getX(evt.findPointerIndex(pointerIds.get(0))),
									evt.getY(evt.findPointerIndex(pointerIds.get(0))));
							} 
							catch (Exception e)
							{
								// ignored, the previous position is kept
							}
						}
					}
				}
			
				break;
			}
				
			case MotionEvent.ACTION_CANCEL:
			{
				// Unlike ACTION_UP, only the pointer at the action index is removed, and lastTouch
				// is left as it was.
				if (removePointer(evt.getPointerId(evt.getActionIndex())))
				{
					
					if (pointerIds.size() == 1)
					{
						dragState = STATE_DRAGGING;
					} else if (pointerIds.size() == 0)
					{
						dragState = STATE_IDLE;
					}
				}
				break;
			}
			
			default:
				break;
		}
	
		// the touch happened on the panel, so consume it
		return true;
	}

    /**
     * Adds a pointer to pointerIds array list
     * @param id pointer id to add
     */
	private void addPointer(int id)
	{
		this.pointerIds.add(id);
	}

    /**
     * Removes a given pointer from pointerIds array list
     * @param id pointer id to remove
     * @return true if removal is successful
     */
	private boolean removePointer(Integer id)
	{
		// The parameter is Integer so that ArrayList.remove(Object) runs; with an int, remove(int)
		// would delete by position instead of by pointer id.
		return this.pointerIds.remove(id);
	}

    /**
     * Assigns the OnClickListener for all the clickable buttons in the panel
     */
	private void setClickListener(View.OnClickListener clickListener)
	{
		// Only buttons that are clickable at this moment get the listener. Containers missing from
		// the layout are skipped, but the three tab buttons below are expected to exist.
		ViewGroup llArrangeContainerView = (ViewGroup)findViewById(R.id.llArrangeContainer);
		if(llArrangeContainerView != null)
		{
			for(int i = 0; i < llArrangeContainerView.getChildCount(); i++)
			{
				View v = llArrangeContainerView.getChildAt(i);
				if(v instanceof Button && v.isClickable())
				{
                    v.setOnClickListener(clickListener);
				}
			}
		}
		
		ViewGroup llEditContainerView = (ViewGroup)findViewById(R.id.llEditContainer);
		if(llEditContainerView != null)
		{
			for(int i = 0; i < llEditContainerView.getChildCount(); i++)
			{
				View v = llEditContainerView.getChildAt(i);
				if(v instanceof Button && v.isClickable())
				{
                    v.setOnClickListener(clickListener);
				}
			}
		}

		ViewGroup llLockContainerView = (ViewGroup)findViewById(R.id.llLockContainer);
		if(llLockContainerView != null)
		{
			for(int i = 0; i < llLockContainerView.getChildCount(); i++)
			{
				View v = llLockContainerView.getChildAt(i);
				if(v instanceof Button && v.isClickable())
				{
                    v.setOnClickListener(clickListener);
				}
			}
		}
		
		View btnArrange = findViewById(R.id.btnArrange);
        btnArrange.setOnClickListener(clickListener);
		
		View btnEdit = findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(clickListener);
		
		View btnLock = findViewById(R.id.btnLock);
        btnLock.setOnClickListener(clickListener);

        // Kept so the show* methods can put the listener back on a button after it changes form.
        this.clickListener = clickListener;
	}

    /**
     * Enables the paste button
     */
	public final void enablePaste()
	{
		ViewGroup llEditContainerView = (ViewGroup)findViewById(R.id.llEditContainer);
		for(int i = 0; i < llEditContainerView.getChildCount(); i++)
		{
			View v = llEditContainerView.getChildAt(i);
			// Only the edit container is searched, so a paste button placed elsewhere is not
			// found.
			if(v.getId() == R.id.inspector_btnPaste && v instanceof Button)
			{
				setViewState(v, true);
			}
		}
	}

    /**
     * Resets button states - disables all buttons except paste, which is enabled,
     * and switches lock and background buttons back to their initial form
     */
	public final void resetButtons()
	{
		ViewGroup llEditContainerView = (ViewGroup)findViewById(R.id.llEditContainer);
		for(int i = 0; i < llEditContainerView.getChildCount(); i++)
		{
			View v = llEditContainerView.getChildAt(i);
			// Paste stays enabled after a reset; every other button in the edit container is
			// dimmed and made unclickable.
			if(v.getId() == R.id.inspector_btnPaste)
			{
				setViewState(v, true);
			}
			else if(v instanceof Button)
			{
				setViewState(v, false);
				// The background button is returned to its 'Set' form, found by its current id.
				if(v.getId() == R.id.inspector_btnUnsetAsBackground){
					showSetBackgroundButton();
				}
			}
		}
		
		ViewGroup llArrangeContainerView = (ViewGroup)findViewById(R.id.llArrangeContainer);
		for(int i = 0; i < llArrangeContainerView.getChildCount(); i++)
		{
			View v = llArrangeContainerView.getChildAt(i);
			if(v instanceof Button)
			{
				setViewState(v, false);
			}
		}		
		
		ViewGroup llLockContainerView = (ViewGroup)findViewById(R.id.llLockContainer);
		for(int i = 0; i < llLockContainerView.getChildCount(); i++)
		{
			View v = llLockContainerView.getChildAt(i);
			if(v instanceof Button)
			{
				setViewState(v, false);
				 // Lock buttons still in their 'Unlock' form are switched back by their current
				 // id; ones already in 'Lock' form match no case.
				 switch (v.getId()) {
				case R.id.inspector_btnUnlock:
					showLockButton();
					break;
				case R.id.inspector_btnUnlockHorizontal:
					showLockHorizontalButton();
					break;
				case R.id.inspector_btnUnlockRotation:
					showLockRotationButton();
					break;
				case R.id.inspector_btnUnlockScale:
					showLockScaleButton();
					break;
				case R.id.inspector_btnUnlockVertical:	
					showLockVerticalButton();
					break;
				default:
					break;
				}
				// Switching back reattaches the click listener, so the state is applied again.
				setViewState(v, false);
			}
		}
		// Switching the object lock back re-enables the transform locks, so they are dimmed again.
		setTransformLocksEnabled(false);
	}

    /**
     * Changes 'Lock' button to 'Unlock' button
     */
	public final void showUnlockButton()
	{
		// Null when the button is already in its 'Unlock' form; then only the transform locks are
		// changed.
		Button btnLock = (Button)findButton(R.id.inspector_btnLock);
		if (btnLock != null) 
		{
			btnLock.setText(R.string.popup_inspectorWatch_unlock);
			// Swapping the id is what records the new form; showLockButton and resetButtons look
			// the button up by this id.
			btnLock.setId(R.id.inspector_btnUnlock);
			btnLock.setBackgroundResource(R.drawable.inspector_menu_btn_middle_background);
			btnLock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_on, 0,0,0);
			btnLock.setCompoundDrawablePadding(10);
			// setOnClickListener also makes a view clickable, so this undoes an earlier
			// setClickable(false) on the button.
			btnLock.setOnClickListener(clickListener);
		}
		// While the whole object is locked, the axis, rotation and scale locks are reset to 'Lock'
		// and dimmed.
		setTransformLocksEnabled(false);
	}

    /**
     * Changes 'Unlock' button to the 'Lock' button
     */
	public final void showLockButton()
	{
		Button btnUnlock = (Button)findButton(R.id.inspector_btnUnlock);
		if (btnUnlock != null) 
		{
			btnUnlock.setText(R.string.common_message_lock);
			btnUnlock.setId(R.id.inspector_btnLock);
			btnUnlock.setBackgroundResource(R.drawable.inspector_menu_btn);
			btnUnlock.setCompoundDrawablePadding(10);		
			btnUnlock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_off, 0,0,0);
			btnUnlock.setOnClickListener(clickListener);
		}
		// Unlocking the whole object makes the individual transform locks usable again.
		setTransformLocksEnabled(true);
	}

    /**
     * 'Turn on' unset background button
     */
    public final void showUnsetBackgroundButton()
    {
        Button btnSetBackground = (Button)findButton(R.id.inspector_btnSetAsBackground);
        if (btnSetBackground != null)
        {
            btnSetBackground.setText(R.string.popup_inspectorWatch_unSetAsBackground_text);
            btnSetBackground.setId(R.id.inspector_btnUnsetAsBackground);
            btnSetBackground.setBackgroundResource(R.drawable.inspector_menu_btn_bottom_background);
            btnSetBackground.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_background_on, 0,0,0);
            btnSetBackground.setOnClickListener(clickListener);
        }
    }

    /**
     * 'Turn off' unset background button
     */
    public final void showSetBackgroundButton()
    {
        Button btnUnsetBackground = (Button)findButton(R.id.inspector_btnUnsetAsBackground);
        if (btnUnsetBackground != null)
        {
            btnUnsetBackground.setText(R.string.popup_inspectorWatch_setAsBackground_text);
            btnUnsetBackground.setId(R.id.inspector_btnSetAsBackground);
            btnUnsetBackground.setBackgroundResource(R.drawable.inspector_menu_btn_bottom);
            btnUnsetBackground.setCompoundDrawablesWithIntrinsicBounds(R.drawable.inspector_set_background_selector, 0,0,0);
            btnUnsetBackground.setOnClickListener(clickListener);
        }
    }

    /**
    * Disables the ungroup button and enables the group button.
    *
    */
	public final void showGroupButton() {
		// setLockButtonState is used here only to dim or restore the two grouping buttons, looked
		// up under rootLayout.
		setLockButtonState(R.id.inspector_btnUngroup, false);
		setLockButtonState(R.id.inspector_btnGroup, true);
	}

    /**
    * Enables the ungroup button and disables the group button.
    *
    */
	public final void showUngroupButton() {
		setLockButtonState(R.id.inspector_btnUngroup, true);
		setLockButtonState(R.id.inspector_btnGroup, false);
	}

    /**
     * Sets the state of both grouping buttons
     * @param enabled when true both grouping buttons are disabled, when false both are enabled
     */
	public final void setGroupingEnabled(boolean enabled) {
		setLockButtonState(R.id.inspector_btnUngroup, !enabled);
		setLockButtonState(R.id.inspector_btnGroup, !enabled);
	}

    /**
    * Changes 'Lock rotation' button to 'Unlock rotation' button.
    *
    */
	public final void showUnlockRotationButton()
	{
		Button btnLockRotation = (Button)findButton(R.id.inspector_btnLockRotation);
		if (btnLockRotation != null)
		{
			btnLockRotation.setText(R.string.popup_inspectorWatch_unlock_rotation_text);
			btnLockRotation.setBackgroundResource(R.drawable.inspector_menu_btn_middle_background);
			btnLockRotation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_rotation_on, 0,0,0);
			btnLockRotation.setId(R.id.inspector_btnUnlockRotation);
			btnLockRotation.setOnClickListener(clickListener);
		}
	}

    /**
     * Changes 'Unlock rotation' button to 'Lock rotation' button.
     *
     */
	public final void showLockRotationButton()
	{
		Button btnLockRotation = (Button)findButton(R.id.inspector_btnUnlockRotation);
		if (btnLockRotation != null) 
		{
			btnLockRotation.setText(R.string.popup_inspectorWatch_lock_rotation_text);
			btnLockRotation.setBackgroundResource(R.drawable.inspector_menu_btn);
			btnLockRotation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_rotation_off, 0,0,0);
			btnLockRotation.setId(R.id.inspector_btnLockRotation);
			btnLockRotation.setOnClickListener(clickListener);
		}	
	}

    /**
    * Changes 'Lock horizontal' button to 'Unlock horizontal' button.
    *
    */
	public final void showUnlockHorizontalButton() {
		Button btnLockHorizontal = (Button)findButton(R.id.inspector_btnLockHorizontal);
		if (btnLockHorizontal != null)
		{
			btnLockHorizontal.setText(R.string.popup_inspectorWatch_unlock_transx_text);
			btnLockHorizontal.setBackgroundResource(R.drawable.inspector_menu_btn_middle_background);
			btnLockHorizontal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_horizontal_on, 0, 0, 0);						
			btnLockHorizontal.setId(R.id.inspector_btnUnlockHorizontal);						
			btnLockHorizontal.setOnClickListener(clickListener);
		}	
	}

    /**
    * Changes 'Unlock horizontal' button to 'Lock horizontal' button.
    *
    */
	public final void showLockHorizontalButton() {
		Button btnHorizontalLock = (Button)findButton(R.id.inspector_btnUnlockHorizontal);
		if (btnHorizontalLock != null) 
		{
			btnHorizontalLock.setText(R.string.popup_inspectorWatch_lock_transx_text);
			btnHorizontalLock.setBackgroundResource(R.drawable.inspector_menu_btn);
			btnHorizontalLock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_horizontal_off, 0, 0, 0);					
			btnHorizontalLock.setId(R.id.inspector_btnLockHorizontal);						
			btnHorizontalLock.setOnClickListener(clickListener);
		}	
	}

    /**
     * Changes 'Lock vertical' button to 'Unlock vertical' button.
     *
     */
	public final void showUnlockVerticalButton() {
		Button btnLockVertical = (Button)findButton(R.id.inspector_btnLockVertical);
		if (btnLockVertical != null) 
		{
			btnLockVertical.setText(R.string.popup_inspectorWatch_unlock_transy_text);
			btnLockVertical.setBackgroundResource(R.drawable.inspector_menu_btn_bottom_background);
			btnLockVertical.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_vertical_on, 0, 0, 0);						
			btnLockVertical.setId(R.id.inspector_btnUnlockVertical);
			btnLockVertical.setOnClickListener(clickListener);
		}	
	}

    /**
     * Changes 'Unlock vertical' button to 'Lock vertical' button.
     *
     */
	public final void showLockVerticalButton() {
		Button btnVerticalLockButton = (Button)findButton(R.id.inspector_btnUnlockVertical);
		if (btnVerticalLockButton != null) 
		{
			btnVerticalLockButton.setText(R.string.popup_inspectorWatch_lock_transy_text);
			btnVerticalLockButton.setBackgroundResource(R.drawable.inspector_menu_btn_bottom);
			btnVerticalLockButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_vertical_off, 0, 0, 0);						
			btnVerticalLockButton.setId(R.id.inspector_btnLockVertical);						
			btnVerticalLockButton.setOnClickListener(clickListener);
		}
	}

    /**
     * Changes 'Lock scale' button to 'Unlock scale' button.
     *
     */
	public final void showUnlockScaleButton()
	{
		Button btnUnlockScale = (Button)findButton(R.id.inspector_btnLockScale);
		if (btnUnlockScale != null) {
			btnUnlockScale.setText(R.string.popup_inspectorWatch_unlock_scale_text);
			btnUnlockScale.setBackgroundResource(R.drawable.inspector_menu_btn_middle_background);
			btnUnlockScale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_scale_on, 0, 0, 0);
			btnUnlockScale.setId(R.id.inspector_btnUnlockScale);
			btnUnlockScale.setOnClickListener(clickListener);
		}
	}

    /**
     * Changes 'Unlock scale' button to 'Lock scale' button.
     *
     */
	public final void showLockScaleButton() 
	{
		Button btnMain = (Button)findButton(R.id.inspector_btnUnlockScale);
		if (btnMain != null) 
		{
			btnMain.setText(R.string.popup_inspectorWatch_lock_scale_text);
			btnMain.setBackgroundResource(R.drawable.inspector_menu_btn);
			btnMain.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_scale_off, 0, 0, 0);						
			btnMain.setId(R.id.inspector_btnLockScale);							
			btnMain.setOnClickListener(clickListener);
		}
	}
		
	
    /**
     * Enables/disables the transform lock buttons; when disabling they are switched back to 'Lock'
     * @param enabled enabled or disabled
     */
	public final void setTransformLocksEnabled(boolean enabled)
	{
		if(!enabled)
		{
			// Each button is first switched back to its 'Lock' form so the lookup by the 'Lock' id
			// below finds it. The state is set after the switch because the switch reattaches the
			// click listener, which makes the button clickable again.
			showLockHorizontalButton();
		}
		// A null result means no button has the 'Lock' id, so the 'Unlock' id is tried; this
		// happens only when enabling.
		if(setLockButtonState(R.id.inspector_btnLockHorizontal, enabled) == null)
		{
			setLockButtonState(R.id.inspector_btnUnlockHorizontal, enabled);
		}
		
		if(!enabled)
		{
			showLockVerticalButton();
		}
		
		if(setLockButtonState(R.id.inspector_btnLockVertical, enabled) == null)
		{
			setLockButtonState(R.id.inspector_btnUnlockVertical, enabled);
		}
		
		if(!enabled)
		{
			showLockRotationButton();
		}
		
		if(setLockButtonState(R.id.inspector_btnLockRotation, enabled) == null)
		{
			setLockButtonState(R.id.inspector_btnUnlockRotation, enabled);
		}
		
		if(!enabled)
		{
			showLockScaleButton();
		}
		
		if(setLockButtonState(R.id.inspector_btnLockScale, enabled) == null)
		{
			setLockButtonState(R.id.inspector_btnUnlockScale, enabled);
		}
	}
	
	/**
	 * Sets half alpha and blocks clicks, or restores both, for the view with the given id under
	 * rootLayout. Returns that view, or null when no view has that id, which callers use to tell
	 * which form a button is in.
	 */
	private View setLockButtonState(int id, boolean enabled)
	{
		View view = rootLayout.findViewById(id);
		if (view != null)
		{
			view.setAlpha(enabled?1.0f:0.5f);
			view.setClickable(enabled);
		}
		return view;
	}
	
	/**
	 * Same effect as setLockButtonState for a view already in hand. setEnabled is not touched, so
	 * the view looks and acts disabled only through alpha and clickability.
	 */
	private static void setViewState(View view, boolean enabled)
	{
		if(view != null)
		{
			view.setAlpha(enabled?1.0f:0.5f);
			view.setClickable(enabled);
		}
	}
	
	private View findButton(int id)
	{
		return rootLayout.findViewById(id);
	}
	
	/**
	 * Applies one enabled state to every button in the three containers; when disabling, switched
	 * buttons are also returned to their initial form.
	 */
	public final void setAllButtonsEnabled(boolean enabled)
	{
		ViewGroup llArrangeContainerView = (ViewGroup)findViewById(R.id.llArrangeContainer);
		for(int i = 0; i < llArrangeContainerView.getChildCount(); i++)
		{
			View v = llArrangeContainerView.getChildAt(i);
			if(v instanceof Button)
			{
				setViewState(v, enabled);
			}
		}
		
		ViewGroup llEditContainerView = (ViewGroup)findViewById(R.id.llEditContainer);
		for(int i = 0; i < llEditContainerView.getChildCount(); i++)
		{
			View v = llEditContainerView.getChildAt(i);
			if(v instanceof Button)
			{
				setViewState(v, enabled);
				// Switching to the 'Set' form reattaches the click listener, which makes the
				// button clickable, so the state is applied again afterwards.
				if(v.getId() == R.id.inspector_btnUnsetAsBackground && !enabled){
					showSetBackgroundButton();
					setViewState(v, enabled);
				}
			}
		}

		ViewGroup llLockContainerView = (ViewGroup)findViewById(R.id.llLockContainer);
		for(int i = 0; i < llLockContainerView.getChildCount(); i++)
		{
			View v = llLockContainerView.getChildAt(i);
			if(v instanceof Button)
			{
				setViewState(v, enabled);
				// Lock buttons are returned to their 'Lock' form only when disabling.
				if(!enabled)
				{
					switch (v.getId()) {
					case R.id.inspector_btnUnlock:
						showLockButton();
						break;
					case R.id.inspector_btnUnlockHorizontal:
						showLockHorizontalButton();
						break;
					case R.id.inspector_btnUnlockRotation:
						showLockRotationButton();
						break;
					case R.id.inspector_btnUnlockScale:
						showLockScaleButton();
						break;
					case R.id.inspector_btnUnlockVertical:	
						showLockVerticalButton();
						break;
					default:
						break;
					}
					// Switching back reattaches the click listener, so the state is applied again.
					setViewState(v, enabled);
				}
			}
		}
		if(!enabled)
		{
			// Switching the object lock back re-enables the transform locks, so they are dimmed again.
			setTransformLocksEnabled(false);
		}
	}

    /**
     * Disables the paste button
     */
	public final void disablePaste() {
		setLockButtonState(R.id.inspector_btnPaste, false);
	}

    /**
     * Selects the button of inspector menu and shows its container
     * @param selectId id of the selected button
     */
    public final void selectTab(int selectId)
    {
        ((Button)getRootView().findViewById(R.id.btnArrange)).setBackgroundResource(R.drawable.inspector_menu_btn_left);
        ((Button)getRootView().findViewById(R.id.btnEdit)).setBackgroundResource(R.drawable.inspector_menu_btn);
        ((Button)getRootView().findViewById(R.id.btnLock)).setBackgroundResource(R.drawable.inspector_menu_btn_right);

        // Looked up through getRootView, so the whole window hierarchy is searched, not just this
        // panel.
        View llArrange = getRootView().findViewById(R.id.llArrangeContainer);
        View llEdit = getRootView().findViewById(R.id.llEditContainer);
        View llLock = getRootView().findViewById(R.id.llLockContainer);

        // All containers are hidden first, so an id that matches no tab leaves every container
        // hidden and every tab with its unselected background.
        llArrange.setVisibility(View.GONE);
        llEdit.setVisibility(View.GONE);
        llLock.setVisibility(View.GONE);

        switch (selectId)
        {
            case R.id.btnArrange:
                llArrange.setVisibility(View.VISIBLE);
                ((Button)getRootView().findViewById(selectId)).setBackgroundResource(R.drawable.inspector_menu_btn_left_background);
                break;

            case R.id.btnEdit:
                llEdit.setVisibility(View.VISIBLE);
                ((Button)getRootView().findViewById(selectId)).setBackgroundResource(R.drawable.inspector_menu_btn_middle_background);
                break;

            case R.id.btnLock:
                llLock.setVisibility(View.VISIBLE);
                ((Button)getRootView().findViewById(selectId)).setBackgroundResource(R.drawable.inspector_menu_btn_right_background);
                break;

            default:
                break;
        }
    }
}
