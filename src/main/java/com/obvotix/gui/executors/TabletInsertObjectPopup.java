/*
 * Lazily created, single shared insert-object popup that opens to the right of its anchor view.
 * getInstance builds it once, with the context of the first call, and hides its camera views;
 * refresh drops the instance so the next getInstance builds a new one. Both methods are
 * synchronized on the class.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.InsertCameraViewHider;
import com.obvotix.explaineverything.R;

public final class TabletInsertObjectPopup extends ArrowPopupWindow {
    private static TabletInsertObjectPopup instance = null;
    private PopupState popupState = PopupState.stPopup1;

    private TabletInsertObjectPopup(Context context) {
        super(context);
    }
    private TabletInsertObjectPopup(Context context, byte slot) {
        super(R.layout.popup_insert_object, context);
    }
    public static final synchronized TabletInsertObjectPopup getInstance(Context context) {
        if (instance == null) {
            instance = new TabletInsertObjectPopup(context, (byte) 0);
            getCameraViewHider().hideInsertCameraViews(instance.getContentView());
        }

        return instance;
    }

    private static InsertCameraViewHider getCameraViewHider() {
        return (InsertCameraViewHider) HandlerFactory.createHandler(HandlerType.InsertObjectToolBar);
    }

    public static final synchronized void refresh() {
        instance = null;
    }

    /**
     * The offsets are ignored; placement comes only from the anchor.
     */
    @Override
    public final void showAt(View anchor, int xoffset, int yoffset) {
        showForAnchor(anchor);
    }

    @Override
    public final void showForAnchor(View anchor) {
        show(Boolean.valueOf(false));
        animated = false;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootHeight = contentView.getMeasuredHeight();
        // The width is measured once and kept for later showings.
        if (popupWidth == 0) {
            popupWidth = contentView.getMeasuredWidth();
        }
        int popupLeft = anchorRect.right;
        int popupTop;
        // If the popup is taller than the anchor's top y, it is pinned to the screen top;
        // otherwise its bottom lines up with the anchor's bottom. Example: anchor top 600 and
        // height 80 with a popup 300 tall gives a top of 680 - 300 = 380.
        if (rootHeight > anchorRect.top) {
            popupTop = 0;
        } else {
            popupTop = anchorRect.bottom - rootHeight;
            int xPos = 0;
            ImageView popup_arrow = (ImageView) contentView.findViewById(R.id.popup_arrow_left_imageview);
            if (popup_arrow != null) {
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) popup_arrow.getLayoutParams();
                param.leftMargin = xPos;
                Bitmap bitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.arrow_left);
                int metricsUnit = bitmap.getHeight();
                // Puts the arrow one and a half arrow heights above the popup bottom: a height of
                // 300 with a 40 pixel arrow gives 300 - 40 - 20 = 240. This happens only when the
                // popup is not pinned.
                param.topMargin = rootHeight - metricsUnit - metricsUnit / 2;
            }
        }
        window.showAtLocation(anchor, -1, popupLeft, popupTop);
    }

    /**
     * The state starts at stPopup1, and only this class reads it back.
     */
    public final void setPopupState(PopupState state) {
        popupState = state;
    }
    private PopupState getPopupState() {
        return popupState;
    }
}
