/*
 * Two-way conversion between a track store's XML form, built with project time, and common format.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import com.obvotix.core.recording.mcie2.MCTime;

public interface MCIConvertableTrackStorage
	{
	public void convertToXMLTrack(MCTime projectTime) ;
	public void convertToCommonFormatTrack() ;
	}
