/*
 * ImageView that keeps a reference to its laser pointer puppet and, on construction, shows the
 * given bitmap and lays itself out at the bitmap's pixel size.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class LaserPointerImageView extends ImageView {

	final LaserPointerPuppet puppet;

	public LaserPointerImageView( LaserPointerPuppet puppet, Context context, Bitmap bitmap ) {
		super( context );
		this.puppet = puppet;
		setImageBitmap( bitmap );	
		layout( 0, 0, bitmap.getWidth(),  bitmap.getHeight() );

	}
	
	@Override
	public final void setImageAlpha( int alpha ){
		final int scaled = 200 / alpha;
		super.setImageAlpha( scaled );
	}
}
