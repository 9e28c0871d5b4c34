/*
 * Tab content factory that makes a plain TextView, built with the popup's context, showing the
 * requested tab's tag.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

final class InsertTextTabContentFactory implements TabHost.TabContentFactory
{
   final  InsertObjectPopup outer;
    String text = null;

    /**
     * The constructor is private, so only this class itself can create instances.
     */
    private InsertTextTabContentFactory(InsertObjectPopup popup, String text)
    {
        this.outer = popup;
        this.text = text;
    }

    @Override
    public final View createTabContent(String tag)
    {
        TextView view = new TextView((Context) this.outer.contextRef.get());
        view.setText(tag);
        return view;
    }
}
