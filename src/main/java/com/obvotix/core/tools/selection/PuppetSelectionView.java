package com.obvotix.core.tools.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.VertexType;
import com.obvotix.core.puppets.PuppetVertex;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import java.util.List;

/**
 * A view that displays dotted rectangles around a puppet.
 */
public final class PuppetSelectionView extends ViewGroup {
	List<Puppet> puppets = null;
	Paint paint = null;
	Path path = null;
	float dashOffset = 0.0f;

	Puppet selectedPuppet = null;
	ImageButton deleteButton = null;

	final int pinSize = 20;
	/**
	 * Field initializers run after super(), so getResources() is available here.
	 */
	final float density = getResources().getDisplayMetrics().density; // Used to draw pins of constant width on screen
	/**
	 * pinSize is in dp and is converted to pixels, with +0.5 rounding. At density 2 this gives 40.
	 * The constructor later replaces it with the bitmap width.
	 */
	int buttonSize = (int) (pinSize * density + 0.5f);
	SelectionListener listener = null;

	private float toolbarHeight = 0.0f;
	
	/**
	 * Creates the view highlighting the specified puppets.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param listener
	 *            The object notified after the selected puppet has been
	 *            deleted
	 * @param puppets
	 *            List of puppets to be highlighted by frames at current
	 *            presentation time
	 * @param width
	 *            The width of the view
	 * @param height
	 *            The height of the view
	 */
	
	public PuppetSelectionView(final Context context, SelectionListener listener, final List<Puppet> puppets, int width, int height) {
		super(context);
	    // onLayout does nothing, so the view sizes itself here and children are placed by hand.
	    layout(0, 0, width, height);
		
		// ViewGroup skips onDraw by default, and the selection path would not be drawn without
		// this.
		setWillNotDraw(false);

		this.puppets = puppets;

		paint = new Paint();

		// Defining puppet frame highlighting presentation characteristics
		paint.setAntiAlias(true);
		paint.setDither(true);
		
		// Set the color depending upon the device.
		if (DeviceUtils.isTablet()) {
			paint.setColor(context.getResources().getColor(R.color.slide_popup_background_color));
		}
		else {
			paint.setColor(context.getResources().getColor(R.color.wi_tool_focused));
		}
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4);
		path = new Path();

