package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ImagePuppetPolicy;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ChangeListener;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;

/**
 * The basic image puppet class.
 * 
 */
public class ImagePuppet extends Puppet implements ChangeListener {
	/**
	 * The PUPPET_TYPE property.
	 */
	public static final String PUPPET_TYPE = "MCImagePuppet";
	/**
	 * The ASSET_KEY property.
	 */
	public static final String ASSET_KEY = "ImageAsset";

	protected ImageView imageView = null;
	protected Bitmap bitmap = null;
	protected String imagePath = null;

	@Element(name = "IP_name", required = false)
	protected String ipName = null;

	private String assetId = null;

	/**
	 *  Default constructor.
	 */
	public ImagePuppet() {
	}

	/**
	 * The byte argument is never read; it only selects this overload. No ImageView is built here,
	 * so view, imageView and bitmap stay null until rebuildImageView runs.
	 */
	public ImagePuppet(byte marker) {
		super(null);
		initShadow();
		initTrackManager();
		// The new track manager brings its own animation manager; recording checks read this one.
		animationManager = trackManager.getGraphicPuppetAnimationManager();
		setType(PUPPET_TYPE);
	}

	/**
	 * Creates an ImagePuppet with a bitmap.
	 * @param context The application context.
	 * @param bitmap The image to be managed.
	 */
	public ImagePuppet(Context context, Bitmap bitmap) {
		super(context);

		imageView = new ImageView(context);
		// The base class works on view, so it must be the same object as imageView.
		boundView = imageView;

		this.bitmap = bitmap;
		if (this.bitmap != null)
			imageView.setImageBitmap(this.bitmap);

		// The origin is placed at the view's top-left corner, at (0, 0).
		setPivotX(0);
		setPivotY(0);
		setType(PUPPET_TYPE);
	}

	/**
	 * Creates an ImagePuppet with a bitmap and path for a resource.
	 * @param context The application context.
	 * @param bitmap The image to be displayed.
	 * @param imagePath The path to the image file.
	 * @param savePath Flag passed on to the image puppet policy.
	 */
	public ImagePuppet(Context context, Bitmap bitmap,
			String imagePath, boolean savePath) {
		this(context, bitmap);
		// imagePath is set before the policy call because that call receives this puppet.
		this.imagePath = imagePath;
		getPuppetManager().saveImageAssetIfNeeded(
				this, savePath);
	}

	/**
	 * Creates an ImagePuppet with a bitmap and path for a resource.
	 * @param context The application context.
	 * @param bitmap The image to be displayed.
	 * @param imagePath The path to the image file.
	 */
	public ImagePuppet(Context context, Bitmap bitmap, String imagePath) {
		this(context, bitmap, imagePath, true);
	}

	/**
	 * Registers the puppet in the layer map.
	 * @param layer The layer to be modified.
	 * @param layerMap The map for all layers.
	 */
	@Override
	public void registerInLayerMap(int layer,
			Map<Class<? extends Puppet>, List<Puppet>> layerMap) {
		super.registerInLayerMap(layer, layerMap);
		// The puppet is only added when the map already holds a list for ImagePuppet; no list is
		// created. It goes to the front, and the contains check keeps it from being listed twice.
		if (layerMap != null) {
			List<Puppet> imagePuppetList = layerMap.get(ImagePuppet.class);
			if (imagePuppetList != null) {
				if (!imagePuppetList.contains(this)) {
					imagePuppetList.add(0, this);
				}
			}
		}
	}

	/**
	 * A handler is requested from the factory on every call. The cast requires the factory to
	 * return an ImagePuppetPolicy for this type.
	 */
	private static ImagePuppetPolicy getPuppetManager() {
		return (ImagePuppetPolicy) HandlerFactory.createHandler(HandlerType.ImagePuppet);
	}

	public final String getImagePath() {
		return this.imagePath;
	}

