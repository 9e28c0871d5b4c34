/*
 * Provides SlideController instances; each getController call builds a new SlideNavigatorImpl
 * instead of returning the one held in state.
 */
package com.obvotix.core.intents;

public final class DefaultStateFactory implements SlideControllerProvider
{

	SlideController state = null;

	public DefaultStateFactory() {
		state = new SlideNavigatorImpl();
	}
	
	@Override
	public final SlideController getController() {
		return new SlideNavigatorImpl();
	}
}
