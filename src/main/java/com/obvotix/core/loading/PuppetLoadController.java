package com.obvotix.core.loading;

import com.obvotix.core.project.loader.PuppetLoadCallback;

/**
 * Loads and lays out the puppets of the slide that a project opener has just shown.
 */
public interface PuppetLoadController {

	void loadAndLayout(boolean removeBackground, boolean setPause, boolean controlView, PuppetLoadCallback callback);

	boolean isLoading();

	void cancel();

	PuppetLoader getLoader();

	void fitPuppetsToView();
}
