/*
 * Represents one drawn shape (rectangle, circle, star, arrow or line) as a slide puppet. It stores
 * border colour, fill colour, border width, shadow flag, shape type and content size through
 * Simple XML annotations, and draws a ShapeShadowView inside a ShapePuppetView container, which is
 * also the puppet's bound view. Views are built in the full constructor, or later by
 * restoreContextDataSimpleXML or onResult through reinitializeViews followed by setContentSize.
 * onUpdate enters edit mode: it shows handle EditViews and folds any non-unit scale into a real
 * resize with an undo entry. onChange leaves edit mode again. editState, editViews and
 * currentEditView are shared by all of these, and release clears the view references, so calls
 * that need a view or switch on shapeType must not follow it.
 */
package com.obvotix.core.puppets;

import com.obvotix.core.storage.ChangeListener;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.WindowManager;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ShapePuppetHandler;
import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.mcie2.types.MCShadow;
import com.obvotix.core.recording.mcie2.trackmanagers.MCShapePuppetTrackManager;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ShapeTypeConverter;
import com.obvotix.core.conversion.StyleMapper;
import com.obvotix.core.tools.shape.EditView;
import com.obvotix.core.tools.shape.ShapeShadowView;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.tools.undo.ShapeTransformUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.convert.Convert;

public class ShapePuppet extends Puppet
{
  public static final String TYPE_NAME = "MCShapePuppet";
  /**
   * Display size times this gives screenWidth and screenHeight; for a 1000x800 display that is
   * 1600x1280.
   */
  private static final float LARGE_SCALE = 1.6f;
  /**
   * Display area times this gives maxArea; a 1000x800 display yields 640000.
   */
  private static final float SMALL_SCALE = 0.8f;
  /**
   * The four keys below name the entries getMap adds on top of the base puppet map.
   */
  public static final String BORDER_COLOR_KEY = "BorderColor";
  public static final String FILL_COLOR_KEY = "FillColor";
  public static final String BORDER_WIDTH_KEY = "BorderWidth";
  public static final String SHAPE_TYPE_KEY = "ShapeType";
  PointF scratchPoint = new PointF();
  /**
   * ORed into isSelected, so the puppet reports selected while this is set even if its base
   * selection is off.
   */
  boolean editPending = false;
  /**
   * Container holding shapeView and the handle views; the same object is assigned to boundView, so
   * its matrix is the puppet's on-screen transform.
   */
  ShapePuppetView layoutContainer = null;
  /**
   * Set to this whenever views are built and nulled by release; the scale-folding code reads
   * transforms through it.
   */
  ShapePuppet self = null;
  /**
   * Chooses the shape view size, the container margin, the handle kind and the reported shape
   * extents.
   */
  @Element(name = "mShapeType")
  @Convert(ShapeTypeConverter.class)
  ToolShapeType shapeType = null;
  @Element(name = "mShadowVisible")
  private boolean shadowVisible = true;
  @Element(name = "mBorderWidth")
  int borderWidth = 0;
  /**
   * Persisted as mWidth and mHeight; these hold the shape view's size and are written by the full
   * constructor, the scale fold and setContentSize.
   */
  @Element(name = "mWidth")
  int contentWidth = 0;
  @Element(name = "mHeight")
  int contentHeight = 0;
  /**
   * Read by layoutShapeView and getShapeWidth/getShapeHeight for arrows, lines, circles and
   * unknown types.
   */
  int arrowHeight = 0;
  int arrowWidth = 0;
  int lineHeight = 0;
  int defaultHeight = 0;
  int defaultWidth = 0;
  boolean firstLayout = true;
  boolean ready = false;
  ChangeListener listener = null;
  View shapeView = null;
  /**
   * Handle views added to the container. The list is created by the full constructor and
   * reinitializeViews, and it is null after release.
   */
  ArrayList<EditView> editViews = null;
  /**
   * Most recently added handle. Its initial size trims the scale fold in enterEditMode, and
   * containsPoint hit-tests it while it is visible.
   */
  EditView currentEditView = null;
  int screenWidth;
  int screenHeight;
  /**
   * Persisted under mLineColor although it is the border colour.
   */
  @Element(name = "mLineColor")
  private int borderColor;
  @Element(name = "mFillColor")
  private int fillColor;

    /**
     * Sizes fed to layoutShapeView: rectangles use rectangleWidth by shapeSize, and stars use
     * shapeSize by shapeSize.
     */
    int rectangleWidth;
    float maxArea;
    int shapeSize;
    /**
     * Starts as stNormal; showEditViews and enterEditMode switch it to stEdit, and hideEditViews
     * and exitEditMode switch it back.
     */
    EditMode editState = EditMode.stNormal;
    int selectedIndex = -1;
    float initialScale = 0;

