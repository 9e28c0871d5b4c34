/*
 * Overlay view, sized to the slide layout, that turns touches into editing of one text puppet. The
 * first press with no puppet creates one at the touch point, styled from the current settings.
 * Later touches are mapped into the puppet's own coordinates and sent to its resize icon, accept
 * button or alignment bar, or else passed on to the slide layout. selectExistingPuppets adopts an
 * already selected text puppet instead, and finishEditing or stopEditing end the edit.
 */
package com.obvotix.core.tools.texttool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.conversion.StyleMapper;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.explaineverything.R;

import java.util.List;

public final class TextToolView extends ViewGroup implements TextStyleProvider
{
  private static final float DEFAULT_FONT_SIZE = 36;   
  private static final int DEFAULT_FONT_STYLE = Typeface.NORMAL;
  private static final int DEFAULT_COLOR = Color.BLACK;
  private static final Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
  
  /**
   * Font size, typeface, style, type, family and the border flag are static, so a value set
   * through one view is used by puppets made by any later view in the process.
   */
  private static float fontSize = DEFAULT_FONT_SIZE;
  private static Typeface typeface = DEFAULT_TYPEFACE;
  private static int fontStyle = DEFAULT_FONT_STYLE;
  private static TextFontType fontType = TextFontType.eFontType_SansNormal;
  private static String fontFamily = "Sans";

  private Slide slide = null;
  private List<Puppet> puppets = null;
  /**
   * The puppet being edited; null until the first press or selectExistingPuppets sets it, and
   * package visible so ConfirmClickListener can reach it.
   */
  TextPuppet textPuppet = null;
  private Context context;
  private static boolean shadowEnabled = false;
  private TextPuppetResizeIconView resizeIcon = null;
  private View controlButton = null;
  private ViewGroup controlGroup = null;
  /**
   * True while a gesture that started on the resize icon is in progress, so its moves keep going
   * to the icon even after the finger leaves the icon's bounds.
   */
  private boolean draggingIcon = false;
  /**
   * Per instance, unlike the other style fields, so each new tool view starts with black text.
   */
  private int fontColor = Color.BLACK;

  
  @SuppressWarnings("unused")
private TextToolView( Context context )
  {
    super( context );
  }
  
  @SuppressWarnings("unused")
private TextToolView( Context context, AttributeSet attrs )
  {
    super(context, attrs);
  }
  
  @SuppressWarnings("unused")
private TextToolView( Context context, AttributeSet attrs,  int defStyle )
  {
    super(context, attrs, defStyle);
  }

  public TextToolView( Context context, Slide slide, List<Puppet> puppets)
  {
    super( context );

    this.context = context;
    this.slide = slide;
    this.puppets = puppets;
    // Fixes the bounds once to the slide layout size; onLayout does nothing, so this call alone
    // gives the overlay its area.
    layout( 0, 0, slide.getSlideLayout().getWidth(), slide.getSlideLayout().getHeight() );

    final RelativeLayout l = (RelativeLayout) CoreServices.getInstance().findView(R.id.slide_root_layout);
    // Each constructed view adds its own listener to the slide root's tree observer, which runs it
    // on every global layout pass.
    l.getViewTreeObserver().addOnGlobalLayoutListener(new TextToolLayoutListener(this, l));
  }

