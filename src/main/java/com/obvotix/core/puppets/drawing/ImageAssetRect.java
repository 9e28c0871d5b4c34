/*
 * Holds a drawing's rectangle and image asset name, and converts them to and from a map under the
 * keys Rect and ImageAsset.
 */
package com.obvotix.core.puppets.drawing;

import com.obvotix.core.mcie2.types.MCRect;
import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

/**
 * Rectangle and image asset name, convertible to and from a map.
 */
public final class ImageAssetRect implements MCIMapRepresentable
{
    public static final String RECT_KEY = "Rect";
    public static final String IMAGE_ASSET_KEY = "ImageAsset";

	public MCRect rect = null;
	public String imageAsset = null;

	ImageAssetRect()
	{
		this.rect = new MCRect();
		this.imageAsset = "";
	}
	
	private ImageAssetRect(MCRect rect, String imageAsset)
	{
		this.rect = rect;
		this.imageAsset = imageAsset;
	}
	
	private ImageAssetRect(ImageAssetRect source)
	{
		// Builds a new MCRect from the source's point and size and a new String object, instead of
		// reusing the source's rect and string objects.
		rect = new MCRect(source.rect.mPoint, source.rect.mSize);
		imageAsset = new String(source.imageAsset);
	}

	@SuppressWarnings("unchecked")
	public ImageAssetRect(Map <Object, Object> map)
	{
		// A null map leaves both fields null, unlike the no-argument constructor, which sets an
		// empty MCRect and an empty name.
		this.rect = null;
		this.imageAsset = null;

		if (map != null)
		{
			Map <Object, Object> rectMap = null;

	        // A Rect entry of the wrong type throws a ClassCastException, which is swallowed and
	        // leaves rectMap null for the MCRect map constructor.
	        try {
	        	rectMap = (Map<Object, Object>) map.get(RECT_KEY);
	        } catch (Exception ex) {}

			rect = new MCRect(rectMap);
			
			String assetName = null;

			// A missing ImageAsset entry makes toString throw, which is swallowed and leaves the
			// name null.
			try {
				assetName = map.get(IMAGE_ASSET_KEY).toString();
	        } catch (Exception ex) {}

			imageAsset = assetName;
		}
	}

	@Override
	public final Map<Object, Object> getMap()
	{
		Map<Object, Object> map = new HashMap<Object, Object>();
		
		// Requires rect to be non-null.
		map.put(ImageAssetRect.RECT_KEY, rect.getMap());
		map.put(ImageAssetRect.IMAGE_ASSET_KEY, imageAsset);
		
		return map;
	}
}
