/*
 * Applies a font picked from the font list: it animates the tapped row, updates the tool and the
 * label, then closes the popup.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.obvotix.core.tools.texttool.TextFontType;
import com.obvotix.explaineverything.R;

final class FontItemClickListener implements AdapterView.OnItemClickListener {
    final TextToolPanel host;

    FontItemClickListener(TextToolPanel host) {
        this.host = host;
    }

    public final void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {

        Animation tb = AnimationUtils.loadAnimation(host.context,
                R.anim.fade_in_click);
        v.startAnimation(tb);

        // position indexes TextFontType.values() directly, so the list rows must follow the enum's
        // order; a position outside it throws ArrayIndexOutOfBoundsException.
        host.fontTypeView.setText(TextFontType.values()[position].toString());
        host.textTool.setFontType(TextFontType.values()[position]);
        // Typeface and style are read back from textTool after setting, so the label shows exactly
        // what the tool now holds.
        host.fontTypeView.setTypeface(host.textTool.getFontType(),
                host.textTool.getFontStyle());
        host.animateFontPopupOut();
    }

}
