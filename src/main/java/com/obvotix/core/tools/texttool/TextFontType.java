/*
 * Seven font choices for the text tool; each has a display label, such as "Sans Bold", which
 * toString returns instead of the constant name.
 */
package com.obvotix.core.tools.texttool;

public enum TextFontType {
	eFontType_SansNormal("Sans"),
	eFontType_SansBold("Sans Bold"),
	eFontType_SansItalic("Sans Italic"),
	eFontType_SansSerif("Sans Serif"),
	eFontType_SansSerifBold("Sans Serif Bold"),
	eFontType_SansMono("Sans Monospace"),
	eFontType_SansMonoBold("Sans Monospace Bold");
	
	@Override
    public final String toString() {
    	return this.label;
    }
    
    private final String label;
     
    private TextFontType(String text) {
        this.label = text;
    }

}
