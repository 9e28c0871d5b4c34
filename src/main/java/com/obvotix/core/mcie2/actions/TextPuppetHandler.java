/*
 * Switches text sizing units and puppet placement by explain mode, read at construction.
 */
package com.obvotix.core.mcie2.actions;

import android.graphics.PointF;
import android.util.TypedValue;
import android.widget.EditText;

import com.obvotix.core.utility.ExplainFiles;

/**
 * Text puppet sizing and placement that depend on explain mode.
 */
public final class TextPuppetHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public TextPuppetHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }

	/**
	 * Explain mode treats value as raw pixels, the other mode as density-independent pixels, so 20
	 * becomes 40 px on a screen of density 2.0.
	 */
	public final void setTextSizeValue(EditText text, float value)
	{
	    if(legacyEnabled)
		{
	    	text.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
		}
		else
		{
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
		}
	}
    
    /**
     * Outside explain mode x and y are dropped and the origin is returned.
     */
    public final PointF createPoint(float x, float y){
    	if (legacyEnabled)
		{
			return new PointF(x, y);
		}
		else
		{
			return new PointF(0, 0);
		}
    }
    
}
