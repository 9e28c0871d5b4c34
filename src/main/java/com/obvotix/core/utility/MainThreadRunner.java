/*
 * Runs a Runnable on the Android main thread. Called from any other thread, it posts the work
 * through CoreServices wrapped in a BlockingRunnable and blocks the caller until that runnable
 * opens the shared ConditionVariable. Called on the main thread, it runs the work inline at once.
 */
package com.obvotix.core.utility;

import android.os.ConditionVariable;
import android.os.Looper;

import com.obvotix.core.CoreServices;

final public class MainThreadRunner {
    static public void runOnMainThread(Runnable runnable)
    {
        runOnMainThreadWithDelay(runnable, 0);
    }

    static private boolean isMainThread()
    {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    static public void runOnMainThreadWithDelay(final Runnable runnable, int delay_ms)
    {
        boolean isOnUI_thread = isMainThread();

        // The delay applies only on this path; a call already on the main thread ignores delay_ms.
        if (!isOnUI_thread) {
            ConditionVariable conditionVariable = new ConditionVariable();
            CoreServices.getInstance().postDelayed(new BlockingRunnable(runnable, conditionVariable), delay_ms);
            conditionVariable.block();
            conditionVariable.close();
        }else{
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
