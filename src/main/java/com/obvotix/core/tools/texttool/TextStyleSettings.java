/*
 * Holds a text style (colour, size, style and font name) and converts it to and from a map under
 * four fixed keys, through getMap and the map constructor.
 */
package com.obvotix.core.tools.texttool;

import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public final class TextStyleSettings implements MCIMapRepresentable {
	public static final String KEY_COLOR = "Color";
	public static final String KEY_SIZE = "Size";
	public static final String KEY_STYLE = "Style";
	public static final String KEY_NAME = "Name";
	
	public MCColor color = null;
	public int size = 0;
	public int style = 0;
	public String fontName = null;
	
	public TextStyleSettings() {
		// Starts with MCColor(0) rather than null, unlike the map constructor when the colour
		// entry fails to load.
		color = new MCColor(0);
	}
	
	public TextStyleSettings(MCColor color, int size, int style, String fontName) { 
		this.color = color;
		this.size = size;
		this.style = style;
		this.fontName = fontName;
	}
	
	public TextStyleSettings(Map<Object, Object> map) {
		if (map != null){
			// Each field is read in its own try block, so a missing, wrongly typed or unparsable
			// entry leaves only that field at its default (null colour, size 0, style 0, null
			// name) while the others still load.
			try {
				Map<Object, Object> mapColor = (Map<Object, Object>) (map.get(KEY_COLOR));			
				color = new MCColor(mapColor);
			} catch(Exception e) {}
			try {
				// Going through toString accepts both an Integer and a numeric string: 12 and "12"
				// both give 12, while "12.5" throws and leaves size at 0.
				size = Integer.valueOf((map.get(KEY_SIZE).toString()));
			} catch(Exception e) {}
			try {
				style = Integer.valueOf((map.get(KEY_STYLE).toString()));
			} catch(Exception e) {} 
			try {
				fontName = (String)(map.get(KEY_NAME));
			} catch(Exception e) {} 
		}
	}
	
	@Override
	public final Map<Object, Object> getMap() {
		// A null colour is written as a null value under KEY_COLOR, which the HashMap allows.
		Map<Object, Object> map = color != null ? color.getMap() : null;
		
		Map<Object, Object> mapText = new HashMap<Object, Object>();
		
		mapText.put(KEY_COLOR, map);
		mapText.put(KEY_SIZE, size);
		mapText.put(KEY_STYLE, style);
		mapText.put(KEY_NAME, fontName);
		
		return mapText;
	}
}
