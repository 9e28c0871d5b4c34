package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.storage.SlideDir;
import com.obvotix.core.recording.mcie2.trackmanagers.MCImageDrawingPuppetTrackManager;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.FileUtils;

import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This class is responsible for storing information about an Image Drawing Puppet.
 * It is attached to an image and it contains a reference to the DrawingPuppet (it's master)
 * This class is also responsible for storing information about the recorded timeline of
 * Image Drawing Puppet. (IDP)
 *
 */
@Root(strict = false)
public class ImageDrawingPuppet extends ImagePuppet {

	/**
	 * -1 means no linked drawing puppet; the constructor sets it from the listener's index.
	 */
	@Element(name = "mItsDrawingPuppetID")
	private int itemDrawingPuppetId = -1;

	/**
	 * The initial position and pivot use -1 as "unset"; resetImage restores them only when all
	 * four are set.
	 */
	@Element(name = "mInitPosX")
	private float initPosX = -1.0f;
	@Element(name = "mInitPosY")
	private float initPosY = -1.0f;
	@Element(name = "mInitPivX")
	private float initPivX = -1.0f;
	@Element(name = "mInitPivY")
	private float initPivY = -1.0f;

	/**
	 * File holding replacementBitmap; set in onChanged, cleared in resetImage and release.
	 */
	@Element(name = "mIDPTmpImageName", required = false)
	private String tmpImageName = null;
	
	private PuppetEventListener	drawingPuppet	= null;
	/**
	 * Replacement image shown instead of the base bitmap; null means none.
	 */
	private Bitmap replacementBitmap = null;

	public ImageDrawingPuppet() {
		super();
	}

	public ImageDrawingPuppet(final Context context, final Bitmap bitmap) {
		super(context, bitmap);
		// Bounds follow the bitmap size.
		boundView.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Constructor of the class
	 *
	 * @param context
	 *            The context for the application
	 * @param bitmap
	 *            Image to show
	 * @param drawingPuppet
	 *            DrawingPuppet that is reference to
	 */
	public ImageDrawingPuppet(final Context context, final Bitmap bitmap, final PuppetEventListener drawingPuppet) {
		super(context, bitmap);
		this.drawingPuppet = drawingPuppet;
		if (drawingPuppet != null) {
			this.itemDrawingPuppetId = drawingPuppet.getIndex();
		}
		// Pivot at the top-left, so scaling and rotation act from the origin.
		setPivotX(0.0f);
		setPivotY(0.0f);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obvotix.core.puppets.Puppet#registerInLayerMap(int, java.util.Map)
	 */
	@Override
	public final void registerInLayerMap(final int layerIndex, Map<Class<? extends Puppet>, List<Puppet>> puppetLayerMap) {
		addToLayerMap(layerIndex, puppetLayerMap);

		if (puppetLayerMap != null) {
			final List<Puppet> imageDrawingPuppets = puppetLayerMap.get(ImageDrawingPuppet.class);
			if (imageDrawingPuppets != null) {
				if (!imageDrawingPuppets.contains(this)) {
					// Inserted at layerIndex, unlike DocumentPuppet's front insertion; an index
					// beyond the list size throws IndexOutOfBoundsException.
					imageDrawingPuppets.add(layerIndex, this);
				}
			}
		}
	}

	/**
	 * Creates new track manager then sets this track manager as current
	 * Recordable puppet's track manager
	 */
	@Override
	protected final void initTrackManager() {
		trackManager = new MCImageDrawingPuppetTrackManager(this);
	}

	/**
	 * Setter
	 *
	 * @param drawingPuppet
	 *            New Puppet Event Listener
	 */
	public final void setDrawingPuppet(final PuppetEventListener drawingPuppet) {
		this.drawingPuppet = drawingPuppet;
	}

	/**
	 * Setter
	 *
	 * @param itemDrawingPuppetId
	 *            itemDrawingPuppetId
	 */
	private void setItemDrawingPuppetId(final int itemDrawingPuppetId) {
		this.itemDrawingPuppetId = itemDrawingPuppetId;
	}

	/**
	 * Getter. Returns id of the Drawing Puppet
	 *
	 * @return ItemDrawingPuppetId of the current Image Drawing Puppet
	 */
	public final int getItemDrawingPuppetId() {
		return this.itemDrawingPuppetId;
	}

	/**
	 * Getter. Returns the initial X position.
	 *
	 * @return Initial X position, -1 if not set
	 */
	public final float getInitPosX() {
        return this.initPosX;
	}

	public final float getInitPosY() {
		return initPosY;
	}

	public final float getInitPivX() {
		return initPivX;
	}

	public final float getInitPivY() {
		return initPivY;
	}

	/**
	 * Notifies the drawing puppet to reset.
	 */
	public final void triggerDrawing() {
		if (drawingPuppet != null) {
			drawingPuppet.onReset();
		}
	}

	/**
	 * Delete existing file of the drawable asset
	 *
	 * @param assetId
	 *            Name of the file to remove
	 */
	private void deleteAssetFile(final String assetId) {
		if (assetId != null) {
			// Path is built from the current project's directory.
			FileUtils.deleteFile(this.buildAssetPath(assetId, CoreServices.getInstance().getProjectService().getProjectPath()));
		}
	}

	/**
	 * Getter
	 *
	 * @return Puppet Event Listener
	 */
	public final PuppetEventListener getDrawingPuppet() {
		return this.drawingPuppet;
	}

	public final Bitmap getReplacementBitmap() {
		return this.replacementBitmap;
	}

	/**
	 * Takes a newly loaded image and reposition bounds of the Image Puppet for the newly loaded image
	 *
	 * @param image
	 *            Image to display
	 * @param position
	 *            Position of the image
	 */
	public final void setImageWithPosition(final Bitmap image, final Point position) {
		((ImageView) boundView).setImageBitmap(image);
		// Bounds follow the new image, then the transform is reset to the given position with unit
		// scale and no rotation.
		boundView.layout(0, 0, image.getWidth(), image.getHeight());

		this.replacementBitmap = image;
		this.setTranslationX((float) position.x);
		this.setTranslationY((float) position.y);

		setScaleX(1.0f);
		setScaleY(1.0f);

		setRotation(0.0f);
	}

	/**
	 * Method tries to remove a previously added image from the drawing area
	 */
	public final void resetImage() {
		if (replacementBitmap != null) {
			((ImageView) boundView).setImageBitmap(bitmap);
			boundView.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
			replacementBitmap = null;

			// The temp file is deleted only for an unlocked puppet, but the name is cleared either
			// way.
			if (!isLocked() && tmpImageName != null) {
				FileUtils.deleteFile(this.buildAssetPath(this.tmpImageName, CoreServices.getInstance().getProjectService().getProjectPath()));
			}

			this.tmpImageName = null;

			// Restores only when nothing is recorded and all four initial values are set; a real
			// value of -1 counts as unset.
			if (trackManager.getXMLTrackListSize() == 0 && this.initPivX != -1.0f && this.initPivY != -1.0f && this.initPosX != -1.0f && this.initPosY != -1.0f) {
				setPivotX(this.initPivX);
				setPivotY(this.initPivY);
				this.setTranslationX(initPosX);
				setTranslationY(this.initPosY);
				// Reapplies the current scale, leaving it unchanged.
				setScaleX(this.getScaleX());
				setScaleY(this.getScaleY());

				setRotation(0.0f);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obvotix.core.puppets.ImagePuppet#render(int, android.view.ViewGroup, float, float, boolean, boolean)
	 */
	@Override
	public final boolean render(final int viewWidth, final ViewGroup group, final float docWidth, final float docHeight, final boolean isRemoved, final boolean skipSnapshot) {
		// The base bitmap is rendered first.
		if (bitmap != null) {
			boundView.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
			renderInGroup(viewWidth, group, docWidth, docHeight, isRemoved);

		}

		// The replacement is applied only when isRemoved is set.
		if (this.replacementBitmap != null && isRemoved) {
			((ImageView) boundView).setImageBitmap(replacementBitmap);
			boundView.layout(0, 0, replacementBitmap.getWidth(), replacementBitmap.getHeight());

			// Points get the view's current matrix first, then the scale, then the translation.
			Matrix matrix = new Matrix();
			matrix.preTranslate(getTranslationX(), getTranslationY());
			matrix.preScale(getScaleX(), getScaleY());
			Matrix newMatrix = new Matrix(boundView.getMatrix());
			newMatrix.postConcat(matrix);
			applyMatrix(newMatrix);
		}
		return true;
	}//end render

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obvotix.core.puppets.Puppet#rescaleX(float)
	 */
	@Override
	public final void rescaleX(final float scale) {
		super.rescaleX(scale);
		if (this.initPosX != -1.0f) {
			// Keeps the initial position in the scaled space; example: scale 2 turns 100 into 50.
			this.initPosX /= scale;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obvotix.core.puppets.Puppet#rescaleY(float)
	 */
	@Override
	public final void rescaleY(final float scale) {
		super.rescaleY(scale);
		if (this.initPosY != -1.0f) {
			this.initPosY /= scale;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obvotix.core.puppets.Puppet#setRemovalFrame(long)
	 */
	@Override
	public final void setRemovalFrame(final long removalFrame) {
		super.setRemovalFrame(removalFrame);

		// Mark visibility of the DrawingPuppet which is correspondent to this IDP
		if (drawingPuppet != null) {
			drawingPuppet.onTimeChanged(removalFrame);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obvotix.core.puppets.ImagePuppet#onChanged()
	 */
	@Override
	public final void onChanged() {
		// Nothing is saved without a base bitmap; replacementBitmap is saved only with it.
		if (bitmap != null) {
			ipName = getIpFileName();
			if (bitmap != null) {
				saveBitmap(bitmap, ipName);
			}
			if (this.replacementBitmap != null) {
				tmpImageName = getTmpImageFileName();
				saveBitmap(replacementBitmap, tmpImageName);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obvotix.core.puppets.ImagePuppet#restoreContextDataSimpleXML(com.obvotix.core.storage.ActivityContext)
	 */
	@Override
	public void restoreContextDataSimpleXML(final ActivityContext ac) {
		super.restoreContextDataSimpleXML(ac);
		// Restore the temporary image from file
		if (this.tmpImageName != null) {
			String uniqueID = CoreServices.getInstance().getProjectService().getProjectPath();
			// Read back only if a temp name was persisted.
			this.replacementBitmap = BitmapUtils.decodeScaledFile(buildAssetPath(this.tmpImageName, uniqueID));
		}
	}


	/**
	 * Getter.
	 *
	 * @return File name that is unique to the current IDP. The filename is used to store the Bitmap related to the IDP
	 */
	@Override
	public final String getIpFileName() {
		// Names are keyed on id; id 7 gives IDP_7.png and IDP_TMP_7.png.
		return ("IDP_" + String.valueOf(this.id) + ".png");
	}

	/**
	 * Getter. Used to keep temporary pictures that have been put by the user on the canvas using "Replace pic" function
	 *
	 * @return Name of the image file of the current image that was replaced by gallery image
	 */
	private String getTmpImageFileName() {
		return ("IDP_TMP_" + String.valueOf(this.id) + ".png");
	}

	/**
	 * This method should return full path to a file based on the file name and project folder. This path is not extra storage dependent.
	 */
	@Override
	public final String buildAssetPath(final String assetName,
			final String currentProjectDirectory) {
		// get path for the IDP images folder
		final String baseFolder = ProjectStorage.getSlideDirPath(currentProjectDirectory, SlideDir.eEESlideDir_IDPImages);
		if (baseFolder != null) {
			return (baseFolder + assetName);
		}
		// Null when the IDP folder path is null.
		return baseFolder;
	}

	@Override
	public final void release() {
		super.release();

		// References are cleared after the superclass release.
		this.bitmap = null;
		this.replacementBitmap = null;
		this.boundView = null;
		this.ipName = null;
		this.tmpImageName = null;
		this.drawingPuppet = null;
	}
}
