/*
 * Holds a template's three fill-and-stroke colour pairs plus a background colour, and converts
 * them to and from the JSON-style maps used by MCIMapRepresentable. The default constructor seeds
 * three pairs of MCColor(0). The map constructor rebuilds the list from the TemplateColors array
 * and the background from its own entry. The numbered update and getter methods address list slots
 * 0, 1 and 2, so each needs the list to hold at least that many entries. getTemplateType matches
 * the background against four colour resources, and getMap writes the state back with pattern type
 * and granularity fixed at 0.
 */
package com.obvotix.core.mcie2.types;

import com.obvotix.core.CoreServices;
import com.obvotix.core.TemplateType;
import com.obvotix.core.recording.mcie2.MCIMapRepresentable;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MCTemplate implements MCIMapRepresentable
{	
	public static final String JSON_KEY_TEMPLATE_COLORS = "TemplateColors";
	public static final String JSON_KEY_BACKGROUND_COLOR = "BackgroundColor";
	public static final String JSON_KEY_BACKGROUND_PATTERN_TYPE = "BackgroundPatternType";
	public static final String JSON_KEY_BACKGROUND_PATTERN_GRANULARITY = "BackgroundPatternGranularity";
	
	/**
	 * Ordered pairs: indexes 0, 1 and 2 back the methods numbered 1, 2 and 3.
	 */
	private List<MCTemplateColor> mFillAndStrokeColors = null;
	/**
	 * Stays null after the default constructor until setBackgroundColor is called; getTemplateType
	 * and getMap both check for null.
	 */
	private MCColor mBackgroundColor = null;
	
	public MCTemplate()
	{	
		mFillAndStrokeColors = new ArrayList<MCTemplateColor>();
		
		// Three slots are filled so the numbered update and getter methods can index 0 to 2
		// straight away.
		mFillAndStrokeColors.add(new MCTemplateColor(new MCColor(0), new MCColor(0)));
		mFillAndStrokeColors.add(new MCTemplateColor(new MCColor(0), new MCColor(0)));
		mFillAndStrokeColors.add(new MCTemplateColor(new MCColor(0), new MCColor(0)));
	}
	
	public MCTemplate(Map<Object, Object> jsonRepresentation)
	{
		mFillAndStrokeColors = new ArrayList<MCTemplateColor>();
		
		// The cast expects a json-simple JSONArray. With assertions disabled, a missing key skips
		// the loop and leaves the list empty.
		JSONArray linearRepresentation = (JSONArray)jsonRepresentation.get(JSON_KEY_TEMPLATE_COLORS);
		assert(linearRepresentation != null);
		if (linearRepresentation != null)
		{
			for(int index = 0; index < linearRepresentation.size(); index++) 
			{
				Map<Object, Object> templateColorRepresentation = (Map<Object, Object>)linearRepresentation.get(index);
				
				// Each element goes through MCTemplateColor's map constructor, and JSON order
				// becomes slot order.
				MCTemplateColor templateColor = new MCTemplateColor(templateColorRepresentation);
				mFillAndStrokeColors.add(templateColor);
			}	
		}
		
		//MCTemplate-specific fields
		{
			Map<Object, Object> backgroundColorRepresentation = (Map<Object, Object>)jsonRepresentation.get(JSON_KEY_BACKGROUND_COLOR);
			assert(backgroundColorRepresentation != null);
			mBackgroundColor = new MCColor(backgroundColorRepresentation);
		}
	}
	
	/**
	 * Replaces slot 0 if it exists; on an empty list it inserts the colour as the first entry.
	 */
	public void setTemplateColor1(MCTemplateColor color)
	{
		if (mFillAndStrokeColors != null)
		{
			if (mFillAndStrokeColors.size() > 0)
				mFillAndStrokeColors.set(0, color);
			else
				mFillAndStrokeColors.add(0, color);
		}
	}
	
	/**
	 * Replaces slot 1 when two or more entries exist. Otherwise add(1, ...) works only with
	 * exactly one entry present, because List.add throws IndexOutOfBoundsException for an index
	 * past the size.
	 */
	public void setTemplateColor2(MCTemplateColor color)
	{
		if (mFillAndStrokeColors != null)
		{
			if (mFillAndStrokeColors.size() > 1)
				mFillAndStrokeColors.set(1, color);
			else
				mFillAndStrokeColors.add(1, color);
		}
	}
	
	/**
	 * Replaces slot 2 when three or more entries exist; otherwise add(2, ...) succeeds only when
	 * exactly two entries are present.
	 */
	public void setTemplateColor3(MCTemplateColor color)
	{
		if (mFillAndStrokeColors != null)
		{
			if (mFillAndStrokeColors.size() > 2)
				mFillAndStrokeColors.set(2, color);
			else
				mFillAndStrokeColors.add(2, color);
		}
	}
	
	public void setBackgroundColor(MCColor color)
	{
		mBackgroundColor = color;
	}
	
	/**
	 * Puts a fresh MCColor in the fill of slot 0 and leaves its stroke alone. The pair object is
	 * changed in place, so any holder of that MCTemplateColor sees the new fill.
	 */
	public void updateFillColor1(int colorInt)
	{
		mFillAndStrokeColors.get(0).mFillColor = new MCColor(colorInt);
	}
	
	public void updateFillColor2(int colorInt)
	{
		mFillAndStrokeColors.get(1).mFillColor = new MCColor(colorInt);
	}
	
	public void updateFillColor3(int colorInt)
	{
		mFillAndStrokeColors.get(2).mFillColor = new MCColor(colorInt);
	}
	
	public void updateStrokeColor1(int colorInt)
	{
		mFillAndStrokeColors.get(0).mStrokeColor = new MCColor(colorInt);
	}
	
	public void updateStrokeColor2(int colorInt)
	{
		mFillAndStrokeColors.get(1).mStrokeColor = new MCColor(colorInt);
	}
	
	public void updateStrokeColor3(int colorInt)
	{
		mFillAndStrokeColors.get(2).mStrokeColor = new MCColor(colorInt);
	}
	
	/**
	 * Returns the raw int of slot 0's fill colour; the fill and stroke getters numbered 2 and 3
	 * read slots 1 and 2 the same way.
	 */
	public int getUserFillColor1()
	{
		return mFillAndStrokeColors.get(0).mFillColor.mColor;
	}
	
	public int getUserFillColor2()
	{
		return mFillAndStrokeColors.get(1).mFillColor.mColor;
	}
	
	public int getUserFillColor3()
	{
		return mFillAndStrokeColors.get(2).mFillColor.mColor;
	}
	
	public int getUserStrokeColor1()
	{
		return mFillAndStrokeColors.get(0).mStrokeColor.mColor;
	}
	
	public int getUserStrokeColor2()
	{
		return mFillAndStrokeColors.get(1).mStrokeColor.mColor;
	}
	
	public int getUserStrokeColor3()
	{
		return mFillAndStrokeColors.get(2).mStrokeColor.mColor;
	}
	
	public MCColor getBackgroundColor()
	{
		return mBackgroundColor;
	}
	
	/**
	 * Each branch compares against a colour resource looked up afresh through the CoreServices
	 * Android context, and the first match wins. A background equal to template_3_background
	 * returns eTemplateType3. A null or unmatched background falls through to eTemplateType1.
	 */
	public TemplateType getTemplateType()
	{
		if (mBackgroundColor != null)
		{
			if (mBackgroundColor.mColor == CoreServices.getInstance().getContext().getResources().getColor(R.color.template_1_background))
				return TemplateType.eTemplateType1;
			else if (mBackgroundColor.mColor == CoreServices.getInstance().getContext().getResources().getColor(R.color.template_2_background))
				return TemplateType.eTemplateType2;
			else if (mBackgroundColor.mColor == CoreServices.getInstance().getContext().getResources().getColor(R.color.template_3_background))
				return TemplateType.eTemplateType3;
			else if (mBackgroundColor.mColor == CoreServices.getInstance().getContext().getResources().getColor(R.color.template_4_background))
				return TemplateType.eTemplateType4;
		}
		
		return TemplateType.eTemplateType1;
	}

	@Override
	public Map<Object, Object> getMap()
	{
		Map<Object, Object> jsonRepresentation = new HashMap<Object, Object>();
		
		// add colors	
		if (mFillAndStrokeColors != null)
		{
			// Each pair is serialised by its own getMap and cast to HashMap, keeping the slot
			// order 0 to 2.
			ArrayList<HashMap<Object,Object>> toJSON = new ArrayList<HashMap<Object,Object>>();  
			for (MCTemplateColor color : mFillAndStrokeColors)
			{
				toJSON.add((HashMap<Object,Object>)color.getMap());
			}
			
			jsonRepresentation.put(JSON_KEY_TEMPLATE_COLORS, toJSON);
		}
		
		//background; a template whose background was never set is written without it
		if (mBackgroundColor != null)
			jsonRepresentation.put(JSON_KEY_BACKGROUND_COLOR, mBackgroundColor.getMap());
		
		// No field here stores pattern type or granularity, and the map constructor does not read
		// these keys back.
		jsonRepresentation.put(JSON_KEY_BACKGROUND_PATTERN_TYPE, 0);
		jsonRepresentation.put(JSON_KEY_BACKGROUND_PATTERN_GRANULARITY, 0);
		
		return jsonRepresentation;
		
	}
}
