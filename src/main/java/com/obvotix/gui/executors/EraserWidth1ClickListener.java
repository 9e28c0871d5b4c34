/*
 * Handles a tap on the first eraser-width image: that image alone is shown in its on state, the
 * eraser stroke handler receives 14, and 14 is stored as the eraser width in AppSettings.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.PuppetStrokePolicy;
import com.obvotix.explaineverything.R;

final class EraserWidth1ClickListener
  implements View.OnClickListener
{
  final EraserToolWidthExecutor executor;
  
  EraserWidth1ClickListener(EraserToolWidthExecutor executor)
  {
    this.executor = executor;
  }
  
  @Override
  public final void onClick(View v)
  {
    // All three images are reset to off first so exactly one ends up on; the on drawable must come
    // after the resets.
    executor.width1Image.setImageResource(R.drawable.eraser_width1_off);
    executor.width2Image.setImageResource(R.drawable.eraser_width2_off);
    executor.width3Image.setImageResource(R.drawable.eraser_width3_off);
    executor.width1Image.setImageResource(R.drawable.eraser_width1_on);
    CoreServices.getInstance().getSlideItem();
    ((PuppetStrokePolicy)HandlerFactory.createHandler(HandlerType.EraserToolPopUpCommand)).setStrokeWidth(14.0f);
    AppSettings.getInstance(executor.context);
    // 14 must equal SMALL_WIDTH exactly, or the executor will not mark this image when the popup
    // is built again.
    AppSettings.setEraseToolPenWidth(14.0f);
  }
}
