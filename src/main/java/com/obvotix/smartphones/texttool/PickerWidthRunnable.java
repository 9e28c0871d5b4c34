/*
 * Runnable that, in color mode, shows the colors container through showWithAnimation with the
 * display width in pixels. In any other mode it hides the colors container and shows the opacity
 * container the same way instead.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.sharing.ShapeStyle;

final class PickerWidthRunnable implements Runnable {
    final ShapeStylePanel owner;

    PickerWidthRunnable(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void run() {
        if (this.owner.colorOpacityMode == ShapeStyle.color) {
            this.owner.showWithAnimation(this.owner.colorsContainer, DeviceUtils.getDisplayMetrics(this.owner.activity).widthPixels);
        } else {
            // INVISIBLE hides the colors but keeps their layout space.
            this.owner.colorsContainer.setVisibility(View.INVISIBLE);
            this.owner.showWithAnimation(this.owner.opacityContainer, DeviceUtils.getDisplayMetrics(this.owner.activity).widthPixels);
        }
    }
}
