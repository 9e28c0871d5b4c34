/*
 * Contract for a per-project asset registry: add, remove, test for and find assets, count uses by
 * id, look up a duplicate, and export everything as a map whose keys are the four list names
 * below.
 */
package com.obvotix.core.slides.files.paths;

import java.util.Map;

public abstract interface AssetStore {
	public abstract void addAsset(Asset paramAsset);

	public abstract void removeAsset(Asset paramAsset);

	public abstract boolean containsAsset(Asset paramAsset);

	public abstract Asset findAsset(String paramString);

	public Asset findDuplicate(Asset paramAsset);

	public abstract void retainAsset(String paramString);

	public abstract Map<Object, Object> getAssetMap();
	
	static final String IMAGE_ASSETS = "ImageAssets";
	static final String VIDEO_ASSETS = "VideoAssets";
	static final String AUDIO_ASSETS = "AudioAssets";
	static final String DOCUMENT_ASSETS = "DocumentAssets";
}
