/*
 * Draws and drives a two-state slider: a track drawable with a thumb that carries an on or off
 * label, placed at the right end of a CompoundButton's area. onMeasure builds the label layouts
 * and derives the thumb and track widths, onLayout anchors the track and snaps the thumb to the
 * checked end, and onDraw paints track, thumb and label from those cached bounds, so measuring
 * must come first. A touch that starts on the thumb and moves past the touch slop drags
 * thumbPosition; on release a fast horizontal fling or the thumb's half of the track decides the
 * new state. Taps fall through to the base class's own click toggle.
 */
package com.obvotix.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public class CustomSwitchWidget extends CompoundButton
{
	/**
	 * Track size in pixels from the last onMeasure; both stay 0 until then, so layout and the
	 * thumb range depend on measuring first.
	 */
	private int     switchWidth;
	private int     switchHeight;
	
	/**
	 * Width of the thumb's content area: the wider label layout plus textPadding on each side.
	 */
	private int     thumbWidth;
	
	/**
	 * Left and top of the track, not of the thumb, set in onLayout; onDraw and isPointInThumb
	 * offset the thumb from here by thumbPosition.
	 */
	private int     thumbLeft;
	private int     thumbTop;
	private int     switchRight;
	private int     switchBottom;
	
	/**
	 * Thumb offset in pixels, from 0 (off end) to getThumbScrollRange() (on end); fractional while
	 * dragging and rounded to the nearest pixel when drawn or hit-tested.
	 */
	private float   thumbPosition;
	
	/**
	 * One of the TOUCH_MODE_ values; it leaves IDLE only when ACTION_DOWN lands on the thumb of an
	 * enabled switch.
	 */
	private int     touchMode;
	/**
	 * Anchor for drag deltas; during a drag it moves to each new x, so every MOVE adds only the
	 * distance since the last one.
	 */
	private float   touchDownX;
	private float   touchDownY;
	
	/**
	 * Records every event passed to onTouchEvent so a release can read the horizontal fling speed.
	 */
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	private final int               touchSlop;
	private final int               minFlingVelocity;
	
	private static final int        TOUCH_MODE_IDLE     = 0;
	private static final int        TOUCH_MODE_DOWN     = 1;
	private static final int        TOUCH_MODE_DRAGGING = 2;
	
	/**
	 * Scratch rect shared by measuring, hit-testing, drawing and range checks; each refills it
	 * with getPadding before reading.
	 */
	private final Rect              paddingRect = new Rect();
	
	protected OnCheckedChangeListener checkedChangeListener = null;
	
	private final TextPaint textPaint;
	private final Drawable  thumbDrawable;
	private final Drawable  trackDrawable;
	
	private CharSequence textOn;
	private CharSequence textOff;
	/**
	 * Cached label layouts; null means the next onMeasure rebuilds them.
	 */
	private Layout       textOnLayout;
	private Layout       textOffLayout;
	
	private final int    textPadding;
	private final int    trackPadding;
	
	private final int    extraRightPadding;
	
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	
	public CustomSwitchWidget(Context context)
	{
		this(context, null);
	}
	
	public CustomSwitchWidget(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public CustomSwitchWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		textPaint.density = metrics.density;
		
		// Tablets and phones use different thumb and track drawables; label colors in onDraw split
		// the same way.
		if (DeviceUtils.isTablet())
			thumbDrawable = getResources().getDrawable(R.drawable.switch_thumb);
		else
			thumbDrawable = getResources().getDrawable(R.drawable.wi_switch_thumb);
		
		if (DeviceUtils.isTablet())
			trackDrawable = getResources().getDrawable(R.drawable.switch_background_graph);
		else
			trackDrawable = getResources().getDrawable(R.drawable.wi_switch_background);
		
		textOn = getResources().getString(R.string.general_message_on);
		textOff = getResources().getString(R.string.general_message_off);
		
		textPadding = getResources().getDimensionPixelSize(R.dimen.switch_text_padding);
		
		trackPadding = getResources().getDimensionPixelSize(R.dimen.switch_background_x);
		
		extraRightPadding = 0;
		
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		
		// Pushes the checked state to the drawables and reapplies it now that they exist; the
		// thumb offset set here uses zero widths and is recomputed in onLayout.
		refreshDrawableState();
		setChecked(isChecked());
	}
	
	/**
	 * Changes the state without notifying: the base listener is detached for the call, then the
	 * one remembered by setOnCheckedChangeListener is put back.
	 */
	final public void setState(boolean checked)
	{
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	{
		// Remembers the current listener, so setState can put it back.
		checkedChangeListener = listener;
		
		super.setOnCheckedChangeListener(listener);
	}
	
	private void updateTextColor()
	{
		if (DeviceUtils.isTablet())
			textPaint.setColor(Color.WHITE);
		else
			textPaint.setColor(getResources().getColor(R.color.wi_switch_state_on_text));
	}
	
	private static void noOp()
	{
	}
	
	public CharSequence getTextOn()
	{
		return textOn;
	}
	
	/**
	 * Dropping the layout and requesting layout makes the next onMeasure rebuild the label and
	 * resize the track.
	 */
	public void setTextOn(CharSequence textOn)
	{
		this.textOn = textOn;
		textOnLayout = null;
		requestLayout();
	}
	
	public CharSequence getTextOff()
	{
		return textOff;
	}
	
	public void setTextOff(CharSequence textOff)
	{
		this.textOff = textOff;
		textOffLayout = null;
		requestLayout();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Label layouts are built lazily on measure and reused until a label changes.
		if (textOnLayout == null)
		{
			textOnLayout = makeTextLayout(textOn);
		}
		
		if (textOffLayout == null)
		{
			textOffLayout = makeTextLayout(textOff);
		}
		
		trackDrawable.getPadding(paddingRect);
		
		// The track holds two thumb-sized slots plus its own side padding and is never narrower
		// than trackPadding. Example: labels 40 wide, textPadding 5, track padding 2 per side
		// gives 80 + 20 + 4 = 104 and thumbWidth 50.
		final int maxTextWidth = Math.max(textOnLayout.getWidth(), textOffLayout.getWidth());
		final int switchWidth = Math.max(trackPadding, maxTextWidth * 2 + textPadding * 4 + paddingRect.left + paddingRect.right);
		final int switchHeight = trackDrawable.getIntrinsicHeight();
		
		thumbWidth = maxTextWidth + textPadding * 2;
		
		// Stored before super.onMeasure, because the base measure reads getCompoundPaddingRight,
		// which adds switchWidth to reserve the track's room.
		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int measuredHeight = getMeasuredHeight();
		// Raises the height to the track's intrinsic height when the text alone is shorter;
		// getMeasuredWidthAndState exists only from API 11, hence the older path.
		if (measuredHeight < switchHeight) {
			if (android.os.Build.VERSION.SDK_INT < 11)
			{
				setMeasuredDimension(getMeasuredWidth(), switchHeight);
			}
			else
			{
				setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
			}
		}
	}
	
	/**
	 * Lays the label out centered and wrapped at half the switch_background_x dimension, with text
	 * size a third of switch_background_y; 120 and 90 give width 60 and size 30. The layout width
	 * does not depend on the text, so both labels report the same width.
	 */
	private Layout makeTextLayout(CharSequence text)
	{
		int textWidth = getResources().getDimensionPixelSize(R.dimen.switch_background_x) / 2;
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.switch_background_y) / 3);
		
		return new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.f, 0, true);
	}
	
	private boolean isPointInThumb(float x, float y)
	{
		// Reuses paddingRect for the thumb's padding; the hit box starts touchSlop left of the
		// thumb and spans the track's height plus touchSlop above and below.
		final Rect thumbPadding = paddingRect;
		thumbDrawable.getPadding(thumbPadding);
		
		final int top = thumbTop - touchSlop;
		final int left = thumbLeft + (int) (thumbPosition + 0.5f) - touchSlop;
		final int right = left + thumbWidth + thumbPadding.left + thumbPadding.right + touchSlop;
		final int bottom = switchBottom + touchSlop;
		return x > left && x < right && y > top && y < bottom;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		velocityTracker.addMovement(ev);
		
		// getActionMasked strips the pointer index bits and exists from API 8; older devices fall
		// back to getAction.
		final int action = android.os.Build.VERSION.SDK_INT < 8 ? ev.getAction() : ev.getActionMasked();
		
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				final float x = ev.getX();
				final float y = ev.getY();
				// A touch off the thumb or on a disabled switch stays IDLE and goes to the base
				// class, which treats it as a click.
				if (isEnabled() && isPointInThumb(x, y))
				{
					touchMode = TOUCH_MODE_DOWN;
					touchDownX = x;
					touchDownY = y;
				}
				break;
			}
			
			case MotionEvent.ACTION_MOVE:
				switch (touchMode)
				{
					case TOUCH_MODE_DOWN:
					{
						final float x = ev.getX();
						final float y = ev.getY();
						// Moving past touchSlop on either axis starts the drag; the parent is told
						// not to intercept so a scrolling container cannot take the gesture, and
						// returning true keeps the base class out of it.
						if (Math.abs(x - touchDownX) > touchSlop || Math.abs(y - touchDownY) > touchSlop)
						{
							touchMode = TOUCH_MODE_DRAGGING;
							
							getParent().requestDisallowInterceptTouchEvent(true);
							
							touchDownX = x;
							touchDownY = y;
							return true;
						}
						break;
					}
					
					case TOUCH_MODE_DRAGGING:
					{
						final float x = ev.getX();
						// Adds the x moved since the last step and clamps to [0, range]: position
						// 10 moved by 15 with range 50 gives 25, moved by -20 gives 0. Redraws
						// only when the value changed.
						final float newPos = Math.max(0, Math.min(x - touchDownX + thumbPosition, getThumbScrollRange()));
						if (newPos != thumbPosition)
						{
							thumbPosition = newPos;
							touchDownX = x;
							invalidate();
						}
						return true;
					}
				}
				break;
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				if (touchMode == TOUCH_MODE_DRAGGING)
				{
					touchMode = TOUCH_MODE_IDLE;
					// A cancel only snaps the thumb back; an UP on an enabled switch commits a new
					// state.
					final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
					
					// Fake a cancel event for the base class
					final MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// Giving the base class a cancel instead of the UP keeps it from treating the
					// drag as a click and toggling again.
					super.onTouchEvent(cancel);
					cancel.recycle();
					
					if (commitChange)
					{
						// Velocity in pixels per second; a fling faster than the system minimum
						// decides by direction (rightward means on), otherwise the thumb's side of
						// the midpoint decides.
						velocityTracker.computeCurrentVelocity(1000);
						final float xvel = velocityTracker.getXVelocity();
						final boolean newState;
						if (Math.abs(xvel) > minFlingVelocity)
						{
							newState = xvel > 0;
						}
						else
						{
							newState = getTargetCheckedState();
						}
						setChecked(newState);
					}
					else
					{
						// Reapplying the current state moves the thumb back to its end.
						setChecked(isChecked());
					}
					return true;
				}
				else
				{
					// Not a drag: reset and drop the history, then the base class handles the
					// event and toggles on a tap.
					touchMode = TOUCH_MODE_IDLE;
					velocityTracker.clear();
				}
				break;
			}
		}
		
		return super.onTouchEvent(ev);
	}
	
	private void cancelTouch(MotionEvent ev)
	{
		// Fake a cancel event for the base class
		final MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
	
	private void handleTouchUp(MotionEvent ev)
	{
		touchMode = TOUCH_MODE_IDLE;
		final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		
		// Fake a cancel event for the base class
		cancelTouch(ev);
		
		if (commitChange)
		{
			velocityTracker.computeCurrentVelocity(1000);
			final float xvel = velocityTracker.getXVelocity();
			final boolean newState;
			if (Math.abs(xvel) > minFlingVelocity)
			{
				newState = xvel > 0;
			}
			else
			{
				newState = getTargetCheckedState();
			}
			setChecked(newState);
		}
		else
		{
			setChecked(isChecked());
		}				
	}
	
	private void applyChecked(boolean newState)
	{
		setChecked(newState);
	}
	
	/**
	 * On when the thumb is at or past half the range with integer halving: range 51 gives
	 * threshold 25, so position 25 already counts as on. Also picks which label onDraw shows.
	 */
	private boolean getTargetCheckedState()
	{
		return thumbPosition >= getThumbScrollRange() / 2;
	}
	
	@Override
	public void setChecked(boolean checked)
	{
		// Snaps the thumb to the matching end before the base class updates the state and notifies
		// its listener.
		thumbPosition = checked ? getThumbScrollRange() : 0;
		super.setChecked(checked);
		invalidate();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// Re-snaps the thumb now that switchWidth is measured, since earlier setChecked calls may
		// have used an old range.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;
		
		// The track is right-aligned inside the right padding; getCompoundPaddingRight keeps the
		// text out of that space.
		final int switchRight = getWidth() - getPaddingRight();
		final int switchLeft = switchRight - switchWidth;
		
		int switchTop = 0;
		int switchBottom = 0;
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK)
		{
			default:
			case Gravity.TOP:
				switchTop = getPaddingTop();
				switchBottom = switchTop + switchHeight;
				break;
			
			case Gravity.CENTER_VERTICAL:
				// Centers the track in the padded height: paddings 4 and 4, height 48, track 30
				// gives top 24 - 15 = 9 and bottom 39. Gravities other than center or bottom fall
				// to TOP.
				switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
				switchBottom = switchTop + switchHeight;
				break;
			
			case Gravity.BOTTOM:
				switchBottom = getHeight() - getPaddingBottom();
				switchTop = switchBottom - switchHeight;
				break;
		}
		
		this.thumbLeft = switchLeft;
		this.thumbTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (isInEditMode() == false)
		{
			// Draw the switch
			int switchLeft = thumbLeft;
			int switchTop = thumbTop;
			int switchRight = this.switchRight;
			int switchBottom = this.switchBottom;
			// The track fills its whole rectangle; the thumb and label are then clipped to its
			// padded sides.
			trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
			trackDrawable.draw(canvas);
			
			canvas.save();
			
			trackDrawable.getPadding(paddingRect);
			switchLeft += paddingRect.left;
			final int innerTop = switchTop + paddingRect.top;
			switchRight -= paddingRect.right;
			final int innerBottom = switchBottom - paddingRect.bottom;
			
			// Only the sides are inset by the track padding; the full height stays
			canvas.clipRect(switchLeft, switchTop, switchRight, switchBottom);
			
			thumbDrawable.getPadding(paddingRect);
			final int thumbPos = (int) (thumbPosition + 0.5f);
			// The thumb drawable's own padding sits outside its content width, so at position 0
			// the content starts at the inner left edge and at the full range it ends at the inner
			// right edge.
			final int thumbLeft = switchLeft - paddingRect.left + thumbPos;
			final int thumbRight = switchLeft + thumbPos + thumbWidth + paddingRect.right;
			
			// Top and bottom use the track's outer edges, so the thumb spans the track's full
			// height.
			thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
			thumbDrawable.draw(canvas);
			
			// Lets a state-dependent text color resolve against the view's current states.
			textPaint.drawableState = getDrawableState();
			
			Layout switchText;
			
			// The label follows the thumb's half of the track, so it flips mid-drag as the thumb
			// crosses the midpoint.
			if (getTargetCheckedState())
			{
				switchText = textOnLayout;
			}
			else
			{
				switchText = textOffLayout;
			}
			
			if (DeviceUtils.isTablet())
			{
				textPaint.setColor(Color.WHITE);
			}
			else
			{
				if (getTargetCheckedState())
				{
					textPaint.setColor(getResources().getColor(R.color.wi_switch_state_on_text));
				}
				else
				{
					textPaint.setColor(getResources().getColor(R.color.wi_switch_state_off_text));
				}
				
				// While dragging on a phone, the label uses the on color whichever side the thumb
				// is on.
				if (touchMode == TOUCH_MODE_DRAGGING)
				{
					textPaint.setColor(getResources().getColor(R.color.wi_switch_state_on_text));
				}
			}
			
			// Centers the label on the thumb horizontally and between the track's padded top and
			// bottom.
			canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2, (innerTop + innerBottom) / 2 - switchText.getHeight() / 2);
			switchText.draw(canvas);
			
			canvas.restore();
		}
		else
		{
			canvas.drawRect(0, 0, trackPadding, 60, textPaint);
		}
	}
	
	@Override
	public int getCompoundPaddingRight()
	{
		// Reserves switchWidth to the right of the text so base measuring and text drawing stay
		// clear of the track.
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText()))
		{
			padding += extraRightPadding;
		}
		
		return padding;
	}
	
	/**
	 * Thumb travel: track width minus thumb content width minus the track's side padding, e.g. 104
	 * - 50 - 2 - 2 = 50. The null check covers calls made before the constructor assigns the
	 * drawable, such as setChecked from the superclass constructor.
	 */
	private int getThumbScrollRange()
	{
		if (trackDrawable == null)
		{
			return 0;
		}
		
		trackDrawable.getPadding(paddingRect);
		return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// Asks for one extra slot so state_checked can be merged in when checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
	
	@Override
	protected void drawableStateChanged()
	{
		// Pushes the merged state to both drawables; the null checks cover calls that arrive
		// before the constructor assigns them.
		super.drawableStateChanged();
		
		final int[] state = getDrawableState();
		if (thumbDrawable != null)
		{
			thumbDrawable.setState(state);
		}
		
		if (trackDrawable != null)
		{
			trackDrawable.setState(state);
		}
		
		invalidate();
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		// Counts the thumb and track as this view's own drawables in the base checks.
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}
}
