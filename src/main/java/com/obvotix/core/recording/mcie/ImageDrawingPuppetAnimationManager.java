package com.obvotix.core.recording.mcie;

import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.PuppetEventListener;

/**
 * Animates an ImageDrawingPuppet
 */
public class ImageDrawingPuppetAnimationManager 
	extends GraphicPuppetAnimationManager{


	public ImageDrawingPuppetAnimationManager(GraphicPuppetAnimationManager.IOnGraphicPuppetAnimMan2GraphicPuppetListener listener){
		super(listener);
	} //end constructor
	
	
	/**
	 * Serialiser support Constructor
	 */
	public ImageDrawingPuppetAnimationManager(){
		super();
	} //end constructor 
	
	
	
	@Override
	protected void onStartTrackPlayingActions(){
		super.onStartTrackPlayingActions();
		
		//When the second track starts playing,
		//reset the drawing puppet
		if(mCurrentTrackIndex == 1
		   && mItsGraphicPuppet != null){
			
			// Index 1 is the second track, counting from 0. The cast requires the managed puppet
			// to be an ImageDrawingPuppet.
			PuppetEventListener drawingPuppet = ((ImageDrawingPuppet)mItsGraphicPuppet).getDrawingPuppet();			
			if(drawingPuppet != null){
				drawingPuppet.onReset();
			}
		}
	} //end onStartTrackPlayingActions
	
} //end class
