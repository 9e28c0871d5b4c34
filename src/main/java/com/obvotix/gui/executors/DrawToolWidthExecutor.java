/*
 * Binds the draw tool's pen-width popup to five width buttons for widths 2, 4, 6.2, 13 and 21. At
 * construction it registers itself as the dispatcher's int listener and marks the button whose
 * width equals the stored pen width. Later clicks arrive through onValueChanged with the pressed
 * button's id. Each click restyles that button, clears the backgrounds of its siblings in the
 * width layout, passes the width to a stroke-width handler built by HandlerFactory, and stores it
 * in AppSettings, where the constructor reads it the next time the popup is built.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ToolStrokeWidthPolicy;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.PopupEventDispatcher;

public final class DrawToolWidthExecutor extends BaseBinder
{
  private View toolView = null;
  private Context context = null;
  
  /**
   * view must hold all five width buttons, because each findViewById result is used without a null
   * check.
   */
  public DrawToolWidthExecutor(View view, PopupEventDispatcher dispatcher, Context context)
  {
    super(context);
    dispatcher.setIntListener(this);
    
    toolView = view;
    
    this.context = context;
    
    // The instance call runs before the static getter and its return value is dropped; every
    // AppSettings access in this class keeps that order.
    AppSettings.getInstance(this.context);
    
    float penWidth = AppSettings.getDrawToolPenWidth();
    
    // Widths are compared by exact float equality, so a stored value such as 6.0 matches no branch
    // and no button is marked. These literals must equal the ones onValueChanged stores.
    if(2.0F == penWidth)
    {
      View button1 = toolView.findViewById(R.id.pwen_width_1_button);
      button1.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
      highlightWidthButton(R.id.pwen_width_1_button);
    }
    else if(4.0F == penWidth)
    {
      View button2 = toolView.findViewById(R.id.pwen_width_2_button);
      button2.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
      highlightWidthButton(R.id.pwen_width_2_button);
    }
    else if(6.2F == penWidth)
    {
      View button3 = toolView.findViewById(R.id.pwen_width_3_button);
      button3.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
      highlightWidthButton(R.id.pwen_width_3_button);
    }
    else if(13.0F == penWidth)
    {
      View button4 = toolView.findViewById(R.id.pwen_width_4_button);
      button4.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
      highlightWidthButton(R.id.pwen_width_4_button);
    }
    else if(21.0F == penWidth)
    {
      View button5 = toolView.findViewById(R.id.pwen_width_5_button);
      button5.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
      highlightWidthButton(R.id.pwen_width_5_button);
    }
  }
  
  /**
   * Builds the same handler that setDrawToolWidth creates inline, cast to ToolStrokeWidthPolicy.
   */
  private static ToolStrokeWidthPolicy getDrawToolPopUpCommand()
  {
    return (ToolStrokeWidthPolicy)HandlerFactory.createHandler(HandlerType.DrawToolPopUpCommand);
  }
  
/**
 * Each case runs in this order: restyle the button, clear its siblings, apply the width to the
 * handler, then persist it. Ids other than the five skip every case and change nothing, though
 * findViewById has already run.
 */
@Override
public final void onValueChanged(int buttonID) {
    View button = toolView.findViewById(buttonID);
    switch (buttonID) {
        case R.id.pwen_width_1_button:
            button.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightWidthButton(buttonID);
            setDrawToolWidth(2.0f);
            // Stores the width so the constructor marks this button when the popup is built again;
            // the stored value must match one of the constructor's literals exactly.
            AppSettings.getInstance(context);
            AppSettings.setDrawToolPenWidth(2.0f);
            break;
        case R.id.pwen_width_2_button:
            button.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightWidthButton(buttonID);
            setDrawToolWidth(4.0f);
            AppSettings.getInstance(context);
            AppSettings.setDrawToolPenWidth(4.0f);
            break;
        case R.id.pwen_width_3_button:
            button.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightWidthButton(buttonID);
            setDrawToolWidth(6.2f);
            AppSettings.getInstance(context);
            AppSettings.setDrawToolPenWidth(6.2f);
            break;
        case R.id.pwen_width_4_button:
            button.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightWidthButton(buttonID);
            setDrawToolWidth(13.0f);
            AppSettings.getInstance(context);
            AppSettings.setDrawToolPenWidth(13.0f);
            break;
        case R.id.pwen_width_5_button:
            button.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightWidthButton(buttonID);
            setDrawToolWidth(21.0f);
            AppSettings.getInstance(context);
            AppSettings.setDrawToolPenWidth(21.0f);
            break;
    }
}
  
  /**
   * Sets background color 0, which is fully transparent ARGB, on every child of the width layout
   * except the one whose id is buttonID. Matching is by id, so the target keeps its background
   * only if it is a direct child of pen_width_buttons_layout.
   */
  private void highlightWidthButton(int buttonID)
  {
    ViewGroup layout = (ViewGroup)toolView.findViewById(R.id.pen_width_buttons_layout);
    // Without the layout no sibling is cleared, but the background the caller set on the pressed
    // button stays.
    if (layout == null)
    	return;
    
    for (int i = 0; i < layout.getChildCount(); ++i) {
        View currentButton = layout.getChildAt(i);
        if (buttonID != currentButton.getId()) {
        	currentButton.setBackgroundColor(0);
        }
    }
  }
  
  @Override
  public final void bindData(Object data) {}
  
  /**
   * Applies the width only when a slide item exists; otherwise it returns early, and the caller
   * still writes the value to AppSettings.
   */
  private static void setDrawToolWidth(float width)
  {
	PuppetManager slide = CoreServices.getInstance().getSlideItem();
    if (slide == null || slide == null)
    {
      return;
    }
    // A new handler is requested on every call, and the cast requires DrawToolPopUpCommand to
    // yield a ToolStrokeWidthPolicy.
    ToolStrokeWidthPolicy command = (ToolStrokeWidthPolicy)HandlerFactory.createHandler(HandlerType.DrawToolPopUpCommand);
    command.setToolStrokeWidth(width);
  }
}
