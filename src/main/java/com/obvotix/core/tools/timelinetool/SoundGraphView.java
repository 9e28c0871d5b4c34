/*
 * Draws a sound volume curve as a stroked line across the view's width, rebuilding its paths from
 * the stored samples on each layout pass. Data set through setVolumeData shows only after the next
 * layout, since the setter does not rebuild the paths. The frame range and drawn flag are only
 * stored here for callers to read back.
 */
package com.obvotix.core.tools.timelinetool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;

public class SoundGraphView extends View
{
  /**
   * Long curves are cut into paths of at most this many points each.
   */
  private static int POINTS_PER_PATH = 500;
  
  protected ArrayList<Path> paths                         = null;
  protected Paint           paint                         = new Paint();
  protected float           startFrame                    = 0;
  protected float           endFrame                      = 0;  
  /**
   * Samples are mapped so -1 lands at the top edge, 0 on the middle line and 1 at the bottom edge.
   */
  protected float           volumeData[]                  = null;
  protected int             pointCount                    = 0;  
  protected int             leftPadding                   = 0;
  protected int             rightPadding                  = 0;
  
  private boolean           drawn                         = false;
  private float             framesNumber                  = 0;

  public SoundGraphView(Context context)
  {
    this(context, null, 0);
  }
  
  public SoundGraphView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public SoundGraphView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    
    if( DeviceUtils.isTablet() )
    {
      setBackgroundResource(R.drawable.timeline_soundgraph_background);
    }
    else
    {
      setBackgroundResource(R.drawable.wi_timeline_soundgraph_background);
    }
    
    paths = new ArrayList<Path>();
    
    paint.setAntiAlias(true);
    paint.setColor(context.getResources().getColor(R.color.slide_popup_background_color));
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(3);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    
    for ( Path path: paths )
      canvas.drawPath(path, paint);
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    
    if ( volumeData != null )
    {
      int  pointCountPerPath = 0;
      // Width per sample; e.g. a 1000 pixel wide view with 2000 samples steps 0.5 pixels.
      float step = ((float)(right-left)) / volumeData.length;
      int   baseLine = (bottom-top)/2;
      
      paths.clear();
      
      Path path = new Path();
      
      path.reset();
      // The line starts on the middle line at x 0, before the first sample.
      path.moveTo(0, baseLine);
      int y = 0;
      // Sample n is drawn at x = (n+1)*step, so the last sample reaches the right edge.
      for ( int n=0; n < volumeData.length; ++n )
      {
        // E.g. a height of 100 and a sample of 0.5 give 50 times 1.5, so y is 75.
        y = (int) ((bottom-top)/2f * (volumeData[n] + 1f));
        
        path.lineTo((n+1)*step, y);
        ++pointCountPerPath;
        
        // split long graphs into several paths
        if (pointCountPerPath == POINTS_PER_PATH)
        {
          // The finished path is copied before the working path is reset, and the next path starts
          // at the same point so the line stays unbroken.
          Path oldPath = new Path(path);
          paths.add(oldPath);
          path.reset();
          path.moveTo((n+1)*step, y);
          pointCountPerPath = 0;
        }
      }
      
      // With no samples, paths stays empty and nothing is drawn.
      if (pointCountPerPath != 0)
      {
        paths.add(path);
      }
    }
  }  

  private void buildPaths(int left, int top, int right, int bottom)
  {
    if ( volumeData != null )
    {
      int  pointCountPerPath = 0;
      float step = ((float)(right-left)) / volumeData.length;
      int   baseLine = (bottom-top)/2;
      
      paths.clear();
      Path path = new Path();
      path.reset();
      path.moveTo(0, baseLine);
      int y = 0;
      for ( int n=0; n < volumeData.length; ++n )
      {
        y = (int) ((bottom-top)/2f * (volumeData[n] + 1f));
        path.lineTo((n+1)*step, y);
        ++pointCountPerPath;
        if (pointCountPerPath == POINTS_PER_PATH)
        {
          Path oldPath = new Path(path);
          paths.add(oldPath);
          path.reset();
          path.moveTo((n+1)*step, y);
          pointCountPerPath = 0;
        }
      }
      if (pointCountPerPath != 0)
      {
        paths.add(path);
      }
    }
  }
  
  public float getStartFrame()
  {
    return startFrame;
  }
  
  public float getEndFrame()
  {
    return endFrame;
  }
  
  final public void setFrameRange(float start, float end)
  {
    // Pairs with a negative start or an end of zero or less are ignored, and the old range stays.
    if (start >= 0 && end > 0)
    {
      startFrame = start;
      endFrame   = end;
    }
  }
  
  public void setVolumeData( float dataChunk[] )
  {
    // Null is ignored; the array itself is kept, so later changes to it show up at the next
    // layout.
    if (dataChunk != null)
      volumeData = dataChunk;
  }
  
  
  public boolean getIsDrawn()
  {
    return drawn;
  }
  
  public void setIsDrawn(boolean isDrawn)
  {
    drawn = isDrawn;
  }
  
  @Deprecated
  public void setFramesNumber(float number)
  {
    framesNumber = number;
  }
  
  @Deprecated
  public float getFramesNumber()
  {
    return framesNumber;
  }
}
