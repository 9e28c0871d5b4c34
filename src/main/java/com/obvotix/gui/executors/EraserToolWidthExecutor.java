/*
 * Sets up the eraser-width popup. It finds the three width images, switches the image matching the
 * stored eraser width to its on drawable, and attaches one click listener class to each image.
 * Each listener reads the images and the context through package-visible fields, swaps the on and
 * off drawables, applies its width to the eraser stroke handler, and stores that width in
 * AppSettings.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.PuppetStrokePolicy;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.PopupEventDispatcher;

/**
 * Eraser-width popup binder with three widths: 14, 28 and 40. Clicks go to listeners on the three
 * images, so onValueChanged is empty.
 */
public final class EraserToolWidthExecutor extends BaseBinder
{
  private View rootView = null;
  
  public static final float SMALL_WIDTH = 14.0F;
  public static final float MEDIUM_WIDTH = 28.0F;
  public static final float LARGE_WIDTH = 40.0F;
  /**
   * Package-visible so the three click listeners can swap these drawables; findWidthImages assigns
   * them.
   */
  ImageView width1Image;
  ImageView width2Image;
  ImageView width3Image;
  /**
   * Package-visible so the listeners can pass it to AppSettings.getInstance.
   */
  Context context = null;
  
  public EraserToolWidthExecutor(View view, PopupEventDispatcher dispatcher, Context context)
  {
    super(context);
    dispatcher.setIntListener(this);
    
    rootView = view;
    this.context = context;
    
    // The images must be found before highlighting and before listeners are attached, because both
    // steps dereference them.
    findWidthImages();
    
    highlightSelectedWidth();
    
    setWidthClickListeners();
  }
  
  private static PuppetStrokePolicy getEraserToolPopUpCommand()
  {
    return (PuppetStrokePolicy)HandlerFactory.createHandler(HandlerType.EraserToolPopUpCommand);
  }
  
  @Override
  public final void onValueChanged(int buttonID) {}
  
  @Override
  public final void bindData(Object data) {}
  
  private void findWidthImages()
  {
    width1Image = ((ImageView)rootView.findViewById(R.id.imgvEraserWidth1));
    width2Image = ((ImageView)rootView.findViewById(R.id.imgvEraserWidth2));
    width3Image = ((ImageView)rootView.findViewById(R.id.imgvEraserWidth3));
  }
  
  private void highlightSelectedWidth()
  {
    AppSettings.getInstance(context);
    // The instance call precedes the static getter, as in every AppSettings access in these
    // executors.
    float penWidth = AppSettings.getEraseToolPenWidth();
    // Exact float comparison against the three constants: any other stored width leaves all three
    // images with their layout drawables.
    if (SMALL_WIDTH == penWidth) {
      width1Image.setImageResource(R.drawable.eraser_width1_on);
    } else if (MEDIUM_WIDTH == penWidth) {
      width2Image.setImageResource(R.drawable.eraser_width2_on);
    } else if (LARGE_WIDTH == penWidth) {
      width3Image.setImageResource(R.drawable.eraser_width3_on);
    }
  }
  
  private void setWidthClickListeners()
  {
    width1Image.setOnClickListener(new EraserWidth1ClickListener(this));
    width2Image.setOnClickListener(new EraserWidth2ClickListener(this));
    width3Image.setOnClickListener(new EraserWidth3ClickListener(this));
  }
  
  /**
   * Puts all three images in the off state; each click listener repeats this step inline before
   * turning its own image on.
   */
  private void resetWidthImages()
  {
    width1Image.setImageResource(R.drawable.eraser_width1_off);
    width2Image.setImageResource(R.drawable.eraser_width2_off);
    width3Image.setImageResource(R.drawable.eraser_width3_off);
  }
  
  /**
   * Creates a fresh eraser handler for each call and passes the width to it; the cast requires
   * EraserToolPopUpCommand to yield a PuppetStrokePolicy.
   */
  private static void setEraserWidth(float width)
  {
    CoreServices.getInstance().getSlideItem();
    
    PuppetStrokePolicy command = (PuppetStrokePolicy)HandlerFactory.createHandler(HandlerType.EraserToolPopUpCommand);
    command.setStrokeWidth(width);
  }
}
