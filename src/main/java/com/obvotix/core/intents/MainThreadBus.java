/*
 * Otto event bus that delivers each post on the main thread. A post made on the main looper
 * dispatches at once; a post from any other thread is queued to the main handler as a
 * PostedDispatch.
 */
package com.obvotix.core.intents;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadBus extends com.squareup.otto.Bus {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public MainThreadBus(com.squareup.otto.ThreadEnforcer enforcer) {
    super(enforcer);
  }

  @Override public final void post(final Object event) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
    	super.post(event);
    } else {
      mainHandler.post(
    		  new PostedDispatch(this, event));
    }
  }
  
  /**
   * PostedDispatch calls this because it cannot reach super.post on the bus itself.
   */
  void dispatchToSuper(Object event) {
	  super.post(event);
  }
}