  @Override
  protected final void onLayout(boolean changed, int l, int t, int r, int b)
  {
    // do nothing
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public final boolean onTouchEvent(MotionEvent ev)
  {
    boolean result = true;
    
    // Masking strips the pointer index bits so secondary finger presses and releases match the
    // POINTER_ constants.
    switch ( ev.getAction() & MotionEvent.ACTION_MASK )
    {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
      {
        draggingIcon = false;
        
        // The first press only creates the puppet and consumes the event; it is not forwarded to
        // the slide layout.
        if ( textPuppet == null )
        {
          final int index = ev.getActionIndex();
          // These coordinates are in this view's space, which starts at the slide layout's origin,
          // so they serve directly as the puppet's position.
          float x = ev.getX(index);
          float y = ev.getY(index);
          
          textPuppet = new TextPuppet( context, "" );       
          textPuppet.applyFontSize( fontSize );
          textPuppet.applyTypeface(typeface, fontStyle );
          textPuppet.applyFontColor( fontColor );
          textPuppet.setFontName(fontFamily);
          textPuppet.setEditBorderVisible(true);
          textPuppet.setBorder(shadowEnabled);

          slide.addPuppet( textPuppet, (int) x, (int) y );   
          // Keeps this overlay above the newly added puppet so later touches still reach it first.
          slide.getSlideLayout().bringChildToFront( this );

          resizeIcon = (TextPuppetResizeIconView) textPuppet.getResizeIconView();
          controlButton = textPuppet.getAcceptButton();
          controlGroup = textPuppet.getAlignmentBar();
          // A new puppet's accept button only switches to the hand tool, while adopted puppets get
          // ConfirmClickListener.
          textPuppet.setAcceptClickListener(new HandToolClickListener(this));
          
          if (!textPuppet.isSelected())
            textPuppet.toggleSelected();
        }
        else
        {
          
          // Touches the puppet's controls do not claim go to the slide layout, whose return value
          // becomes this method's result.
          if ( !handleTouchOnPuppet(ev) )
            result = slide.getSlideLayout().onTouchEvent(ev);
        }
        
        break;
      }
      
      // Handled here alone. The default branch does not see moves, so draggingIcon survives them.
      case MotionEvent.ACTION_MOVE:
      {
        if ( !handleTouchOnPuppet(ev) )
          result = slide.getSlideLayout().onTouchEvent(ev);
        break;
      }
      
      default:
      {
        // Releases, cancels and any other actions end an icon drag; this branch relies on
        // resizeIcon having been set by an earlier press or by selectExistingPuppets.
        draggingIcon = false;
        
        resizeIcon.onTouchEvent(ev);
        result = slide.getSlideLayout().onTouchEvent(ev);
        break;
      }
      
    }
    
    return result;
  }
  
  /**
   * Returns true when the event was used by the resize icon, the accept button or an alignment bar
   * button, and false when the caller should pass it to the slide layout.
   */
  private boolean handleTouchOnPuppet( MotionEvent ev )
  {
    boolean result = false;
    int action;
    // Works on a copy so the original event stays in view coordinates for the resize icon and the
    // slide layout; the copy is recycled before returning.
    MotionEvent copy = MotionEvent.obtain(ev);
    // Shifts the event into the puppet's frame and then undoes the puppet's transform, so x and y
    // can be compared with child view positions inside the puppet.
    copy.offsetLocation(textPuppet.getNegativeLeft(), textPuppet.getNegativeTop());
    Matrix srcM = textPuppet.getMatrix();
    Matrix inverse = new Matrix(srcM);
    
    // An identity matrix is its own inverse, so inversion is skipped for it.
    if ( !inverse.isIdentity() )
      inverse.invert(inverse);
        
    
    copy.transform(inverse);
    // The copy keeps the pointer order of ev, so the same index selects the acting pointer.
    final int index = ev.getActionIndex();
    
    float x = copy.getX(index);
    float y = copy.getY(index);

    action = copy.getAction() & MotionEvent.ACTION_MASK;
    
    TextPuppetResizeIconView icon = this.resizeIcon;
    RectF iconBounds = new RectF( icon.getX(), icon.getY(), icon.getX() + icon.getWidth(), icon.getY() + icon.getHeight() );
    // While draggingIcon is set, every action goes here regardless of position; actions not listed
    // below are consumed without reaching anything.
    if ( iconBounds.contains(x, y) || draggingIcon )
    {
      switch (action)
      {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
        {
          draggingIcon = true;
          
          // The icon gets the untransformed event, not the local copy.
          this.resizeIcon.onTouchEvent(ev);
          result = true;
          break;
        }
        
        case MotionEvent.ACTION_MOVE:
        {
          this.resizeIcon.onTouchEvent(ev);
          result = true;
          break;
        }
        
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:
        {
          this.resizeIcon.onTouchEvent(ev);
          draggingIcon = false;
          result = true;
          break;
        }
        default:
        {
          result = true;
          break;  
        }
      }
    }
    else
    {
      // The accept button fires on a press only; a move or release over it returns false and is
      // forwarded to the slide layout.
      if ( isPointInView(this.controlButton, x, y) && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) )
      {
        this.controlButton.performClick();
        result = true;
      }
      else
      {
        if ( isPointInView(controlGroup, x, y) )
        {
          for ( int n=0; n < controlGroup.getChildCount(); ++n )
          {
            View v = controlGroup.getChildAt(n);
            // Child positions are relative to the bar, so the bar's offset is subtracted; e.g. a
            // bar at x 200 and a touch at 230 tests children at 30. Only the first child hit is
            // clicked.
            if ( isPointInView(v, x - controlGroup.getX(), y - controlGroup.getY()) && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) )
            {
              v.performClick();
              result = true;
              break;
            }
          }
        }
      }
      
    }
      
