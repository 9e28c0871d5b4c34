package com.obvotix.core.loading;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.PrsViewBuilderHandler;
import com.obvotix.core.mcie2.actions.ViewLayoutAdapter;
import com.obvotix.core.project.loader.PuppetLoadCallback;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.utility.MatrixUtils;

import java.util.List;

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
		if (slide != null) {
			layoutPuppets(slide);
		}
		if (slide == null || slide.getPuppetsOfType(DrawingPuppet2.class).isEmpty()) {
			callback.run();
		} else {
			loader.runAfterLoad(callback);
		}
	}

	/**
	 * A loaded slide's objects are not in the slide's view yet: each goes in (a drawing loaded
	 * without views gets them first) with its saved transform and visibility. Then the slide's
	 * saved hierarchy gives each its z, and a z change puts its view in that stacking order
	 * (Slide.prepare).
	 */
	private static void layoutPuppets(PuppetManager slide) {
		ViewGroup slideLayout = slide.getSlideLayout();
		List<Puppet> puppets = slide.getPuppetsOfType(Puppet.class);
		PrsViewBuilderHandler viewBuilder = (PrsViewBuilderHandler) HandlerFactory.createHandler(HandlerType.PrsViewBuilder);
		for (int i = puppets.size() - 1; i >= 0 && slideLayout != null; i--) {
			Puppet puppet = puppets.get(i);
			if (puppet.getView() == null && puppet instanceof DrawingPuppetHost) {
				((DrawingPuppetHost) puppet).invalidateView();
			}
			View view = puppet.getView();
			if (view != null && view.getParent() == null) {
				slide.addPuppetAtEnd(puppet);
				// an image whose file could not be read leaves the slide (and its view) when rendered
				if (puppet.hasView()) {
					// saved in the document's space at its content's offset (Puppet.getMap): back to the screen's
					PointF offset = puppet.getPivotOffset();
					Matrix matrix = MatrixUtils.toMatrix(puppet.getTransformState(-offset.x, -offset.y));
					matrix.postConcat(CoreServices.getInstance().getProjectService().getThumbnailRenderer().getInverseScreenMatrix());
					// and to this orientation's (a phone in landscape saves them rescaled, ProjectSaver)
					viewBuilder.applyScreenTransform(matrix);
					puppet.setMatrix(matrix);
					puppet.setVisibility(puppet.getVisibilityValue());
					// a loaded drawing takes no strokes until the pen picks it (Slide.addDefaultPuppet's inactive drawing)
					if (puppet instanceof DrawingPuppet) {
						((DrawingPuppet) puppet).onChange(false);
					}
				}
			}
		}
		viewBuilder.updatePuppetLayers();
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
