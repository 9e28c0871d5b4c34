/*
 * Offset and duration of a time span, converted to and from a map under the Offset and Duration
 * keys.
 */
package com.obvotix.core.recording.mcie2;

import java.util.HashMap;
import java.util.Map;

public class MCTimeRange implements MCIMapRepresentable {

	public static final String JSON_KEY_TIME_OFFSET = "Offset";
	public static final String JSON_KEY_TIME_DURATION = "Duration";


	public long mOffset = 0;
	public long mDuration = 0;

	public MCTimeRange()
	{
		mOffset = 0;
		mDuration = 0;
	}
	
	/**
	 * A missing key unboxes null and a non-Long value fails the cast; both are caught, so that
	 * field keeps 0 while the other is still read.
	 */
	public MCTimeRange(Map<Object, Object> map)
	{		
		if (map != null)
		{

			try
			{
				mOffset = (Long)map.get(JSON_KEY_TIME_OFFSET);
			}
			catch (Exception ex) {
				//cannot do anything
			}
					
			try
			{
				mDuration = (Long)map.get(JSON_KEY_TIME_DURATION);
			}
			catch (Exception ex) {
				//cannot do anything
			}		
		}
	}

	@Override
	public Map<Object, Object> getMap() {
		Map<Object, Object> map = new HashMap<Object, Object>();

		map.put(JSON_KEY_TIME_OFFSET, mOffset);
		map.put(JSON_KEY_TIME_DURATION, mDuration);
		
		return map;
	}

}