		deleteButton = new ImageButton(context);
		// Set the image depending on the device and keep a reference to it.
		Bitmap deleteButtonImage;
		if (DeviceUtils.isTablet()) {
			deleteButtonImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete_objectx);
		}
		else {
			deleteButtonImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_delete_puppet_icon);
		}
		// Update the buttonSize to reflect the image size which could have changed depending on the device.
		this.buttonSize = deleteButtonImage.getWidth(); 
		// The button is square, with the side taken from the bitmap width.
		deleteButton.layout(0, 0, buttonSize, buttonSize);

		// Set the background depending on the device type.
		if (DeviceUtils.isTablet()) {
			deleteButton.setBackgroundResource(R.drawable.delete_objectx);
		}
		else {
			deleteButton.setBackgroundResource(R.drawable.wi_delete_puppet_icon);
		}
		
		// Setup the listener.
		this.listener = listener;
		
		// The stage is full screen but there's a tool bar on the top of it so the highlights needs transformed down a bit.
		if (DeviceUtils.isTablet()) {
			View horizontalToolbar = CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout);
			// The height is read once, at construction. It is 0 if the toolbar has not been laid
			// out yet.
			toolbarHeight = horizontalToolbar.getHeight();
		}
		else {
			toolbarHeight = 0.0f;
		}
		
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// The listener reaches this view's selectedPuppet, deleteButton, path and listener through
		// the reference passed here.
		deleteButton.setOnClickListener(new DeleteButtonListener(this));
	}

	/**
	 * The puppet selection handler.
	 * 
	 * @param e
	 *            The touch screen event
	 * @return If the event was handled by the view
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouchEvent(final MotionEvent e) {
		
		boolean usesTouches;
		float x = e.getX();
		float y = e.getY();

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Puppets are tested in list order, and only those with state 0 can be selected. A
			// miss on an earlier puppet clears the selection before a later puppet is tested.
			for (Puppet p : puppets) {
				if (p.containsPoint(x, y) && p.getVisibility() == 0) {
					// If the puppet uses touches internally for drawing, we don't need to handle the touch.
					if (usesTouchesForDrawing(p)) {
						// Puppets in drawing mode keep their touches, so the loop goes on to the
						// next puppet without selecting this one.
						usesTouches = true;
					}
					else {
						usesTouches = false;					
					}					
					
					if (usesTouches == false) {
						if (path != null) {
							path.reset();
						}		
					
						// Get the paths from the puppet.
						path = p.getPath();

						// Hide the previously selected puppet's delete button.
						if (selectedPuppet != null) {
							// The button must be removed before it is added again, because addView
							// throws IllegalStateException for a child that already has a parent.
							if (deleteButton != null) {
								removeView(deleteButton);
							}

							// Touching the selected puppet again clears the selection.
							if (selectedPuppet == p) {
								selectedPuppet = null;
								if (path != null) {
									path.reset();
								}

								break;
							} else {
								selectedPuppet = null;
							}
						}
						
						// Set the selected puppet to the current.
						selectedPuppet = p;
	
						// Where to place the delete button. 
						PuppetVertex pv = p.getVertexAt(this, buttonSize, toolbarHeight);
	
						// Painting button position
						if (pv.vertexType == VertexType.ePuppetVertexType_PointA) {
							deleteButton.setPivotX(0);
							deleteButton.setPivotY(0);
						} else if (pv.vertexType == VertexType.ePuppetVertexType_PointB) {
							deleteButton.setPivotX(buttonSize);
							deleteButton.setPivotY(0);
						} else if (pv.vertexType == VertexType.ePuppetVertexType_PointC) {
							deleteButton.setPivotX(buttonSize);
							deleteButton.setPivotY(buttonSize);
						} else if (pv.vertexType == VertexType.ePuppetVertexType_PointD) {
							deleteButton.setPivotX(0);
							deleteButton.setPivotY(buttonSize);
						}
	
						deleteButton.setTranslationX(pv.position.x);
						deleteButton.setTranslationY(pv.position.y);
						deleteButton.setRotation(p.getRotation());

						addView(deleteButton);
						invalidate();
						break;
					}
				} else if (selectedPuppet != null) {
					// The touch missed this puppet, remove ui to show not selected.
					if (deleteButton != null) {
						removeView(deleteButton);
					}
					if (path != null) {
						path.reset();
					}
					selectedPuppet = null;
				}
			}
			break;
		}
		// Every touch is consumed, including touches that select nothing.
		return true;
	}

	/**
	 * Children are placed with layout() and translations, not here.
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Draws a dotted rectangle around a puppet.
	 * 
	 * @param c
	 *            The canvas to use when drawing
	 */
	@Override
	protected final void onDraw(Canvas c) {
		super.onDraw(c);
		paint.setPathEffect(createDashEffect());

		if (path != null) {
			c.drawPath(path, paint);
			if (!path.isEmpty()) {
				// While a selection is shown, the view asks to be redrawn on every frame.
				invalidate();
			}
		}
	}

	@Override
	protected final void onDetachedFromWindow() {
		// Remove the view
		selectedPuppet = null;

		if (deleteButton != null) {
			removeView(deleteButton);
		}

		super.onDetachedFromWindow();
	}

	private static boolean usesTouchesForDrawing(Puppet p) {
		// The cast is reached only after the class check passes, because && short-circuits.
		return (ViewTransforms.containsPuppet(p, DrawingPuppet.class) || ViewTransforms.containsPuppet(p, DrawingPuppet2.class)) && ((DrawingPuppetHost) p).isDrawingMode();
	}

	private static PathEffect createDashEffect() {
		// Dashes of 10 px with 10 px gaps, starting at phase 0.
		return new DashPathEffect(new float[] { 10, 10, 10, 10 }, 0);
	}
}
