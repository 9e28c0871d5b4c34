/*
 * Abstract base for binders that keep a Context and a data object; subclasses supply bindData and
 * the ValueListener callback.
 */
package com.obvotix.gui;

import android.content.Context;

public abstract class BaseBinder implements ValueListener
{
    protected Context context = null;
    protected Object  data    = null;

    protected BaseBinder(Context context)
    {
        this.context = context;
    }

    public abstract void bindData(Object data);
}