    /**
     * Constructor
     */
    public ShapePuppet() {
        screenWidth = 0;
        screenHeight = 0;
    }
    
    /**
     * Builds the whole view tree in dependency order: shadow, then shape view, then container,
     * then shape-view layout, then the container sized by type. It then records the content size
     * and reports the initial size to the shape handler.
     */
    public ShapePuppet(Context context, ToolShapeType type, boolean shadowVisible, int borderWidth, int borderColor, int fillColor) {
        super(context);
        this.context = context;
        this.shapeType = type;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        // A fully transparent fill is raised to alpha 2 with the same RGB, so 0x00FF0000 is stored
        // as argb(2,255,0,0); the shape view below is given this adjusted value.
        if (Color.alpha(fillColor) == 0)
        {
            this.fillColor = Color.argb(2, Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor));
        }
		self = this;
    	computeScreenSize();
		shadow = createShadow(context, shadowVisible);
		shapeView = new ShapeShadowView(context, type, shadow, borderWidth, borderColor, this.fillColor);
		boundView = layoutContainer = new ShapePuppetView(this, context);
		layoutShapeView((ShapeShadowView)shapeView);
		editViews = new ArrayList<EditView>();
		
		// Rectangle and circle containers match the shape view exactly. Arrows gain half a handle
		// width on the right, and every other type also gains half a handle height below; with a
		// 40 px handle an arrow container is 20 px wider.
		switch (type)
		{
			case ShapeTypeRectangle:
				layoutContainer.layout(0, 0, shapeView.getWidth(), shapeView.getHeight());
				break;
			case ShapeTypeCircle:
				layoutContainer.layout(0, 0, shapeView.getWidth(), shapeView.getHeight());
				break;
			case ShapeTypeArrow:
				layoutContainer.layout(0, 0, shapeView.getWidth() + (context.getResources().getDimensionPixelSize(R.dimen.shapetool_editview_width)/2), shapeView.getHeight());
				break;
				
			default:
				layoutContainer.layout(0, 0, shapeView.getWidth() + (context.getResources().getDimensionPixelSize(R.dimen.shapetool_editview_width)/2), shapeView.getHeight() + (context.getResources().getDimensionPixelSize(R.dimen.shapetool_editview_height)/2));
				break;
		}
        // layoutShapeView has already sized shapeView, so these widths are the drawn shape's,
        // without the handle margin.
        contentWidth = self.shapeView.getWidth();
        contentHeight = self.shapeView.getHeight();

