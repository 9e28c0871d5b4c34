/*
 * Shows a laser-pointer image that follows a single touch and leaves a fading trail of up to five
 * copies of its bitmap in a separate container view. The pointer type chooses a drawable, with a
 * tablet or phone variant, and the decoded bitmap becomes the puppet's image. onTouch moves the
 * puppet by the finger's movement and pushes the previous position into the trail.
 * applyPointerMatrix adds a trail point from a matrix and copies the matrix's scale and rotation
 * to every trail view. On save, getOrCreateAsset writes the bitmap to a PNG once, getMap records
 * the asset ID, and onResult reloads the bitmap from that file.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.LaserPointerPuppetHandler;
import com.obvotix.core.recording.mcie2.trackmanagers.MCLaserPointerPuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCFloatFrame;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LaserPointerPuppet extends ImagePuppet {
	
	/**
	 * Parent view that holds the trail views; it is set by the constructor or setContainer, and
	 * release clears and nulls it.
	 */
	private ViewGroup pointerContainer = null;
	/**
	 * Starts as None, so the first setPointerType call with any other type decodes a bitmap;
	 * passing None to a new instance matches this value and loads nothing.
	 */
	private LaserPointerType pointerType = LaserPointerType.eLaserPointerType_None;
	/**
	 * Trail views ordered oldest first; addOrRecycleTrailPoint keeps it at MAX_TRAIL_SIZE at most,
	 * and release sets it to null.
	 */
	private ArrayList<LaserPointerImageView> trail;

	public static final String TYPE_NAME = "MCPointerPuppet";
	public static final String IMAGE_ASSET_KEY = "ImageAsset";
	
	private static final int MAX_TRAIL_SIZE = 5;
	private static final int TRAIL_DELAY = 200;
	
	/**
	 * Sets only the type name; container, trail and pointer type stay unset, so trail is null here
	 * and removeTrail and resetTrail check for that.
	 */
	public LaserPointerPuppet() {
		super((byte) 0);
		setType(LaserPointerPuppet.TYPE_NAME);
	}
	
	// Creates an instance without initializing state.
	private LaserPointerPuppet(byte marker) {
	}
	
	public LaserPointerPuppet(Context context, ViewGroup container, LaserPointerType pointerType) {
		super(context, null);
		pointerContainer = container;
		trail = new ArrayList<LaserPointerImageView>();

		setType(LaserPointerPuppet.TYPE_NAME);
		
		// The visibility track starts with a 0.0 frame before the pointer type and the handler's
		// laser pointer state are applied.
		trackManager.getMCVisibilityTrack().setInitialFrame(new MCFloatFrame(0.0f));
		
		setPointerType(pointerType);
		getLaserPointerHandler().applyLaserPointerState(this);
	}
	
	private static LaserPointerPuppetHandler getLaserPointerHandler() {
		// Each call asks HandlerFactory for a handler and casts it to the laser pointer handler
		// type.
		return (LaserPointerPuppetHandler) HandlerFactory.createHandler(HandlerType.LaserPointerPuppet);
	}
	
	@Override
	public final void registerInLayerMap(
			int layerNbr,
			Map<Class<? extends Puppet>, List<Puppet>> targetContainer) {
		// Besides the base registration, the puppet is inserted at index layerNbr into the list
		// kept under LaserPointerPuppet.class; this is skipped when the map or list is missing or
		// already holds it.
		addToLayerMap(layerNbr,targetContainer);
				
		if (null != targetContainer) {
			// Add this puppet to the list kept for its class at the given layer
			List<Puppet> puppetList = targetContainer.get(LaserPointerPuppet.class);
			if (null != puppetList) {
				if (!puppetList.contains(this)) {
					puppetList.add(layerNbr, this);
				}
			}				
		}
	}
	
	
	@Override
	protected final void initVisibilityFrame() {
		// visible is always true, so after the base class runs, the initial visibility frame
		// stored is 0.
		super.initVisibilityFrame();
		
		//Visible
		boolean visible = true;
		// Store in track as of frame 0
		trackManager.setMCVisibilityInitialFrame(visible ? 0 : 1);
	}
	
	/**
	 * Left empty, so the base class's registerUndo does not run for this puppet.
	 */
	@Override
	protected final void registerUndo() {
		
	}
	
	@Override
	protected final void initTrackManager() {
		trackManager = new MCLaserPointerPuppetTrackManager(this);
	}
	
	// Return the type of pointer associated with this puppet, or eNone
	public final LaserPointerType getPointerType() {
		return pointerType;
	}
	
	public final void setPointerType(LaserPointerType newPointerType) {
		// Nothing happens when the type is unchanged, so a bitmap is decoded only on a change.
		// None and any value not listed fall back to the large laser drawable.
		if (newPointerType != pointerType) {
			boolean isTablet = DeviceUtils.isTablet();
			int resourceId;

			switch(newPointerType) {
				case eLaserPointerType_Small:
					resourceId = isTablet ? R.drawable.laserpointer_laser_small : R.drawable.wi_pointer_laser_small_s;

					break;
					
				case eLaserPointerType_Large:
					resourceId = isTablet ? R.drawable.laserpointer_laser_large : R.drawable.wi_pointer_laser_large_s;

					break;
					
				case eLaserPointerType_Arrow:
					resourceId = isTablet ? R.drawable.laserpointer_arrow_pointer : R.drawable.wi_pointer_laser_arrow_s;
					
					break;
				case eLaserPointerType_BlueArrow:
					resourceId = isTablet ? R.drawable.laserpointer_blue_arrow_pointer : R.drawable.wi_pointer_arrow_blue_s;
					
					break;
				case eLaserPointerType_GreenArrow:
					resourceId = isTablet ? R.drawable.laserpointer_green_arrow_pointer : R.drawable.wi_pointer_arrow_green_s;
					
					break;
				case eLaserPointerType_OrangeArrow:
					resourceId = isTablet ? R.drawable.laserpointer_orange_arrow_pointer : R.drawable.wi_pointer_arrow_red_s;
					
					break;
				case eLaserPointerType_WhiteArrow:
					resourceId = isTablet ? R.drawable.laserpointer_white_arrow : R.drawable.wi_pointer_cursor_white_s;
					
					break;
				case eLaserPointerType_BlackArrow:
					resourceId = isTablet ? R.drawable.laserpointer_black_arrow : R.drawable.wi_pointer_cursor_black_s;
					
					break;
				case eLaserPointerType_WhiteHand:
					resourceId = isTablet ? R.drawable.laserpointer_white_hand_pointer : R.drawable.wi_pointer_cursor_hand_s;
					
					break;
				case eLaserPointerType_None:
				default:
					resourceId = isTablet ? R.drawable.laserpointer_laser_large : R.drawable.wi_pointer_laser_large_s;

					break;
			}
			
			setBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId));
			// The type is stored only after decoding and setBitmap, so if either throws, the old
			// type is kept.
			pointerType = newPointerType;
		}
	}
	
	// Whether the given pointer id is currently tracked by this puppet.
	public final boolean hasPointer(int puppetId) {
		return activePointers.contains(puppetId);
	}
	
	@Override
	public boolean onTouch(View eventSurface, MotionEvent e) {
		final int action = e.getAction();
		// ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
		// whichever finger caused them.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// Only one finger is tracked; a down while a pointer is already active is ignored.
				if (activePointers.size() == 0) {
					addPointer(e.getPointerId(e.getActionIndex()));
					touchState = 1;

					// Remember the touch location, offset by half the puppet size.
					try {
						// lastPoint is the touch point minus half the view size, so the image
						// centres on the finger: a touch at (300, 200) on a 40x40 view gives (280,
						// 180). If the lookup throws, lastPoint keeps its old value.
						float eventX = e.getX(e.findPointerIndex(activePointers.get(0)));
						float eventY = e.getY(e.findPointerIndex(activePointers.get(0)));
						lastPoint.set(eventX - getViewWidth() / 2, eventY - getViewHeight() / 2);
					} catch(Exception e1) {
					}
					
					setTranslationX(lastPoint.x);
					setTranslationY(lastPoint.y);
					
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN: {
				// Same as ACTION_DOWN, so a later finger starts tracking only when no finger is
				// tracked.
				if (activePointers.size() == 0) {
					addPointer(e.getPointerId(e.getActionIndex()));
					touchState = 1;

					// Remember the touch location, offset by half the puppet size.
					try {
						float eventX = e.getX(e.findPointerIndex(activePointers.get(0)));
						float eventY = e.getY(e.findPointerIndex(activePointers.get(0)));
						lastPoint.set(eventX - getViewWidth() / 2, eventY - getViewHeight() / 2);
					} catch(Exception e1) {
					}
					
					setTranslationX(lastPoint.x);
					setTranslationY(lastPoint.y);
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// The trail is removed only if the lifted id was tracked; lifting an untracked
				// finger leaves the pointer and trail alone.
				if (removePointer(Integer.valueOf(e.getPointerId(e.getActionIndex())))) {
					touchState = 0;

					removeTrail();
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				// Moves only while exactly one pointer is tracked after a down.
				if (1 == touchState && 1 == activePointers.size()) {
					int pId = activePointers.get(0);
					// Calculate new translation from location of pointer id.
					float laserfivePointXOffset = 0;
					float laserfivePointYOffset = 0;
					float oldX = 0;
					float oldY = 0;
										
					try {
						// The offset is the finger's new centred position minus lastPoint and is
						// added to boundView's translation: from lastPoint (280, 180) to a centred
						// (290, 175), the puppet moves by (+10, -5).
						oldX = e.getX(e.findPointerIndex(pId)) - getViewWidth() / 2;
						laserfivePointXOffset = oldX - lastPoint.x;

						oldY = e.getY(e.findPointerIndex(pId)) - getViewHeight() / 2;
						laserfivePointYOffset = oldY - lastPoint.y;
					} catch(Exception e1) {
						laserfivePointYOffset = 0;
					}
					
					setTranslationX(laserfivePointXOffset + boundView.getTranslationX());
					setTranslationY(laserfivePointYOffset + boundView.getTranslationY());
					
					// The old position is added before lastPoint is updated, so the trail lags one
					// move behind the pointer.
					addOrRecycleTrailPoint(lastPoint);
										
					// Recalculate resting point
					try {
						lastPoint.set(e.getX(e.findPointerIndex(pId)) - getViewWidth() / 2,
							e.getY(e.findPointerIndex(pId)) - getViewHeight() / 2);
					} catch(Exception e1) {
					}
					
				}
				break;
			}
		}

		return false;
	}
	
	public final void removeTrail() {
		// Detaches each trail view and empties the list; if the container is null, nothing is
		// removed.
		if(null != trail && null != pointerContainer) {
			for(int x = 0; x < trail.size(); x++) {
				pointerContainer.removeView(trail.get(x));
			}
			trail.clear();
		}
	}
	
	@SuppressWarnings("unused")
	private void moveLastToFront(PointF point) {
		// Puts the newest view first at the given point, then sets alpha to increase with index,
		// the reverse of the order in addOrRecycleTrailPoint.
		LaserPointerImageView temp = trail.get(trail.size() - 1);
		trail.remove(trail.size() - 1);
		trail.add(0, temp);
		
		temp.setTranslationX(point.x);
		temp.setTranslationY(point.y);

		for(int x = 0; x < trail.size(); x++) {
			temp = trail.get(x);
			temp.setImageAlpha(x + 1);
		}
	}
	
	@SuppressWarnings("unused")
	private void addTrailPoint(PointF point) {
		// Appends with no size limit and gives the new view an alpha equal to the list size after
		// adding it.
		LaserPointerImageView temp = new LaserPointerImageView(this, context, bitmap);
		temp.setTranslationX(point.x);
		temp.setTranslationY(point.y);
		temp.setPivotX(0);
		temp.setPivotY(0);
		trail.add(temp);
		temp.setImageAlpha(trail.size());
		
		if(null != pointerContainer) {
			pointerContainer.addView(temp);
		}
	}
	
	/**
	 * The list runs from the oldest view to the newest. Each view's alpha is its rank from the
	 * newest (1 for the newest, up to 5), which LaserPointerImageView fades with age. When the
	 * trail is full, the first (oldest) view is reused at the end instead of allocating a new one.
	 */
	private void addOrRecycleTrailPoint(PointF point) {
		if(trail.size() < MAX_TRAIL_SIZE) {
			LaserPointerImageView temp = new LaserPointerImageView(this, context, bitmap);
			temp.setTranslationX(point.x);
			temp.setTranslationY(point.y);
			// A pivot of 0 makes scale and rotation from applyMatrixToTrail turn the view about
			// its top-left corner, the point its translation places.
			temp.setPivotX(0);
			temp.setPivotY(0);
			trail.add(temp);
			
			if(null != pointerContainer) {
				pointerContainer.addView(temp);
			}
		} else {
			// A full trail [A,B,C,D,E] becomes [B,C,D,E,A], with A moved to the new point; the
			// alphas are then 5,4,3,2,1.
			LaserPointerImageView temp = trail.get(0);
			
			trail.remove(0);
			trail.add(temp);
			
			temp.setTranslationX(point.x);
			temp.setTranslationY(point.y);
		}

		for(int x = 0; x < trail.size(); x++) {
			trail.get(x).setImageAlpha(trail.size() - x);
		}
	}
	
	public final void resetTrail() {
		// Only empties the list; unlike removeTrail, the views stay in the container.
		if(trail != null) {
			trail.clear();
		}
	}
	
	@SuppressWarnings("unused")
	private void setBitmapResource(int resourceId) {
		// Also swaps the new bitmap into every existing trail view, so old trail copies match the
		// new pointer.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		setBitmap(bitmap);

		// Now also apply to each of the trail objects
		for (LaserPointerImageView temp : trail) {
			temp.setImageBitmap(bitmap);
		}
	}
	
	public final void setContainer(ViewGroup container) {
		// Existing trail views stay attached to the previous container.
		pointerContainer = container;
	}
	
	public final void applyPointerMatrix(Matrix newMatrix) {
		// When the project disables the pointer trail, this method does nothing at all.
		if (!CoreServices.getInstance().getProjectService().isPointerTrailDisabled()) {
			// The matrix's translation becomes the new trail point, and every trail view then
			// takes the matrix's scale and rotation.
			addOrRecycleTrailPoint(new PointF(MatrixUtils.getTranslateXValue(newMatrix), MatrixUtils.getTranslateYValue(newMatrix)));
			applyMatrixToTrail(newMatrix);
		}
	}
	
	private void applyMatrixToTrail(Matrix newMatrix) {
		if(null != trail && null != newMatrix) {
			for(View view : trail) {
				view.setScaleX(MatrixUtils.getEffectiveScaleX(newMatrix));
				view.setScaleY(MatrixUtils.getEffectiveScaleY(newMatrix));
				view.setRotation(MatrixUtils.getRotation(newMatrix));
			}
		}
	}
	
	@Override
	public void restoreContextDataSimpleXML(ActivityContext contextData) {
		// The pointer type comes from the app-wide laser tool setting, not from the restored data,
		// and the current bitmap is then put into the image view.
		super.restoreContextDataSimpleXML(contextData);
		
		AppSettings.getInstance(context);
		LaserPointerType savedType = AppSettings.getLaserPointerToolType();
		setPointerType(savedType);

		imageView.setImageBitmap(bitmap);
		
		setType(LaserPointerPuppet.TYPE_NAME);
		
	}
	@Override
	protected final void rebuildImageView() {
		// Gives a new empty trail and a plain ImageView that becomes boundView, then points the
		// animation manager back at this puppet.
		trail = new ArrayList<LaserPointerImageView>();
		
		imageView = new ImageView(context);
		boundView = imageView;
		animationManager.setItsGraphicPuppet(this);
	}

	
	@Override
	public final void release() {
		// After the base release, every child of the container is removed, not only the trail
		// views, and both references are dropped.
		super.release();
				
		if (null != pointerContainer) {
			pointerContainer.removeAllViews();
		}
		
		pointerContainer = null;
		trail = null;
	}
	
	
	// Support for saving state
	
	/**
	 * @return the asset associated with this Puppet; if the derived Puppet type does not
	 * have an asset associated with it, return null.
	 */
	@Override
	public final Asset getOrCreateAsset() {
		
		// If we don't already have an asset pointing to our file, create one now and the file that it points to:
		if ((null == asset) && (null != bitmap)) {

			String extension = FileUtils.getExtension(".png");
			asset = new ImageAsset("", extension, bitmap.getWidth(), bitmap.getHeight());

			// The file is named from the asset's canonical unique ID with a .png suffix.
			File file = ProjectStorage.getImageFile(asset.getCanonicalUniqueID() + ".png");
			BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath());
		}
		
		return asset;
	}
	
	/**
	 * Returns a map that contains the data needed for saving the state of this object.
	 * 
	 * @return a Map which can be used to write object state
	 */
	@Override
	public Map<Object,Object> getMap() {
		Map<Object,Object> map = super.getMap();
		
		// getMap never creates the asset, so the key is present only once getOrCreateAsset or
		// other code has set one.
		if (null != asset) {
			map.put(IMAGE_ASSET_KEY, asset.getCanonicalUniqueID());
		}
		
		return map;
	}
	
	@Override
	public final void onResult(boolean ok) {
		super.onResult(ok);

		if (null != asset) {
			
			// The file name is the asset ID plus its stored extension; if loading returns null,
			// the bitmap field becomes null but the image view keeps its previous image.
			File file = ProjectStorage.getImageFile(asset.getCanonicalUniqueID() + "." + asset.getExtension());
			bitmap = BitmapUtils.loadBitmap(file.getAbsolutePath());
			
			if (null != bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
