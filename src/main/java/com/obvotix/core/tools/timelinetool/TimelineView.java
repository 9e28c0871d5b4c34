package com.obvotix.core.tools.timelinetool;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.TimeLineHandler;
import com.obvotix.core.recording.AnimationDeviceManager;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.explaineverything.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** 
 * This class provides the visual representation of the timeline.
 */
public final class TimelineView implements SoundGraphListener { 
	
	/* Static properties */ 
	private static final int ICON_TRACK_ID = 1; 
	private static final int SOUND_TRACK_ID = 2; 
	private static final int LABEL_ROW_ID = 3;
	private static final float TOP_INSET_RATIO = 0.1f;
	private static final float UNIT_SCALE = 1f;
	private static final float TWO_SCALE = 2f;
	/**
	 * One label step is one second: labelStepPixels covers FRAMES_PER_STEP frames. The value is
	 * read once when the class loads and is fixed from then on.
	 */
	static final float FRAMES_PER_STEP = AnimationDeviceManager.getFramesPerSecond(); 

	/* Immutable properties */	 
	//Height of the label strip.
	private final int timeLabelHeight; 
	//Width of an individual label.
	final int timeLabelWidth; 
	//Height of the sound container.
	private final int soundContainerHeight;
	//Height of the divider between the sound and icon containers.
	private final int dividerHeight;

	 	
	/* References to Android objects */ 
	WeakReference<Context> contextRef = null; 
	private HorizontalScrollView scrollView = null;  
	private TimelineContainer container = null;  
	TimelineTrack iconTrack = null;  
	TimelineTrack soundTrack = null;
	TimelineLayoutGroup timeLabelRow = null; 
	
	private View frameIndicatorBackground = null;
	private View frameIndicatorForeground = null; 
	private View divider = null; 
	private Drawable indicatorDrawable = null; 
	private RelativeLayout rootLayout = null;
	
	/* Protected Properties */
	private ArrayList<SoundGraphView> soundViews = null;
	long currentTime = 0;
	AtomicBoolean isScrolling = new AtomicBoolean(false);
	int labelStepPixels;
	float pixelsPerFrame;
	
	/* Constants */
	final int viewWidth;
	int totalWidth;
	int halfLabelWidth;
	int trackWidth;
	final int labelCount;
	private final int leftMargin; 
	

	/** 
	 * Creates a timeline view. 
	 * @param context - the android context
	 * @param viewWidth - the width of the visible timeline
	 * @param startTime - the frame the tracks initially extend to
	 */
	public TimelineView(Context context, int viewWidth, long startTime) { 

		/* Get the immutable  sizes based on resources. */ 
		this.soundContainerHeight = context.getResources().getDimensionPixelSize(R.dimen.timeline_graphic_sound_container_height);
		this.timeLabelHeight = context.getResources().getDimensionPixelSize(R.dimen.timeline_time_label_height);
		this.timeLabelWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_time_label_width);
		// Every pixel and frame mapping below divides by this step, so the label width dimension
		// must be above zero. At zero the integer divisions throw ArithmeticException.
		this.labelStepPixels = this.timeLabelWidth;
		
		/* Get sizes based on drawables. */
		BitmapFactory.Options opts = new BitmapFactory.Options(); 
		// Only the bounds are decoded and no pixels are allocated. On phones no decode runs, so
		// dividerHeight is read from options that were never filled.
		opts.inJustDecodeBounds = true; 
		
		//Handles the tablet/phone branch
		if (DeviceUtils.isTablet()) {
			BitmapFactory.decodeResource(context.getResources(), R.drawable.div_bottom, opts);
		}
		
		this.dividerHeight = opts.outHeight;
		
		if (DeviceUtils.isTablet()) {
			// On phones indicatorDrawable stays null, so the labels get no top compound drawable.
			indicatorDrawable = context.getResources().getDrawable(R.drawable.timeline_timelabel_indicator);
		}      

		/* Create references to objects. */ 
		this.contextRef = new WeakReference<Context>(context);
		this.soundViews = new ArrayList<SoundGraphView>();
		
		// Example: a 100 px label at 30 frames per second gives about 3.33 px per frame.
		this.pixelsPerFrame = (float)(this.labelStepPixels)/FRAMES_PER_STEP;
		