		layoutContainer.addView(shapeView);
		ready = true;
        setRotation(0.0F);
        setType(TYPE_NAME);
        ShapePuppetHandler handler = (ShapePuppetHandler)HandlerFactory.createHandler(HandlerType.ShapePuppet);
        handler.setInitialSize(trackManager, shapeView.getWidth(), shapeView.getHeight());
    }

    /**
     * Style-only puppet with no context and no views. computeScreenSize only acts when a context
     * is present, and ensureActive marks the puppet selected right away.
     */
    public ShapePuppet(ToolShapeType type, int borderWidth, int borderColor, int fillColor) {
    	super(null);
        this.shapeType = type;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
    	self = this;
        ready = true;
        computeScreenSize();
        ensureActive();
        setType(TYPE_NAME);
    }

    private EditMode getEditState() {
    	return editState;
    }

    public final int getFillColor() {
		return fillColor;
	}

    public final int getBorderColor() {
		return borderColor;
	}

	public final int getBorderWidth() {
		return borderWidth;
	}

	public final ToolShapeType getShapeType() {
		return shapeType;
	}

    private static ShapePuppetHandler getPuppetFactory() {
    	return (ShapePuppetHandler)HandlerFactory.createHandler(HandlerType.ShapePuppet);
    }

    /**
     * Horizontal reach of the shadow, radius plus x offset; radius 6 and offset 3 give 9. It is 0
     * when the shadow is hidden, because createShadow then leaves all values at zero.
     */
    final int getShadowHorOffset() {
    	return shadow.mRadius + shadow.mOffsetX;
    }

    final int getShadowVertOffset() {
    	return shadow.mRadius + shadow.mOffsetY;
    }

    static void resetMode() {
        CoreServices.getInstance().sendEmptyMessage(1);
    }

    /**
     * enterEditMode, exitEditMode and the ensure methods call super.isSelected so that editPending
     * does not affect their toggling.
     */
    @Override
    public final boolean isSelected() {
        return super.isSelected() || editPending;
    }

    /**
     * Maps a point from container-local to parent coordinates with the container's matrix.
     */
    @Deprecated
    private void transformPoint(PointF p) {
        float[] points = {p.x, p.y};
        layoutContainer.getMatrix().mapPoints(points);
        p.x = points[0];
        p.y = points[1];
    }

    /**
     * Works on a copy so the container's own matrix is never altered. If the matrix is singular,
     * Matrix.invert returns false and leaves the copy unchanged, so the point is mapped forward
     * instead.
     */
    void inverseTransformPoint(PointF p) {
        Matrix inverse = new Matrix(layoutContainer.getMatrix());
        inverse.invert(inverse);
        float[] points = {p.x, p.y};
        inverse.mapPoints(points);
        p.x = points[0];
        p.y = points[1];
    }

    private static void transformPointBy(Matrix m, PointF p) {
        float[] points = {p.x, p.y};
        m.mapPoints(points);
        p.x = points[0];
        p.y = points[1];
    }

	/**
	 * Bounds come from getX/getY, which include translation, so the point must be in the parent's
	 * coordinates. RectF.contains is half-open: a view at x=10 with width 20 contains x=10 but not
	 * x=30.
	 */
	public static boolean isPointInView(View v, float x, float y) {
		RectF bounds = new RectF(v.getX(), v.getY(), v.getX() + v.getWidth(), v.getY() + v.getHeight());
		return bounds.contains(x, y);
	}
    
	/**
	 * Places the shape view at the container origin with a type-specific size. The line case reads
	 * resources, so it needs a context.
	 */
	private void layoutShapeView(ShapeShadowView view)
	{
		switch (this.shapeType)
		{
			case ShapeTypeCircle:
				view.layout(0, 0, defaultWidth, defaultHeight);
				break;
			case ShapeTypeRectangle:
				view.layout(0, 0, rectangleWidth, shapeSize);
				break;
			case ShapeTypeStar:
				view.layout(0, 0, shapeSize, shapeSize);
				break;
			case ShapeTypeArrow:
				view.layout(0, 0, arrowWidth, arrowHeight);
				break;
			case ShapeTypeLine:
				view.layout(0, 0, context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_line_width), lineHeight);
				break;
			default:
				view.layout(0, 0, defaultWidth, defaultHeight);
				break;
		}
	}

	/**
	 * After the base registration, the puppet is put at the front of an existing ShapePuppet list,
	 * but only if it is not already in it. No list is created when the map lacks one.
	 */
	@Override
	public final void registerInLayerMap(int trackIndex, Map<Class<? extends Puppet>, List<Puppet>> map) {
		super.registerInLayerMap(trackIndex, map);
		if (map != null) {
			List<Puppet> list = map.get(ShapePuppet.class);
            if (list != null && !list.contains(this)) {
				list.add(0, this);
			}
		}
	}

	@Override
	protected final void initTrackManager() {
		trackManager = new MCShapePuppetTrackManager(this);
	}
	
	/**
	 * Reads the default display size through the window service. Without a context, the previous
	 * values stay in place (zero after the no-arg constructor).
	 */
	private void computeScreenSize()
	{
		if (context != null)
		{
			Point point = new Point();
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
			screenWidth = (int)(point.x * LARGE_SCALE);
			screenHeight = (int)(point.y * LARGE_SCALE);
			maxArea = (point.x * point.y) * SMALL_SCALE;
		}
	}
	
    /**
     * Acts only in stNormal with a shape type set: the first call creates one handle per type, and
     * later calls just make the existing handles visible again. Rectangles decide by whether the
     * list is empty and the other types by whether currentEditView is null. The state ends as
     * stEdit even when nothing was done.
     */
    void showEditViews()
    {
        if (this.editState == EditMode.stNormal && this.shapeType != null)
        {
	        switch (this.shapeType)
	        {
		        case ShapeTypeRectangle:
		        {
		        	// With a count of 0 the loop body runs exactly once, with edit ID 0.
		        	int viewsCount = 0;
		        	if (this.editViews.size() == 0)
		        	{
		        		for (int i = 0; i <= viewsCount; i++)
		        		{
		            		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeRectangle);
		            		view.setEditID(i);
		            		view.setShadowVertOffset(getShadowVertOffset());
		            		view.setShadowHorOffset(getShadowHorOffset());
		            		// The handle is positioned from the shape view's size and the shadow
		            		// reach, and it lives in the container, so it follows the same
		            		// transform as the shape.
		            		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		            		view.layoutShape();
		            		layoutContainer.addView(view);
		            		this.editViews.add(view);
		            		this.currentEditView = view;
		        		}
		        	}
		        	else
		        	{
		        		for (View view : this.editViews)
		        		{
		        			view.setVisibility(View.VISIBLE);
		        		}
		        	}

		        }
		        	break;

		        case ShapeTypeCircle:
		        	if (this.currentEditView == null)
		        	{
		        		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeCircle);
		        		view.setEditID(0);
		        		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        		view.setShadowVertOffset(getShadowVertOffset());
		        		view.setShadowHorOffset(getShadowHorOffset());
		        		view.layoutShape();
						layoutContainer.addView(view);
						this.editViews.add(view);
						this.currentEditView = view;
		        	}
		        	else
		        	{
		        		this.currentEditView.setVisibility(View.VISIBLE);
		        	}
		        	break;
		        case ShapeTypeStar:
		        	if (this.currentEditView == null)
		        	{
		        		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeStar);
		        		view.setEditID(0);
		        		view.setShadowVertOffset(getShadowVertOffset());
		        		view.setShadowHorOffset(getShadowHorOffset());
		        		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        		view.layoutShape();
						layoutContainer.addView(view);
						this.editViews.add(view);
						this.currentEditView = view;
		        	}
		        	else
		        	{
		        		this.currentEditView.setVisibility(View.VISIBLE);
		        	}
		        	break;
					
		        case ShapeTypeArrow:
		        	if (this.currentEditView == null)
		        	{
		        		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeArrow);
		        		view.setShadowVertOffset(getShadowVertOffset());
		        		view.setShadowHorOffset(getShadowHorOffset());
		        		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        		view.layoutShape();
		        		view.setEditID(0);
						layoutContainer.addView(view);
						this.currentEditView = view;
						this.editViews.add(view);
		        	}
		        	else
		        	{
		        		this.currentEditView.setVisibility(View.VISIBLE);
		        		// an existing arrow handle also restores the handle list the way rectangles do
		        		if (this.editViews.size() == 0)
		        		{
		        			EditView view = new EditView(this.context, ToolShapeType.ShapeTypeRectangle);
		        			view.setEditID(0);
		        			view.setShadowVertOffset(getShadowVertOffset());
		        			view.setShadowHorOffset(getShadowHorOffset());
		        			view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        			view.layoutShape();
		        			layoutContainer.addView(view);
		        			this.editViews.add(view);
		        			this.currentEditView = view;
		        		}
		        		else
		        		{
		        			for (View view : this.editViews)
		        			{
		        				view.setVisibility(View.VISIBLE);
		        			}
		        		}
		        	}
		        	break;
				
		        case ShapeTypeLine:
		        	if (this.currentEditView == null)
		        	{
		        		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeLine);
		        		view.setEditID(0);
		        		view.setShadowVertOffset(getShadowVertOffset());
		        		view.setShadowHorOffset(getShadowHorOffset());
		        		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        		view.layoutShape();
						layoutContainer.addView(view);
						this.editViews.add(view);
						this.currentEditView = view;
		        	}
		        	else
		        	{
		        		this.currentEditView.setVisibility(View.VISIBLE);
		        	}
		        	break;
	        }
        }
    	this.editState = EditMode.stEdit;
    }
    /**
     * Handles are made INVISIBLE rather than removed, so showEditViews can show the same instances
     * again. The state returns to stNormal in every case.
     */
    private void hideEditViews()
    {
    	if (this.editState == EditMode.stEdit)
    	{
			if (this.editViews != null) {
				for (View view : this.editViews) {
					view.setVisibility(View.INVISIBLE);
				}
			}
    	}
    	this.editState = EditMode.stNormal;
    }
    
    /**
     * Circles return the x of the rim point at 45 degrees, with the half-width divided as an
     * integer first: width 200 gives 100 + 100*0.7071, truncated to 170. Stars give shapeSize/2
     * twice, so 101 yields 100. Unknown types give 0.
     */
    public final int getShapeWidth()
    {
    	int result = 0;
    	switch (shapeType)
    	{
		    case ShapeTypeCircle:
		        result = (int)(shapeView.getWidth()/2 + (shapeView.getWidth()/2 * Math.sin(Math.toRadians(45))));
		    	break;
			case ShapeTypeRectangle:
				result = shapeView.getWidth();
				break;
			case ShapeTypeStar:
				result = (int)((this.shapeSize/2) + ((this.shapeSize/2) * Math.cos(0)));
				break;
			case ShapeTypeArrow:
				result = this.arrowWidth;
				break;
			case ShapeTypeLine:
				result = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_line_width);
				break;
			default:
				break;
    	}
    	return result;
    }
    
    /**
     * A circle of height 150 gives 75 + 75*0.7071, truncated to 128. Since sin(0) is 0, a star
     * gives only shapeSize/2, and arrows and lines give half their heights.
     */
    public final int getShapeHeight()
    {
    	int result = 0;
    	switch (shapeType)
    	{
		    case ShapeTypeCircle:
		        result = (int)(shapeView.getHeight()/2 + (shapeView.getHeight()/2 * Math.cos(Math.toRadians(45))));
		    	break;
			case ShapeTypeRectangle:
				result = shapeView.getHeight();
				break;
	        case ShapeTypeStar:
                result = (int)((this.shapeSize/2) + ((this.shapeSize/2) * Math.sin(0)));
                break;
			case ShapeTypeArrow:
				result = this.arrowHeight/2;
				break;
			case ShapeTypeLine:
				result = this.lineHeight/2;
				break;
			default:
				break;
    	}
    	return result;
    }

    /**
     * The shadow is always black. When hidden it is still created, flagged invisible, with zero
     * radius and offsets, so the shadow reach used by the handles is zero.
     */
    private static MCShadow createShadow(Context context, boolean shadowVisible) {
    	int xOffset = 0;
    	int yOffset = 0;
    	int radius = 0;

        if (shadowVisible)
        {
	        Resources r = context.getResources();
	        radius = r.getDimensionPixelSize(R.dimen.shapetool_shapeshadow_radius);
	        xOffset = r.getDimensionPixelSize(R.dimen.shapetool_shapeshadow_xoffset);
	        yOffset = r.getDimensionPixelSize(R.dimen.shapetool_shapeshadow_yoffset);
        }

        return new MCShadow(new MCColor(Color.BLACK), shadowVisible, radius, xOffset, yOffset);
    }
    
    /**
     * Clears the base selection first so only the handles show. It then repeats the handle logic
     * of showEditViews. Finally, for rectangles, stars and circles, it turns any non-unit scale
     * into a real layout size and pushes an undo entry holding the previous content size and
     * matrix.
     */
    public final void enterEditMode()
    {
    	if (super.isSelected())
    	{
    		toggleSelected();
    	}

    	if (this.editState == EditMode.stNormal && this.shapeType != null)
        {
	        switch (this.shapeType)
	        {
		        case ShapeTypeRectangle:
		        {
		        	int viewsCount = 0;
		        	if (this.editViews.size() == 0)
		        	{
		        		for (int i = 0; i <= viewsCount; i++)
		        		{
		            		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeRectangle);
		            		view.setEditID(i);
		            		view.setShadowVertOffset(getShadowVertOffset());
		            		view.setShadowHorOffset(getShadowHorOffset());
		            		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		            		view.layoutShape();
		            		layoutContainer.addView(view);
		            		this.editViews.add(view);
		            		this.currentEditView = view;
		        		}
		        	}
		        	else
		        	{
		        		for (View view : this.editViews)
		        		{
		        			view.setVisibility(View.VISIBLE);
		        		}
		        	}

		        }
		        	break;

		        case ShapeTypeCircle:
		        	if (this.currentEditView == null)
		        	{
		        		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeCircle);
		        		view.setEditID(0);
		        		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        		view.setShadowVertOffset(getShadowVertOffset());
		        		view.setShadowHorOffset(getShadowHorOffset());
		        		view.layoutShape();
						layoutContainer.addView(view);
						this.editViews.add(view);
						this.currentEditView = view;
		        	}
		        	else
		        	{
		        		this.currentEditView.setVisibility(View.VISIBLE);
		        	}
		        	break;
		        case ShapeTypeStar:
		        	if (this.currentEditView == null)
		        	{
		        		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeStar);
		        		view.setEditID(0);
		        		view.setShadowVertOffset(getShadowVertOffset());
		        		view.setShadowHorOffset(getShadowHorOffset());
		        		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        		view.layoutShape();
						layoutContainer.addView(view);
						this.editViews.add(view);
						this.currentEditView = view;
		        	}
		        	else
		        	{
		        		this.currentEditView.setVisibility(View.VISIBLE);
		        	}
		        	break;
					
		        case ShapeTypeArrow:
		        	if (this.currentEditView == null)
		        	{
		        		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeArrow);
		        		view.setShadowVertOffset(getShadowVertOffset());
		        		view.setShadowHorOffset(getShadowHorOffset());
		        		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        		view.layoutShape();
		        		view.setEditID(0);
						layoutContainer.addView(view);
						this.currentEditView = view;
						this.editViews.add(view);
		        	}
		        	else
		        	{
		        		this.currentEditView.setVisibility(View.VISIBLE);
		        		// an existing arrow handle also restores the handle list the way rectangles do
		        		if (this.editViews.size() == 0)
		        		{
		        			EditView view = new EditView(this.context, ToolShapeType.ShapeTypeRectangle);
		        			view.setEditID(0);
		        			view.setShadowVertOffset(getShadowVertOffset());
		        			view.setShadowHorOffset(getShadowHorOffset());
		        			view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        			view.layoutShape();
		        			layoutContainer.addView(view);
		        			this.editViews.add(view);
		        			this.currentEditView = view;
		        		}
		        		else
		        		{
		        			for (View view : this.editViews)
		        			{
		        				view.setVisibility(View.VISIBLE);
		        			}
		        		}
		        	}
		        	break;
				
		        case ShapeTypeLine:
		        	if (this.currentEditView == null)
		        	{
		        		EditView view = new EditView(this.context, ToolShapeType.ShapeTypeLine);
		        		view.setEditID(0);
		        		view.setShadowVertOffset(getShadowVertOffset());
		        		view.setShadowHorOffset(getShadowHorOffset());
		        		view.setCenter(shapeView.getWidth(), shapeView.getHeight());
		        		view.layoutShape();
						layoutContainer.addView(view);
						this.editViews.add(view);
						this.currentEditView = view;
		        	}
		        	else
		        	{
		        		this.currentEditView.setVisibility(View.VISIBLE);
		        	}
		        	break;
	        }
        }
    	this.editState = EditMode.stEdit;
    	if (this.shapeType == ToolShapeType.ShapeTypeRectangle || this.shapeType == ToolShapeType.ShapeTypeStar || this.shapeType == ToolShapeType.ShapeTypeCircle)
    	{
    		ToolShapeType type = this.shapeType;
    		// The scale fold reads currentEditView, which the handle step above sets on the first
    		// entry for these types.
    		if ((self.getScaleX() != 1.0f || self.getScaleY() != 1.0f))
    		{
    			Matrix prev = new Matrix(getMatrix());
    			ShapeTransformUndo shapeUndo = new ShapeTransformUndo(self, contentWidth, contentHeight, prev);
    			UndoManager.getInstance().push(shapeUndo);
    			// map the origin and the ends of both axes through the current transform
            	PointF p1 = new PointF(0, 0);
            	MatrixUtils.mapPoint(self.getMatrix(), p1);
            	PointF p2 = new PointF(shapeView.getWidth(), 0);
            	MatrixUtils.mapPoint(self.getMatrix(), p2);
            	PointF p3 = new PointF(0, shapeView.getHeight());
            	MatrixUtils.mapPoint(self.getMatrix(), p3);

                // Each length is the distance between two mapped corners, so rotation does not
                // change it. A 200-wide view scaled 1.5 gives 300.
                float newWidth = (float)Math.sqrt(((p1.x - p2.x) * (p1.x - p2.x)) + ((p1.y - p2.y) * (p1.y - p2.y)));
                float newHeight = (float)Math.sqrt(((p1.x - p3.x) * (p1.x - p3.x)) + ((p1.y - p3.y) * (p1.y - p3.y)));
                switch (type)
				{
        		// Removes the scaled half of the handle and adds back its unscaled half. For a 40
        		// px handle with scale 1.5, 300 becomes 300 - 30 + 20 = 290. Stars copy the width
        		// to keep a square, and circles use the raw lengths.
        		case ShapeTypeRectangle:
            		newWidth = (newWidth - (currentEditView.getInitialWidth()/2 * self.getScaleX()) + currentEditView.getInitialWidth()/2);
            		newHeight = (newHeight - (currentEditView.getInitialHeight()/2 * self.getScaleY()) + currentEditView.getInitialHeight()/2);
            		break;
            	case ShapeTypeStar:
            		newWidth = (newWidth - (currentEditView.getInitialWidth()/2 * self.getScaleX()) + currentEditView.getInitialWidth()/2);
            		newHeight = newWidth;
            		break;
            	default:
            		break;
				}

                // Resizes the container from its current left/top, then resets the scale to 1 and
                // moves the translation to the mapped origin. The visual size now comes from
                // layout instead of scale.
                layoutContainer.layout(layoutContainer.getLeft(), layoutContainer.getTop(), (int)newWidth+layoutContainer.getLeft(),  (int)newHeight+layoutContainer.getTop());
	            self.setScaleX(1.0f);
	            self.setScaleY(1.0f);
	            self.setTranslationX(p1.x);
	            self.setTranslationY(p1.y);
	            contentWidth = self.shapeView.getWidth();
		        contentHeight = self.shapeView.getHeight();
    		}
    	}
    }
    /**
     * Runs the same scale fold as the end of enterEditMode for the given type, with the same undo
     * push and reliance on currentEditView.
     */
    private void applyScaleTransform(ToolShapeType type)
    {
		if ((self.getScaleX() != 1.0f || self.getScaleY() != 1.0f))
		{
			Matrix prev = new Matrix(getMatrix());
			ShapeTransformUndo shapeUndo = new ShapeTransformUndo(self, contentWidth, contentHeight, prev);
			UndoManager.getInstance().push(shapeUndo);
			// map the origin and the ends of both axes through the current transform
	    	PointF p1 = new PointF(0, 0);
	    	MatrixUtils.mapPoint(self.getMatrix(), p1);
	    	PointF p2 = new PointF(shapeView.getWidth(), 0);
	    	MatrixUtils.mapPoint(self.getMatrix(), p2);
	    	PointF p3 = new PointF(0, shapeView.getHeight());
	    	MatrixUtils.mapPoint(self.getMatrix(), p3);

	        float newWidth = (float)Math.sqrt(((p1.x - p2.x) * (p1.x - p2.x)) + ((p1.y - p2.y) * (p1.y - p2.y)));
	        float newHeight = (float)Math.sqrt(((p1.x - p3.x) * (p1.x - p3.x)) + ((p1.y - p3.y) * (p1.y - p3.y)));
	        switch (type)
			{
		    case ShapeTypeRectangle:
	    		newWidth = (newWidth - (currentEditView.getInitialWidth()/2 * self.getScaleX()) + currentEditView.getInitialWidth()/2);
	    		newHeight = (newHeight - (currentEditView.getInitialHeight()/2 * self.getScaleY()) + currentEditView.getInitialHeight()/2);
	    		break;
	    	case ShapeTypeStar:
	    		newWidth = (newWidth - (currentEditView.getInitialWidth()/2 * self.getScaleX()) + currentEditView.getInitialWidth()/2);
	    		newHeight = newWidth;
	    		break;
	    	default:
	    		break;
			}

	        layoutContainer.layout(layoutContainer.getLeft(), layoutContainer.getTop(), (int)newWidth+layoutContainer.getLeft(),  (int)newHeight+layoutContainer.getTop());
	        self.setScaleX(1.0f);
	        self.setScaleY(1.0f);
	        self.setTranslationX(p1.x);
	        self.setTranslationY(p1.y);
	        contentWidth = self.shapeView.getWidth();
	        contentHeight = self.shapeView.getHeight();
		}
    }
    /**
     * Mirrors enterEditMode: it restores the base selection, hides any handles and returns to
     * stNormal. It is null-tolerant for the handle list.
     */
    public final void exitEditMode()
    {
        if (!super.isSelected()) {
            toggleSelected();
        }
    	if (this.editState == EditMode.stEdit)
    	{
    		if (this.editViews != null) {
				for (View view : this.editViews) {
					view.setVisibility(View.INVISIBLE);
				}
			}
    	}
    	this.editState = EditMode.stNormal;
    }

    /**
     * Toggles only when needed, so repeated calls leave the selection unchanged.
     */
    private void ensureActive() {
        if (!super.isSelected()) {
            toggleSelected();
        }
    }

    private void ensureInactive() {
        if (super.isSelected()) {
            toggleSelected();
        }
    }

    /**
     * Rebuilds from the persisted fields in this order: shadow from shadowVisible, then shape view
     * from the style, then container, then size. reinitializeViews needs shapeView already
     * created, and setContentSize needs the new container and the context.
     */
    @Override
    public void restoreContextDataSimpleXML(ActivityContext activityContext) {
		super.restoreContextDataSimpleXML(activityContext);
		shadow = createShadow(context, shadowVisible);
		shapeView = new ShapeShadowView(context, shapeType, shadow, borderWidth, borderColor, fillColor);
		reinitializeViews();
		size.mWidth = contentWidth;
        size.mHeight = contentHeight;
        setContentSize(contentWidth, contentHeight);
        setType(TYPE_NAME);
    }

    private void reinitializeViews() {
    	// A fresh list drops earlier handles from tracking. currentEditView is reset with it.
    	editViews = new ArrayList<EditView>();
    	currentEditView = null;
		// Replaces the container, so handles held by the old one no longer appear.
		boundView = layoutContainer = new ShapePuppetView(this, context);
		layoutShapeView((ShapeShadowView)shapeView);
		computeScreenSize();
		layoutContainer.addView(shapeView);
		ready = true;
		self = this;
		// Points the animation manager at this puppet again after the views are rebuilt.
		animationManager.setItsGraphicPuppet(this);
		firstLayout = false;
	}

	/**
	 * Also reports a hit on a visible handle. The tap is first brought into container-local
	 * coordinates through the inverse matrix, because handle bounds are measured in the container.
	 */
	@Override
	public final boolean containsPoint(float x, float y) {
    	boolean handleViewTap = false;
    	if (currentEditView != null) {
	    	if (currentEditView.getVisibility() == View.VISIBLE) {
	        	PointF p2 = new PointF(x, y);
	        	inverseTransformPoint(p2);
	        	handleViewTap = isPointInView(currentEditView, p2.x, p2.y);
	    	}
    	}
        return super.containsPoint(x, y) || handleViewTap;
	}

    @Override
    public final void onUpdate() {
		enterEditMode();
	}

    /**
     * Leaves edit mode and returns false whatever removeIfEmpty is.
     */
    @Override
    public final boolean onChange(boolean removeIfEmpty) {
		exitEditMode();
		return false;
	}

	/**
	 * Sizes come from the shape view, not the container, so the handle margin is excluded.
	 */
	@Override
	public final int getRawWidth() {
		return shapeView.getWidth();
	}

	@Override
	public final int getRawHeight() {
		return shapeView.getHeight();
	}

	/**
	 * The size the slide stores for the shape (saved, copied, handed to setContentSize) is the
	 * shape view's, without the handle margin of the container.
	 */
	@Override
	public final int getViewWidth() {
		// Returns 0 when no shape view exists, for example after release or with the style-only
		// constructor.
		return null != shapeView ? shapeView.getWidth() : 0;
	}

	@Override
	public final int getViewHeight() {
		return null != shapeView ? shapeView.getHeight() : 0;
	}

	/**
	 * Sizes the container to the content plus half a handle width, measured from the puppet's
	 * left/top. Rectangles, circles and stars also gain half a handle width in height. With a 40
	 * px handle, 200x100 becomes 220x100 for an arrow or line and 220x120 for a rectangle. Other
	 * types record the size without relayout.
	 */
	public final void setContentSize(int width, int height)
	{
		int viewWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_editview_width);
		switch (this.shapeType)
		{
			case ShapeTypeArrow:
			case ShapeTypeLine:
			{
				layoutContainer.layout(getLeft(),
						getTop(),
						getLeft() + width+(viewWidth/2),
						getTop() + height);
				break;
			}
			case ShapeTypeRectangle:
			case ShapeTypeCircle:
	        case ShapeTypeStar:
			{
				layoutContainer.layout(getLeft(),
						getTop(),
						getLeft() + width + (viewWidth/2),
						getTop() + height + (viewWidth/2));
				break;
			}
			default:
				break;
		}
        contentWidth = width;
        contentHeight = height;
	}
	
    @Override
    public Map<Object, Object> getMap() {
		Map<Object, Object> map = super.getMap();
		map.put(BORDER_COLOR_KEY, new MCColor(borderColor).getMap());
		map.put(FILL_COLOR_KEY, new MCColor(fillColor).getMap());
		map.put(BORDER_WIDTH_KEY, borderWidth);
		// The shape type is stored as its internal style value from StyleMapper, not as the tool
		// enum.
		map.put(SHAPE_TYPE_KEY, StyleMapper.toInternalShape(shapeType).getValue());
		return map;
	}

	/**
	 * Rebuilds the shape view with the current style and existing shadow, then the container, and
	 * applies the stored size. The float size fields are truncated to int.
	 */
	@Override
	public final void onResult(boolean flag) {
		super.onResult(flag);
		shapeView = new ShapeShadowView(context, shapeType, shadow, borderWidth, borderColor, fillColor);
		reinitializeViews();
        setContentSize((int)size.mWidth, (int)size.mHeight);
	}

	/**
	 * Drops the view references and shapeType. Later calls that switch on shapeType would throw on
	 * the null, while getViewWidth, getViewHeight, hideEditViews and exitEditMode still cope.
	 */
	@Override
	public final void release() {
		editViews = null;
		shapeType = null;
		shapeView = null;
		currentEditView = null;
		layoutContainer = null;
		self = null;
	}

}
