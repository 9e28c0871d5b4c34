/*
 * Contract for types that export their state as a plain key-value map.
 */
package com.obvotix.core.recording.mcie2;

import java.util.Map;

public interface MCIMapRepresentable {
	
	public abstract Map<Object, Object> getMap();

}
