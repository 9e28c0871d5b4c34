/*
 * Declares the callbacks a SpenNotePad listener receives for size and pan changes, canvas moves,
 * touch stages, updates, stopping and bitmap cropping; three callbacks return a boolean.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface	SpenNotePad$ActionListener{
	public	void	onSizeChanged();
	public	void	onChangePan( float x, float y );
	public	boolean	onMoveCanvas( float x );
	public	void	onUpdate( MotionEvent event );
	public	boolean	onPreTouch( MotionEvent event );
	/**
	 * Interface methods are implicitly public, so this one is as visible as the others.
	 */
	void			onCropBitmap( Bitmap orgBitmap, RectF rect, float viewZoomRatio, float penSize );
	public	void	onStop();
	public	void	onViewTouchEvent(MotionEvent event, float UIScale, float viewToImageScale, float x, float y);
	public	boolean	onPostTouch( MotionEvent event );
}
