/*
 * Layout parameters that carry the SlideView they were made for; the constructors pass XML
 * attributes, an explicit width and height, or another params object to the ViewGroup.LayoutParams
 * base.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class SlideLayoutParams extends ViewGroup.LayoutParams {
   final SlideView slideView;

   public SlideLayoutParams(SlideView slideView, Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.slideView = slideView;
   }

   public SlideLayoutParams(SlideView slideView, int width, int height) {
      super(width, height);
      this.slideView = slideView;
   }

   private SlideLayoutParams(SlideView slideView, ViewGroup.LayoutParams source) {
      super(source);
      this.slideView = slideView;
   }
}
