/*
 * Record of a slide's UUID and recording length that Simple XML maps to the optional elements
 * mUUID and mRecordingLength. A missing element leaves null or 0.
 */
package com.obvotix.core;

import org.simpleframework.xml.Element;

public class InfoSlide {
	@Element(name="mUUID", required=false)
	private String uuid = null;
	
	@Element(name="mRecordingLength", required=false)
	private long recordingLength = 0;
	
	public InfoSlide() {}
	
	public InfoSlide(String uuid) {
		this.uuid = uuid;
	}
	
	public final String getUuid() {	return uuid; }
	public final void setUuid(String uuid) { this.uuid = uuid; }
	
	public final long getRecordingLength() { return recordingLength; }
	public final void setRecordingLength(long recordingLength) 
	{
		this.recordingLength = recordingLength;
	}

}
