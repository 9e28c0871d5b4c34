/*
 * Converts each text puppet's font size from density-independent pixels to pixels, using the
 * display metrics of the current activity's resources. The converted value overwrites the stored
 * size in place.
 */
package com.obvotix.core.puppetactions;

import android.util.TypedValue;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.TextPuppet;

import java.util.List;

/**
 * Converts the font size of every TextPuppet from density-independent
 * units to pixels.
 */
public final class TextSizeAdjuster implements Task {
	
	@Override
	public final void execute() { 
		List<Puppet> puppets = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(TextPuppet.class);
        
        for (Puppet puppet : puppets) {
        	TextPuppet textPuppet = (TextPuppet) puppet;
        	// With COMPLEX_UNIT_DIP the size is multiplied by the display density, so a size of 12
        	// at density 2.0 gives 24.
        	float pixelSize = 
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                    		textPuppet.getFontSize(),
                    		CoreServices.getInstance().getActivity().getResources().getDisplayMetrics());
        	textPuppet.setFontSize(pixelSize);
		}
	} // execute
}
