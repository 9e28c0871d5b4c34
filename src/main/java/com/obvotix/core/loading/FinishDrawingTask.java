package com.obvotix.core.loading;

/**
 * Posted after ClearPuppetsTask when a batch has loaded: runs the finish callback once, if one was
 * given.
 */
final class FinishDrawingTask implements Runnable
{
  final PuppetLoadManager manager;

  FinishDrawingTask( PuppetLoadManager manager )
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    Runnable onFinished = manager.onFinished;
    manager.onFinished = null;
    if ( onFinished != null )
      onFinished.run();
  }
}
