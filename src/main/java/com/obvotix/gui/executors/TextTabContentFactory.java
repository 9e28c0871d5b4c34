/*
 * Produces tab content as a new text view whose text is the tab's tag; the label given to the
 * private constructor is kept in the label field.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

final class TextTabContentFactory implements TabHost.TabContentFactory {
    final ImportSourcePopup owner;
    String label;

    private TextTabContentFactory(ImportSourcePopup popup, String lbl) {
        this.owner = popup;
        this.label = null;
        this.label = lbl;
    }

    public final View createTabContent(String tag) {
        TextView text_view = new TextView((Context) this.owner.contextRef.get());
        text_view.setText(tag);
        return text_view;
    }
}
