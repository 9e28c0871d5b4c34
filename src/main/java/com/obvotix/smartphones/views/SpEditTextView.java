package com.obvotix.smartphones.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * This contains an extension to the EditText to allow the user to press the back
 * key to call a keyboard hide callback
 */

public class SpEditTextView extends EditText {

    private ClickCallback keyboardHideListener;

    public SpEditTextView(Context context) {
        super(context);
    }

    public SpEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This runs before the soft keyboard handles back, so the listener fires while the keyboard is
     * still open. It runs once a press, on the up event.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && keyboardHideListener != null){
            keyboardHideListener.onAction();
        }
        // Send the AOSP key event onward
        return super.onKeyPreIme(keyCode, event);
    }

    public void setKeyboardHideListener(ClickCallback keyboardHideListener) {
        this.keyboardHideListener = keyboardHideListener;
    }
}