	/**
	 * Returns the asset for the puppet, creating it if necessary.
	 * @return The asset.
	 */
	@Override
	public Asset getOrCreateAsset() {
		// The asset is built at most once, and only when a path is known; later calls return the
		// cached asset.
		if (this.asset == null && this.imagePath != null) {
			String name = null;
			String extension = null;
			// The split is at the last dot of the file name. For example, "/x/photo.v2.jpg" gives
			// name "photo.v2" and extension "jpg". With no dot, both stay null. A trailing dot
			// gives an empty extension.
			String path = new File(this.imagePath).getName();
			int dotIndex = path.lastIndexOf(".");
			if (path == null || dotIndex == -1 || dotIndex >= path.length()) {
				name = null;
			} else {
				name = path.substring(0, dotIndex);
				dotIndex = path.lastIndexOf(".");
				extension = path.substring(dotIndex + 1);
			}

			this.asset = new ImageAsset(name, extension, 0, 0);
			// The use count is raised only here, when the asset is first created.
			this.asset.incrementUseCount();

			// The id is cached so getMap can write it under ASSET_KEY.
			this.assetId = this.asset.getCanonicalUniqueID();

		}
		return this.asset;
	}

	/**
	 * The result always ends in .jpg. Id 7 gives "IP_7.jpg", and an unassigned id gives
	 * "IP_-1.jpg".
	 */
	public String getIpFileName() {
		String ext = "jpg";
		return "IP_" + String.valueOf(id) + "." + ext;
	}

	private static void copyFile(File fromFile, File toFile) {
		FileUtils.copyFile(fromFile, toFile);
	}

