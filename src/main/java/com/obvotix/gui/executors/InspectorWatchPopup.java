/*
 * Keeps one shared inspector popup and decides which of its buttons are visible from a set of
 * state enums. Callers pass PopupEvent values to handleEvent, which runs one switch per state in a
 * fixed order: lock, background, the four hand-tool axes (rotation, horizontal, vertical, scale),
 * then container. Each switch changes its own state only on its matching event. The visibility
 * helpers act only on tablets, so on phones the states still change but only the four menus are
 * touched, being hidden. All states live in the single instance from getInstance and last as long
 * as that instance is kept.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ViewTreeHelper;

public final class InspectorWatchPopup extends ArrowPopupWindow {
	
	/**
	 * Set to stPaste by evPaste and back to stNormalContainer by evNormal; decides how evNormal
	 * restores the buttons.
	 */
	private ContainerState containerState= ContainerState.stNormalContainer;
    /**
     * Only handleEvent's evCopied branch writes this, so after the first copy it stays
     * stNormalPaste for this instance.
     */
    private ModeState modeState= ModeState.stNormal;
    /**
     * stLockBackgnd is the state in which the set-as-background button is shown.
     */
    private BackgroundLockState backgroundState= BackgroundLockState.stLockBackgnd;
    /**
     * One state per hand-tool axis; all four start unlocked and each one changes only on its own
     * pair of events.
     */
    private HandToolState rotationLockState= HandToolState.stHandToolUnlock;
    private HandToolState horizontalLockState= HandToolState.stHandToolUnlock;
    private HandToolState verticalLockState= HandToolState.stHandToolUnlock;
    private HandToolState scaleLockState= HandToolState.stHandToolUnlock;
    /**
     * Starts in stLock; evLock moves it to stUnLock and evUnLock moves it back.
     */
    private LockState lockState= LockState.stLock;
    
    /**
     * Built lazily by getInstance; both static accessors are synchronized, so they share the class
     * lock.
     */
    private static InspectorWatchPopup instance = null;
    
    /**
     * Builds the popup without the inspector layout; getInstance never uses this constructor.
     */
    private InspectorWatchPopup(Context context) {
        super(context);
    }
    
    /**
     * The byte argument is ignored and only tells this overload apart from the one above; it
     * passes popup_inspector_watch to the parent constructor.
     */
    private InspectorWatchPopup(Context context, byte dummy) {
    	super(R.layout.popup_inspector_watch, context);
    }
	    
    /**
     * The context is used only when no instance exists yet; later calls return the first popup
     * whatever context they pass.
     */
    public static final synchronized InspectorWatchPopup getInstance(Context context) {
        if (instance == null) {
        	instance = new InspectorWatchPopup(context,(byte)0);
        }
        
        return instance;
    }
    
    /**
     * After this the next getInstance call builds a new popup with every state back at its
     * starting value.
     */
    private static synchronized void clearInstance() {
        instance = null;
    }
    
    /**
     * Used by the inspector view: the phone arrangement starts with its four menus hidden, as
     * handleEvent leaves them on phones; the tablet arrangement keeps them.
     */
    public final void setTabletLayout(boolean tablet)
    {
    	// Passing true changes nothing, so it cannot re-show menus hidden earlier.
    	if(!tablet)
		 {
			 contentView.findViewById(R.id.arrange_menu).setVisibility(View.INVISIBLE);
			 contentView.findViewById(R.id.edit_menu).setVisibility(View.INVISIBLE);
			 contentView.findViewById(R.id.lock_menu).setVisibility(View.INVISIBLE);
			 contentView.findViewById(R.id.group_menu).setVisibility(View.INVISIBLE);
		 }
    }
    
    /**
     * Applies one event to every state switch in turn, so a single event can touch several button
     * groups; the container switch runs last and can re-hide or re-show what earlier switches set.
     * Example: evNormal with every state at its start value changes no state, re-shows the
     * unlocked button of each axis, then hidePasteButtons runs and the lock, background and axis
     * buttons are re-applied from the stored states.
     */
    public final void handleEvent(PopupEvent Event)
    {
    	// Runs on each event, so on phones the four menus are hidden again every time.
    	if(!DeviceUtils.isTablet())
		 {
			 contentView.findViewById(R.id.arrange_menu).setVisibility(View.INVISIBLE);
			 contentView.findViewById(R.id.edit_menu).setVisibility(View.INVISIBLE);
			 contentView.findViewById(R.id.lock_menu).setVisibility(View.INVISIBLE);
			 contentView.findViewById(R.id.group_menu).setVisibility(View.INVISIBLE);
		 }
    	// evCopied matches none of the switches below, so apart from this mode change the axis
    	// switches only re-show their current buttons.
    	if(Event == PopupEvent.evCopied)
		{
			modeState= ModeState.stNormalPaste;
			
		}
    	// In stLock an evLock moves to stUnLock and shows the unlock button; in stUnLock an
    	// evUnLock returns to stLock. Any other event leaves lockState and the lock buttons alone.
    	switch (lockState) {
    		case stLock:
			    if(Event == PopupEvent.evLock){
			        lockState = LockState.stUnLock;
			        showUnlockButton();
			    }
				break;
				
			case stUnLock:
			    if(Event == PopupEvent.evUnLock){
			    	lockState= LockState.stLock;
			        showLockButton();
			    }
				break;
				
		}
    	
    	switch (backgroundState) {
    		case stLockBackgnd:
			    // Besides hiding set-as-background this shows the unlock button without touching
			    // lockState, so the visible lock button follows this event until evNormal in the
			    // normal container re-applies lockState.
			    if(Event == PopupEvent.evLockBackground){
			        backgroundState = BackgroundLockState.stUnLockBackgnd;
			        hideSetAsBackground();
			        showUnlockButton();
			    }
				break;
				
			case stUnLockBackgnd:
			    if(Event ==PopupEvent.evUnLockBackground){
			    	backgroundState= BackgroundLockState.stLockBackgnd;
			    	showSetAsBackground();
			    }
				break;
				
		}
    	
    	// Each axis switch works alike: its own event flips the state and shows the matching
    	// buttons, any other event except evPaste re-shows the buttons of the current state, and
    	// evPaste leaves them as they are. Example: rotation in stHandToolUnlock plus
    	// evHandToolRotUnlock gives stHandToolLock, with btnLockRotation_layout visible and
    	// btnUnlockRotation_layout invisible.
    	switch (rotationLockState) {
    		case stHandToolLock:
    			 if(Event ==PopupEvent.evHandToolRotLock){
    			        rotationLockState =HandToolState.stHandToolUnlock;
    			        showUnlockRotation();
    			    }
    			    else if(PopupEvent.evPaste!=Event){
    		    		showLockRotation();	
    		    	}
				break;
				
			case stHandToolUnlock:
			    if(Event ==PopupEvent.evHandToolRotUnlock){
			    	rotationLockState= HandToolState.stHandToolLock;
			    	showLockRotation();
			    }
			    else if(PopupEvent.evPaste!=Event){
	    			showUnlockRotation();	
	    		}
				break;
				
		}  
    	switch (horizontalLockState) {
    		case stHandToolLock:
    			if(Event == PopupEvent.evHandToolTransXLock){
    		        horizontalLockState =HandToolState.stHandToolUnlock;
    		        showUnlockHorizontal();
    		    }
    		    else if(PopupEvent.evPaste!=Event){
    		    		showLockHorizontal();	
    		    	}
				break;
				
			case stHandToolUnlock:
			    if(Event ==PopupEvent.evHandToolTransXUnlock){
			    	horizontalLockState= HandToolState.stHandToolLock;
			    	showLockHorizontal();
			    }
			    else if(PopupEvent.evPaste!=Event){
	    			showUnlockHorizontal();	
	    		}
				break;
				
		}  
    	switch (verticalLockState) {
    		case stHandToolLock:
    			if(Event == PopupEvent.evHandToolTransYLock){
    		        verticalLockState= HandToolState.stHandToolUnlock;
    		        showUnlockVertical();
    		    }
    		    else if(PopupEvent.evPaste!=Event){
    		    		showLockVertical();	
    		    	}
				break;
				
			case stHandToolUnlock:
			    if(Event == PopupEvent.evHandToolTransYUnlock){
			    	verticalLockState =HandToolState.stHandToolLock;
			    	showLockVertical();
			    }
			    else if(PopupEvent.evPaste!=Event){
	    			showUnlockVertical();	
	    		}
				break;
				
		}  
    	switch (scaleLockState) {
    		case stHandToolLock:
    			if(Event == PopupEvent.evHandToolScaleLock){
    		        scaleLockState= HandToolState.stHandToolUnlock;
    		        showUnlockScale();
    		    }
    		    else if(PopupEvent.evPaste!= Event){
    		    		showLockScale();	
    		    	}
				break;
				
			case stHandToolUnlock:
			    if(Event == PopupEvent.evHandToolScaleUnlock){
			    	scaleLockState = HandToolState.stHandToolLock;
			    	showLockScale();
			    }
			    else if(PopupEvent.evPaste!=Event){
	    			showUnlockScale();	
	    		}
				break;
				
		}  
    	// Runs last, so its restore steps override the button changes the earlier switches made
    	// for the same event.
    	switch (containerState) {
    		case stNormalContainer:
			    // evPaste acts only from the normal container; a second evPaste while in stPaste
			    // does nothing. On tablets the shadowed views go GONE and the paste button takes
			    // the place of set-as-background, the same steps as showPasteButton.
			    if(PopupEvent.evPaste == Event){
			        containerState= ContainerState.stPaste;
			        if(DeviceUtils.isTablet()){
				        ViewTreeHelper.setShadowedVisibility((ViewGroup)contentView, this, View.GONE);
				        ((ViewGroup)contentView).findViewById(R.id.btnSetAsBackground_layout).setVisibility(View.INVISIBLE);
				        ((ViewGroup)contentView).findViewById(R.id.btnPaste_layout).setVisibility(View.VISIBLE);
			        }
			    }
			    else if(Event== PopupEvent.evNormal){
			    	// evNormal keeps the normal container and redraws buttons from the stored
			    	// states; how much is redrawn depends on modeState.
			    	containerState= ContainerState.stNormalContainer;
			    	if(modeState==ModeState.stNormal){
			    		// hidePasteButtons also sets the unlock layout GONE, so the lockState
			    		// check right after is needed to show one of the lock buttons again.
			    		hidePasteButtons();
			    		if(lockState==LockState.stUnLock){
			    			showUnlockButton();
			    		}
			    		else if(lockState==LockState.stLock){
			    			showLockButton();
			    		}
			    		if(backgroundState==BackgroundLockState.stUnLockBackgnd){
			    			hideSetAsBackground();
			    		}
			    		else if(backgroundState==BackgroundLockState.stLockBackgnd){
			    			showSetAsBackground();
			    		}
			    		if(rotationLockState== HandToolState.stHandToolUnlock){
			    			showUnlockRotation();
			    		}
			    		else if(rotationLockState==HandToolState.stHandToolLock){
			    			showLockRotation();
			    		}
			    		if(horizontalLockState== HandToolState.stHandToolUnlock){
			    			showUnlockHorizontal();
			    		}
			    		else if(horizontalLockState==HandToolState.stHandToolLock){
			    			showLockHorizontal();
			    		}
			    		if(verticalLockState== HandToolState.stHandToolUnlock){
			    			showUnlockVertical();
			    		}
			    		else if(verticalLockState==HandToolState.stHandToolLock){
			    			showLockVertical();
			    		}
			    		if(scaleLockState== HandToolState.stHandToolUnlock){
			    			showUnlockScale();
			    		}
			    		else if(scaleLockState==HandToolState.stHandToolLock){
			    			showLockScale();
			    		}
			    	}
			    	else if(modeState==ModeState.stNormalPaste){
			    		hideUnlockButton();
			    		if(lockState==LockState.stUnLock){
			    			showUnlockButton();
			    		}
			    		else if(lockState==LockState.stLock){
			    			showLockButton();
			    		}
			    		if(backgroundState==BackgroundLockState.stUnLockBackgnd){
			    			hideSetAsBackground();
			    		}
			    		else if(backgroundState==BackgroundLockState.stLockBackgnd){
			    			showSetAsBackground();
			    		}
			    	}
			    }
				break;
				
			// Leaving paste: with stNormal the paste layout and unlock button are hidden, with
			// stNormalPaste only the unlock button; unlike the branch above, lock and background
			// buttons are not re-applied here.
			case stPaste:
			    if(Event== PopupEvent.evNormal){
			    	containerState= ContainerState.stNormalContainer;
			    	if(modeState==ModeState.stNormal){
			    		hidePasteButtons();
			    	}
			    	else if(modeState==ModeState.stNormalPaste){
			    		hideUnlockButton();
			    	}
			    }
				break;
				
		} 
    }    
   
   /**
    * Does the same phone-only menu hiding that handleEvent and setTabletLayout(false) do inline.
    */
   private void hidePhoneMenus()
   {
	   if(!DeviceUtils.isTablet())
	   {
		   contentView.findViewById(R.id.arrange_menu).setVisibility(View.INVISIBLE);
		   contentView.findViewById(R.id.edit_menu).setVisibility(View.INVISIBLE);
		   contentView.findViewById(R.id.lock_menu).setVisibility(View.INVISIBLE);
		   contentView.findViewById(R.id.group_menu).setVisibility(View.INVISIBLE);
	   }
   }
  

  /**
   * Re-shows the lock or unlock button of each of the four axes from its stored state without
   * changing any state.
   */
  private void refreshHandToolButtons()
  {
	  if(rotationLockState== HandToolState.stHandToolUnlock){
			showUnlockRotation();
	  }
	  else if(rotationLockState==HandToolState.stHandToolLock){
			showLockRotation();
	  }
	  if(horizontalLockState== HandToolState.stHandToolUnlock){
			showUnlockHorizontal();
	  }
	  else if(horizontalLockState==HandToolState.stHandToolLock){
			showLockHorizontal();
	  }
	  if(verticalLockState== HandToolState.stHandToolUnlock){
			showUnlockVertical();
	  }
	  else if(verticalLockState==HandToolState.stHandToolLock){
			showLockVertical();
	  }
	  if(scaleLockState== HandToolState.stHandToolUnlock){
			showUnlockScale();
	  }
	  else if(scaleLockState==HandToolState.stHandToolLock){
			showLockScale();
	 }
  }
  /**
   * Same four axis transitions as in handleEvent, without the lock, background and container
   * switches; evPaste again leaves the axis buttons untouched.
   */
  private void handleHandToolEvent(PopupEvent Event){
	  switch (rotationLockState) {
		  case stHandToolLock:
			  if(Event ==PopupEvent.evHandToolRotLock){
				  rotationLockState =HandToolState.stHandToolUnlock;
				  showUnlockRotation();
			  }
			  else if(PopupEvent.evPaste!=Event){
				  showLockRotation();
			  }
			  break;
			  
		  case stHandToolUnlock:
			  if(Event ==PopupEvent.evHandToolRotUnlock){
				  rotationLockState= HandToolState.stHandToolLock;
				  showLockRotation();
			  }
			  else if(PopupEvent.evPaste!=Event){
				  showUnlockRotation();
			  }
			  break;
			  
	  }
	  switch (horizontalLockState) {
		  case stHandToolLock:
			  if(Event == PopupEvent.evHandToolTransXLock){
				  horizontalLockState =HandToolState.stHandToolUnlock;
				  showUnlockHorizontal();
			  }
			  else if(PopupEvent.evPaste!=Event){
				  showLockHorizontal();
			  }
			  break;
			  
		  case stHandToolUnlock:
			  if(Event ==PopupEvent.evHandToolTransXUnlock){
				  horizontalLockState= HandToolState.stHandToolLock;
				  showLockHorizontal();
			  }
			  else if(PopupEvent.evPaste!=Event){
				  showUnlockHorizontal();
			  }
			  break;
			  
	  }
	  switch (verticalLockState) {
		  case stHandToolLock:
			  if(Event == PopupEvent.evHandToolTransYLock){
				  verticalLockState= HandToolState.stHandToolUnlock;
				  showUnlockVertical();
			  }
			  else if(PopupEvent.evPaste!=Event){
				  showLockVertical();
			  }
			  break;
			  
		  case stHandToolUnlock:
			  if(Event == PopupEvent.evHandToolTransYUnlock){
				  verticalLockState =HandToolState.stHandToolLock;
				  showLockVertical();
			  }
			  else if(PopupEvent.evPaste!=Event){
				  showUnlockVertical();
			  }
			  break;
			  
	  }
	  switch (scaleLockState) {
		  case stHandToolLock:
			  if(Event == PopupEvent.evHandToolScaleLock){
				  scaleLockState= HandToolState.stHandToolUnlock;
				  showUnlockScale();
			  }
			  else if(PopupEvent.evPaste!= Event){
				  showLockScale();
			  }
			  break;
			  
		  case stHandToolUnlock:
			  if(Event == PopupEvent.evHandToolScaleUnlock){
				  scaleLockState = HandToolState.stHandToolLock;
				  showLockScale();
			  }
			  else if(PopupEvent.evPaste!=Event){
				  showUnlockScale();
			  }
			  break;
			  
	  }
  }
  /**
   * On tablets sets the shadowed views GONE through ViewTreeHelper, hides set-as-background with
   * INVISIBLE and shows the paste button layout.
   */
  private final void showPasteButton() {
	   if(DeviceUtils.isTablet())
	   {
		   ViewTreeHelper.setShadowedVisibility((ViewGroup)contentView, this, View.GONE);
			   
		   ((ViewGroup)contentView).findViewById(R.id.btnSetAsBackground_layout).setVisibility(View.INVISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnPaste_layout).setVisibility(View.VISIBLE);
	   }
  }
  
  /**
   * Each show or hide helper from here on acts only on tablets and does nothing on phones. The
   * lock pair uses GONE, so the hidden button gives up its space, while the axis pairs use
   * INVISIBLE, which keeps it.
   */
  private final void showUnlockButton() {
	   if(DeviceUtils.isTablet())
	   {
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlock_layout).setVisibility(View.VISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnLock_layout).setVisibility(View.GONE);
		   
	   }
  }
  
  private final void showLockButton() {
	  if(DeviceUtils.isTablet())
	  {
		  ((ViewGroup)contentView).findViewById(R.id.btnUnlock_layout).setVisibility(View.GONE);
		  ((ViewGroup)contentView).findViewById(R.id.btnLock_layout).setVisibility(View.VISIBLE);
	  }
  }
  
  /**
   * Undoes the paste layout: shadowed views back to VISIBLE, paste and unlock layouts GONE;
   * callers then show a lock button if they need one.
   */
  private final void hidePasteButtons()
  {
	  if(DeviceUtils.isTablet())
	   {
		  ViewTreeHelper.setShadowedVisibility((ViewGroup)contentView, this, View.VISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnPaste_layout).setVisibility(View.GONE);
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlock_layout).setVisibility(View.GONE);
	  }
  }
  /**
   * Like hidePasteButtons but leaves the paste layout as it is.
   */
  private final void hideUnlockButton()
  {
	  if(DeviceUtils.isTablet())
	  {
		  ViewTreeHelper.setShadowedVisibility((ViewGroup)contentView, this, View.VISIBLE);
		  ((ViewGroup)contentView).findViewById(R.id.btnUnlock_layout).setVisibility(View.GONE);
	  }
  }
  
  /**
   * INVISIBLE keeps the button's space in the layout while hiding it.
   */
  private final void hideSetAsBackground()
  {
	  if(DeviceUtils.isTablet())
		   ((ViewGroup)contentView).findViewById(R.id.btnSetAsBackground_layout).setVisibility(View.INVISIBLE);
	
  }
  private final void showSetAsBackground()
  {
	  if(DeviceUtils.isTablet())
		   ((ViewGroup)contentView).findViewById(R.id.btnSetAsBackground_layout).setVisibility(View.VISIBLE);
		 
  }
  
  /**
   * Each axis has one pair of layouts, and after any of these helpers runs on a tablet exactly one
   * of the pair is VISIBLE.
   */
  private final void showUnlockRotation()
  {	
	  if(DeviceUtils.isTablet())
	   {
		   ((ViewGroup)contentView).findViewById(R.id.btnLockRotation_layout).setVisibility(View.INVISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlockRotation_layout).setVisibility(View.VISIBLE);
	   }
	
  }
  
  private final void showLockRotation()
  {	
	  if(DeviceUtils.isTablet())
	   {
		   ((ViewGroup)contentView).findViewById(R.id.btnLockRotation_layout).setVisibility(View.VISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlockRotation_layout).setVisibility(View.INVISIBLE);
	   }
	
  }
  
  private final void showUnlockHorizontal()
  {  
	  if(DeviceUtils.isTablet())
	   {
		   ((ViewGroup)contentView).findViewById(R.id.btnLockHorizontal_layout).setVisibility(View.INVISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlockHorizontal_layout).setVisibility(View.VISIBLE);
	   }
  }

  private final void showLockHorizontal()
  {  
	  if(DeviceUtils.isTablet())
	   {
		   ((ViewGroup)contentView).findViewById(R.id.btnLockHorizontal_layout).setVisibility(View.VISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlockHorizontal_layout).setVisibility(View.INVISIBLE);
	   }
  }
  
  private final void  showUnlockVertical()
  {   
	  if(DeviceUtils.isTablet())
	   {	   
	   
		   ((ViewGroup)contentView).findViewById(R.id.btnLockVertical_layout).setVisibility(View.INVISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlockVertical_layout).setVisibility(View.VISIBLE);
	   }
  }
  
  private final void showLockVertical()
  {   
	  if(DeviceUtils.isTablet())
	   {			   
		   ((ViewGroup)contentView).findViewById(R.id.btnLockVertical_layout).setVisibility(View.VISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlockVertical_layout).setVisibility(View.INVISIBLE);
	   }
  }
  
  private final void showUnlockScale()
  {  
	  if(DeviceUtils.isTablet())
	   {	   
		   ((ViewGroup)contentView).findViewById(R.id.btnLockScale_layout).setVisibility(View.INVISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlockScale_layout).setVisibility(View.VISIBLE);
	   }
  }
  
  private final void showLockScale()
  {  
	  if(DeviceUtils.isTablet())
	   {	   
		   ((ViewGroup)contentView).findViewById(R.id.btnLockScale_layout).setVisibility(View.VISIBLE);
		   ((ViewGroup)contentView).findViewById(R.id.btnUnlockScale_layout).setVisibility(View.INVISIBLE);
	   }
  }
  
  }
