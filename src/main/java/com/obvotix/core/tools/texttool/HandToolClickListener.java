/*
 * Leaves text editing by finding the hand tool button in the text tool's root view and simulating
 * a click on it.
 */
package com.obvotix.core.tools.texttool;

import android.view.View;

import com.obvotix.explaineverything.R;

final class HandToolClickListener implements View.OnClickListener
{
  final TextToolView textTool;

  HandToolClickListener(TextToolView textTool)
  {
    this.textTool = textTool;
  }

  @Override
  public final void onClick(View v)
  {
    View handToolView = this.textTool.getRootView().findViewById(R.id.hand_tool_button);
    handToolView.performClick();
  }
}
