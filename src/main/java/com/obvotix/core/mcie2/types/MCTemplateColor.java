/*
 * Pairs a fill MCColor with a stroke MCColor and round-trips them through a map keyed FillColor
 * and StrokeColor. MCTemplate keeps three of these and edits their public fields directly.
 */
package com.obvotix.core.mcie2.types;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public class MCTemplateColor implements MCIMapRepresentable
{
	public MCColor mFillColor = null;
	public MCColor mStrokeColor = null;
	
	public MCTemplateColor(MCColor fillColor, MCColor strokeColor) 
	{
		mFillColor = fillColor;
		mStrokeColor = strokeColor;
	}
	
	public MCTemplateColor(Map<Object, Object> jsonRepresentation)
	{
		// Both entries are parsed by MCColor's map constructor; the asserts check that they are
		// present only when assertions are enabled.
		Map<Object, Object> fillColorRepresentation = (Map<Object, Object>)jsonRepresentation.get(JSON_KEY_FILL_COLOR);
		assert(fillColorRepresentation != null);
		mFillColor = new MCColor(fillColorRepresentation);
		
		Map<Object, Object> strokeColorRepresentation = (Map<Object, Object>)jsonRepresentation.get(JSON_KEY_STROKE_COLOR);
		assert(strokeColorRepresentation != null);
		mStrokeColor = new MCColor(strokeColorRepresentation);
	}

	//json
	public static final String JSON_KEY_FILL_COLOR = "FillColor";
	public static final String JSON_KEY_STROKE_COLOR = "StrokeColor";

	@Override
	public Map<Object, Object> getMap() 
	{
		Map<Object, Object> jsonRepresentation = new HashMap<Object, Object>();
		
		// getMap is called on both colours, so both must be non-null here.
		jsonRepresentation.put(JSON_KEY_FILL_COLOR, mFillColor.getMap());
		jsonRepresentation.put(JSON_KEY_STROKE_COLOR, mStrokeColor.getMap());
		
		return jsonRepresentation;
	}
}
