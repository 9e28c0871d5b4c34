/*
 * Carries one event posted off the main thread to the main looper, where run passes it to
 * MainThreadBus.dispatchToSuper.
 */
package com.obvotix.core.intents;

final class PostedDispatch implements Runnable {
	  final MainThreadBus owner;
	  final Object payload;

	  PostedDispatch(MainThreadBus owner, Object payload) {
	    this.owner = owner;
	    this.payload = payload;
	  }

	  public final void run() {
	    owner.dispatchToSuper(payload);
	  }
}
