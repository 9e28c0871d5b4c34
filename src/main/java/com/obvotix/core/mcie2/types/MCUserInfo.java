/*
 * Holds a key, a type string and a colour value read from a map, and defines constant key names
 * for a background colour and three numbered fill and stroke colours.
 */
package com.obvotix.core.mcie2.types;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public class MCUserInfo implements MCIMapRepresentable 
{
	public String mKey = null;
	public String mType = null;
	public MCColor mValue = null;
	
	public MCUserInfo (String key, String type, MCColor colorValue) 
	{
		mKey = key;
		mType = type;
		mValue = colorValue;
	}
	
	public MCUserInfo (Map<Object, Object> jsonRepresentation) 
	{
		// Each field is read in its own try block, so a missing or malformed Key, Type or Value
		// leaves only that field null while the others still load. A missing Key throws
		// NullPointerException from toString, and that exception is swallowed here.
		try
		{
			mKey = jsonRepresentation.get(JSON_KEY_KEY).toString();
		}
		catch (Exception ex)
		{
			
		}
		
		try
		{
			mType = jsonRepresentation.get(JSON_KEY_TYPE).toString();
		}
		catch (Exception ex)
		{
			
		}
		
		try
		{
			// A Value that is not a map throws ClassCastException, which is caught and leaves
			// mValue null.
			Map<Object, Object> valueRepresentation = (Map<Object, Object>)jsonRepresentation.get(JSON_KEY_VALUE);
			mValue = new MCColor(valueRepresentation);
		}
		catch (Exception ex)
		{
			
		}
	}

	//json
	public static final String JSON_KEY_KEY = "Key";
	public static final String JSON_KEY_TYPE = "Type";
	public static final String JSON_KEY_VALUE = "Value";
	public static final String JSON_KEY_MCCOLOR = "MCColor";
	
	// user info keys
	public static final String JSON_KEY_BACKGROUND_COLOR = "BackgroundColor";
	public static final String JSON_KEY_FILL_COLOR_1 = "FillColor1";
	public static final String JSON_KEY_FILL_COLOR_2 = "FillColor2";
	public static final String JSON_KEY_FILL_COLOR_3 = "FillColor3";
	public static final String JSON_KEY_STROKE_COLOR_1 = "StrokeColor1";
	public static final String JSON_KEY_STROKE_COLOR_2 = "StrokeColor2";
	public static final String JSON_KEY_STROKE_COLOR_3 = "StrokeColor3";

	@Override
	public Map<Object, Object> getMap() 
	{
		Map<Object, Object> jsonRepresentation = new HashMap<Object, Object>();
		
		return jsonRepresentation;
	}
}
