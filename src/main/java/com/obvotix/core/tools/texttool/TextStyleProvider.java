/*
 * Contract for reading and changing a text style: colour, size, bold flag and font choice.
 * getFontType returns a Typeface, and getCobimedFontType returns the chosen TextFontType.
 */
package com.obvotix.core.tools.texttool;

import android.graphics.Typeface;

public interface TextStyleProvider {

	public static final String FONT_SANS = "Sans";
	public static final String FONT_SANS_SERIF = "SansSerif";
	public static final String FONT_SANS_MONO = "SansMono";

	public void setFontColor(int color);
	
	public void setFontSize(float size);
	
	public float getFontSize();
	
	public void setFontType(TextFontType fontType);

	public Typeface getFontType();
	
	public int getFontStyle();
	
	public TextFontType getCobimedFontType();
	
	public void setBold(boolean set);
	
	public boolean isBold();
	
}
