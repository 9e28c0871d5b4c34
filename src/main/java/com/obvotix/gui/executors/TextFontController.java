/*
 * Drives the text tool's font panel. It copies the TextStyleProvider's size, font type and bold
 * flag into the panel's views, and turns button and switch events back into provider calls. Events
 * arrive through PopupEventDispatcher, which the constructor wires to this controller for int,
 * seek-bar and switch callbacks. A font-type button opens or closes a second popup that lists
 * fonts; picking one there updates the provider, the selector label and the glow on the chosen
 * button. The font size label also acts as the stored current size, and it is read back before
 * each step.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.tools.texttool.TextFontType;
import com.obvotix.core.tools.texttool.TextStyleProvider;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.CustomSwitchWidget;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.SeekBarEvent;
import com.obvotix.gui.SeekBarEventListener;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.SwitchListener;
import com.obvotix.gui.ViewTreeHelper;

/**
 * mRootView must hold the font_size, font_type_selector_button and border_switch views, and must
 * itself be a ShadowedPopupLayout, because the font list is placed using its arrow position.
 */
public final class TextFontController
  extends BaseBinder
  implements PopupDismissListener, SeekBarEventListener, SwitchListener
{
  /**
   * Inclusive bounds for the one-point steps in adjustFontSize.
   */
  private static final float MAX_FONT_SIZE = 150.0F;
  private static final float MIN_FONT_SIZE = 6.0F;
  /**
   * The open font list, or null when closed; each press on the selector either creates and shows
   * it or dismisses it and sets this back to null.
   */
  private ArrowPopupWindow fontListPopup = null;
  private Context mAppContext = null;
  private View mRootView = null;
  /**
   * The style model that every control reads and writes; the constructor reads it at once, so it
   * must be set when the object is built.
   */
  private TextStyleProvider mtextTool = null;

  /**
   * Registers on the given dispatcher first, then copies the provider's state into the panel so
   * the controls open showing the current size, font and bold setting.
   */
  public TextFontController(View rootView, PopupEventDispatcher dispatcher, Context appContext, TextStyleProvider textTool)
  {
    super(appContext);
    dispatcher.setIntListener(this);
    dispatcher.setSeekBarListener(this);
    dispatcher.setSwitchListener(this);
    this.mRootView = rootView;
    this.mAppContext = appContext;
    // The size label is written as a truncated int, e.g. 12.7 shows as 12; adjustFontSize later
    // parses this text, so its steps start from 12.
    this.mtextTool = textTool;
    ((TextView)this.mRootView.findViewById(R.id.font_size)).setText(String.valueOf((int)this.mtextTool.getFontSize()));
    TextView localTextView = (TextView)this.mRootView.findViewById(R.id.font_type_selector_button);
    localTextView.setTypeface(this.mtextTool.getFontType(), this.mtextTool.getFontStyle());
    // Here the selector label takes the enum constant's toString, while applyFontType uses
    // localized strings; a type matching no case leaves the label unchanged.
    switch (this.mtextTool.getCobimedFontType())
    {
    case eFontType_SansBold:
      localTextView.setText(TextFontType.eFontType_SansBold.toString());
      break;
    case eFontType_SansItalic:
      localTextView.setText(TextFontType.eFontType_SansItalic.toString());
      break;
    case eFontType_SansNormal:
      localTextView.setText(TextFontType.eFontType_SansNormal.toString());
      break;
    case eFontType_SansSerif:
      localTextView.setText(TextFontType.eFontType_SansSerif.toString());
      break;
    case eFontType_SansSerifBold:
      localTextView.setText(TextFontType.eFontType_SansSerifBold.toString());
      break;
    case eFontType_SansMono:
      localTextView.setText(TextFontType.eFontType_SansMono.toString());
      break;
    case eFontType_SansMonoBold:
      localTextView.setText(TextFontType.eFontType_SansMonoBold.toString());
      break;
    default:
      break;
    }
    // border_switch mirrors the bold flag; onSwitchChanged writes changes back to the provider.
    if (this.mtextTool.isBold())
      ((CustomSwitchWidget)this.mRootView.findViewById(R.id.border_switch)).setChecked(true);
    else
      ((CustomSwitchWidget)this.mRootView.findViewById(R.id.border_switch)).setChecked(false);
  }

  /**
   * Steps the size by one point in either direction, writing both the provider and the label.
   * Going up stops at 150: from 149 it goes to 150, and from 150 nothing happens. Going down stops
   * at 6: from 7 it goes to 6, and from 6 nothing happens.
   */
  private void adjustFontSize(boolean increase)
  {
    TextView localTextView = (TextView)this.mRootView.findViewById(R.id.font_size);
    // Reads the label rather than the provider, so the label must hold a number; non-numeric text
    // makes Float.valueOf throw NumberFormatException.
    float size = Float.valueOf(localTextView.getText().toString()).floatValue();
    if (increase)
    {
      if ((size < MAX_FONT_SIZE) && (this.mtextTool != null))
      {
        float newSize = size + 1.0F;
        this.mtextTool.setFontSize(newSize);
        localTextView.setText(String.valueOf((int)newSize));
      }
      return;
    }
    if ((size > MIN_FONT_SIZE) && (this.mtextTool != null))
    {
      float newSize = size - 1.0F;
      this.mtextTool.setFontSize(newSize);
      localTextView.setText(String.valueOf((int)newSize));
    }
  }

  /**
   * Stores the font in the provider first, so the typeface read back on the next line reflects the
   * new choice. It then labels the selector with the matching localized name and moves the
   * highlight to buttonId.
   */
  private void applyFontType(int buttonId, TextFontType fontType)
  {
    TextView localTextView = (TextView)this.mRootView.findViewById(R.id.font_type_selector_button);
    this.mtextTool.setFontType(fontType);
    localTextView.setTypeface(this.mtextTool.getFontType(), this.mtextTool.getFontStyle());
    switch (fontType)
    {
    case eFontType_SansBold:
      localTextView.setText(this.mAppContext.getString(R.string.popup_texttool_fontlist_sans_bold));
      break;
    case eFontType_SansItalic:
      localTextView.setText(this.mAppContext.getString(R.string.popup_texttool_fontlist_sans_italic));
      break;
    case eFontType_SansNormal:
      localTextView.setText(this.mAppContext.getString(R.string.popup_texttool_fontlist_sans));
      break;
    case eFontType_SansSerif:
      localTextView.setText(this.mAppContext.getString(R.string.popup_texttool_fontlist_sans_serif));
      break;
    case eFontType_SansSerifBold:
      localTextView.setText(this.mAppContext.getString(R.string.popup_texttool_fontlist_sans_serif_bold));
      break;
    case eFontType_SansMono:
      localTextView.setText(this.mAppContext.getString(R.string.popup_texttool_fontlist_sans_mono));
      break;
    case eFontType_SansMonoBold:
      localTextView.setText(this.mAppContext.getString(R.string.popup_texttool_fontlist_sans_mono_bold));
      break;
    default:
      break;
    }
    // highlightFontButton reads views from fontListPopup, so this assumes the list is open.
    highlightFontButton(buttonId);
  }

  /**
   * Casts every child of the button layout to Button, so that layout may hold only buttons. The
   * child whose id matches gets a 10-pixel white glow (-1 is opaque white in ARGB), and every
   * other child gets a zero-radius shadow, which clears its glow. An id that matches no child
   * leaves all buttons unlit.
   */
  private void highlightFontButton(int buttonId)
  {
    ViewGroup localViewGroup = (ViewGroup)this.fontListPopup.getContentView().findViewById(R.id.fonttype_main_button_layout);
    for (int i = 0; i < localViewGroup.getChildCount(); i++)
    {
      Button localButton = (Button)localViewGroup.getChildAt(i);
      if (localButton.getId() != buttonId)
        localButton.setShadowLayer(0.0F, 0.0F, 0.0F, -1);
      else
        localButton.setShadowLayer(10.0F, 0.0F, 0.0F, -1);
    }
  }

  /**
   * Re-reads all three settings from the provider into the panel, running the same view updates as
   * the constructor.
   */
  private void refreshFontControls()
  {
    ((TextView)this.mRootView.findViewById(R.id.font_size)).setText(String.valueOf((int)this.mtextTool.getFontSize()));
    TextView localTextView = (TextView)this.mRootView.findViewById(R.id.font_type_selector_button);
    localTextView.setTypeface(this.mtextTool.getFontType(), this.mtextTool.getFontStyle());
    switch (this.mtextTool.getCobimedFontType())
    {
    case eFontType_SansBold:
      localTextView.setText(TextFontType.eFontType_SansBold.toString());
      break;
    case eFontType_SansItalic:
      localTextView.setText(TextFontType.eFontType_SansItalic.toString());
      break;
    case eFontType_SansNormal:
      localTextView.setText(TextFontType.eFontType_SansNormal.toString());
      break;
    case eFontType_SansSerif:
      localTextView.setText(TextFontType.eFontType_SansSerif.toString());
      break;
    case eFontType_SansSerifBold:
      localTextView.setText(TextFontType.eFontType_SansSerifBold.toString());
      break;
    case eFontType_SansMono:
      localTextView.setText(TextFontType.eFontType_SansMono.toString());
      break;
    case eFontType_SansMonoBold:
      localTextView.setText(TextFontType.eFontType_SansMonoBold.toString());
      break;
    default:
      break;
    }
    if (this.mtextTool.isBold())
      ((CustomSwitchWidget)this.mRootView.findViewById(R.id.border_switch)).setChecked(true);
    else
      ((CustomSwitchWidget)this.mRootView.findViewById(R.id.border_switch)).setChecked(false);
  }

  /**
   * The same open-or-close toggle as the font_type_selector_button case in onValueChanged, but
   * anchored to the given view instead of the text tool button.
   */
  private void toggleFontTypePopup(View anchor)
  {
    if (this.fontListPopup == null)
    {
      this.fontListPopup = new ArrowPopupWindow(R.layout.popup_text_tool_fontlist, this.mAppContext);
      ViewTreeHelper.registerActors(this.fontListPopup);
      ShadowedPopupLayout localShadowedPopupLayout = (ShadowedPopupLayout)this.fontListPopup.getContentView();
      // The popup goes to the right of the panel: x is the anchor's width plus the panel's right
      // edge, less the shadow radius and x offset. y lines the popup's arrow up with the anchor's
      // middle and then with the panel's arrow. For example, anchor top 100, height 40, popup
      // arrow at 30 and panel arrow at 50 give 100 - (30 - 20) - (50 - 30) = 70.
      this.fontListPopup.showAt(anchor, 0, anchor.getWidth() + this.mRootView.getRight() - this.mAppContext.getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius) - this.mAppContext.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset), anchor.getTop() - (localShadowedPopupLayout.getArrowHeadPosition() - anchor.getHeight() / 2) - (((ShadowedPopupLayout)this.mRootView).getArrowHeadPosition() - localShadowedPopupLayout.getArrowHeadPosition()));
      // Registers again on the shared instance, which need not be the dispatcher passed to the
      // constructor.
      PopupEventDispatcher.getInstance().setIntListener(this);
      PopupEventDispatcher.getInstance().setSwitchListener(this);
      // Marks the current font's button in the new list; a type with no case leaves every button
      // unlit.
      switch (this.mtextTool.getCobimedFontType())
      {
      case eFontType_SansBold:
        highlightFontButton(R.id.font_sans_bold_button);
        break;
      case eFontType_SansItalic:
        highlightFontButton(R.id.font_sans_italic_button);
        break;
      case eFontType_SansNormal:
        highlightFontButton(R.id.font_sans_button);
        break;
      case eFontType_SansSerif:
        highlightFontButton(R.id.font_sans_serif_button);
        break;
      case eFontType_SansSerifBold:
        highlightFontButton(R.id.font_sans_serif_bold_button);
        break;
      case eFontType_SansMono:
        highlightFontButton(R.id.font_sans_mono_button);
        break;
      case eFontType_SansMonoBold:
        highlightFontButton(R.id.font_sans_mono_bold_button);
        break;
      default:
        break;
      }
    }
    else
    {
      // The field is cleared right after the dismiss starts, so the next press builds a fresh
      // popup instead of reusing this one.
      this.fontListPopup.dismissAnimated(null);
      this.fontListPopup = null;
    }
  }

  /**
   * Ignores its argument; the panel takes all its data from the provider.
   */
  @Override
  public final void bindData(Object paramObject)
  {
  }

  @Override
  public final void onDismissed()
  {
    // Runs when the panel closes, and also closes the font list if it is open and still showing.
    if ((this.fontListPopup != null) && (this.fontListPopup.isShowing()))
      this.fontListPopup.dismissAnimated(null);
  }

  @Override
  public final void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser, SeekBarEvent event)
  {
    // Seek bar events have no effect on this panel.
    seekBar.getId();
    SeekBarEvent localProgressChanged = SeekBarEvent.onProgressChanged;
    SeekBarEvent localStartTrackingTouch = SeekBarEvent.onStartTrackingTouch;
    SeekBarEvent localStopTrackingTouch = SeekBarEvent.onStopTrackingTouch;
  }

  @Override
  public final void onSwitchChanged(CustomSwitchWidget switchWidget, boolean checked)
  {
    // Only border_switch is handled, and it maps straight onto the bold flag; other switches are
    // ignored.
    if (R.id.border_switch == switchWidget.getId())
    {
      if (checked)
        this.mtextTool.setBold(true);
      else
        this.mtextTool.setBold(false);
    }
  }

  @Override
  public final void onValueChanged(int buttonId)
  {
    // Routes each button id to its action; ids not listed here do nothing.
    switch (buttonId)
    {
    case R.id.font_type_selector_button:
    {
      // The font list is anchored to the activity's text tool button, not to the pressed selector;
      // Activity.findViewById returns null if that view is absent, and the width read below would
      // then fail.
      View localView = CoreServices.getInstance().getActivity().findViewById(R.id.text_tool_button);
      if (this.fontListPopup == null)
      {
        this.fontListPopup = new ArrowPopupWindow(R.layout.popup_text_tool_fontlist, this.mAppContext);
        ViewTreeHelper.registerActors(this.fontListPopup);
        // The arrow-head positions of this content view and of mRootView set the vertical offset,
        // worked through in toggleFontTypePopup.
        ShadowedPopupLayout localShadowedPopupLayout = (ShadowedPopupLayout)this.fontListPopup.getContentView();
        // Open the font list beside the panel, its arrow pointing at the text tool button.
        this.fontListPopup.showAt(localView, 0, localView.getWidth() + this.mRootView.getRight() - this.mAppContext.getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius) - this.mAppContext.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset), localView.getTop() - (localShadowedPopupLayout.getArrowHeadPosition() - localView.getHeight() / 2) - (((ShadowedPopupLayout)this.mRootView).getArrowHeadPosition() - localShadowedPopupLayout.getArrowHeadPosition()));
        PopupEventDispatcher.getInstance().setIntListener(this);
        PopupEventDispatcher.getInstance().setSwitchListener(this);
        // Lights the button for the font already in use, so the list opens showing the current
        // choice.
        switch (this.mtextTool.getCobimedFontType())
        {
        case eFontType_SansBold:
          highlightFontButton(R.id.font_sans_bold_button);
          break;
        case eFontType_SansItalic:
          highlightFontButton(R.id.font_sans_italic_button);
          break;
        case eFontType_SansNormal:
          highlightFontButton(R.id.font_sans_button);
          break;
        case eFontType_SansSerif:
          highlightFontButton(R.id.font_sans_serif_button);
          break;
        case eFontType_SansSerifBold:
          highlightFontButton(R.id.font_sans_serif_bold_button);
          break;
        case eFontType_SansMono:
          highlightFontButton(R.id.font_sans_mono_button);
          break;
        case eFontType_SansMonoBold:
          highlightFontButton(R.id.font_sans_mono_bold_button);
          break;
        default:
          break;
        }
      }
      else
      {
        this.fontListPopup.dismissAnimated(null);
        this.fontListPopup = null;
      }
      break;
    }
    // Size steps go through adjustFontSize, which keeps the size within 6 to 150.
    case R.id.font_size_up_button:
      adjustFontSize(true);
      break;
    case R.id.font_size_down_button:
      adjustFontSize(false);
      break;
    // Each font button passes its own id, so applyFontType can light that button in the open list.
    case R.id.font_sans_button:
      applyFontType(R.id.font_sans_button, TextFontType.eFontType_SansNormal);
      break;
    case R.id.font_sans_italic_button:
      applyFontType(R.id.font_sans_italic_button, TextFontType.eFontType_SansItalic);
      break;
    case R.id.font_sans_bold_button:
      applyFontType(R.id.font_sans_bold_button, TextFontType.eFontType_SansBold);
      break;
    case R.id.font_sans_serif_button:
      applyFontType(R.id.font_sans_serif_button, TextFontType.eFontType_SansSerif);
      break;
    case R.id.font_sans_serif_bold_button:
      applyFontType(R.id.font_sans_serif_bold_button, TextFontType.eFontType_SansSerifBold);
      break;
    case R.id.font_sans_mono_button:
      applyFontType(R.id.font_sans_mono_button, TextFontType.eFontType_SansMono);
      break;
    case R.id.font_sans_mono_bold_button:
      applyFontType(R.id.font_sans_mono_bold_button, TextFontType.eFontType_SansMonoBold);
      break;
    default:
      break;
    }
  }
}
