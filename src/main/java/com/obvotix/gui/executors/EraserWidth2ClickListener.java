/*
 * Handles a tap on the second eraser-width image: that image alone is shown in its on state, the
 * eraser stroke handler receives 28, and 28 is stored as the eraser width in AppSettings.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.PuppetStrokePolicy;
import com.obvotix.explaineverything.R;

final class EraserWidth2ClickListener
  implements View.OnClickListener
{
  final EraserToolWidthExecutor executor;
  
  EraserWidth2ClickListener(EraserToolWidthExecutor executor)
  {
    this.executor = executor;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Resetting all three images before turning this one on leaves exactly one image in the on
    // state.
    executor.width1Image.setImageResource(R.drawable.eraser_width1_off);
    executor.width2Image.setImageResource(R.drawable.eraser_width2_off);
    executor.width3Image.setImageResource(R.drawable.eraser_width3_off);
    executor.width2Image.setImageResource(R.drawable.eraser_width2_on);
    CoreServices.getInstance().getSlideItem();
    ((PuppetStrokePolicy)HandlerFactory.createHandler(HandlerType.EraserToolPopUpCommand)).setStrokeWidth(28.0f);
    AppSettings.getInstance(executor.context);
    // 28 must equal MEDIUM_WIDTH exactly, or the executor's highlight step finds no match when the
    // popup is built again.
    AppSettings.setEraseToolPenWidth(28.0f);
  }
}
