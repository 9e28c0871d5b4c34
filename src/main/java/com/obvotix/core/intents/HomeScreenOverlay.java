/*
 * Adds a GL info texture view to the home screen root layout and later removes it on the UI
 * thread. show must run before reset, because OverlayRemover reads the renderView and rootLayout
 * that show sets.
 */
package com.obvotix.core.intents;

import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.opengl.GLInfoTextureView;
import com.obvotix.explaineverything.R;

public final class HomeScreenOverlay implements Resettable {
	
	GLInfoTextureView renderView;
	ViewGroup rootLayout;
	
	public final void show() {
		renderView = new GLInfoTextureView(CoreServices.getInstance().getAppContext(), this);

		rootLayout = (ViewGroup)CoreServices
				.getInstance()
				.getActivity()
				.findViewById(R.id.home_screen_root_layout);
		rootLayout.addView(renderView);
		renderView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void reset() {		
		// The view removal and the wait for the rendering thread run on the UI thread through
		// OverlayRemover.
		CoreServices.getInstance().runOnUiThread2(new OverlayRemover(this));
	}
}
