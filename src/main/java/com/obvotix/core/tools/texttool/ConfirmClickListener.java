/*
 * Confirms an edit of the text tool's puppet: it deselects the puppet, hides its editing controls,
 * and leaves its border showing only if the puppet has one. It then switches to the hand tool by
 * clicking that tool's button.
 */
package com.obvotix.core.tools.texttool;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

final class ConfirmClickListener implements View.OnClickListener
{
  final TextToolView textTool;

  ConfirmClickListener(TextToolView textTool)
  {
    this.textTool = textTool;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.textTool.textPuppet.isSelected())
    {
      this.textTool.textPuppet.toggleSelected();
    }
    this.textTool.textPuppet.setControlsVisible( false );
    this.textTool.textPuppet.setBorderVisible( this.textTool.textPuppet.hasBorder() );

    View handToolView = this.textTool.getRootView().findViewById(R.id.hand_tool_button);

    // Only phones end the project's text edit here; on tablets the method goes straight to the
    // hand tool click.
    if ( DeviceUtils.isTablet() == false)
    {
      CoreServices.getInstance().getProjectService().finishTextEdit();
    }

    handToolView.performClick();
  }
}
