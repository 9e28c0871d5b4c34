/*
 * Checks on every global layout whether the visible window frame has shrunk enough to count as a
 * keyboard, and if so calls the text tool's static hook.
 */
package com.obvotix.core.tools.texttool;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class TextToolLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  final RelativeLayout layout;
  final TextToolView textToolView;
  
  TextToolLayoutListener(TextToolView aView, RelativeLayout layout)
  {
    textToolView = aView;
    this.layout = layout;
  }

  @Override
  public final void onGlobalLayout()
  {
    Rect r = new Rect();
    this.layout.getWindowVisibleDisplayFrame(r);
    
    int screenHeight = this.layout.getRootView().getHeight();
    // Height hidden outside the visible frame; e.g. a root 1800 tall with a visible frame 1000
    // tall gives 800, above the 600 threshold, so the hook is called.
    int keypadHeight = screenHeight - (r.bottom - r.top);
    
    if (keypadHeight > screenHeight / 3)
    {
      TextToolView.onKeyboardShown();
    }
  }
}
