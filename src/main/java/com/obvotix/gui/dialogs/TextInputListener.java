/*
 * Relays MovieNameCallback events to the owning dialog's ResultCallback: a confirm with text
 * becomes a confirmed result, and a cancel becomes an unconfirmed one.
 */
package com.obvotix.gui.dialogs;

import com.obvotix.smartphones.dialogs.MovieNameCallback;

final class TextInputListener implements MovieNameCallback {
    final VideoTitleDialog owner;

    TextInputListener(VideoTitleDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm(String text) {
        // Empty text is ignored, so a blank confirm sends no result at all.
        if (this.owner.listener != null && text.length() > 0) {
            this.owner.listener.onResult(this.owner.self, true, text);
        }
    }

    @Override
    public final void onCancel() {
        if (this.owner.listener != null) {
            // A cancel reports false with an empty string, not null.
            this.owner.listener.onResult(this.owner.self, false, "");
        }
    }
}