		/* The constants */
		this.viewWidth = viewWidth;
		//The labels span a little more than twice the view width.
		this.totalWidth = (int) (this.viewWidth * 2.1f);
		this.halfLabelWidth = this.labelStepPixels / 2;
		// frameToPixels reads pixelsPerFrame, viewWidth and halfLabelWidth, so all three must be
		// set before this line. Example: 60 frames at 3.33 px, a 1000 px view and a 100 px step
		// give 200 + 500 + 50 = 750.
		this.trackWidth = frameToPixels(startTime);
		this.currentTime = startTime;
		// Rounded up, matching the labels addTimeLabels creates. A 1000 px view gives a totalWidth of 2100, which at 100 px steps is 21 labels.
		this.labelCount = (this.totalWidth + this.labelStepPixels - 1) / this.labelStepPixels;
		// Puts the center of label 0 under the middle of the view, where the frame indicator is
		// centered. Example: a 1000 px view and a 100 px step give 450, so label 0 spans 450 to
		// 550 around 500.
		this.leftMargin = (this.viewWidth / 2) - (this.labelStepPixels/2);
		
		this.rootLayout = new RelativeLayout(context); 
		
		/* This is the timeline scroll view that manages HORIZONTAL scroll */ 
		scrollView = new TimelineScrollView(this, contextRef.get()); 
		// Stretches the container to at least the view width when the tracks are shorter.
		scrollView.setFillViewport(true);
		// No edge glow or bounce at either end.
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		/* This layout manages vertical placement of sound wave and icon rows. */ 
		container = new TimelineContainer(this, contextRef.get()); 
		container.setScrollContainer(true);
		
		//Handles tablet/phone branch
		int resource = DeviceUtils.isTablet() ? R.color.timeline_container_background_color : R.color.wi_timeline_container_background_color;
		this.container.setBackgroundColor(this.contextRef.get().getResources().getColor(resource));
		container.setOrientation(LinearLayout.VERTICAL);
		
		/* Add icon tracks, sound tracks, and time labels to container. */ 
		iconTrack = new TimelineTrack(this, contextRef.get()); 
		iconTrack.setId(ICON_TRACK_ID); 
		soundTrack = new TimelineTrack(this, contextRef.get()); 
		soundTrack.setId(SOUND_TRACK_ID); 
		timeLabelRow = new TimelineLayoutGroup(this, contextRef.get());
		
		//Handles tablet/phone branch
		int timeLabelColor = DeviceUtils.isTablet() ? Color.GRAY : contextRef.get().getResources().getColor(R.color.wi_timeline_timelabel_background_color);
		timeLabelRow.setBackgroundColor(timeLabelColor);
		timeLabelRow.setId(LABEL_ROW_ID); 
		
		/* Divider between sound track and icon track. */ 
		this.divider = new View(contextRef.get());
		