	/**
	 * A null bitmap writes nothing. The file goes into the current document's folder. An
	 * IOException is swallowed, so the file may be missing or partial. PNG is lossless, so the
	 * quality value 80 has no effect.
	 */
	protected final void saveBitmap(Bitmap bitmap, String fileName) {
		if (bitmap != null) {

			String filePath = buildAssetPath(fileName, CoreServices.getInstance().getProjectService().getProjectPath());
			File file = new File(filePath);

			OutputStream stream = null;
			try {
				filePath = file.getAbsolutePath();
				stream = new FileOutputStream(filePath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
			} catch (IOException e) {
				// the bitmap is left unsaved
			} finally {
				// Flush and close are in separate try blocks so a failed flush still lets the
				// stream close.
				if (stream != null) {
					try {
						stream.flush();
					} catch (IOException e) {
					}
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		}

	}

	/**
	 * The source is copied only when it exists and the target does not, so an existing target is
	 * never overwritten. imagePath moves to the target even when no copy happened.
	 */
	private void relocateImageFile() {
		if (this.imagePath != null) {

			File fromFile = new File(this.imagePath);
			this.ipName = getIpFileName();
			String toPath = this.resolveAssetPath();

			if (toPath != null) {

				File toFile = new File(toPath);

				if (fromFile.exists() && !toFile.exists()) {
					copyFile(fromFile, toFile);
				}
				this.imagePath = toPath;
			}
		}
	}

	/**
	 * The path depends on both asset and ipName, so ipName must be set before this call.
	 */
	public final String resolveAssetPath() {
		return getPuppetManager().resolveImagePuppetPath(this, this.asset, this.ipName);
	}

	/**
	 * Returns the IP file name for this puppet.
	 * @return The IP file name.
	 * @see #setIpName(String)
	 */
	public final String getIpName() {
		return this.ipName;
	}

	/**
	 * Sets the IP file name for this puppet.
	 * @param ipName The file name to be set.
	 * @see #getIpName()
	 */
	public final void setIpName(String ipName) {
		this.ipName = ipName;
	}

	/**
	 * Renders this puppet.
	 * 
	 * @param puppetTrackTime
	 *            The current runtime of the track.
	 * @param containerView
	 *            The view containing the puppet.
	 * @param scaleRatio
	 *            The scale ratio.
	 * @param rotationRatio
	 *            The rotation ratio.
	 * @param alternateLayout
	 *            Whether the policy manager should lay out the puppet's view
	 *            (ImageView) or not.
	 * @param realistic
	 *            Passed on to the base render.
	 * @return Whether the rendering was successful or not.
	 */
	@Override
	public boolean render(int puppetTrackTime, ViewGroup containerView,
			float scaleRatio, float rotationRatio, boolean alternateLayout,
			boolean realistic) {
		// A puppet without a bitmap is removed from its manager and false is returned.
		boolean result = false;
		if (this.bitmap != null) {
			final int width = this.bitmap.getWidth();
			final int height = this.bitmap.getHeight();
			// With alternateLayout, the policy sizes the view. Otherwise the view takes the
			// bitmap's pixel size, and the asset records that size.
			if (alternateLayout) {
				getPuppetManager().layoutImageView(this.boundView, this.asset,
						width, height);
			} else {
				this.boundView.layout(0, 0, width, height);
				if (this.asset != null) {
					((ImageAsset) this.asset).setSize(width, height);
				}
			}

			// Layout is done first so the base render works with the view already sized to the
			// bitmap.
			super.render(puppetTrackTime, containerView, scaleRatio,
					rotationRatio, alternateLayout, realistic);

			if (this.imagePath != null) {

				File fromFile = new File(this.imagePath);
				this.ipName = getIpFileName();
				String toPath = this.resolveAssetPath();

				if (toPath != null) {

					File toFile = new File(toPath);

					// After the first copy, imagePath equals the target, so later renders find it
					// present and skip the copy.
					if (fromFile.exists() && !toFile.exists()) {
						copyFile(fromFile, toFile);
					}
					this.imagePath = toPath;
				}
			}

			result = true;
		} else {
			CoreServices.getInstance().getSlideItem().removePuppet(this);
		}
		return result;
	}

	/**
	 * Applies the passed scale factor to this puppet.
	 * 
	 * @param scaleFactor
	 *            The factor by which to scale the height and width of the
	 *            puppet view.
	 */
	@Override
	public final void rescaleAll(float scaleFactor) {
		super.rescaleAll(scaleFactor);
		if (this.bitmap != null) {
			// After base scaling, the content size is reset to the bitmap's pixel size.
			setSize(this.bitmap.getWidth(), this.bitmap.getHeight());
		}
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		// This dereferences imageView, so the view must already exist; it does not after the
		// marker constructor or after release.
		this.imageView.setImageBitmap(bitmap);
		this.bitmap = bitmap;
	}

	public String buildAssetPath(String fileName, String folderPath) {
		return getPuppetManager().resolveSlideImagePath(folderPath, fileName);
	}

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public void onChanged() {
	}

    @Override
    public void restoreContextDataSimpleXML(ActivityContext context) {
        // This only runs when there is no view yet. The base restore happens first, then the view
        // is rebuilt from the restored fields.
        if (this.imageView == null) {
            super.restoreContextDataSimpleXML(context);
            rebuildImageView();
        }
    }

	protected void rebuildImageView() {
		this.setType(ImagePuppet.PUPPET_TYPE);

		this.imageView = new ImageView(this.context);
		this.boundView = this.imageView;
		// The track manager is pointed at this puppet, the new view's owner.
		this.animationManager.setItsGraphicPuppet(this);

		this.imagePath = this.getPuppetManager().resolveImagePuppetPath(this, this.asset, this.ipName);
		// If decoding fails, bitmap stays null and the next render removes the puppet.
		this.bitmap = BitmapUtils.decodeScaledFile(this.imagePath);
		if (this.bitmap != null) {
			this.imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public Map<Object, Object> getMap() {
		Map<Object, Object> imageMap = super.getMap();
		// The asset key is written only once an asset id is known.
		if (this.assetId != null) {
			imageMap.put(ImagePuppet.ASSET_KEY, this.assetId);
		}
		return imageMap;
	}

	@Override
	public void onResult(boolean newPuppet) {
		if (this.imageView == null) {
			super.onResult(newPuppet);
			this.rebuildImageView();
		}
	}

	@Override
	public final void setAsset(Asset asset) {
		super.setAsset(asset);

		// asset must be non-null, because its id is read immediately.
		this.assetId = asset.getCanonicalUniqueID();
	}

	private void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	@Override
	public void release() {
		super.release();

		if (this.bitmap != null) {
			// The view leaves its parent before the bitmap is recycled to free its pixels, so no
			// layout still draws it. Afterwards render sees no bitmap and removes the puppet.
			ViewUtils.releaseView(this.imageView);
			this.bitmap.recycle();
			this.bitmap = null;
		}
		this.boundView = null;
		this.imageView = null;
		this.ipName = null;
	}
}
