/*
 * Process-wide Handler that forwards save-related UI messages to the main activity. Activities
 * register through the setters, which hold them by weak reference so the router does not keep a
 * destroyed activity reachable; passing null clears the slot. handleMessage hands codes 1 to 4 to
 * MainActivity.handleUiMessage only while that reference is set and its activity is still alive,
 * and otherwise drops the message.
 */
package com.obvotix.core;

import android.os.Handler;
import android.os.Message;

import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.utility.Preconditions;

import java.lang.ref.WeakReference;

public final class MessageRouter extends Handler {
  public static final int messageCodeOne = 1, messageCodeSavedAndFinish = 2, messageCodeSaveFailed = 3, messageCodeSaved = 4;

  public static final int messageCodeFortyNine = 49, messageCodeFifty = 50;

  private static MessageRouter instance = null;
  private WeakReference<MainActivity> mainActivityRef = null;
  private WeakReference<HomeProjectContainerActivity> homeActivityRef = null;

  private MessageRouter() {
  }

  /**
   * Creates the single instance lazily under the class lock; the no-argument Handler constructor
   * binds it to the Looper of the thread that makes the first call.
   */
  public static synchronized MessageRouter getInstance() {
    if (instance == null) {
      instance = new MessageRouter();
    }
    return instance;
  }

  public void setMainActivity(MainActivity activity) {
    mainActivityRef = null;
    if (activity != null) {
      mainActivityRef = new WeakReference<MainActivity>(activity);
    }
  }

  public void setHomeProjectContainerActivity(HomeProjectContainerActivity activity) {
    homeActivityRef = null;
    if (activity != null) {
      homeActivityRef = new WeakReference<HomeProjectContainerActivity>(activity);
    }
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case MessageRouter.messageCodeOne:
    case MessageRouter.messageCodeSavedAndFinish:
    case MessageRouter.messageCodeSaveFailed:
    case MessageRouter.messageCodeSaved: {
      // A registered main activity wins: the home activity reference is looked at only when no
      // main activity is set.
      if (mainActivityRef != null) {
        MainActivity mainActivity = mainActivityRef.get();
        if (mainActivity != null) {
          mainActivity.handleUiMessage(msg);
        }
      } else {
        if (homeActivityRef != null) {
          Preconditions.checkArgument(true, "handleMessage for home activity should not be called");
        }
      }
      break;
    }

    default:
      Preconditions.checkArgument(true, "Default case in switch reached");
      break;
    }

  }

}
