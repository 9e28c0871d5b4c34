package com.obvotix.smartphones.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * The phone popups' backdrop: the activity's screen under the popup, shrunk and stretched back
 * (which blurs it), tinted with the given colour at the given alpha, becomes the root's
 * background.
 */
public final class BlurHelper {

	private static final int SCALE = 8;

	private BlurHelper() {
	}

	public static void applyBlur(Activity activity, View root, int color, int alpha) {
		if (activity == null || root == null)
			return;
		View screen = activity.getWindow().getDecorView();
		int width = screen.getWidth() / SCALE;
		int height = screen.getHeight() / SCALE;
		int tint = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
		if (width <= 0 || height <= 0) {
			root.setBackgroundColor(tint);
			return;
		}
		Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(small);
		canvas.scale(1f / SCALE, 1f / SCALE);
		screen.draw(canvas);
		Bitmap blurred = Bitmap.createScaledBitmap(small, width * SCALE, height * SCALE, true);
		small.recycle();
		new Canvas(blurred).drawColor(tint);
		root.setBackground(new BitmapDrawable(activity.getResources(), blurred));
	}

	public static void applyBlurAndInvalidate(Activity activity, View root, int color, int alpha) {
		applyBlur(activity, root, color, alpha);
		if (root != null)
			root.invalidate();
	}

	public static void applyBlurToView(Activity activity, View root, int color, int alpha) {
		applyBlurAndInvalidate(activity, root, color, alpha);
	}

	public static void applyBlurOnRoot(Activity activity, View root, int color, int alpha) {
		applyBlurAndInvalidate(activity, root, color, alpha);
	}
}
