package com.obvotix.gui.dialogs;

import android.view.MotionEvent;
import android.view.View;

/**
 * Strip movement comes only from advanceHint; smoothScrollTo and fullScroll do not go through
 * touch.
 */
final class HintTouchListener implements View.OnTouchListener
{
   final CompressionDialog owner;

   HintTouchListener(CompressionDialog owner)
   {
      this.owner = owner;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event)
   {
      // consume all touches so the hints cannot be scrolled by hand
      return true;
   }
}
