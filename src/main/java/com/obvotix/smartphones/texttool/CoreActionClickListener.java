/*
 * Click handler that calls cancelCompression on the activity service from the CoreServices
 * singleton; neither the owning dialog nor the clicked view is used.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.CoreServices;

final class CoreActionClickListener implements View.OnClickListener {
    final CompressionDialog owner;

    CoreActionClickListener(CompressionDialog compressionDialog) {
        this.owner = compressionDialog;
    }

    @Override
    public final void onClick(View view) {
        CoreServices.getInstance().getActivityService().cancelCompression();
    }
}
