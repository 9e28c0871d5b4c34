package com.obvotix.core.loading;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;

import java.util.List;

/**
 * Loads the drawings of the current slide in the background (PuppetLoadManager).
 */
public interface PuppetLoader {

	/** Loads every drawing of the current slide, then runs onFinished (not at all when there are none). */
	void runAfterLoad(Runnable onFinished);

	/** Loads the given puppets, rendering each once. */
	void attachPuppets(List<Puppet> puppets);

	void runOnRenderThread(Runnable onRenderThread);

	void cancel();

	/** True while a batch is loading. */
	boolean isLoaded();

	void loadPuppet(DrawingPuppetHost host);

	void runOnUiThread(Runnable renderNode);
}