		//Handles tablet/phone branch. Only tablets get a divider background.
		if (DeviceUtils.isTablet()) {
			this.divider.setBackgroundResource(R.drawable.div_bottom);
		}
		
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, this.dividerHeight);
		// Centers the divider on the boundary between the first row (the icon track) and the
		// second. Example: 80 px rows and a 6 px divider give a top of 77, so it spans 77 to 83.
		dividerParams.topMargin = this.soundContainerHeight - (this.dividerHeight / 2);
		divider.setLayoutParams(dividerParams);
				
		/* The frame indicator borderes */ 
		frameIndicatorBackground = new View(contextRef.get()); 
				
		//Handles tablet/phone branch
		int frameIndicatorHeight;
		if (DeviceUtils.isTablet()) {
			// Covers both tracks and the label strip. Example: 80 px rows and a 30 px strip give
			// 190.
			frameIndicatorHeight = soundContainerHeight * 2 + timeLabelHeight;
		} else {
			// Both tracks less one strip height, which is 130 for the same sizes.
			frameIndicatorHeight = soundContainerHeight * 2 - timeLabelHeight;
		}
		
		RelativeLayout.LayoutParams frameIndicatorBorderParams = new RelativeLayout.LayoutParams(
				contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_frameindicator_background_width),
				frameIndicatorHeight
		);
		
		// Centered both ways. The foreground is only centered horizontally, so the two share the
		// vertical line through the middle of the view.
		frameIndicatorBorderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		//Handles tablet/phone branch
		int resourceId = DeviceUtils.isTablet() ? R.color.timeline_frameindicator_background_color : R.color.wi_timeline_frameindicator_background_color;
		frameIndicatorBackground.setBackgroundColor(this.contextRef.get().getResources().getColor(resourceId));
		frameIndicatorBackground.setLayoutParams(frameIndicatorBorderParams);
		
		/* The frame indicator foreground */ 
		frameIndicatorForeground = new View(contextRef.get());
		// 85% opaque, so the tracks stay faintly visible under the stroke.
		frameIndicatorForeground.setAlpha(.85f); 
		
		//Handles tablet/phone branch
		int frameIndicatorForegroundHeight;
		if (DeviceUtils.isTablet()) {
			int topMarginHeight = this.contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_frameindicator_foreground_topmargin);
			// Example: 80 px rows and a 10 px top margin give 136, spanning 10 to 146.
			frameIndicatorForegroundHeight = (this.soundContainerHeight - topMarginHeight - 2) * 2;
		} else {
			frameIndicatorForegroundHeight = soundContainerHeight * 2;
		}
		
		RelativeLayout.LayoutParams frameIndicatorForegroundParams = new RelativeLayout.LayoutParams(
				this.contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_frameindicator_foreground_width), 
				frameIndicatorForegroundHeight
		);
		
		frameIndicatorForegroundParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		//Handles tablet/phone branch
		if (DeviceUtils.isTablet()) {
			int foregroundTopMargin = this.contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_frameindicator_foreground_topmargin);
			frameIndicatorForegroundParams.topMargin = foregroundTopMargin;
		}
		// Tablets pass a color resource and phones a drawable; setBackgroundResource accepts
		// either.
		int foregroundResourceId = DeviceUtils.isTablet() ? R.color.timeline_frameindicator_foreground_color : R.drawable.wi_timeline_frameindicator_foreground;
		frameIndicatorForeground.setBackgroundResource(foregroundResourceId);
		frameIndicatorForeground.setLayoutParams(frameIndicatorForegroundParams);
		
		/* Set the bounds of the containers */ 
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(trackWidth, soundContainerHeight);
		// The LinearLayout repositions these rows on its next layout pass. Their top-to-bottom
		// order comes from the addView order below, not from these bounds.
		iconTrack.layout(0, 0, trackWidth, soundContainerHeight);
		soundTrack.layout(0, soundContainerHeight, trackWidth, soundContainerHeight * 2);		
		timeLabelRow.layout(0,  (soundContainerHeight * 2), trackWidth, (soundContainerHeight * 2) + timeLabelHeight);
		containerParams.leftMargin = leftMargin;		
		
		/* Add charts to container. */
		container.addView(iconTrack, containerParams); 
		// Both tracks get the same params object, so a width or margin change made through one
		// applies to the other.
		container.addView(soundTrack, containerParams);
		LinearLayout.LayoutParams timeLabelParams = new LinearLayout.LayoutParams(trackWidth, this.timeLabelHeight);
		timeLabelParams.leftMargin = containerParams.leftMargin;
		// The label row needs its own params for its height. It must keep the tracks' left margin
		// so label centers line up with frame positions.
		container.addView(timeLabelRow, timeLabelParams);		
		
		/* Build and add labels */
		addTimeLabels();
		
		/* Add container to scroll view. */ 
		ViewGroup.LayoutParams scrollViewParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);  
		
		// Children of rootLayout are drawn in the order they are added. The divider, then the
		// indicator background, then the stroke therefore sit above the scrolling tracks.
		scrollView.addView(container, scrollViewParams);		
		
		/* Add the scrollview to the root timeline view. */ 
		this.rootLayout.addView(scrollView);
		
		/* Add the divider. */
		this.rootLayout.addView(this.divider);
		
		/* Finally add the frame indicator shell */ 
		this.rootLayout.addView(this.frameIndicatorBackground);
		//Finally add the frame indicator stroke on top
		this.rootLayout.addView(this.frameIndicatorForeground);
	} 

	/**
	 * Returns the timeline handler.
	 * @return The timeline handler
	 */
	static TimeLineHandler getScrubState() {
		// The cast expects the factory to return a TimeLineHandler for this type; any other result
		// throws ClassCastException.
		return (TimeLineHandler)HandlerFactory.createHandler(HandlerType.TimeLineView);
	}
	
	/**
	 * Sets the track width.
	 * @param width - the width of the track
	 */
	private void setTrackWidth(int width) {
		this.trackWidth = width;
	}
	
	/**
	 * Sets the current time and relayout all the elements based on the time.
	 * @param time - the current time
	 */
	public final void setCurrentTime(long time) {
		this.currentTime = time;
	
		// The width lets the scroll view just reach this time. Content width is leftMargin +
		// trackWidth, which in the 60-frame example is 450 + 750 = 1200. The maximum scroll of 200
		// then equals the 60-frame offset.
		this.trackWidth = frameToPixels(this.currentTime);  
		
		// isScrolling reads true only while the three rows are resized, and is then set to false
		// whatever it held before.
		setScrolling(true);
		
		// All three rows take the same width and margin so icons, sound graphs and labels stay
		// aligned. setLayoutParams requests a new layout.
		LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)this.iconTrack.getLayoutParams();
		iconParams.width = this.trackWidth;
		iconParams.leftMargin = iconParams.leftMargin = (this.viewWidth / 2) - (this.labelStepPixels/2);
		this.iconTrack.setLayoutParams(iconParams);  
		
		LinearLayout.LayoutParams soundParams = (LinearLayout.LayoutParams)this.soundTrack.getLayoutParams();
		soundParams.width = this.trackWidth;
		soundParams.leftMargin = soundParams.leftMargin = (this.viewWidth / 2) - (this.labelStepPixels/2);
		this.soundTrack.setLayoutParams(soundParams);
		
		LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams)this.timeLabelRow.getLayoutParams();
		labelParams.width = this.trackWidth;
		labelParams.leftMargin = labelParams.leftMargin = (this.viewWidth / 2) - (this.labelStepPixels/2);
		this.timeLabelRow.setLayoutParams(labelParams);
		
		setScrolling(false);
	} 
	
	/**
	 * Gets the current time.
	 * @return the current time.
	 */
	public final long getCurrentTime() {
		return this.currentTime;
	} 
	
	/**
	 * Converts frame to pixels based on current resolution and scaling.
	 * @param frames - The frame to convert to pixels
	 * @return the frames offset in screen pixels
	 */
	private int frameToPixels(long frames) {
		// The frame part is truncated to whole pixels before the half view and half label widths
		// are added.
		int pixels = (int)((float)(int)(frames * this.pixelsPerFrame) + (this.viewWidth / 2) + this.halfLabelWidth);
		return pixels;
	} 	
	
	/**
	 * Rebuilds the time view.
	 */
	private void rebuildViews() {	
		/* We are rebuilding the time line view */
	 
		/* This layout manages vertical placement of sound wave and icon rows. */ 
		container = new TimelineContainer(this, contextRef.get()); 
		// Builds the same views as the constructor, using the current trackWidth. Sizes, colors
		// and row order must stay in step with the constructor. The new views are only stored in
		// the fields here.
		container.setScrollContainer(true);
		
		//Handles tablet/phone branch
		int resource = DeviceUtils.isTablet() ? R.color.timeline_container_background_color : R.color.wi_timeline_container_background_color;
		container.setBackgroundColor(contextRef.get().getResources().getColor(resource));
		container.setOrientation(LinearLayout.VERTICAL);
		
		/* Add icon tracks, sound tracks, and time labels to container. */ 
		iconTrack = new TimelineTrack(this, contextRef.get()); 
		iconTrack.setId(ICON_TRACK_ID); 
		soundTrack = new TimelineTrack(this, contextRef.get()); 
		soundTrack.setId(SOUND_TRACK_ID); 
		timeLabelRow = new TimelineLayoutGroup(this, contextRef.get());
		
		//Handles tablet/phone branch
		int timeLabelColor = DeviceUtils.isTablet() ? Color.GRAY : contextRef.get().getResources().getColor(R.color.wi_timeline_timelabel_background_color);
		timeLabelRow.setBackgroundColor(timeLabelColor);
		timeLabelRow.setId(LABEL_ROW_ID); 
		
		/* Divider between sound track and icon track. */ 
		divider = new View(contextRef.get());
		
		//Handles tablet/phone branch
		if (DeviceUtils.isTablet()) {
			divider.setBackgroundResource(R.drawable.div_bottom);
		}
		
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, dividerHeight);
		dividerParams.topMargin = soundContainerHeight - (dividerHeight / 2);
		divider.setLayoutParams(dividerParams);
		
		/* The frame indicator borderes */ 
		frameIndicatorBackground = new View(contextRef.get()); 
		
		//Handles tablet/phone branch
		int frameIndicatorHeight;
		if (DeviceUtils.isTablet()) {
			frameIndicatorHeight = soundContainerHeight * 2 + timeLabelHeight;
		} else {
			frameIndicatorHeight = soundContainerHeight * 2 - timeLabelHeight;
		}
		
		RelativeLayout.LayoutParams frameIndicatorBorderParams = new RelativeLayout.LayoutParams(
				this.contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_frameindicator_background_width),
				frameIndicatorHeight
		);
		
		frameIndicatorBorderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		int resourceId = DeviceUtils.isTablet() ? R.color.timeline_frameindicator_background_color : R.color.wi_timeline_frameindicator_background_color;
		frameIndicatorBackground.setBackgroundColor(contextRef.get().getResources().getColor(resourceId));
		frameIndicatorBackground.setLayoutParams(frameIndicatorBorderParams);
		
		/* The frame indicator foreground */ 
		frameIndicatorForeground = new View(contextRef.get());
		frameIndicatorForeground.setAlpha(.85f); 
		
		//Handles tablet/phone branch
		int frameIndicatorForegroundHeight;
		if (DeviceUtils.isTablet()) {
			int topMarginHeight = contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_frameindicator_foreground_topmargin);
			frameIndicatorForegroundHeight = (soundContainerHeight - topMarginHeight - 2) * 2;
		} else {
			frameIndicatorForegroundHeight = soundContainerHeight * 2;
		}
		
		RelativeLayout.LayoutParams frameIndicatorForegroundParams = new RelativeLayout.LayoutParams(
				contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_frameindicator_foreground_width), 
				frameIndicatorForegroundHeight
		);
		
		frameIndicatorForegroundParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		//Handles tablet/phone branch
		if (DeviceUtils.isTablet()) {
			int foregroundTopMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_frameindicator_foreground_topmargin);
			frameIndicatorForegroundParams.topMargin = foregroundTopMargin;
		}
		
		int foregroundResourceId = DeviceUtils.isTablet() ? R.color.timeline_frameindicator_foreground_color : R.drawable.wi_timeline_frameindicator_foreground;
		frameIndicatorForeground.setBackgroundResource(foregroundResourceId);
		frameIndicatorForeground.setLayoutParams(frameIndicatorForegroundParams);
		
		/* Set the bounds of the containers */ 
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(trackWidth, soundContainerHeight);
		
		iconTrack.layout(0, 0, trackWidth, soundContainerHeight);
		soundTrack.layout(0, soundContainerHeight, trackWidth, soundContainerHeight * 2);		
		timeLabelRow.layout(0,  (soundContainerHeight * 2), trackWidth, (soundContainerHeight * 2) + timeLabelHeight);
		containerParams.leftMargin = leftMargin;
		
		/* Add charts to container. */ 
		container.addView(iconTrack, containerParams); 
		container.addView(soundTrack, containerParams);
		LinearLayout.LayoutParams timeLabelParams = new LinearLayout.LayoutParams(trackWidth, this.timeLabelHeight);
		timeLabelParams.leftMargin = containerParams.leftMargin;
		container.addView(timeLabelRow, timeLabelParams);
	} 
    
	/**
	 * Adds the time labels along the timeline housing. 
	 */
	private void addTimeLabels() { 

		/* We start at index 0 */
		int labelIntCounter = 0;
		
		/* Add each of the time labels. */
		for (int i = 0; i < this.totalWidth; i+=this.labelStepPixels) {  
			// One label per step across totalWidth, numbered in whole seconds from 0.
			// updateLabelRange later moves and renames them.
			TextView label = new TextView(contextRef.get()); 
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_time_label_textsize));     
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			label.setText(TimeFormat.formatMinutesSeconds(labelIntCounter));
			if (DeviceUtils.isTablet()) {
				label.setTextColor(Color.WHITE);
			} else {
				label.setTextColor(this.contextRef.get().getResources().getColor(R.color.wi_timeline_time_label_text));
			}
			label.setCompoundDrawablesWithIntrinsicBounds(null, this.indicatorDrawable, null, null);
			// Each label is one step wide and 70% of the strip high, for example 21 px in a 30 px
			// strip.
			timeLabelRow.addView(label, this.labelStepPixels, (int)(this.timeLabelHeight*.70f));
			labelIntCounter++;
		} 
	}
    
	/**
	 * Clears the icon track.
	 */
    public final void clearIcons() {
    	if (iconTrack != null) {
    		iconTrack.removeAllViews();
    	}	
    }
        
    /**
     * Adds icons to the icon track.
     * @param iconViews - A list of the icon views being added.
     */
    public final synchronized void addIcons(List<TimelineItem> iconViews) 
    {
    	//If there are no views to add or the icon track is null then we return.
    	if ((iconViews == null) || (this.iconTrack == null))
    		return;
    	
    	//Go through each icon and add it
    	for (TimelineItem view: iconViews) 
    	{
    		//Generate the icon view we will be layout out to the display
    		Context context = this.contextRef.get();
    		TimelineIconView icon = null;
    		// Horizontal bounds below are track-local: halfLabelWidth plus frame times
    		// pixelsPerFrame, so frame 0 lands on the center of label 0. Vertically, tablets use
    		// 10% to 90% of the row and phones 5% to full height, which is 8 to 72 px and 4 to 80
    		// px for an 80 px row.
    		GraphicIconType viewType = view.getType();  
    		int iconHeight = (int)(.9 * this.soundContainerHeight);
    		switch (viewType)
    		{    		
    		case eGrapgicIconType_DrawTool:
    		case eGrapgicIconType_TextTool:
    		case eGrapgicIconType_ShapeTool:
    			icon = new ToolIconView(context, viewType, iconHeight);
    			break;
    		case eGrapgicIconType_VidPuppetPause:
    		case eGrapgicIconType_VidPuppetPlay:
    		case eGrapgicIconType_VidPuppetRecord:
    		case eGrapgicIconType_PuppetInserted:
    		case eGrapgicIconType_HandTool:
    		case eGrapgicIconType_LaserTool:
    			icon = new TimelineIconView(context, viewType);
    			break;
    		default:
    			// Other types get no view and are skipped below.
    			icon = null;
    			break;
    		}
    		
    		//Any special parameters passed to the enum are handled in the set information interface associated with the class
    		if (view.getType().equals(GraphicIconType.eGrapgicIconType_DrawTool) || view.getType().equals(GraphicIconType.eGrapgicIconType_TextTool))
    		{
    			// Draw and text items must be IndexedTimeRange because this cast is unchecked.
    			// Both types always get a ToolIconView, so icon is not null here.
    			icon.setColor(((IndexedTimeRange)view).getIndex());
    		}
    		
    		//On phones shape tool icons are colored as well
    		if (!DeviceUtils.isTablet() && view.getType().equals(GraphicIconType.eGrapgicIconType_ShapeTool) && (view instanceof IndexedTimeRange))
    		{
    			icon.setColor(((IndexedTimeRange)view).getIndex());
    		}

    		//Draw the icon if we created a view and set its positioning bounds
    		if (icon != null)
    		{
    			//Handles tablet phone branches
    			if (DeviceUtils.isTablet()) {
	    			//Layout the icon
	    			icon.layout( this.halfLabelWidth + (int)(view.getStartFrame() * this.pixelsPerFrame), 
	    					(int)(.1 * this.soundContainerHeight),  
	    					this.halfLabelWidth + (int)(view.getEndFrame() * this.pixelsPerFrame), 
	    					(int)(.9 * this.soundContainerHeight));
    			} else {
    				//Layout the icon
	    			icon.layout( this.halfLabelWidth + (int)(view.getStartFrame() * this.pixelsPerFrame), 
	    					(int)(.05 * this.soundContainerHeight),  
	    					this.halfLabelWidth + (int)(view.getEndFrame() * this.pixelsPerFrame), 
	    					this.soundContainerHeight);
    			}	 			
    			//Set the frame range 
    			icon.setFrameRange((int)view.getStartFrame(), (int)view.getEndFrame());
    			
    			//Add the view to the layout
    			this.iconTrack.addView(icon.getView());
    		}		
    	}
    } 
    
    /**
     * Draws all the sound views in the sound track.
     */
    private void drawSoundViews() {
    	/* Set view frames */ 
    	synchronized(soundViews) { 
    		// The list lock is held for the whole pass.
    		for (SoundGraphView view : this.soundViews) 
    		{ 
    			// Each view is added at most once; addView throws when a view already has a
    			// parent.
    			if (view.getIsDrawn())
    			{
    				continue;
    			}
    			
    			//Handles Tablet/Phone branch
    			if (DeviceUtils.isTablet()) {
    				//Layout the view
    				view.layout( this.halfLabelWidth + (int)(view.getStartFrame() * this.pixelsPerFrame), 
		    				  (int)(.1 * this.soundContainerHeight),  
		    				  this.halfLabelWidth + (int)(view.getEndFrame() * this.pixelsPerFrame), 
		    				  (int)(.9 * this.soundContainerHeight));				
    			} else {
    				//Layout the view
    				view.layout( this.halfLabelWidth + (int)(view.getStartFrame() * this.pixelsPerFrame), 
    						(int)(.05 * this.soundContainerHeight),  
    						this.halfLabelWidth + (int)(view.getEndFrame() * this.pixelsPerFrame), 
    						(int)(.95 * this.soundContainerHeight));
    			}
    			
    			//Add the view to the layout
    			this.soundTrack.addView(view);			
    			view.setIsDrawn(true);
    		} 
    	}
    } 
    
    @Override
    public final void onSoundGraphCreated(SoundGraphView view) {
    	drawSoundView(view);
    }

    /**
     * Draw the given sound view.
     * @param view - The view to draw.
     */
    public final void drawSoundView(SoundGraphView view) {
    	/* Set view frames */
    	if (view.getIsDrawn())
    	{
    		// Views already placed keep their old bounds.
    		return;
    	}
    	
    	//Handles Tablet/Phone branch
		if (DeviceUtils.isTablet()) {
			//Layout the view
			view.layout(
				this.halfLabelWidth + (int)(view.getStartFrame() * this.pixelsPerFrame), 
				(int)(.1 * this.soundContainerHeight),  
				this.halfLabelWidth + (int)(view.getEndFrame() * this.pixelsPerFrame), 
				(int)(.9 * this.soundContainerHeight)
			);				
		} else {
			//Layout the view
			view.layout(
				this.halfLabelWidth + (int)(view.getStartFrame() * this.pixelsPerFrame), 
				(int)(.05 * this.soundContainerHeight),  
				this.halfLabelWidth + (int)(view.getEndFrame() * this.pixelsPerFrame), 
				(int)(.95 * this.soundContainerHeight)
			);
		}
    			
		//Add the view to the layout
		this.soundTrack.addView(view);			
		view.setIsDrawn(true);
    } 
    
    /**
     * Create a sound view with the given volume data.
     * @param volumeData - The data of the sound view.
     * @param startFrame - The first frame of the sound view.
     * @param frameRange - The length of the sound view in frames.
     * @return The created sound view.
     */
    public final SoundGraphView createSoundView(float[] volumeData, int startFrame, int frameRange) {
    	SoundGraphView view = new SoundGraphView(this.contextRef.get());
    	view.setVolumeData( volumeData );
    	// The last argument is a length, so the end frame is startFrame + frameRange; 30 and
    	// 90 give 30 to 120. hasSoundViewAt uses the same convention.
    	view.setFrameRange( startFrame, startFrame +frameRange);    	
    	soundViews.add( view );
    	return view;
    } 
    
    /**
     * Clear the sound views.
     */
    public final void clearSoundViews() {
    	if (this.soundViews != null) 
    	{
    		// Removed views keep isDrawn true, so drawSoundView ignores them afterwards.
    		this.soundTrack.removeAllViews();
    		this.soundTrack.invalidate();
    		this.soundViews.clear();
    	}
    } 
    
    /**
     * Return whether there are sound views in the sound views list.
     * @return true if there are no sound views, otherwise false.
     */
    private boolean hasNoSoundViews() {
    	return (this.soundViews != null && this.soundViews.size() == 0);
    } 
    
    /**
     * Returns whether there is a sound view starting at the given frame
     * and spanning the given number of frames.
     * @param startFrame - The first frame
     * @param frameRange - the number of frames
     * @return true if there is such a sound view, otherwise false.
     */
    public final boolean hasSoundViewAt( int startFrame, int frameRange ) {
    	for (SoundGraphView view : soundViews) {
    		// Only an exact start and end match counts; overlapping or shifted views do not.
    		if (view.getStartFrame() == startFrame && view.getEndFrame() == (startFrame + frameRange)) {
    			return true;
    		}
    	}
    	return false;
    } 
    
    /**
     * Scroll to the given time offset.
     * @param timeOffset - the frame to scroll to
     */
    public final void scrollToTime(long timeOffset)
    {    	
    	// pixels is timeOffset (in frames) mapped to pixel values.
    	float pixels = this.pixelsPerFrame * timeOffset;
    	
    	if (this.scrollView != null) {
    		setScrolling(true);
    		// scroll to the pixels value. The content (trackWidth) does not get
    		// scrolled - instead, the view just moves to show a different part of
    		// that content. (0,0) is always in the top left and the view area moves
    		// around within the content.
    		this.scrollView.scrollTo((int)(pixels), 0);  
    		setScrolling(false);
    	}
    	// Labels follow the requested time even when the scroll was clamped or there is no scroll
    	// view.
    	updateTimeLabels(timeOffset);
    }

    /**
     * UpdateTimeLabels sets the correct labels on the timeline bar given the frame at the center of the timeline.
     * @param timeOffset - the frame at the center of the timeline
     */
	final void updateTimeLabels(long timeOffset)
	{

    	//
    	// here is yet another algorithm that tries to reduce the number of calculations
    	// the timeline draws - there is the scroll pixel coordinates and the timeline pixel
    	// values (the moving timelineWidth based on the currentTime). We only label the
    	// scroll view - the timeline disappears beyond the view - and the label row
    	// spans about 2.1 times the view width.  When we go beyond
    	// the the source timeline - we stop updating the labels until they hit it again
    	// so the timeline does not scroll forever.

		// Get in terms of pixels the value we are trying to center on
		float pos = this.pixelsPerFrame * timeOffset;    	
		
		// Get in floating point the seconds we are centering on - this is
		// number of frames in seconds
		float seconds = timeOffset * AnimationDeviceManager.getFrameDurationMs() / 1000.0f;
		
		// Get in floating point, less the integer, so it would be a value 0 to 1
		float left_over_seconds = seconds - (int)seconds;

		// get that in labelStepPixels--- this is the number of pixels to offset the center bar
		// so that the label is at that point when the center is set. This allows for sub
		// second iterations to occur passed to the correct upper left hand label given
		// the above scroll position - as the scroll is increase in pixels, it allows
		// a label for that sub second to be centered.
		float offset = left_over_seconds * this.labelStepPixels;
		
		// the view width rounded down to whole label steps.
		// The labels are positioned based on the left hand side
		// of the scroll view, even though the label frames are either visible after this
		// area or not - the labels are moving on
		// either side of the center stationary bar when the scroll view is scrolling.
		int halfViewWidth = ((this.viewWidth / this.labelStepPixels) * this.labelStepPixels);
		
		// we offset the scroll bar by the left hand side of the scroll view to the
		// center moving to the right (increasing in size). We then remove the
		// sub second offset so we calculate correctly on the next scroll set,
		// and the rounded view width.
		pos -= (halfViewWidth + offset);
		
		// get the floor second which is the first full second to appear
		// on the lefthand side of the view.
		int startFloor = (int)seconds;
		// When frame duration times frames per second is 1000 ms, pos equals startFloor ×
		// labelStepPixels, so the label reading n seconds sits n steps into the row. Example at
		// 100 px steps, 30 fps and a 1000 px view: frame 75 is 2.5 s, pos = 250 - 1000 - 50 = -800
		// and startFloor = 2 - 10 = -8.
		startFloor -= (halfViewWidth/this.labelStepPixels);
		
		// handle the case of scrolling forward beyond the timeline - where
		// the labels are shifted back by whole label steps
		if (pos >= this.trackWidth - this.totalWidth)
		{
			// pos and startFloor move back by the same whole number of steps until pos +
			// totalWidth is at most one step past trackWidth. Example: trackWidth 3550, totalWidth
			// 2100 and pos 2000 give over 550, five steps, pos 1500 and startFloor 15 instead of
			// 20.
			int over = (int)pos - (this.trackWidth - this.totalWidth);
			int plusOff = over / this.labelStepPixels;
			
			int offsetLabels = plusOff * this.labelStepPixels;
			pos -= offsetLabels;
			startFloor -= plusOff;
		}
		
		// make sure we don't show values go scroll past too far backwords into negative time.
		int intPos = (pos < 0) ? 0 : (int)pos;
		// With that relation both clamps apply together; -800 and -8 both become 0.
		if (startFloor < 0)
		{
			startFloor = 0;
		}
		
		// alter the labels
		this.updateLabelRange(intPos, startFloor);
	}
	
	/**
	 * Scroll to the given pixel offset.
	 * @param pixels - the pixel offset to scroll to.
	 * @param updateTimelineLabels - the scrolling state while scrolling
	 */
	private void scrollToPixel(float pixels, boolean updateTimelineLabels)
	{
		if (this.scrollView != null)
		{
			// isScrolling holds the caller's value only during scrollTo and is false afterwards.
			this.setScrolling(updateTimelineLabels);			
			this.scrollView.scrollTo((int)pixels, 0);
			this.setScrolling(false);
		}
	}    
	
    /**
     * Sets whether this view is scrolling.
     * @param scrolling - whether or not it's scrolling
     */
    public final void setScrolling(boolean scrolling)
    {
    	this.isScrolling.set(scrolling);
    } 
    
    /**
     * Getter for the scroll view.
     * @return the scroll view.
     */
    private ViewGroup getScrollView() { 
    	return (ViewGroup)scrollView; 
    }

	/** 
	 * Gets the root viewgroup (RelativeLayout with ScrollView as a child) of the timeline view.
	 * @return the root view group (RelativeLayout)
	 */
	public final View getView() { 
		return rootLayout; 
	}  
	
	/**
	 * Updates the tiem labels' range to starting at startFloor value.
	 * @param pos - the position to start the label range
	 * @param startFloor - the start floor value
	 */
	private void updateLabelRange(int pos, int startFloor)
	{
		// loop to update
		int at = 0;
		// Lays labelCount labels back to back from pos in label-row coordinates at full strip
		// height. Their texts are consecutive seconds from startFloor.
		for (int i = 0; i < this.labelCount; i++)
		{
			// get the correct time label from the child list
			// of the timeline. Set the position and text of
			// the labels based on the given parameters
			TextView label = (TextView)this.timeLabelRow.getChildAt(i);
			
			// can this happen? I don't think so
			if (label == null)
			{
				// getChildAt returns null past the last child, so a shorter row is skipped over
				// instead of failing.
				continue;
			}
			
			// layout the veiw based on a label step width and time label height
			label.layout(pos + at, 0, pos + at + this.labelStepPixels, this.timeLabelHeight);
			
			//Sets the text of the label, adds the vertical indicator, and gravity
			label.setText(TimeFormat.formatMinutesSeconds(startFloor));
			
			// Drawable and gravity are reapplied on every update, matching addTimeLabels.
			label.setCompoundDrawablesWithIntrinsicBounds(null, indicatorDrawable, null, null);
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			
			// increment the value and pixel offset			
			startFloor++;
			at += this.labelStepPixels;
		}
	}
	
	/**
	 * Cancels the pending sync of the timeline scroll view.
	 */
	public final void resetScroll()
	{
		if (this.scrollView != null)
		{
			// scrollView is only ever assigned a TimelineScrollView, so the cast holds.
			TimelineScrollView timelineScroll = (TimelineScrollView)this.scrollView;
			timelineScroll.cancelSync();
		}
	}	 
}
