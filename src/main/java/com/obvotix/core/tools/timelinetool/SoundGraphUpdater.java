/*
 * Hands a finished sound graph view to the loader owner's listener, and does nothing when no
 * listener is registered.
 */
package com.obvotix.core.tools.timelinetool;

final class SoundGraphUpdater implements Runnable
{
  final SoundLoader updater;
  final SoundGraphView view;
  
  SoundGraphUpdater(SoundLoader updater, SoundGraphView view)
  {
    this.updater = updater;
    this.view = view;
  }
  
  @Override
  public final void run()
  {
    if (this.updater.owner.soundGraphListener != null)
    {
      this.updater.owner.soundGraphListener.onSoundGraphCreated(view);
    }
  }
}
