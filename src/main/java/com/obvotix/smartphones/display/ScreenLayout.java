package com.obvotix.smartphones.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.ToolType;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.ArrowPopupWindow;

public final class ScreenLayout {
	/**
	 * Stays 0 until assigned from outside this class. Layout code subtracts it from sizes and
	 * margins, uses it as the thickness of the bar edge views, and the scaled content getters
	 * divide by it, so it must be set to a nonzero value before those run.
	 */
	public static float edgeThickness = 0;
	/**
	 * A fifth of screenBreadth, rounded up, for example 1080 / 5 = 216. In portrait toolWidth
	 * equals it, in landscape toolHeight does, and both paddings are derived from it.
	 */
	public static int unitSize = 0;
	/**
	 * unitSize / 6 and unitSize / 10, truncated: 36 and 21 for a 216 unit. sizeAllControls divides
	 * innerPadding again with integer math.
	 */
	public static int padding = 0;
	public static int innerPadding = 0;
	
	/**
	 * Holds the display height in portrait and the width in landscape, so with screenBreadth it
	 * names the two sides the same way in both orientations.
	 */
	private static int screenLength = 0;
	public static int screenBreadth = 0;
	/**
	 * One side equals unitSize and the other is 7/8 of it, truncated. A 216 unit gives 216 wide by
	 * 189 high in portrait, and 189 wide by 216 high in landscape.
	 */
	public static int toolWidth = 0;
	public static int toolHeight = 0;
	public static int narrowWidth;
	/**
	 * Written by initLayoutMetrics and read through getContentWidth and getContentHeight, which
	 * return the landscape pair in portrait and the portrait pair otherwise.
	 */
	private static int landscapeContentWidth = 0;
	private static int landscapeContentHeight = 0;
	private static int portraitContentWidth = 0;
	private static int portraitContentHeight = 0;
	/**
	 * Set together at the end of initLayoutMetrics. mapPoint, unmapPoint and getScaleMatrix read
	 * this pair, so it changes only on the next initLayoutMetrics call.
	 */
	public static float scaleFactor;
	public static float offsetY;
	public static int toolboxMarginTop;
	/**
	 * Not assigned in this class. mapPoint and getScaleMatrix read only its x translation, through
	 * MatrixUtils, and only when isWidthTranslated is true, so it must be set before either is
	 * called with true.
	 */
	public static Matrix screenMatrix;
	
	/**
	 * thumbnailHeight and screenWidth are written only by initThumbnailSize; dividerHeight is
	 * written by initLayoutMetrics from a dimension resource.
	 */
	public static int thumbnailHeight = 0;
	public static int screenWidth = 0;
	public static int dividerHeight = 0;
	public static boolean enabled = false;
	
	/**
	 * Their ratio, 112 / 128, is 0.875, the same factor initLayoutMetrics uses to get the shorter
	 * tool side from unitSize.
	 */
	private static final int REFERENCE_WIDTH = 128;
	private static final int REFERENCE_HEIGHT = 112;
	
	/**
	 * Calls DeviceUtils.loadOrientation first and then branches on DeviceUtils.isPortrait. Each
	 * call overwrites every shared field it assigns, so a rotation needs a fresh call before any
	 * sizing.
	 */
	public static void initLayoutMetrics(Activity activity) {
		// initialize orientation
		DeviceUtils.loadOrientation(activity);
		
		// sizes
		DisplayMetrics dm = DeviceUtils.getRealDisplayMetrics(activity);
		
		// Portrait takes the height as length and the width as breadth; landscape swaps them.
		// Example, 1080x1920 portrait: length 1920, breadth 1080, unitSize ceil(216.0) = 216. A
		// width of 1081 would give ceil(216.2) = 217.
		if (DeviceUtils.isPortrait()) {
			screenLength = dm.heightPixels;
			screenBreadth = dm.widthPixels;	
			unitSize = (int) Math.ceil(((double)dm.widthPixels / 5));
		} else {
			screenLength = dm.widthPixels;
			screenBreadth = dm.heightPixels;
			unitSize = (int) Math.ceil(((double)dm.heightPixels / 5));
		}
		
		// Both values are truncated to int: 216 / 6 = 36, and 216 / 10 = 21.6 becomes 21.
		padding = (int) ((float)unitSize / 6);
		innerPadding = (int) ((float)unitSize / 10);
		
		// getDimensionPixelSize converts the resource to whole pixels.
		dividerHeight = activity.getResources().getDimensionPixelSize(R.dimen.wi_divider_height);
		
		// Portrait: toolWidth 216, toolHeight (int)(216 × 0.875) = 189, toolboxMarginTop (int)(189
		// / 10.0 × 8.0) = 151. Both branches take 8/10 of the 7/8 side, so toolboxMarginTop is the
		// same for a given unitSize in either orientation.
		if (DeviceUtils.isPortrait()) {
			toolWidth = unitSize;
			toolHeight = (int) (toolWidth * 0.875f);
			int orignalHeight = toolHeight;
			toolboxMarginTop = (int)(orignalHeight / 10.0 * 8.0);  // for top negative margin when in toolbox
		} else {
			toolHeight = unitSize;
			// In landscape the sides swap: toolHeight 216, toolWidth 189, and narrowWidth 216 / 10
			// * 7 = 151. narrowWidth is only assigned here, so it keeps its last value (0 at first)
			// in portrait. toolboxMarginTop gets its portrait value, 189 / 10 * 8 = 151.
			toolWidth = (int) (toolHeight * 0.875f);  // 7/8 of tool height
			narrowWidth = (int) (toolHeight / 10.0 * 7);    // narrow toolbar button 7/10
			toolboxMarginTop = (int)(toolWidth / 10.0 * 8.0);
		}
		
		// calculate the available size for Slide_Object content 
		int max_width, max_height;
		// The breadth-based 4:3 box: 1080 - 1080 / 4 = 810 wide and 810 × 3 / 4 = 607 high,
		// because integer division drops the .5.
		max_width = screenBreadth - screenBreadth / 4;
		max_height = (max_width * 3) / 4;
		landscapeContentWidth = max_width;
		landscapeContentHeight = max_height;
		
		// The length-based 4:3 box: (1920 - 1920 / 6) / 3 = 1600 / 3 = 533 wide and 533 × 3 / 4 =
		// 399 high.
		max_width = (screenLength - screenLength / 6) / 3;
		max_height = (max_width * 3) / 4;
		portraitContentWidth = max_width;
		portraitContentHeight = max_height;
		
		// The portrait scale, in both orientations (phones in landscape undo it): the screen
		// breadth into the length minus toolboxMarginTop at each end. Example, 1080x1920 with
		// toolboxMarginTop 151: 1080 / (1920 - 302) ≈ 0.6675.
		scaleFactor = screenBreadth / (float)(screenLength - toolboxMarginTop * 2);
		// Half the difference of the two sides: (1920 - 1080) / 2 = 420.
		offsetY = (screenLength - screenBreadth) / 2.0f;
	}
	
	/**
	 * Builds the inverse of mapPoint. The postConcat order applies the 1/scaleFactor scale first
	 * and the translation second, so (x, y) becomes ((x - tx) / scaleFactor, (y - offsetY) /
	 * scaleFactor), where tx is screenMatrix's x translation, or 0 when isWidthTranslated is
	 * false. scaleFactor must be nonzero.
	 */
	public static Matrix getScaleMatrix(boolean isWidthTranslated) {
		// assume scaleFactor and offsetY has been set up
		float newScaleFactor = 1/scaleFactor;
		// The offset is multiplied by the new scale because the translation runs after scaling, in
		// scaled space: 420 × (1 / 0.6675) ≈ 629.2. With that, y = 553.5 maps to 829.2 - 629.2 =
		// 200.
		float newOffsetY = offsetY * newScaleFactor;
		Matrix translateMatrix = new Matrix();
		
		// translate the view into proper location
		if (!isWidthTranslated) {
			translateMatrix.setTranslate(0, -newOffsetY);
		} else {
			translateMatrix.setTranslate(-(MatrixUtils.getTranslateXValue(screenMatrix) * newScaleFactor), -newOffsetY);
		}
		
 		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(newScaleFactor, newScaleFactor);

		Matrix finalMatrix = new Matrix();
		// Swapping these two postConcat calls would translate before scaling, and the already
		// scaled offsets would be scaled a second time.
		finalMatrix.postConcat(scaleMatrix);
		finalMatrix.postConcat(translateMatrix);
				
		return finalMatrix;
	}
	
