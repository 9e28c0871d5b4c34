package com.obvotix.core.utility;

import android.os.ConditionVariable;

/**
 * Used by MainThreadRunner.runOnMainThreadWithDelay() to execute the runnable
 * on the UI thread and then open the condition variable.
 */
final class BlockingRunnable implements Runnable
{
  /* package private */
  BlockingRunnable(Runnable runnable, ConditionVariable conditionVariable)
  {
    task = runnable;
    done = conditionVariable;
  }

  @Override
  public final void run()
  {
    if(task != null)
    {
      task.run();
    }

    // Opened only after task.run() returns, and also when the task is null, so the waiting caller
    // can resume.
    done.open();
  }

  final   Runnable            task;
  final   ConditionVariable   done;
}
