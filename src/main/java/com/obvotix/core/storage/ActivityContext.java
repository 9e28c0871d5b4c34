/*
 * Holds an optional Context, Bundle, Activity and ViewGroup, each null until assigned. The
 * accessors are private, so other classes in the package set and read the package-private fields
 * directly. XmlProjectStore passes a fresh, all-null instance to ProjectHelper.restoreContextData.
 */
package com.obvotix.core.storage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

public final class ActivityContext
   {
  Context context = null;

  Bundle bundle = null;

  Activity activity = null;

  ViewGroup viewGroup = null;

  private ViewGroup getViewGroup()
    {
      return this.viewGroup;
    }

  private void setViewGroup(ViewGroup viewGroup)
    {
      this.viewGroup = viewGroup;
    }

  private Activity getActivity()
    {
      return this.activity;
    }

  private void setActivity(Activity activity)
    {
      this.activity = activity;
    }

  private Context getContext()
    {
      return this.context;
    }

  private void setContext(Context context)
    {
      this.context = context;
    }

  private Bundle getBundle()
    {
      return this.bundle;
    }

  private void setBundle(Bundle bundle)
    {
      this.bundle = bundle;
    }

  }