	/**
	 * Inverting getScaleMatrix gives the mapPoint transform as a matrix: scale by scaleFactor,
	 * then add offsetY and, when isWidthTranslated, the screenMatrix x translation. Matrix.invert
	 * returns false and leaves its target untouched when the source can't be inverted. The result
	 * is ignored here, so that case returns the identity matrix from new Matrix().
	 */
	public static Matrix getInverseScaleMatrix(boolean isWidthTranslated) {
		Matrix inverseMatrix = new Matrix();
		Matrix scaleMatrix = getScaleMatrix(isWidthTranslated);
		scaleMatrix.invert(inverseMatrix);
		
		return inverseMatrix;
	}
	
	/**
	 * Applies the same math as getScaleMatrix(false) to one PointF in place, but only in portrait;
	 * in landscape the point is left unchanged. Example with scaleFactor 0.6675 and offsetY 420:
	 * (66.75, 553.5) becomes (100, 829.2 - 629.2) = (100, 200).
	 */
	public static void unmapPoint(PointF eventPoint) {
		if (DeviceUtils.isPortrait()) {
    		eventPoint.x = eventPoint.x * (1/scaleFactor);
    		eventPoint.y = eventPoint.y * (1/scaleFactor);
    		eventPoint.y = eventPoint.y - offsetY * 1.0f / scaleFactor;
		}
	}
	
	/**
	 * Unlike unmapPoint, applies the forward transform in every orientation. Both coordinates are
	 * scaled, then y is shifted by offsetY, then x by screenMatrix's translation when asked.
	 * Example: (100, 200) becomes (66.75, 133.5 + 420) = (66.75, 553.5). The offset is added after
	 * scaling, so it is not scaled itself.
	 */
	public static void mapPoint(PointF eventPoint, boolean isWidthTranslated) {
		eventPoint.x *= scaleFactor;
		eventPoint.y *= scaleFactor;
		eventPoint.y += offsetY;
		if (isWidthTranslated) {
			eventPoint.x += MatrixUtils.getTranslateXValue(screenMatrix); 
		}
	}
	
	/**
	 * Returns screenLength from the last initLayoutMetrics: the display height in portrait and the
	 * width in landscape.
	 */
	public static int getShortSide() {
		return screenLength;
	}
	
	/**
	 * In portrait returns the breadth-based width (810 for a 1080 breadth); otherwise returns the
	 * length-based one (533 for a 1920 length).
	 */
	public static int getContentWidth() {
		return DeviceUtils.isPortrait() ? landscapeContentWidth : portraitContentWidth;
	}
	
	/**
	 * The int is divided by the float edgeThickness and the result truncated: 810 / 2.5 = 324.
	 * While edgeThickness is 0 the quotient is infinity and the cast yields Integer.MAX_VALUE; a
	 * zero width over zero gives NaN, which casts to 0.
	 */
	public static int getScaledContentWidth() {
		return (int)(getContentWidth() / edgeThickness);
	}
	
	/**
	 * Same rule as getScaledContentWidth, applied to getContentHeight: 607 / 2.5 = 242.8,
	 * truncated to 242.
	 */
	public static int getScaledContentHeight() {
		return (int)(getContentHeight() / edgeThickness);
	}
	
	/**
	 * Uses the same orientation test as getContentWidth, so a width and height read together come
	 * from one 4:3 box.
	 */
	public static int getContentHeight() {
		return DeviceUtils.isPortrait() ? landscapeContentHeight : portraitContentHeight;
	}
	
	/**
	 * Reads the display through getDefaultDisplay().getMetrics rather than
	 * DeviceUtils.getRealDisplayMetrics, and does not depend on initLayoutMetrics.
	 */
	public static void initThumbnailSize(Activity activity) {
		// getDimensionPixelSize returns pixels, so the ratio below uses the same unit as the
		// display width.
		int defaultThumbnailViewWidth = activity.getResources().getDimensionPixelSize(R.dimen.project_thunmbnail_width);
		int defaultThumbnailViewHeight = activity.getResources().getDimensionPixelSize(R.dimen.project_thunmbnail_height);
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: thumbnail dimensions of 300 and 200 pixels and a 1080 px width give
		// thumbnailHeight = 1080 / 300 × 200 = 720. The width dimension must be nonzero.
		screenWidth = dm.widthPixels;
		
		// keep the default thumbnail aspect ratio at the screen width
		thumbnailHeight = (int)(screenWidth / (float)defaultThumbnailViewWidth * defaultThumbnailViewHeight);
	}
	
	/**
	 * Gives a view in the popup's content the full tool box for the current orientation, 216 by
	 * 189 in portrait. The id is looked up only in window.getContentView(); if it is missing,
	 * findViewById returns null and getLayoutParams throws.
	 */
	private static void setItemSize(int resourceId, ArrowPopupWindow window) {
		View view = window.getContentView().findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		params.height = toolHeight;
		params.width = toolWidth;
		view.setLayoutParams(params);
	}
	
	/**
	 * Searches only under root and makes txtvFontType one and a half tools wide: 216 × 1.5 = 324
	 * in portrait, 189 × 1.5 = 283 in landscape. Padding is cleared so the text has the whole box.
	 */
	public static void setFontTypeSize(View root) {
		View view = root.findViewById(R.id.txtvFontType);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		params.height = toolHeight;
		params.width = (int) (toolWidth * 1.5);
		view.setLayoutParams(params);
		view.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * getRootView lets the id be found anywhere in the window's hierarchy, not only under root.
	 * Portrait fixes only the width and keeps the height the layout set; landscape lets the width
	 * wrap its content and fixes the height instead.
	 */
	public static void sizeByRootId(int resourceId, View root) {
		View view = root.getRootView().findViewById(resourceId);
		LayoutParams params;
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.width = toolWidth;
		} else {
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = toolHeight;
		}
		view.setLayoutParams(params);
	}
	
	/**
	 * Looks the id up from the window's root view and leaves the width as the layout set it.
	 */
	public static void setHeightByRootId(int resourceId, View root) {
		View view = root.getRootView().findViewById(resourceId);
		LayoutParams params;
		params = view.getLayoutParams();
		params.height = toolHeight;
		view.setLayoutParams(params);
	}
	
	/**
	 * Unlike the ByRootId methods, searches only below root. The box turns with the device: 216 by
	 * 189 in portrait, 189 by 216 in landscape.
	 */
	public static void sizeViewById(int resourceId, View root) {
		View view = root.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		params.width = toolWidth;
		params.height = toolHeight;
		view.setLayoutParams(params);
		view.setPadding(0, 0, 0, 0);		
	}
	
