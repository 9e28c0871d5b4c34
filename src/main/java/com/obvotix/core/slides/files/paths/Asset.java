/*
 * Base for the typed project assets, holding a name, an extension and a use count that
 * AssetManager raises through retainAsset and lowers through removeAsset. The three key constants
 * name the map entries that subclasses write in getMap.
 */
package com.obvotix.core.slides.files.paths;

import com.obvotix.core.MCBaseObject;

public abstract class Asset extends MCBaseObject {
	protected String name = null;
	protected String extension = null;
	protected int useCount = 0;

	Asset() {
		super(null);
	}

	private String getName() {
		return name;
	}

	public final void setName(String assetName) {
		name = assetName;
	}

	public final String getExtension() {
		return extension;
	}

	public final void setExtension(String assetExt) {
		extension = assetExt;
	}

	public final int getUseCount() {
		return useCount;
	}

	public final void incrementUseCount() {
		++useCount;
	}

	public final void decrementUseCount() {
		--useCount;
	}

	public static final String UNIQUE_ID = "UniqueID";
	public static final String EXTENSION = "Extension";
	public static final String NAME = "Name";

}
