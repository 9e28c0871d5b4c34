/*
 * Pairs a time range with a current time and converts both to and from a nested map under fixed
 * keys.
 */
package com.obvotix.core.recording.mcie2;

import java.util.HashMap;
import java.util.Map;

public class MCTime implements MCIMapRepresentable {
	
	public static final String JSON_KEY_TIME_RANGE = "TimeRange";
	public static final String JSON_KEY_CURRENT_TIME = "CurrentTime";

	public MCTimeRange mTimeRange = null;
	public long mCurrentTime = 0;

	
	public MCTime()
	{
		mTimeRange = new MCTimeRange();
	}
	
	/**
	 * Each value is read on its own. A missing or non-Long CurrentTime throws inside its try and
	 * leaves 0, so an Integer 5 gives 0. Without a usable range map, mTimeRange stays null.
	 */
	public MCTime(Map<Object, Object> map)
	{
		if (map != null)
		{
			Map<Object, Object> mapTm = null;
			
			try
			{
				mapTm = (Map<Object, Object>)map.get(JSON_KEY_TIME_RANGE);
			}
			catch (Exception ex) {
				//cannot do anything
			}
			
			if (mapTm != null)
				mTimeRange = new MCTimeRange(mapTm);
			
			try
			{
				mCurrentTime = (Long)map.get(JSON_KEY_CURRENT_TIME);
			}
			catch (Exception ex) {
				//cannot do anything
			}		}
	}
	
	@Override
	public Map<Object, Object> getMap()
	{
		Map<Object, Object> map = new HashMap<Object, Object>();

		map.put(JSON_KEY_TIME_RANGE, mTimeRange.getMap());
		map.put(JSON_KEY_CURRENT_TIME, mCurrentTime);
		return map;
	}
}
