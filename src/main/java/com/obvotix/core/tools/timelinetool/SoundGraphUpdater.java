package com.obvotix.core.tools.timelinetool;

final class SoundGraphUpdater implements Runnable
{
  final SoundGraphLoadTask updater;
  final SoundGraphView view;
  
  SoundGraphUpdater(SoundGraphLoadTask updater, SoundGraphView view)
  {
    this.updater = updater;
    this.view = view;
  }
  
  @Override
  public final void run()
  {
    // The listener is read when this runs, so if it is null by then the callback is skipped.
    if (this.updater.controller.soundGraphListener != null)
    {
      this.updater.controller.soundGraphListener.onSoundGraphCreated(view);
    }
  }
}
