/*
 * Stores a major.minor.patch version and round-trips it through a map keyed Major, Minor and
 * Patch. The fields start at -1. That value survives only with a null copy source, or in the map
 * constructor for an entry that is missing or can't be parsed. The other constructors set all
 * three fields.
 */
package com.obvotix.core.mcie2.types;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public class MCVersion implements MCIMapRepresentable
{	
	public int mMajor = -1;
	public int mMinor = -1;
	public int mPatch = -1;
	
	
	//JSON
	public static final String JSON_KEY_VERSION_MAJOR = "Major";
	public static final String JSON_KEY_VERSION_MINOR = "Minor";
	public static final String JSON_KEY_VERSION_PATCH = "Patch";
	
	public MCVersion()
	{
		mMajor = 0;
		mMinor = 0;
		mPatch = 0;
	}
	
	public MCVersion(int major, int minor)
	{
		this(major, minor, 0);
	}
	
	public MCVersion(int major, int minor, int patch)
	{
		mMajor = major;
		mMinor = minor;
		mPatch = patch;
	}
	
	public MCVersion(MCVersion source)
	{
		if (source != null)
		{
			mMajor = source.mMajor;
			mMinor = source.mMinor;
			mPatch = source.mPatch;
		}
	}
	
	public MCVersion(Map<Object, Object> jsonRepresentation)
	{
		try
		{
			Object object = jsonRepresentation.get(JSON_KEY_VERSION_MAJOR);
			// Parsing the toString text accepts both numbers and numeric strings: a Long 3 or the
			// text "3" both give 3. A Double 3.0 gives NumberFormatException and a missing key
			// gives NullPointerException; both are caught and leave -1.
			mMajor = Integer.valueOf(object.toString());
		}
		catch (Exception ex)
		{
			
		}
		
		try
		{
			Object object = jsonRepresentation.get(JSON_KEY_VERSION_MINOR);
			mMinor = Integer.valueOf(object.toString());
		}
		catch (Exception ex)
		{
			
		}
		
		try
		{
			Object object = jsonRepresentation.get(JSON_KEY_VERSION_PATCH);
			mPatch = Integer.valueOf(object.toString());
		}
		catch (Exception ex)
		{
			
		}
	}
	@Override
	public Map<Object, Object> getMap()
	{
		Map<Object, Object> jsonRepresentation = new HashMap<Object, Object>();
		
		// HashMap keeps no insertion order, so writing Minor before Major does not change the
		// output.
		jsonRepresentation.put(JSON_KEY_VERSION_MINOR, mMinor);
		jsonRepresentation.put(JSON_KEY_VERSION_MAJOR, mMajor);
		jsonRepresentation.put(JSON_KEY_VERSION_PATCH, mPatch);
		
		return jsonRepresentation;
	}
}
