/*
 * Timeline item with a start frame, end frame and icon type, held by the base class, plus the
 * index of the element the range belongs to.
 */
package com.obvotix.core.tools.timelinetool;

public final class IndexedTimeRange extends TimelineItem
{
  protected int index;
  protected int offset;
  
  public IndexedTimeRange( GraphicIconType type, long startFrame, long endFrame, int elementIndex )
  {
    super( type, startFrame, endFrame );
    
    this.index  = elementIndex;
  }
  
  public final int getIndex()
  {
    return index;
  }
  
  private int getOffset()
  {
    return offset;
  }
  
  private void setOffset(int value)
  {
    this.offset = value;
  }
}
