/*
 * TextureView whose attach and detach handling can be switched off: while suppressed is set, the
 * window attach and detach callbacks skip the TextureView versions entirely.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

final class SuspendableTextureView extends TextureView {

	final VideoPuppet owner;
	private boolean suppressed = false;
	
	public SuspendableTextureView(final VideoPuppet owner, final Context context) {
		
		super(context);
		
		this.owner = owner;
	}
	
	private SuspendableTextureView(final VideoPuppet owner, final Context context, final AttributeSet attrs) {
		
		super(context, attrs);
		
		this.owner = owner;
	}
	
	private SuspendableTextureView(final VideoPuppet owner, final Context context, final AttributeSet attrs, final int defStyle) {
		
		super(context, attrs, defStyle);
		
		this.owner = owner;
	}
	
	@Override
	protected void onAttachedToWindow() {
		if (!this.suppressed) {
			super.onAttachedToWindow();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (!this.suppressed) {
			super.onDetachedFromWindow();
		}
	}
	
	/**
	 * The flag is read at each attach or detach, so it must be set before the view is added or
	 * removed to affect that change.
	 */
	public void setSuppressed(final boolean suppressed) {
		this.suppressed = suppressed;
	}
}
