/*
 * Draws a horizontal strip of five colors from resources as equal-width filled rectangles and lets
 * the user rotate the strip by dragging. Each touch goes to a gesture detector first, then to the
 * drag logic, which moves one color from one end of the list to the other whenever the finger has
 * travelled more than half an item width. The list order is the selection: the middle entry is
 * reported after each rotation and returned by getSelectedColor.
 */
package com.obvotix.smartphones.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.explaineverything.R;

import java.util.ArrayList;

public class SpColorPickerView extends View {

	private Context context;
	/**
	 * Order matters: index size()/2, which is 2 of 5, is the selected color, and drags rotate
	 * entries through both ends.
	 */
	ArrayList<Integer> colors;
	private Paint p;
	private int width, height;
	float itemWidth;
	ColorSelectionListener colorSelectedListener;
	private GestureDetector gestureDetector;
	private float downX;

	public SpColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * All three constructors build the colors, the paint and the gesture detector through init.
	 */
	public SpColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		colors = new ArrayList<Integer>();
		colors.add(context.getResources().getColor(
				R.color.wi_popup_color_first));
		colors.add(context.getResources().getColor(
				R.color.wi_popup_color_second));

		colors.add(context.getResources().getColor(
				R.color.wi_popup_color_third));
		colors.add(context.getResources().getColor(
				R.color.wi_popup_color_fourth));
		colors.add(context.getResources().getColor(
				R.color.wi_popup_color_fifth));

		this.p = new Paint();
		p.setStyle(Paint.Style.FILL);

		gestureDetector = new GestureDetector(this.context, new ColorPickerGestureListener(this));
	}

	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this.context,
				new ColorPickerGestureListener(this));
	}

	public void setOnColorSelected(ColorSelectionListener colorselectedListner) {
		this.colorSelectedListener = colorselectedListner;
	}

	public SpColorPickerView(Context context) {
		super(context);
		init(context);
	}

	public int getItemWidth() {
		return (int) itemWidth;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.width = w;
		this.height = h;

		// Integer division: a width of 1083 over 5 colors gives an itemWidth of 216, leaving 3
		// pixels unpainted on the right.
		if (colors != null)
			itemWidth = width / colors.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (colors != null && p != null) {
			for (int i = 0; i < colors.size(); i++) {
				p.setColor(colors.get(i));
				canvas.drawRect(itemWidth * i, 0, itemWidth + itemWidth * i,
						height, p);
			}
		}

	}


	@Override
	protected int computeHorizontalScrollOffset() {
		return super.computeHorizontalScrollOffset();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {		
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getX() - downX > 0) { // dragging to right...
				// Doubling the travel makes a shift fire after half an item: with itemWidth 100
				// and downX 200, a move to 260 gives 120 > 100, so the last color moves to the
				// front and downX becomes 260 for the next step.
				if ((ev.getX() - downX) * 2 > itemWidth) {
					int itemgone = colors.get(colors.size() - 1);
					colors.remove(colors.size() - 1);
					colors.add(0, itemgone);
					downX = ev.getX();
					invalidate();
					// A listener must be set through setOnColorSelected before dragging, since it
					// is called without a null check.
					colorSelectedListener.onColorSelected(colors.get(colors
							.size() / 2));
				}
			} else { // dragging to left...
				if ((downX - ev.getX()) * 2 > itemWidth) {
					int itemgone = colors.get(0);
					colors.remove(0);
					colors.add(colors.size(), itemgone);
					downX = ev.getX();
					invalidate();
					colorSelectedListener.onColorSelected(colors.get(colors
							.size() / 2));
				}
			}
			break;
		default:
			break;
		}
		// Always claims the event so this view keeps receiving the moves of the whole gesture.
		return true;
	}

	public int getSelectedColor() {
		return colors.get(colors.size() / 2);
	}

	final void setColorOnClick(final int width) {
		// A Handler built with no arguments binds to the calling thread's Looper, so this must run
		// on a thread that has one.
		final Handler handler = new Handler();
		new Thread(new ColorPickerRotateRunnable(this, width, handler)).start();
	}


}