	/**
	 * Landscape swaps the fields so the box keeps its portrait shape: width toolHeight (216) and
	 * height toolWidth (189), the same 216 by 189 that portrait gets. Portrait sets only the
	 * height and keeps the layout's width. All four sides get padding, 36 for a 216 unit.
	 */
	private static void sizeWithPadding(int resourceId, View root) {
		View view = root.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = toolHeight;
		} else {
			params.width = toolHeight;
			params.height = toolWidth;
		}
		view.setLayoutParams(params);
		view.setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * Same shape swap as sizeWithPadding, minus half a padding in height. A 216 unit gives 189 -
	 * 36 / 2 = 171 high and 216 wide in both orientations.
	 */
	private static void sizeWithHalfPadding(int resourceId, View root) {
		View view = root.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = toolHeight - padding / 2;
			params.width = toolWidth;
		} else {  
			params.height = toolWidth - padding / 2;
			params.width = toolHeight;
		}
		view.setLayoutParams(params);
		view.setPadding(padding, padding, padding, padding);
	}
	
	// sizing and padding for views in activity
	private static void sizeActivityView(int resourceId, Activity activity) {		
		// Unlike sizeWithPadding there is no swap, so the box turns with the device: 216 by 189 in
		// portrait and 189 by 216 in landscape.
		View view = activity.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		params.height = toolHeight;
		params.width = toolWidth;
		view.setLayoutParams(params);
		view.setPadding(padding, padding, padding, padding);	
	}
	
	// 8/10 of tool size
	private static void sizeBarButton(int resourceId, Activity activity) {
		View view = activity.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		// Both orientations give the same thickness across the bar. Portrait: height 189 / 10.0 ×
		// 8 = 151, width 216. Landscape: width narrowWidth, 216 / 10.0 × 7 = 151, height 216.
		// Padding is innerPadding, 21.
		if (DeviceUtils.isPortrait()) {
			params.height = (int)(toolHeight / 10.0 * 8);
			params.width = toolWidth;
		} else {
			params.width = narrowWidth;
			params.height = toolHeight;
		}
		view.setLayoutParams(params);
		view.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
	}
	
	/**
	 * Sizes like sizeBarButton, then sets margins in the button's RelativeLayout parent. Portrait
	 * puts three innerPadding (63) left and right and one (21) top and bottom; landscape swaps the
	 * axes. The cast throws ClassCastException if the parent isn't a RelativeLayout.
	 */
	private static void sizeRelativeButton(int resourceId, Activity activity) {
		View view = activity.findViewById(resourceId);
		
		RelativeLayout.LayoutParams params;
		
		params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = (int)(toolHeight / 10.0 * 8);
			params.width = toolWidth;
		} else {
			params.width = narrowWidth;
			params.height = toolHeight;
		}
		
		if (DeviceUtils.isPortrait()) {
			params.setMargins(innerPadding * 3, innerPadding, innerPadding * 3, innerPadding);
		} else {
			params.setMargins(innerPadding, innerPadding * 3, innerPadding, innerPadding * 3);
		}
		view.setLayoutParams(params);
	}
	
	/**
	 * The parameter is reused for the found child, so the view passed in serves only as the search
	 * root. Orientation is ignored: always toolWidth wide and 8/10 of toolHeight high, 151 in
	 * portrait and 172 in landscape for a 216 unit.
	 */
	private static void sizeToolbarButton(int resourceId, View view) {
		view = view.findViewById(resourceId);

		LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = (int)(toolHeight / 10.0 * 8);
		layoutParams.width = toolWidth;
		view.setLayoutParams(layoutParams);
		view.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * The second argument goes on the left and the first on the right, and the padding is
	 * horizontal in both branches. Portrait: 151 high and breadth / 8 = 135 wide. Landscape:
	 * toolHeight / 10.0 × 6 = 129 high (129.6 truncated) and narrowWidth 151 wide.
	 */
	private static void sizeWithPaddingSides(View view, int rightPadding, int leftPadding) {
		LayoutParams params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = (int)(toolHeight / 10.0 * 8);
			params.width = screenBreadth / 8;
			view.setPadding(leftPadding, 0, rightPadding, 0);
		} else {
			params.height = (int)(toolHeight / 10.0 * 6);
			params.width = narrowWidth;
		 	view.setPadding(leftPadding, 0, rightPadding, 0);
		}
		view.setLayoutParams(params);
	}
	
	/**
	 * In portrait topPadding goes to the left and bottomPadding to the right; in landscape they go
	 * to the top and bottom. Portrait is 151 high and breadth / 10 = 108 wide; landscape is 108
	 * high and 151 wide.
	 */
	private static void sizeWithPaddingTopBottom(View view, int bottomPadding, int topPadding) {
		LayoutParams params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = (int)(toolHeight / 10.0 * 8);
			params.width = screenBreadth / 10;
			view.setPadding(topPadding, 0, bottomPadding, 0);
		} else {
			params.height = screenBreadth / 10;
			params.width = narrowWidth;
			view.setPadding(0, topPadding, 0, bottomPadding);
		}
		
		view.setLayoutParams(params);
	}
	
	/**
	 * Portrait width is 1.3 eighths of the breadth: 1080 / 8.0 × 1.3 = 175.5, truncated to 175,
	 * with height 151. Landscape is 1080 / 8 = 135 high and 151 wide. sizeAllControls applies the
	 * same numbers inline.
	 */
	private static void sizeTimerButton(Activity activity) {
		View view = activity.findViewById(R.id.timer_button);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = (int)(toolHeight / 10.0 * 8);
			params.width = (int)(screenBreadth / 8.0 * 1.3);
		} else {
			params.height = screenBreadth / 8;
			params.width = narrowWidth;
		}
		view.setLayoutParams(params);
		view.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Public counterpart of sizeActivityView for a view found under root: the full tool box,
	 * turning with the device, with padding on every side.
	 */
	public static void sizeViewWithPadding(int resourceId, View root) {
		View view = root.findViewById(resourceId);

		LayoutParams params = view.getLayoutParams();
		params.height = toolHeight;
		params.width = toolWidth;
		view.setLayoutParams(params);
		view.setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * Each argument counts padding units: (1, 0, 2, 0) with padding 36 gives 36 left and 72 right.
	 * It pads root itself, not a child.
	 */
	public static void setScaledPadding(View root, int pl, int pt, int pr, int pb) {
		root.setPadding(padding * pl, padding * pt, padding * pr, padding * pb);
	}
	
	/**
	 * Same sizes as sizeWithPadding, the 216 by 189 shape in both orientations with only the
	 * height set in portrait, but with zero padding.
	 */
	private static void sizeByOrientation(int resourceId, View root) {
		View view = root.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = toolHeight;
		} else {
			params.width = toolHeight;
			params.height = toolWidth;
		}
		
		view.setLayoutParams(params);
		view.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Sizes a bar strip. Portrait spans the full breadth (1080) and is 151 high; landscape is
	 * narrowWidth (151) wide and the full breadth (1080) high.
	 */
	private static void sizeActivityViewWidth(int resourceId, Activity activity) {
		View view = activity.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = (int)(toolHeight / 10.0 * 8);
			params.width = screenBreadth;
		} else {
			params.width = narrowWidth;
			params.height = screenBreadth;
		}
		
		view.setLayoutParams(params);
		view.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Same sizes as sizeBarButton, without padding.
	 */
	private static void sizeActivityButton(int resourceId, Activity activity) {
		View view = activity.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = (int)(toolHeight / 10.0 * 8);
			params.width = toolWidth;
		} else {
			params.height = toolHeight;
			params.width = narrowWidth;
		}
		
		view.setLayoutParams(params);
		view.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Activity counterpart of sizeWithPadding: the same swapped landscape box and full padding.
	 */
	private static void sizeActivityButtonPadded(int resourceId, Activity activity) {
		View view = activity.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.height = toolHeight;
		} else {
			params.width = toolHeight;
			params.height = toolWidth;
		}
		
		view.setLayoutParams(params);
		view.setPadding(padding, padding, padding, padding);		
	}
	
	/**
	 * Reads the real display size directly, so the strip spans the full width in portrait or the
	 * full height in landscape. Its other side is toolHeight or toolWidth, 189 either way for a
	 * 216 unit.
	 */
	private static void sizeFullScreenView(int resourceId, Activity activity) {
		View view = activity.findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		DisplayMetrics dm = DeviceUtils.getRealDisplayMetrics(activity);
		if (DeviceUtils.isPortrait()) {
			params.height = toolHeight;
			params.width = dm.widthPixels;
		} else {
			params.width = toolWidth;
			params.height = dm.heightPixels;
		}
		
		view.setLayoutParams(params);
		view.setPadding(0, 0, 0, 0);
	}
	
	// size all main controls in main activity layout
	public static void sizeAllControls(Activity activity) {
		// A null activity is ignored. Every id below must exist in the activity's content, or
		// findViewById returns null and the next call throws NullPointerException. All sizes come
		// from the last initLayoutMetrics and are 0 before it.
		if (activity == null) {
			return;
		}

		// sizing and padding for views in activity
		sizeActivityViewWidth(R.id.top_bar_layout, activity);
		sizeActivityViewWidth(R.id.bottom_bar_layout, activity);
		
		// top button bar
		sizeBarButton(R.id.hand_tool_button, activity);
		sizeBarButton(R.id.zoom_tool_button, activity);
		sizeBarButton(R.id.current_tool, activity);
		sizeBarButton(R.id.toolbox_button, activity);
		sizeBarButton(R.id.draw_tool_button, activity);
		
		// Integer division runs first in these paddings: innerPadding 21 gives 21 / 4 = 5, and 21
		// / 3 × 2 = 14.
		sizeWithPaddingTopBottom(activity.findViewById(R.id.pause_button), innerPadding / 4, innerPadding / 4);
		sizeWithPaddingTopBottom(activity.findViewById(R.id.play_button), innerPadding / 4, innerPadding / 4);
		sizeWithPaddingSides(activity.findViewById(R.id.golden_play_button), innerPadding / 3 * 2, innerPadding / 3 * 2);
		sizeWithPaddingTopBottom(activity.findViewById(R.id.btnRewindForward), 0, 0);
		sizeWithPaddingTopBottom(activity.findViewById(R.id.btnRewindBackward), 0, 0);
		sizeWithPaddingTopBottom(activity.findViewById(R.id.record_button), innerPadding / 4, innerPadding / 4);
		sizeWithPaddingSides(activity.findViewById(R.id.sort_slides), innerPadding / 3 * 2, innerPadding / 3 * 2);
		sizeWithPaddingSides(activity.findViewById(R.id.more_options_button), innerPadding / 3 * 2, innerPadding / 3 * 2);
		sizeWithPaddingSides(activity.findViewById(R.id.sp_home_screen_button), innerPadding / 3 * 2, innerPadding / 3 * 2);
		
		// for timer button
		View view = activity.findViewById(R.id.timer_button);
		LayoutParams params;
		
		params = view.getLayoutParams();
		// Portrait is 151 high and 1080 / 8.0 × 1.3 = 175 wide; landscape is 135 high and
		// narrowWidth wide, the same as sizeTimerButton.
		if (DeviceUtils.isPortrait()) {
			params.height = (int) (toolHeight / 10.0 * 8);
			params.width = (int) (screenBreadth / 8.0 * 1.3);
		} else {
			params.height = screenBreadth / 8;
			params.width = narrowWidth;
		}
		view.setLayoutParams(params);
		view.setPadding(0, 0, 0, 0);
	}	
	
	/**
	 * Landscape arrangement with the same steps as the landscape branch of layoutForOrientation,
	 * which also never reads insertingObject. initLayoutMetrics runs before sizeAllControls
	 * because every size that follows reads the fields it writes.
	 */
	private static void layoutBarsForTool(Activity activity, ToolType toolCurrent) {
		// sizes
        DisplayMetrics dm = new DisplayMetrics();
        dm = DeviceUtils.getRealDisplayMetrics(activity);
        
        LinearLayout linear;
        RelativeLayout.LayoutParams relativeParams;
        LinearLayout.LayoutParams linearParams;
        ViewGroup.LayoutParams params;
        View view;
        
        initLayoutMetrics(activity);
        sizeAllControls(activity);
        
        // top bar
        RelativeLayout relative = (RelativeLayout) activity.findViewById(R.id.top_bar_layout);
        params = relative.getLayoutParams();
        // The bar spans the full display height (1080 on a 1920x1080 landscape) and is narrowWidth
        // (151) wide.
        params.height = dm.heightPixels;
        params.width = narrowWidth;
        relative.setLayoutParams(params);
        
        // top bar edge
        view = activity.findViewById(R.id.top_bar_edge);
        relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // addRule with anchor 0 clears that rule. The edge drops the portrait ALIGN_BOTTOM and is
        // pinned to the top bar's right side, one edgeThickness wide.
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.top_bar_layout);
        relativeParams.width = (int)edgeThickness;
        relativeParams.height = dm.heightPixels;
        view.setLayoutParams(relativeParams);
        
        // bottom bar
        linear = (LinearLayout) activity.findViewById(R.id.bottom_bar_layout);
        // Children of the bottom bar stack vertically in landscape; the portrait layout sets them
        // horizontal again.
        linear.setOrientation(LinearLayout.VERTICAL);
        relativeParams = (RelativeLayout.LayoutParams) linear.getLayoutParams();
        relativeParams.height = dm.heightPixels * 7;
        relativeParams.width = narrowWidth;
        linear.setLayoutParams(relativeParams);
        
        // bottom bar edge
        view = activity.findViewById(R.id.bottom_bar_edge);
        relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.bottom_bar_layout);
        relativeParams.width = (int)edgeThickness;
        relativeParams.height = dm.heightPixels;
        view.setLayoutParams(relativeParams);
        
        // toolbox linear layout
        linear = (LinearLayout) activity.findViewById(R.id.toolbox_linear);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = (LinearLayout.LayoutParams) linear.getLayoutParams();
        // The toolbox row is seven tools wide in landscape: 7 × 189 = 1323.
        linearParams.width = toolWidth * 7;
        linearParams.height = LayoutParams.MATCH_PARENT;
        linear.setLayoutParams(linearParams);
        
        // toolbox floating Relative Layout
        relative = (RelativeLayout) activity.findViewById(R.id.toolbox_relative);
        relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
        relativeParams.width = toolWidth * 7;
        relativeParams.height = LayoutParams.MATCH_PARENT;
        // Shifts the floating toolbox past the 151-wide left bar and down 4 × 216 - edgeThickness
        // = 864 - edgeThickness, which matches the toolbox button's topMargin of 4 × toolHeight
        // set below, less one edge.
        relativeParams.setMargins(narrowWidth, (int)(toolHeight * 4 - edgeThickness), 0, 0);
        relative.setLayoutParams(relativeParams);
        
        // slide_root_layout
        relative = (RelativeLayout) activity.findViewById(R.id.slide_root_layout);
        relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
        // Clears the portrait BELOW and ABOVE rules and places the slide area between the two side
        // bars.
        relativeParams.addRule(RelativeLayout.BELOW, 0);
        relativeParams.addRule(RelativeLayout.ABOVE, 0);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, R.id.top_bar_layout);
        relativeParams.addRule(RelativeLayout.LEFT_OF, R.id.bottom_bar_layout);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        relative.setLayoutParams(relativeParams);
        
        
        // reposition the main bar buttons and border drawable
        View currentToolButton = activity.findViewById(R.id.current_tool);
        View drawToolButton = activity.findViewById(R.id.draw_tool_button);
        View zoomToolButton = activity.findViewById(R.id.zoom_tool_button);
        View toolboxButton = activity.findViewById(R.id.toolbox_button);
        int thetoolHeight = toolHeight;
        relativeParams = (RelativeLayout.LayoutParams) currentToolButton.getLayoutParams();
        
        // For the drawing or erasing tool, the current tool button sits one tool height down (216)
        // and the draw button two (432); otherwise the two swap. Zoom and toolbox always sit at
        // three and four heights (648, 864). leftMargin is reset because the portrait layout sets
        // it.
        if ((toolCurrent == ToolType.DrawingTool) || (toolCurrent == ToolType.ErasingTool)) {
        	relativeParams.topMargin = thetoolHeight;
        	relativeParams.leftMargin = 0;
    		currentToolButton.setLayoutParams(relativeParams);
    		
    		relativeParams = (RelativeLayout.LayoutParams) drawToolButton.getLayoutParams();
    		relativeParams.topMargin = thetoolHeight * 2;
    		relativeParams.leftMargin = 0;
    		drawToolButton.setLayoutParams(relativeParams);
        } else {
    		relativeParams = (RelativeLayout.LayoutParams) drawToolButton.getLayoutParams();
    		relativeParams.topMargin = thetoolHeight;
    		relativeParams.leftMargin = 0;
    		drawToolButton.setLayoutParams(relativeParams);
    		
    		relativeParams = (RelativeLayout.LayoutParams) currentToolButton.getLayoutParams();
    		relativeParams.topMargin = thetoolHeight * 2;
    		relativeParams.leftMargin = 0;
    		currentToolButton.setLayoutParams(relativeParams);
    	}
    	relativeParams = (RelativeLayout.LayoutParams) zoomToolButton.getLayoutParams();
    	relativeParams.topMargin = thetoolHeight * 3;
    	relativeParams.leftMargin = 0;
    	zoomToolButton.setLayoutParams(relativeParams);
    	relativeParams = (RelativeLayout.LayoutParams) toolboxButton.getLayoutParams();
    	relativeParams.topMargin = thetoolHeight * 4;
    	relativeParams.leftMargin = 0;
    	toolboxButton.setLayoutParams(relativeParams);
    	
    	// main view background edge
    	setBackgroundAndSize(activity, R.id.undo_button, 
    			R.drawable.wi_border_b_t_w);
    	setBackgroundAndSize(activity, R.id.shape_tool_button, 
    			R.drawable.wi_border_b_t_w);
    	setBackgroundAndSize(activity, R.id.text_tool_button, 
    			R.drawable.wi_border_b_t_w);
    	setBackgroundAndSize(activity, R.id.insert_object_button, 
    			R.drawable.wi_border_b_t_w);
    	setBackgroundAndSize(activity, R.id.delete_tool_button, 
    			R.drawable.wi_border_b_t_w);
    	setBackgroundAndSize(activity, R.id.arrange_tool_button, 
    			R.drawable.wi_border_b_t_w);
    	setBackgroundAndSize(activity, R.id.laser_pointer_button, 
    			R.drawable.wi_border_b_t_r_w);
    	
    	// main view time label text size
    	TextView timeLabel = (TextView)activity.findViewById(R.id.timer_button);
    	setTimeLabelTextSize(activity, timeLabel);
	}
	
	/**
	 * Portrait arrangement, matching the portrait branch of layoutForOrientation. The bars become
	 * full-width strips above and below the slide area, the toolbox becomes a vertical column, and
	 * the bar buttons are spaced along x by toolWidth.
	 */
	private static void layoutAltBars(Activity activity, ToolType toolCurrent, boolean insertingObject) {
		// 	apply layout for portrait
		// sizes
        DisplayMetrics dm = new DisplayMetrics();
        dm = DeviceUtils.getRealDisplayMetrics(activity);
        
        LinearLayout linear;
        RelativeLayout.LayoutParams relativeParams;
        LinearLayout.LayoutParams linearParams;
        RelativeLayout relative;
        View view;
        
        initLayoutMetrics(activity);
        sizeAllControls(activity);
        
        // top bar
        relative = (RelativeLayout) activity.findViewById(R.id.top_bar_layout);
        relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
        relativeParams.width = dm.widthPixels;
        // Height 189 / 10.0 × 8 = 151 for a 216 unit, the same as the bar buttons sized by
        // sizeBarButton.
        relativeParams.height = (int)(toolHeight / 10.0 * 8);
        relative.setLayoutParams(relativeParams);
        
        // top bar edge
        view = activity.findViewById(R.id.top_bar_edge);
        relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Clears the landscape ALIGN_RIGHT rule and aligns the edge with the top bar's bottom, as
        // a line edgeThickness high and screenBreadth wide.
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.top_bar_layout);
        relativeParams.height = (int)edgeThickness;
        relativeParams.width = screenBreadth;
        view.setLayoutParams(relativeParams);
        
        // bottom bar
        linear = (LinearLayout) activity.findViewById(R.id.bottom_bar_layout);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = (RelativeLayout.LayoutParams) linear.getLayoutParams();
        relativeParams.width = dm.widthPixels;
        relativeParams.height = (int)(toolHeight / 10.0 * 8);
        linear.setLayoutParams(relativeParams);
        
        // bottom bar edge
        view = activity.findViewById(R.id.bottom_bar_edge);
        relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The landscape ALIGN_LEFT rule is cleared, then the edge is pinned to the bottom bar's
        // top edge across the full display width.
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bottom_bar_layout);
        relativeParams.height = (int)edgeThickness;
        relativeParams.width = dm.widthPixels;
        view.setLayoutParams(relativeParams);
        
        // toolbox floating Relative Layout
        relative = (RelativeLayout) activity.findViewById(R.id.toolbox_relative);
        relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
        relativeParams.width = LayoutParams.WRAP_CONTENT;
        relativeParams.height = LayoutParams.WRAP_CONTENT;
        // The toolbox starts four tool widths from the left, 4 × 216 - edgeThickness, which lines
        // it up with the toolbox button placed at 4 × toolWidth. It sits toolboxMarginTop down,
        // the same as the top bar height because both are toolHeight / 10.0 × 8 truncated.
        relativeParams.setMargins((int)(toolWidth * 4 - edgeThickness), toolboxMarginTop, 0, 0);
        relative.setLayoutParams(relativeParams);
        
        // toolbox linear layout
        linear = (LinearLayout) activity.findViewById(R.id.toolbox_linear);
        // A vertical column here and a horizontal row in landscape; a wrap-content width replaces
        // the landscape width of 7 × toolWidth.
        linear.setOrientation(LinearLayout.VERTICAL);
        linearParams = (LinearLayout.LayoutParams) linear.getLayoutParams();
        linearParams.width = LayoutParams.WRAP_CONTENT;
        linearParams.height = LayoutParams.MATCH_PARENT;
        linear.setLayoutParams(linearParams);
        
        // slide_root_layout
        relative = (RelativeLayout) activity.findViewById(R.id.slide_root_layout);
        relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
        relativeParams.width = LayoutParams.MATCH_PARENT;
        relativeParams.height = LayoutParams.MATCH_PARENT;
        // Clears the landscape side rules and places the slide area between the top and bottom
        // bars.
        relativeParams.addRule(RelativeLayout.LEFT_OF, 0);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, 0);
        relativeParams.addRule(RelativeLayout.BELOW, R.id.top_bar_layout);
        relativeParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar_layout);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT);
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT);
        relative.setLayoutParams(relativeParams);
        
     // draw tool and current tool button arrangement
        view = activity.findViewById(R.id.current_tool);
        View drawToolButton = activity.findViewById(R.id.draw_tool_button);
        View zoomToolButton = activity.findViewById(R.id.zoom_tool_button);
        View toolboxButton = activity.findViewById(R.id.toolbox_button);
        int thetoolWidth = toolWidth;
        relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        
        // Here insertingObject also puts the current tool button in the first slot (leftMargin
        // 216) and the draw button in the second (432). Zoom and toolbox follow at 648 and 864,
        // and topMargin is reset from the landscape layout.
        if ((toolCurrent == ToolType.DrawingTool) || (toolCurrent == ToolType.ErasingTool) || insertingObject) {
            relativeParams.leftMargin = thetoolWidth;
            relativeParams.topMargin = 0;
            view.setLayoutParams(relativeParams);
            
            relativeParams = (RelativeLayout.LayoutParams) drawToolButton.getLayoutParams();
            relativeParams.leftMargin = thetoolWidth * 2;
            relativeParams.topMargin = 0;
            drawToolButton.setLayoutParams(relativeParams);
        } else {
            relativeParams = (RelativeLayout.LayoutParams) drawToolButton.getLayoutParams();
            relativeParams.leftMargin = thetoolWidth;
            relativeParams.topMargin = 0;
            drawToolButton.setLayoutParams(relativeParams);
            
            relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeParams.leftMargin = thetoolWidth * 2;
            relativeParams.topMargin = 0;
            view.setLayoutParams(relativeParams);
        }
        relativeParams = (RelativeLayout.LayoutParams) zoomToolButton.getLayoutParams();
        relativeParams.leftMargin = thetoolWidth * 3;
        relativeParams.topMargin = 0;
        zoomToolButton.setLayoutParams(relativeParams);
        relativeParams = (RelativeLayout.LayoutParams) toolboxButton.getLayoutParams();
        relativeParams.leftMargin = thetoolWidth * 4;
        relativeParams.topMargin = 0;
        toolboxButton.setLayoutParams(relativeParams);
        
        // main view background edge
    	setBackgroundAndSize(activity, R.id.undo_button, R.drawable.wi_btn_toolbox_bg);
    	setBackgroundAndSize(activity, R.id.shape_tool_button, R.drawable.wi_btn_toolbox_bg);
    	setBackgroundAndSize(activity, R.id.text_tool_button, R.drawable.wi_btn_toolbox_bg);
    	setBackgroundAndSize(activity, R.id.insert_object_button, R.drawable.wi_btn_toolbox_bg);
    	setBackgroundAndSize(activity, R.id.delete_tool_button, R.drawable.wi_btn_toolbox_bg);
    	setBackgroundAndSize(activity, R.id.arrange_tool_button, R.drawable.wi_btn_toolbox_bg);
    	setBackgroundAndSize(activity, R.id.laser_pointer_button, R.drawable.wi_btn_bottom_toolbox_bg);
    	
    	// main view time label text size
    	TextView timeLabel = (TextView)activity.findViewById(R.id.timer_button);
    	setTimeLabelTextSize(activity, timeLabel);
	}
	
	// layout top, bottom toolbar, and toolbox
	public static void layoutForOrientation(Activity activity, Configuration newConfig, ToolType toolCurrent, boolean insertingObject) {
		// The branch is chosen from newConfig.orientation, but initLayoutMetrics and the sizing
		// helpers take their values from DeviceUtils.isPortrait, so both must report the same
		// orientation for the arrangement and the sizes to match. Any value other than landscape,
		// including undefined, takes the portrait branch.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 	apply layout for landscape
			// sizes
            DisplayMetrics dm = new DisplayMetrics();
            dm = DeviceUtils.getRealDisplayMetrics(activity);
            
            LinearLayout linear;
            RelativeLayout.LayoutParams relativeParams;
            LinearLayout.LayoutParams linearParams;
            ViewGroup.LayoutParams params;
            RelativeLayout relative;
            View view;
            
            // Metrics are recomputed before sizeAllControls because every size below reads them.
            initLayoutMetrics(activity);
            sizeAllControls(activity);
            
            // top bar
            relative = (RelativeLayout) activity.findViewById(R.id.top_bar_layout);
            params = relative.getLayoutParams();
            params.height = dm.heightPixels;
            params.width = narrowWidth;
            relative.setLayoutParams(params);
            
            // top bar edge
            view = activity.findViewById(R.id.top_bar_edge);
            relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.top_bar_layout);
            relativeParams.width = (int)edgeThickness;
            relativeParams.height = dm.heightPixels;
            view.setLayoutParams(relativeParams);
            
            // bottom bar
            linear = (LinearLayout) activity.findViewById(R.id.bottom_bar_layout);
            linear.setOrientation(LinearLayout.VERTICAL);
            relativeParams = (RelativeLayout.LayoutParams) linear.getLayoutParams();
            relativeParams.height = dm.heightPixels * 7;
            relativeParams.width = narrowWidth;
            linear.setLayoutParams(relativeParams);
            
            // bottom bar edge
            view = activity.findViewById(R.id.bottom_bar_edge);
            relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            relativeParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.bottom_bar_layout);
            relativeParams.width = (int)edgeThickness;
            relativeParams.height = dm.heightPixels;
            view.setLayoutParams(relativeParams);
            
            // toolbox linear layout
            linear = (LinearLayout) activity.findViewById(R.id.toolbox_linear);
            linear.setOrientation(LinearLayout.HORIZONTAL);
            linearParams = (LinearLayout.LayoutParams) linear.getLayoutParams();
            linearParams.width = toolWidth * 7;
            linearParams.height = LayoutParams.MATCH_PARENT;
            linear.setLayoutParams(linearParams);
            
            // toolbox floating Relative Layout
            relative = (RelativeLayout) activity.findViewById(R.id.toolbox_relative);
            relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            relativeParams.width = toolWidth * 7;
            relativeParams.height = LayoutParams.MATCH_PARENT;
            relativeParams.setMargins(narrowWidth, (int)(toolHeight * 4 - edgeThickness), 0, 0);
            relative.setLayoutParams(relativeParams);
            
            // slide_root_layout
            relative = (RelativeLayout) activity.findViewById(R.id.slide_root_layout);
            relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            relativeParams.addRule(RelativeLayout.ABOVE, 0);
            relativeParams.addRule(RelativeLayout.BELOW, 0);
            relativeParams.addRule(RelativeLayout.RIGHT_OF, R.id.top_bar_layout);
            relativeParams.addRule(RelativeLayout.LEFT_OF, R.id.bottom_bar_layout);
            relativeParams.addRule(RelativeLayout.ALIGN_TOP);
            relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM);
            relativeParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            relative.setLayoutParams(relativeParams);
            
            // reposition the main bar buttons and border drawable
            view = activity.findViewById(R.id.current_tool);
            View drawToolButton = activity.findViewById(R.id.draw_tool_button);
            View zoomToolButton = activity.findViewById(R.id.zoom_tool_button);
            View toolboxButton = activity.findViewById(R.id.toolbox_button);
            int thetoolHeight = toolHeight;
            relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            
            // Same vertical slots as layoutBarsForTool: 216 and 432 for the current tool and draw
            // buttons, swapped unless drawing or erasing. insertingObject is not read in this
            // branch.
            if ((toolCurrent == ToolType.DrawingTool) || (toolCurrent == ToolType.ErasingTool)) {
            	relativeParams.topMargin = thetoolHeight;
            	relativeParams.leftMargin = 0;
        		view.setLayoutParams(relativeParams);
        		
        		relativeParams = (RelativeLayout.LayoutParams) drawToolButton.getLayoutParams();
        		relativeParams.topMargin = thetoolHeight * 2;
        		relativeParams.leftMargin = 0;
        		drawToolButton.setLayoutParams(relativeParams);
            } else {
        		relativeParams = (RelativeLayout.LayoutParams) drawToolButton.getLayoutParams();
        		relativeParams.topMargin = thetoolHeight;
        		relativeParams.leftMargin = 0;
        		drawToolButton.setLayoutParams(relativeParams);
        		
        		relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        		relativeParams.topMargin = thetoolHeight * 2;
        		relativeParams.leftMargin = 0;
        		view.setLayoutParams(relativeParams);
        	}
        	relativeParams = (RelativeLayout.LayoutParams) zoomToolButton.getLayoutParams();
        	relativeParams.topMargin = thetoolHeight * 3;
        	relativeParams.leftMargin = 0;
        	zoomToolButton.setLayoutParams(relativeParams);
        	relativeParams = (RelativeLayout.LayoutParams) toolboxButton.getLayoutParams();
        	relativeParams.topMargin = thetoolHeight * 4;
        	relativeParams.leftMargin = 0;
        	toolboxButton.setLayoutParams(relativeParams);
        	
        	// main view background edge
        	setBackgroundAndSize(activity, R.id.undo_button, 
        			R.drawable.wi_border_b_t_w);
        	setBackgroundAndSize(activity, R.id.shape_tool_button, 
        			R.drawable.wi_border_b_t_w);
        	setBackgroundAndSize(activity, R.id.text_tool_button, 
        			R.drawable.wi_border_b_t_w);
        	setBackgroundAndSize(activity, R.id.insert_object_button, 
        			R.drawable.wi_border_b_t_w);
        	setBackgroundAndSize(activity, R.id.delete_tool_button, 
        			R.drawable.wi_border_b_t_w);
        	setBackgroundAndSize(activity, R.id.arrange_tool_button, 
        			R.drawable.wi_border_b_t_w);
        	setBackgroundAndSize(activity, R.id.laser_pointer_button, 
        			R.drawable.wi_border_b_t_r_w);
        	
        	// main view time label text size
        	TextView timeLabel = (TextView)activity.findViewById(R.id.timer_button);
        	setTimeLabelTextSize(activity, timeLabel);
		} else {
			// 	apply layout for portrait
			// sizes
            DisplayMetrics dm = new DisplayMetrics();
            dm = DeviceUtils.getRealDisplayMetrics(activity);
            
            LinearLayout linear;
            RelativeLayout.LayoutParams relativeParams;
            LinearLayout.LayoutParams linearParams;
            RelativeLayout relative;
            View view;
            
            // Same steps as layoutAltBars, including the insertingObject rule for the button order
            // below.
            initLayoutMetrics(activity);
            sizeAllControls(activity);
            
            // top bar
            relative = (RelativeLayout) activity.findViewById(R.id.top_bar_layout);
            relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            relativeParams.width = dm.widthPixels;
            relativeParams.height = (int)(toolHeight / 10.0 * 8);
            relative.setLayoutParams(relativeParams);
            
            // top bar edge
            view = activity.findViewById(R.id.top_bar_edge);
            relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.top_bar_layout);
            relativeParams.height = (int)edgeThickness;
            relativeParams.width = screenBreadth;
            view.setLayoutParams(relativeParams);
            
            // bottom bar
            linear = (LinearLayout) activity.findViewById(R.id.bottom_bar_layout);
            linear.setOrientation(LinearLayout.HORIZONTAL);
            relativeParams = (RelativeLayout.LayoutParams) linear.getLayoutParams();
            relativeParams.width = dm.widthPixels;
            relativeParams.height = (int)(toolHeight / 10.0 * 8);
            linear.setLayoutParams(relativeParams);
            
            // bottom bar edge
            view = activity.findViewById(R.id.bottom_bar_edge);
            relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            relativeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bottom_bar_layout);
            relativeParams.height = (int)edgeThickness;
            relativeParams.width = dm.widthPixels;
            view.setLayoutParams(relativeParams);
            
            // toolbox floating Relative Layout
            relative = (RelativeLayout) activity.findViewById(R.id.toolbox_relative);
            relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            relativeParams.width = LayoutParams.WRAP_CONTENT;
            relativeParams.height = LayoutParams.WRAP_CONTENT;
            // toolboxMarginTop equals the top bar height set above, so the toolbox opens directly
            // under the bar.
            relativeParams.setMargins((int)(toolWidth * 4 - edgeThickness), toolboxMarginTop, 0, 0);
            relative.setLayoutParams(relativeParams);
            
            // toolbox linear layout
            linear = (LinearLayout) activity.findViewById(R.id.toolbox_linear);
            linear.setOrientation(LinearLayout.VERTICAL);
            linearParams = (LinearLayout.LayoutParams) linear.getLayoutParams();
            linearParams.width = LayoutParams.WRAP_CONTENT;
            linearParams.height = LayoutParams.MATCH_PARENT;
            linear.setLayoutParams(linearParams);
            
            // slide_root_layout
            relative = (RelativeLayout) activity.findViewById(R.id.slide_root_layout);
            relativeParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            relativeParams.width = LayoutParams.MATCH_PARENT;
            relativeParams.height = LayoutParams.MATCH_PARENT;
            relativeParams.addRule(RelativeLayout.LEFT_OF, 0);
            relativeParams.addRule(RelativeLayout.RIGHT_OF, 0);
            relativeParams.addRule(RelativeLayout.BELOW, R.id.top_bar_layout);
            relativeParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar_layout);
            relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            relativeParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            relativeParams.addRule(RelativeLayout.ALIGN_LEFT);
            relativeParams.addRule(RelativeLayout.ALIGN_RIGHT);
            relative.setLayoutParams(relativeParams);
            
         // draw tool and current tool button arrangement
            view = activity.findViewById(R.id.current_tool);
            View drawToolButton = activity.findViewById(R.id.draw_tool_button);
            View zoomToolButton = activity.findViewById(R.id.zoom_tool_button);
            View toolboxButton = activity.findViewById(R.id.toolbox_button);
            int thetoolWidth = toolWidth;
            relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            
            // Drawing, erasing or inserting an object puts the current tool button at toolWidth
            // and the draw button at 2 × toolWidth; otherwise the two swap.
            if ((toolCurrent == ToolType.DrawingTool) || (toolCurrent == ToolType.ErasingTool) || insertingObject) {
                relativeParams.leftMargin = thetoolWidth;
                relativeParams.topMargin = 0;
                view.setLayoutParams(relativeParams);
                
                relativeParams = (RelativeLayout.LayoutParams) drawToolButton.getLayoutParams();
                relativeParams.leftMargin = thetoolWidth * 2;
                relativeParams.topMargin = 0;
                drawToolButton.setLayoutParams(relativeParams);
            } else {
                relativeParams = (RelativeLayout.LayoutParams) drawToolButton.getLayoutParams();
                relativeParams.leftMargin = thetoolWidth;
                relativeParams.topMargin = 0;
                drawToolButton.setLayoutParams(relativeParams);
                
                relativeParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                relativeParams.leftMargin = thetoolWidth * 2;
                relativeParams.topMargin = 0;
                view.setLayoutParams(relativeParams);
            }
            relativeParams = (RelativeLayout.LayoutParams) zoomToolButton.getLayoutParams();
            relativeParams.leftMargin = thetoolWidth * 3;
            relativeParams.topMargin = 0;
            zoomToolButton.setLayoutParams(relativeParams);
            relativeParams = (RelativeLayout.LayoutParams) toolboxButton.getLayoutParams();
            relativeParams.leftMargin = thetoolWidth * 4;
            relativeParams.topMargin = 0;
            toolboxButton.setLayoutParams(relativeParams);
            
            // main view background edge
        	setBackgroundAndSize(activity, R.id.undo_button, R.drawable.wi_btn_toolbox_bg);
        	setBackgroundAndSize(activity, R.id.shape_tool_button, R.drawable.wi_btn_toolbox_bg);
        	setBackgroundAndSize(activity, R.id.text_tool_button, R.drawable.wi_btn_toolbox_bg);
        	setBackgroundAndSize(activity, R.id.insert_object_button, R.drawable.wi_btn_toolbox_bg);
        	setBackgroundAndSize(activity, R.id.delete_tool_button, R.drawable.wi_btn_toolbox_bg);
        	setBackgroundAndSize(activity, R.id.arrange_tool_button, R.drawable.wi_btn_toolbox_bg);
        	setBackgroundAndSize(activity, R.id.laser_pointer_button, R.drawable.wi_btn_bottom_toolbox_bg);
        	
        	// main view time label text size
        	TextView timeLabel = (TextView)activity.findViewById(R.id.timer_button);
        	setTimeLabelTextSize(activity, timeLabel);
		}
	}
	
	// set background and accurate layout params to view
	private static void setBackgroundAndSize(Activity activity, int resourceId, int backgroundId) {
		View view = activity.findViewById(resourceId);
		
		// The background is set before the padding because setBackgroundResource replaces the
		// view's padding with the drawable's own when the drawable has padding. Setting the
		// padding afterwards keeps the padding value.
		view.setBackgroundResource(backgroundId);
		
		ViewGroup.LayoutParams params;
		
		params = view.getLayoutParams();
		// The tool box turns with the device: 216 by 189 in portrait, 189 by 216 in landscape.
		params.height = toolHeight;
		params.width = toolWidth;
		view.setLayoutParams(params);
		view.setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * getDimension already returns pixels for the current density, so the size is passed as
	 * COMPLEX_UNIT_PX to keep it from being scaled a second time.
	 */
	private static void setTimeLabelTextSize(Context context, TextView timeLabel) {
		if (DeviceUtils.isPortrait()) {
			timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.wi_time_label_text_size_portrait));
			
		} else {
			timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.wi_time_label_text_size_landscape));
		}
	}
	
	/**
	 * Portrait gives the length minus one tool height, 1920 - 189 = 1731; landscape gives the
	 * whole breadth, 1080.
	 */
	private static int getAvailableHeight() {
		return DeviceUtils.isPortrait() ? (screenLength - toolHeight) : screenBreadth;
	}
	
	/**
	 * Each edge count removes one edgeThickness from that side, computed in float and truncated:
	 * toolHeight 189 with two edges of 2.5 gives 184. The id is looked up from the window's root
	 * view.
	 */
	public static void sizeByScale(int resourceId, View root, int widthEdgeCount, int heightEdgeCount) {
		View view = root.getRootView().findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		params.height = (int)(toolHeight - heightEdgeCount * edgeThickness);
		params.width = (int)(toolWidth - widthEdgeCount * edgeThickness);
		view.setLayoutParams(params);
	}
	
	/**
	 * Height is the tool height minus two edges; the width stays as laid out.
	 */
	public static void sizeColorsView(View root) {
		View view = root.getRootView().findViewById(R.id.hvColors);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		params.height = (int)(toolHeight - 2 * edgeThickness);
		view.setLayoutParams(params);
	}
	
	/**
	 * Like sizeByRootId, but the landscape height loses two edges: 216 - 2 × 2.5 = 211.
	 */
	private static void sizeColorsButton(int resourceId, View root) {
		View view = root.getRootView().findViewById(resourceId);

		LayoutParams params;
		
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.width = toolWidth;
		} else {
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = (int)(toolHeight - 2 * edgeThickness);
		}
		view.setLayoutParams(params);
	}
	
	/**
	 * Portrait leaves the container untouched; landscape fixes its width to toolWidth (189).
	 */
	public static void sizeColorContainer(View root) {
		if (!DeviceUtils.isPortrait()) {
			View view = root.getRootView().findViewById(R.id.rlColorsContainer);
			
			LayoutParams params;
			
			params = view.getLayoutParams();
			params.width = toolWidth;
			view.setLayoutParams(params);
		}
	}
	
	/**
	 * The width becomes the largest of the looked-up widths and toolWidth, so it never drops below
	 * toolWidth. WRAP_CONTENT (-2) and MATCH_PARENT (-1) are negative and always lose to it. The
	 * heights become toolHeight.
	 */
	private static void sizeSharedWidth(int resourceId, View root) {
		View view1 = root.getRootView().findViewById(resourceId);
		View view2 = root.getRootView().findViewById(resourceId);
		
		LayoutParams params1, params2;
		
		params1 = view1.getLayoutParams();
		params2 = view2.getLayoutParams();
		
		params2.width = params1.width = Math.max(Math.max(params1.width, params2.width), toolWidth);
		params1.height = toolHeight;
		params2.height = toolHeight;
		
		view1.setLayoutParams(params1);
		view2.setLayoutParams(params2);
	}
	
	/**
	 * rlShadow gets the full tool box for the current orientation, looked up from the window's
	 * root view.
	 */
	public static void sizeShadowView(View root) {
		View view = root.getRootView().findViewById(R.id.rlShadow);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		params.height = toolHeight;
		params.width = toolWidth;
		view.setLayoutParams(params);
	}
	
	/**
	 * Sizes a separator line. Portrait makes a vertical line edgeThickness wide spanning times
	 * tool heights; landscape makes a horizontal line spanning times tool widths. Only landscape
	 * also sets a top margin, and that cast needs a RelativeLayout parent.
	 */
	private static void layoutTopMargin(int resourceId, View root, int times, int idx) {
		View view = root.getRootView().findViewById(resourceId);
		
		LayoutParams params;
		
		params = view.getLayoutParams();
		if (DeviceUtils.isPortrait()) {
			params.width = (int)edgeThickness;
			params.height = toolHeight * times;
		} else {
			params.width = toolWidth * times;
			params.height = (int)edgeThickness;
		}
		
		view.setLayoutParams(params);
		
		if (!DeviceUtils.isPortrait()) {
			RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Odd indexes are raised by one edge, even ones are not: idx 3 gives 648 -
			// edgeThickness, idx 2 gives 432. A negative odd idx has remainder -1 in Java, so it
			// takes the even branch.
			if (idx % 2 == 1) {
				rParams.topMargin = (int)(toolHeight * idx - edgeThickness);
			} else {
				rParams.topMargin = toolHeight * idx;
			}
		}
	}
	
	/**
	 * A strip one tool high across the full breadth, 1080 for a 1080x1920 display in either
	 * orientation.
	 */
	private static void sizeFullWidthView(int id, View root) {
		View view = root.getRootView().findViewById(id);
		
		LayoutParams params = view.getLayoutParams();
		params.height = toolHeight;
		params.width = screenBreadth;
		view.setLayoutParams(params);
	}
	
	/**
	 * Counterpart of sizeFullWidthView: one tool wide and screenBreadth high.
	 */
	private static void sizeFullHeightView(int id, View root) {
		View view = root.getRootView().findViewById(id);
		
		LayoutParams params = view.getLayoutParams();
		params.width = toolWidth;
		params.height = screenBreadth;
		view.setLayoutParams(params);
	}
	
	/**
	 * Multiplies before dividing, in int: 189 × 4 / 5 = 151 in portrait and 216 × 4 / 5 = 172 in
	 * landscape. The width is untouched.
	 */
	private static void sizeFourFifthsHeight(int id, View root) {
		View view = root.getRootView().findViewById(id);
		
		LayoutParams params = view.getLayoutParams();
		params.height = toolHeight * 4 / 5;
		
		view.setLayoutParams(params);
	}
	
	private static void sizeCenteredLinearView(int id, View root) {
		// Integer division runs first: toolboxMarginTop 151 gives 151 / 4 * 3 = 111, breadth
		// 1.2604166 * 111 ≈ 139, and side margins (189 - 139) / 2 = 25. The margins go negative
		// when the breadth exceeds the tool side. toolboxMarginTop has its portrait value in
		// landscape too.
		int selectionLength = toolboxMarginTop / 4 * 3;
		
		// lateral width from a fixed aspect ratio
		int selectionBreadth = (int)(1.2604166f * selectionLength);
		
		int sideMargins;
		// Both branches measure against unitSize, since toolWidth in portrait and toolHeight in
		// landscape each equal it. With 216 and a breadth of 139, each margin is (216 - 139) / 2 =
		// 38.
		if (DeviceUtils.isPortrait()) {
			sideMargins = (toolWidth - selectionBreadth) / 2;
		} else {
			sideMargins = (toolHeight - selectionBreadth) / 2;
		}
		
		View view = root.getRootView().findViewById(id);
		
		// The cast requires the view's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.height = selectionLength;
		params.width = selectionBreadth;
		view.setLayoutParams(params);
		// The padding comes from the same divider dimension initLayoutMetrics stores in
		// dividerHeight, fetched again here in pixels.
		int selectionPadding = root.getResources().getDimensionPixelSize(R.dimen.wi_divider_height);
		view.setPadding(selectionPadding, selectionPadding, selectionPadding, selectionPadding);
		
		// Margins are added to the same params object after the size, and this second
		// setLayoutParams applies both.
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(sideMargins, 0, sideMargins, 0);
		view.setLayoutParams(params);
	}
	
	/**
	 * Length minus two tool widths: 1920 - 2 × 216 = 1488 in portrait, 1920 - 2 × 189 = 1542 in
	 * landscape.
	 */
	private static int getContentAvailableWidth() {
		return screenLength - 2 * toolWidth;
	}
	
	/**
	 * Changes only the width and calls setLayoutParams so the view lays out again with it.
	 */
	private static void setWidth(View view, int width) {
		LayoutParams params = view.getLayoutParams();
		
		params.width = width;
		view.setLayoutParams(params);
	}
	
	/**
	 * Changes only the height and calls setLayoutParams so the view lays out again with it.
	 */
	private static void setHeight(View view, int height) {
		LayoutParams params = view.getLayoutParams();
		
		params.height = height;
		view.setLayoutParams(params);
	}
}
