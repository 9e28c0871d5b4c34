package com.obvotix.core.loading;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ViewLayoutAdapter;
import com.obvotix.core.project.loader.PuppetLoadCallback;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;

/**
 * The puppet load controller of the project opener: pauses the slide if asked, loads its drawings
 * through a PuppetLoadManager and then runs the opener's callback (at once when the slide has no
 * drawing to load).
 */
public final class DefaultPuppetLoadController implements PuppetLoadController {

	private final PuppetLoader loader = new PuppetLoadManager();

	@Override
	public final void loadAndLayout(boolean removeBackground, boolean setPause, boolean controlView,
			PuppetLoadCallback callback) {
		PuppetManager slide = CoreServices.getInstance().getSlideItem();
		if (slide != null && setPause) {
			slide.pause();
		}
		if (slide == null || slide.getPuppetsOfType(DrawingPuppet2.class).isEmpty()) {
			callback.run();
		} else {
			loader.runAfterLoad(callback);
		}
	}

	@Override
	public final boolean isLoading() {
		return loader.isLoaded();
	}

	@Override
	public final void cancel() {
		loader.cancel();
	}

	@Override
	public final PuppetLoader getLoader() {
		return loader;
	}

	/** Lays the slide out to the size of the slide container. */
	@Override
	public final void fitPuppetsToView() {
		View container = CoreServices.getInstance().getProjectService().getSlideContainer();
		((ViewLayoutAdapter) HandlerFactory.createHandler(HandlerType.MainActivity))
				.layoutSlide(container.getWidth(), container.getHeight());
	}
}
