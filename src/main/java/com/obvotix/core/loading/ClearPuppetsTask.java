package com.obvotix.core.loading;

/**
 * Posted when every pending puppet has loaded: forgets the puppets that were made visible again
 * during the batch, so the next batch starts with an empty list.
 */
final class ClearPuppetsTask implements Runnable
{
  final PuppetLoadManager manager;

  ClearPuppetsTask( PuppetLoadManager manager )
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    manager.puppetList.clear();
  }
}
