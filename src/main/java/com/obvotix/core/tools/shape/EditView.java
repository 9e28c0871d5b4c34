/*
 * A small handle view, sized from dimension resources, that layoutShape places relative to a
 * stored center and shadow offsets. Each shape type uses its own placement formula, and setCenter
 * and the offset setters must be called before it. The rectangle handle is laid out only when its
 * edit id is 0.
 */
package com.obvotix.core.tools.shape;

import android.content.Context;
import android.view.View;

import com.obvotix.explaineverything.R;

public final class EditView extends View {

	private ToolShapeType shapeType = null;

	private int centerY = 0;
	private int centerX = 0;
	private int shadowVertOffset = 0;
	private int shadowHorOffset = 0;

	/**
	 * Starts at -1, so a rectangle handle is not laid out until its id is set to 0.
	 */
	private int editId = -1;

	private final int initialWidth;
	private final int initialHeight;
	
	public EditView(Context context, ToolShapeType shapeType) {
		
		super(context);
		
		this.shapeType = shapeType;
		
		initialWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_editview_width);
		initialHeight = context.getResources().getDimensionPixelSize(R.dimen.shapetool_editview_height);
		
		this.setBackgroundResource(R.drawable.shapetool_editview_background);
	}

	public final int getInitialHeight() {
		return initialHeight;
	}

	public final int getInitialWidth() {
		return initialWidth;
	}

	public final void setCenter(int x, int y) {
		centerY = y; centerX = x;
	}

	public final void setEditID (int id) {
		editId = id;
	}

	public final int getEditID () {
		return editId;
	}

	public final ToolShapeType getShapeType() {
		
		return shapeType;
	}
	
	public final void setShadowVertOffset(int offset) {
		
		shadowVertOffset = offset;
	}
	
	public final void setShadowHorOffset(int offset) {
		
		shadowHorOffset = offset;
	}	
	
	public final void layoutShape() {
		
		// A null shapeType throws here, and a type with no case leaves the layout unchanged.
		switch(shapeType) {
		
		case ShapeTypeCircle: 
		{
			double r = Math.toRadians(45.0);
			
			int Yc = 0, Xc = 0;
			
			// Places the handle at 45 degrees on the box from 0 to center. Example: center (200,
			// 100) with no offsets gives Xc = 100 + 100 * 0.7071 ≈ 170 and Yc = 50 + 50 * 0.7071 ≈
			// 85, after integer division and truncation.
			Xc = (int) ((centerX/2) + ((centerX/2) * Math.sin(r)) - shadowHorOffset);
			Yc = (int) ((centerY/2) + ((centerY/2) * Math.cos(r)) - shadowVertOffset); 
			
			this.layout(Xc - initialWidth/2, Yc - initialHeight/2, Xc + initialWidth/2, Yc + initialHeight/2);				
		}
		break;
		
		case ShapeTypeArrow:
		{
			// The vertical placement is centered on half of centerY and ignores the vertical
			// shadow offset.
			final int Yc = centerY / 2 - initialHeight / 2;
			    final int Xc = centerX - initialWidth / 2 - shadowHorOffset;			
			    this.layout(Xc, Yc, Xc + initialWidth, Yc + initialHeight);
		}
		    
			break;
			
		case ShapeTypeStar:
		{
			double angle = 0.0;
			
			int Yc = 0, Xc = 0;
			
			// With angle 0 this gives Yc = centerY / 2 and Xc = centerX / 2 + centerX / 2, about
			// centerX. The shadow offsets are not applied.
			Yc = (int) ((centerY/2) + ((centerY/2) * Math.sin(angle)));
			Xc = (int) ((centerX/2) + ((centerX/2) * Math.cos(angle))); 
			
			this.layout(Xc - initialWidth/2, Yc - initialHeight/2, Xc + initialWidth/2, Yc + initialHeight/2);				
		}
		break;
		
		case ShapeTypeLine:
		{
			final int Yc = centerY / 2 - initialHeight / 2;
			final int Xc = centerX - initialWidth / 2 - shadowHorOffset;			
			this.layout(Xc, Yc, Xc + initialWidth, Yc + initialHeight);
		}
		break;
		
		case ShapeTypeRectangle:
		    // Only the handle with edit id 0 is placed, centered on the full center point less
		    // both shadow offsets.
		    if (this.getEditID() == 0) {
		        final int xc = centerX - initialWidth / 2 - shadowHorOffset;
		        final int yc = centerY - initialHeight / 2 - shadowVertOffset;
		        this.layout(xc, yc, xc + initialWidth, yc + initialHeight);
		    }
		    break;
		}
	}
}
