/*
 * Places a TextPuppet's views from sizes held on the puppet: the alignment bar centred at the top
 * with its three buttons, the edit text inset by padding, and the accept and resize icons starting
 * at the right padding line, at the top and at the bottom. It then writes the puppet's width and
 * height.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.view.ViewGroup;

final class TextPuppetLayout extends ViewGroup {
	
	final TextPuppet puppet;
	
	public TextPuppetLayout(final TextPuppet puppet, final Context context) {
		
		super(context);

    	this.puppet = puppet;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// layout alignment toolbar
		final int alignLeft = ((r-l)-this.puppet.buttonWidth*3)/2;
		
		this.puppet.alignmentBar.layout(alignLeft, 0, alignLeft + (this.puppet.buttonWidth*3), this.puppet.buttonHeight);
    	
		// layout edit text
		this.puppet.editText.layout(this.puppet.padding, this.puppet.padding, (r-l)-this.puppet.padding, (b-t)-this.puppet.padding);
		
        //
        // layout puppet's visible controls
        //
        
        //
        // layout puppet's alignment buttons
        //
        int left = 0;
        // These coordinates start at 0 and step by buttonWidth, so they are relative to the
        // buttons' parent.
        this.puppet.alignLeftButton.layout(left, 0, left+this.puppet.buttonWidth, this.puppet.buttonHeight);
        
        left += this.puppet.buttonWidth;
        this.puppet.alignCenterButton.layout(left, 0, left+this.puppet.buttonWidth, this.puppet.buttonHeight);
        
        left += this.puppet.buttonWidth;
        this.puppet.alignRightButton.layout(left, 0, left+this.puppet.buttonWidth, this.puppet.buttonHeight);
        
        //
        // layout accept button
        //
        this.puppet.acceptButton.layout((r-l)-this.puppet.padding, 0, (r-l)-this.puppet.padding + this.puppet.acceptIconSize, this.puppet.acceptIconSize);

        //
        // layout resize icon at puppet's right-bottom corner
        //
        this.puppet.resizeIcon.layout((r-l)-this.puppet.padding, (b-t)-this.puppet.padding, (r-l)-this.puppet.padding + this.puppet.resizeIconSize, (b-t)-this.puppet.padding + this.puppet.resizeIconSize);
        
        //
        // also set puppet dimensions
        //
        if (this.puppet.scaleFactor != null && !(Float.valueOf(this.puppet.scaleFactor) <= 1.2)) {
        	this.puppet.setWidth(this.puppet.editText.getWidth());
        	this.puppet.setHeight(this.puppet.editText.getHeight());
        } else {
        	this.puppet.setWidth(r-l);
        	this.puppet.setHeight(b-t);
        }
	}

}