    copy.recycle();
    return result;
  }
  
  /**
   * Hit test against a view's position in its parent; RectF.contains includes the left and top
   * edges but not the right and bottom, so a 40 wide view at x 100 covers x from 100 up to but not
   * including 140.
   */
  private static boolean isPointInView( View aView, float x, float y)
  {
    RectF rect = new RectF(aView.getX(),
                       aView.getY(),
                       aView.getX() + aView.getWidth(),
                       aView.getY() + aView.getHeight());
        
    return rect.contains(x, y);
  }

  private void createPuppet (float x, float y)
  {
    textPuppet = new TextPuppet( context, "" );
    textPuppet.applyFontSize( fontSize );
    textPuppet.applyTypeface(typeface, fontStyle );
    textPuppet.applyFontColor( fontColor );
    textPuppet.setFontName(fontFamily);
    textPuppet.setEditBorderVisible(true);
    textPuppet.setBorder(shadowEnabled);

    slide.addPuppet( textPuppet, (int) x, (int) y );
    slide.getSlideLayout().bringChildToFront( this );

    resizeIcon = (TextPuppetResizeIconView) textPuppet.getResizeIconView();

    controlButton = textPuppet.getAcceptButton();
    controlGroup = textPuppet.getAlignmentBar();

    textPuppet.setAcceptClickListener(new HandToolClickListener(this));
    
    if (!textPuppet.isSelected())
      textPuppet.toggleSelected();
  }

  /**
   * A puppet with no text and no border is detached from the slide item and the top undo entry is
   * dropped; any other puppet is kept with its controls hidden. The field keeps its reference
   * either way.
   */
  public final void finishEditing()
  {
    if (textPuppet != null)
    {
      if((textPuppet.isEmpty() == true) && (textPuppet.hasBorder() == false))
      {
        CoreServices.getInstance().getSlideItem().detachPuppet( textPuppet );
    
        UndoManager.getInstance().removeTop();
      }
      else
      {
        textPuppet.setControlsVisible (false);
        textPuppet.setBorderVisible( textPuppet.hasBorder() );
      }
    }
  }

  static void onKeyboardShown()
  {
    // do nothing
  }

  /**
   * Adopts each selected text puppet in the list, showing its controls and edit border and wiring
   * its accept button to ConfirmClickListener; if several are selected, the last one in list order
   * stays as textPuppet.
   */
  public final void selectExistingPuppets()
  {
    for (Puppet puppet : puppets)
    {
      if ( CoreServices.getInstance().getSlideItem().containsPuppetOfType( puppet, TextPuppet.class ) && puppet.isSelected() )
      {
        textPuppet = (TextPuppet) puppet;
        textPuppet.setControlsVisible (true);

        textPuppet.setEditBorderVisible(true);

        resizeIcon = (TextPuppetResizeIconView) textPuppet.getResizeIconView();

        controlButton = textPuppet.getAcceptButton();
        controlGroup = textPuppet.getAlignmentBar();

        textPuppet.setAcceptClickListener(new ConfirmClickListener(this));
        slide.getSlideLayout().bringChildToFront( this );
      }
    }
  }
  
  /**
   * Maps the font type to a typeface and style pair, e.g. eFontType_SansSerifBold gives
   * Typeface.SERIF with BOLD; a value without a case here keeps the previous pair while fontType
   * and fontFamily still change. The result is applied to the current puppet if there is one.
   */
  @Override
  public final void setFontType(TextFontType fontTypeName)
  {
    fontType = fontTypeName;
    
    switch (fontType)
    {
      case eFontType_SansBold:
      {
        typeface = Typeface.DEFAULT_BOLD;
        fontStyle = Typeface.BOLD;
        break;
      }
      
      case eFontType_SansItalic:
      {
        typeface = Typeface.DEFAULT;
        fontStyle = Typeface.ITALIC;
        break;
      }
      
      case eFontType_SansNormal:
      {
        typeface = Typeface.DEFAULT;
        fontStyle = Typeface.NORMAL;
        break;
      }
      
      case eFontType_SansSerif:
      {
        typeface = Typeface.SERIF;
        fontStyle = Typeface.NORMAL;
        break;
      }
      
      case eFontType_SansSerifBold:
      {
        typeface = Typeface.SERIF;
        fontStyle = Typeface.BOLD;
        break;
      }
      
      case eFontType_SansMono:
      {
        typeface = Typeface.MONOSPACE;
        fontStyle = Typeface.NORMAL;
        break;
      }
      
      case eFontType_SansMonoBold:
      {
        typeface = Typeface.MONOSPACE;
        fontStyle = Typeface.BOLD;
        break;
      }
    }
    
    fontFamily = StyleMapper.fontFamilyName(fontType);
    
    if ( textPuppet != null )
    {
      textPuppet.applyTypeface(typeface, fontStyle);
      textPuppet.setFontName(fontFamily);
    }
  }

  /**
   * Stores the size for later puppets and applies it to the current one.
   */
  @Override
  public final void setFontSize(float newFontSizeScaled)
  {
    fontSize = newFontSizeScaled;
    
    if ( textPuppet != null )
    {
      textPuppet.applyFontSize(newFontSizeScaled);
    }
  }

  /**
   * Sets the shared border flag and applies it to the current puppet; turning it off shows the
   * edit border again.
   */
  @Override
  public final void setBold(boolean enabled)
  {
    shadowEnabled = enabled;
    
    if ( textPuppet != null)
    {
      textPuppet.setBorderVisible( enabled );
      textPuppet.setBorder(enabled);

      if (!enabled)
        textPuppet.setEditBorderVisible(true);
    }
  }

  @Override
  public final boolean isBold()
  {
    return shadowEnabled;
  }

  
  /**
   * Returns the shared size, which is 36 until a setter changes it.
   */
  @Override
  public final float getFontSize()
  {
    return ((fontSize == DEFAULT_FONT_SIZE) ? DEFAULT_FONT_SIZE : fontSize);
  }

  @Override
  public final Typeface getFontType()
  {
    return typeface;
  }
  
  @Override
  public final int getFontStyle()
  {
    return fontStyle;
  }
  
  @Override
  public final TextFontType getCobimedFontType()
  {
    return fontType;
  }

  @Override
  public final void setFontColor(int color)
  {
    this.fontColor = color;
    if (textPuppet != null)
      textPuppet.applyFontColor(color);
  }

  /**
   * Unlike finishEditing, keeps even an empty puppet and also deselects it; the border stays
   * visible only if the puppet has one.
   */
  public final void stopEditing()
  {
    if (textPuppet != null)
    {
      if (textPuppet.isSelected())
      {
        textPuppet.toggleSelected();    
      }
      
      textPuppet.setBorderVisible( textPuppet.hasBorder() );
      textPuppet.setControlsVisible( false );
    }
  }

	/**
	 * True only while a puppet exists and is selected, so stopEditing makes it false without
	 * clearing the field.
	 */
	public final boolean hasActivePuppet() 
	{
		return (textPuppet != null && textPuppet.isSelected());
	}
}
