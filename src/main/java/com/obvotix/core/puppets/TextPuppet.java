/*
 * Represents an editable text box on a slide, drawn as a container view that holds a three-button
 * alignment bar, an EditText, an accept button and a resize icon. The view tree is built by
 * initViews: the Context constructor calls it directly, and after deserialization
 * restoreContextDataSimpleXML and onResult call it through restoreState. render then sizes and
 * positions those views by hand before the base class places the container. While a recording is
 * in progress, the class acts as its own text watcher and turns each edit into a TextSubTrackData
 * for the text track manager. The text field, size, alignment and font fields are persisted with
 * Simple XML. getMap exports the same state as a key map.
 */
package com.obvotix.core.puppets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obvotix.core.CoreServices;
import com.obvotix.core.conversion.StyleMapper;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.TextPuppetHandler;
import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.mcie2.types.MCFontStyle;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.mcie2.types.MCTextAlignment;
import com.obvotix.core.mcie2.types.MCTextDirection;
import com.obvotix.core.recording.mcie.TextSubTrackData;
import com.obvotix.core.recording.mcie.TextTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTextPuppetTrackManager;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ChangeListener;
import com.obvotix.core.tools.texttool.TextPuppetResizeIconView;
import com.obvotix.core.tools.texttool.TextStyleSettings;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Serves as its own TextWatcher for the EditText and as the click listener for the three alignment
 * buttons. It also implements ChangeListener, whose onChange returns the views to their
 * non-editing look.
 */
public class TextPuppet extends Puppet implements TextWatcher, View.OnClickListener, ChangeListener {

    /**
     * Passed to setType by both public constructors and by restoreState.
     */
    public static final String TYPE_NAME = "MCTextPuppet";

    // keys
    public static final String KEY_TEXT = "Text";
    /**
     * getMap writes each of these keys. Direction and vertical alignment are always written with
     * fixed values there.
     */
    public static final String KEY_DIRECTION = "Direction";
    public static final String KEY_VERTICAL_ALIGNMENT = "VerticalAlignment";
    public static final String KEY_HORIZONTAL_ALIGNMENT = "HorizontalAlignment";
    public static final String KEY_FONT = "Font";
    public static final String KEY_HAS_BORDER = "HasBorder";
    private static final float DEFAULT_SCALE = 0.5f;

    /**
     * Root view of the puppet. initViews makes it boundView, and render lays out and adds every
     * other view inside it.
     */
    TextPuppetLayout container = null;
    EmptyViewGroup alignmentBar = null;
    ImageButton alignLeftButton = null;
    ImageButton alignCenterButton = null;
    ImageButton alignRightButton = null;
    TextPuppetResizeIconView resizeIcon = null;
    ImageButton acceptButton = null;
    /**
     * resizeIconSize is the width of the resize bitmap, and it also serves as padding.
     * acceptIconSize is the width of the accept bitmap; render uses it as both the width and the
     * height of the accept button.
     */
    int resizeIconSize = 0, acceptIconSize = 0;
    /**
     * Most geometry getters (getLeft, getTop, getViewWidth, getSize, getTranslation) read this
     * field rather than the container. The reported bounds are therefore those of the text field
     * alone.
     */
    BackKeyEditText editText = null;
    private static final String EDIT_TEXT_NAME = "EditText";
    /**
     * Stored size in pixels. A value of 0 makes render pick a default from the root container.
     * Whether the value includes the padding on each side depends on scaleFactor.
     */
    @Element (name="TP_Width", required=true)
    private int width;
    @Element (name="TP_Height", required=true)
    private int height;
    /**
     * editStart, editCount and previousLength are captured in beforeTextChanged during recording.
     * onTextChanged reads them to build the recorded delta.
     */
    private int editStart;
    private int editCount;
    private int previousLength;
    @ElementList (name="mTextTrackList")
    private ArrayList<TextTrack> textTrackList;
    @Element (name="TP_Content", required=false)
    String text;
    /**
     * Set to true around programmatic setText calls so that the watcher callbacks neither record
     * an edit nor overwrite text.
     */
    boolean suppressTextWatcher;
    /**
     * buttonWidth and buttonHeight are taken from the align-left bitmap and used for all three
     * buttons. padding equals resizeIconSize.
     */
    int buttonWidth , buttonHeight, padding;
    @Element (name="TP_Border", required=true)
    private boolean hasBorder;
    @Element(name = "TP_FontStyle", required = true)
    private int fontStyleIndex;
    @Element(name = "TP_Alignment", required = true)
    private int alignment = Gravity.START | Gravity.TOP;
    @Element(name = "TP_FontColor", required = true)
    private int fontColor;
    @Element(name = "TP_FontSize", required = true)
    private float fontSize;
    @Element(name = "TP_FontType", required = true)
    private String fontType;
    /**
     * Filled from the project service's getVersionNumber in initViews. render parses it with
     * Float.valueOf to decide whether width and height already include the padding.
     */
    String scaleFactor;    
    /**
     * onResult maps this to a base typeface: "Sans" gives DEFAULT, "SansSerif" gives SERIF,
     * "SansMono" gives MONOSPACE, and anything else gives DEFAULT. getMap also writes it into the
     * font entry.
     */
    private String fontName = "Sans"; 
    /**
     * Only its style value is read, in restoreState, to decide whether to underline the text.
     */
    private TextStyleSettings textStyle;
    private boolean viewsInitialized = false;
    /**
     * Notified from onTextChanged after every change that is not suppressed, whether or not
     * recording is in progress.
     */
    PuppetListener puppetListener = null;
    
    /**
     * Used when the puppet is built by deserialization. The context and views stay unset until
     * restoreContextDataSimpleXML runs. The cast relies on trackManager already being set, and
     * initTrackManager here only creates MCTextPuppetTrackManager.
     */
    public TextPuppet() {
        super(null);
        context = null;
        this.width = 0;
        this.height = 0;
        this.editStart = 0;
        this.editCount = 0;
        this.previousLength = 0;
        textTrackList = null;
        text = null;
        suppressTextWatcher = false;
        buttonWidth = 0;
        buttonHeight = 0;
        padding = 0;
        hasBorder = false;
        fontStyleIndex = 0;
        alignment = Gravity.START | Gravity.TOP;
        fontColor = 0;
        fontSize = 0;
        fontType = null;
        fontName = "Sans";
        textStyle=null;
        textTrackList = ((MCTextPuppetTrackManager) trackManager).getTextTrackList();
        setType(TYPE_NAME);
        textStyle = new TextStyleSettings();
    }
    
    private TextPuppet(byte b) {}

    /**
     * rawContent becomes the initial EditText content, because initViews copies text into the
     * field.
     */
    public TextPuppet(Context ctx,String rawContent)
    {
        super(ctx);
        this.context = ctx;
        this.width = 0;
        this.height = 0;
        this.editStart = 0;
        this.editCount = 0;
        this.previousLength = 0;
        text = null;
        suppressTextWatcher = false;
        buttonWidth = 0;
        buttonHeight = 0;
        padding = 0;
        hasBorder = false;
        fontStyleIndex = 0;
        alignment = Gravity.START | Gravity.TOP;
        fontColor = 0;
        fontSize = 0;
        fontType = null;
        

        this.text = rawContent;
        // Runs after context is assigned above, because initViews creates every view with that
        // context.
        initViews();
        // The cast holds because initTrackManager creates an MCTextPuppetTrackManager. The track
        // list is read only after initViews, so it must already exist on the manager at this
        // point.
        this.textTrackList = ((MCTextPuppetTrackManager) trackManager).getTextTrackList();

        setType(TYPE_NAME);
        textStyle=new TextStyleSettings();
    }

    /**
     * Reads the live EditText. The text field can differ from it while the watcher is suppressed.
     */
    final String getTextContent() { return editText.getText().toString();  }
    
    public final EditText getEditText() { return this.editText; }

    /**
     * The cast assumes HandlerFactory returns a TextPuppetHandler for HandlerType.TextPuppet.
     */
    private static TextPuppetHandler getPuppetFacade() {
        return (TextPuppetHandler) HandlerFactory.createHandler(HandlerType.TextPuppet);
    }

    /**
     * After the base registration, puts this puppet at index 0 of the TextPuppet list. Nothing is
     * added when the map or that list is null, and the contains check prevents a duplicate entry.
     */
    @Override
    public final void registerInLayerMap(int unused, Map<Class<? extends Puppet>, List<Puppet>> puppetsMap) {
        super.registerInLayerMap(unused, puppetsMap);
        if (puppetsMap != null) {
            List<Puppet> textPuppets = puppetsMap.get(TextPuppet.class);
            if (textPuppets != null && !textPuppets.contains(this)) {
                textPuppets.add(0, this);
            }
        }
    }

    /**
     * Every cast of trackManager to MCTextPuppetTrackManager in this class depends on this
     * override.
     */
    @Override
    protected final void initTrackManager() {
        this.trackManager = new MCTextPuppetTrackManager(this);
    }
    
    /**
     * Creates the views and reads bitmap sizes to dimension them. It must run before any method
     * that touches editText, acceptButton, resizeIcon or the alignment buttons. Tablets and phones
     * use different drawables for each control.
     */
    private void initViews() {    	
    	container = new TextPuppetLayout(this, context);
    	alignmentBar = new EmptyViewGroup(this, context);
    	alignLeftButton = new ImageButton(context);
    	alignCenterButton = new ImageButton(context);
    	alignRightButton = new ImageButton(context);
        alignLeftButton.setBackgroundResource(0);
        alignCenterButton.setBackgroundResource(0);
        alignRightButton.setBackgroundResource(0);
        // The align-left button starts in its highlighted state, matching the default START | TOP
        // alignment.
        if (DeviceUtils.isTablet()) {
            alignLeftButton.setImageResource(R.drawable.text_puppet_align_left_on);
            alignCenterButton.setImageResource(R.drawable.text_puppet_align_center);
            alignRightButton.setImageResource(R.drawable.text_puppet_align_right);
        } else {
            alignLeftButton.setImageResource(R.drawable.wi_text_puppet_align_left_on);
            alignCenterButton.setImageResource(R.drawable.wi_text_puppet_align_center);
            alignRightButton.setImageResource(R.drawable.wi_text_puppet_align_right);
        }
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);
        
        Bitmap alignImage;
        if (DeviceUtils.isTablet()) {
            alignImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_puppet_align_left);
        } else {
            alignImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_text_puppet_align_left);
        }        
        // The align-left bitmap supplies the size of all three alignment buttons, and render lays
        // them out at that size.
        this.buttonWidth = alignImage.getWidth();
        this.buttonHeight = alignImage.getHeight();

    	Bitmap resizeIconImage;
        if (DeviceUtils.isTablet()) {
            resizeIconImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.text_puppet_resize);
        } else {
            resizeIconImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.wi_text_puppet_resize_icon);
        }
        this.resizeIconSize = resizeIconImage.getWidth();
        // The padding equals the resize icon width. It is the margin render leaves around the
        // EditText inside the container.
        this.padding = this.resizeIconSize;

        final int buttonW = this.buttonWidth;
        final int buttonH = this.buttonHeight;        
    	// Example: with 40x40 buttons and a padding of 30, the resize view is given 40*4 + 30*2 =
    	// 220 wide and 40*3 + 30 = 150 high.
    	int resizeIconW = (buttonW * 4) + (this.padding * 2);    	
    	int resizeIconH = (buttonH * 3)+ this.resizeIconSize;
    	resizeIcon = new TextPuppetResizeIconView(context,null, resizeIconW, resizeIconH);
    	
    	
        if (DeviceUtils.isTablet()) {
            resizeIcon.setBackgroundResource(R.drawable.text_puppet_resize);
        } else {
            resizeIcon.setBackgroundResource(R.drawable.wi_text_puppet_resize_icon);
        }
    	

    	Bitmap acceptIconImage;
    	if (DeviceUtils.isTablet()){
    		acceptIconImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.text_puppet_accept);
    	}	else {
    		acceptIconImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.wi_text_puppet_accept_icon);
    	}
    	this.acceptIconSize = acceptIconImage.getWidth();
    	acceptButton = new ImageButton(context);
        if (DeviceUtils.isTablet()) {
            acceptButton.setBackgroundResource(R.drawable.text_puppet_accept);
        } else {
            acceptButton.setBackgroundResource(R.drawable.wi_text_puppet_accept_icon);
        }
    	
    	// Dragging the resize icon resizes the container, not the EditText directly.
    	resizeIcon.setResizableView(container);
        this.editText = new BackKeyEditText(this,context,UiUtils.getLayoutAttributes(context, EDIT_TEXT_NAME));
        this.editText.setText(this.text);
        
        this.editText.setTextColor(Color.BLACK);
        // The 36 px size stays until applyFontSize receives a positive size. A stored fontSize of
        // 0 therefore keeps it.
        final float defaultFontSize = 36;
        this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,defaultFontSize);
        this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.editText.setFocusableInTouchMode(true);
        this.editText.setTextIsSelectable(true);
    	// Touch dispatch, getSize and getTranslation all go through boundView, so it must be the
    	// container.
    	this.boundView = this.container;
        this.container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.editText.setSingleLine(false);
        this.editText.setCursorVisible(true);
        // Places the cursor after the initial text so typing appends to it.
        moveCursorToEnd();
    	
    	this.viewsInitialized = true;

    	
        this.scaleFactor =CoreServices.getInstance().getProjectService().getVersionNumber();
    	
        // Added after setText above, so the initial content is neither recorded nor reported to
        // puppetListener.
        this.editText.addTextChangedListener(this);

    	// A pivot at the top-left corner makes scaling grow the puppet right and down.
    	setPivotX(0);
    	setPivotY(0);

    }
    
    /**
     * Also writes into size when it exists, so the two width values stay equal.
     */
    public final void setWidth(int width) {
    	this.width = width;
    	if (this.size != null) {
			size.mWidth = width;
		}
    }
    
    public final void setHeight(int height) {
    	this.height = height;
    	if (this.size != null) {
			this.size.mHeight = height;
		}
    }

    public final void setAcceptClickListener(View.OnClickListener l) {
    	acceptButton.setOnClickListener(l);
    }

    /**
     * Built from the EditText under the puppet matrix, so the path covers the text field and not
     * the surrounding controls.
     */
    @Override
    public final Path getPath() {
        return ViewTransforms.viewPath(editText, getMatrix());
    }
    
    /**
     * INVISIBLE rather than GONE keeps the manual layout from render unchanged while the controls
     * are hidden.
     */
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            resizeIcon.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);	
            alignLeftButton.setVisibility(View.VISIBLE);
            alignCenterButton.setVisibility(View.VISIBLE);
            alignRightButton.setVisibility(View.VISIBLE);
        } else {
        	resizeIcon.setVisibility(View.INVISIBLE);
            acceptButton.setVisibility(View.INVISIBLE);
            alignLeftButton.setVisibility(View.INVISIBLE);
            alignCenterButton.setVisibility(View.INVISIBLE);
            alignRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks a default size when none is stored, and moves a freshly placed puppet back inside the
     * root. It then lays out every child by hand, adds the children to the container, and passes
     * the adjusted position to the base render.
     */
    @Override
    public final boolean render(int iIndex,
        ViewGroup rootContainer, float newDrawFilePositionX, float newDrawFilePositionY,
                                       boolean newDrawFileSet, boolean fromLoad) {
    	// Example: with a root 1000 wide, a phone in portrait gets width 700; anything else gets
    	// 500.
    	if (this.width == 0) {
            final boolean isPhonePortrait = !DeviceUtils.isTablet() && DeviceUtils.isPortrait();
            if (isPhonePortrait) {
                setWidth((int) (rootContainer.getWidth() * 0.7f));
            } else {
                setWidth((int) (rootContainer.getWidth() * 0.5f));
            }
    	}
    	// Tablets use half the root height. Phones derive the height from the root width. Example:
    	// a phone in portrait with root width 720 gets 288, and the same phone in landscape gets
    	// 216.
    	if (this.height == 0) {
            if (DeviceUtils.isTablet()) {
                setHeight((int) (rootContainer.getHeight() * 0.5f));
            } else {
                if (DeviceUtils.isPortrait()) {
                    setHeight((int) (rootContainer.getWidth() * 0.4f));
                } else {
                    setHeight((int) (rootContainer.getWidth() * 0.3f));
                }
            }
    	}

        float absoluteX = newDrawFilePositionX;
    	float absoluteY = newDrawFilePositionY;
    	
        // Up to a scale factor of 1.2 the stored size includes the padding.
        final boolean sizeHasPadding = this.scaleFactor == null || (Float.valueOf(this.scaleFactor) <= 1.2 );
    	// Only a fresh placement, with neither newDrawFileSet nor fromLoad, is adjusted. The point
    	// first moves up and left by acceptIconSize.
    	if ( !newDrawFileSet && !fromLoad ) {
    			absoluteX = newDrawFilePositionX - this.acceptIconSize;
    			absoluteY = newDrawFilePositionY - this.acceptIconSize;

            int leftOffset = 0;
            int topOffset = 0;
            int toolbarHeight = 0;
            Activity activity = CoreServices.getInstance().getActivity();
            // The toolbar height is counted only on tablets. On phones it stays 0 and does not
            // reduce the usable height.
            if (DeviceUtils.isTablet()) {
                toolbarHeight = activity.findViewById(R.id.horizontal_toolbar_layout).getHeight();
            }
            // The box the layout below draws: above a scale factor of 1.2 it is the padding on
            // each side larger than width and height.
            final int frame = sizeHasPadding ? 0 : this.padding * 2;
    	    // A negative offset pulls the puppet back inside the right edge. Example: root 800,
    	    // box 400, x 500 gives leftOffset -100, so x becomes 400.
    	    if ( rootContainer.getWidth() < (this.width + frame + absoluteX) ) {
    			leftOffset  =  (int) (rootContainer.getWidth() - (this.width + frame + absoluteX));
    	    }
    	    // Example: root height 1000, toolbar 100, box height 300 and y 700 give topOffset
    	    // -100, so y becomes 600.
    	    if ( rootContainer.getHeight() < (this.height + frame + absoluteY + toolbarHeight) ) {
    			topOffset = (int) (rootContainer.getHeight() - (toolbarHeight + (this.height + frame + absoluteY)));
    	    }

    	    // These two checks run after the bottom-edge check and replace its topOffset, and the
    	    // last matching check wins. Example: y 10 with acceptIconSize 48 sets topOffset to 48,
    	    // so y becomes 58.
    	    if (this.editText.getTop() > absoluteY ) {
    			topOffset = this.editText.getTop();
    	    }

    	    if (absoluteY < this.acceptIconSize) {
    			topOffset = this.acceptIconSize;
    	    }

    	    absoluteY +=  topOffset;
    	    absoluteX += leftOffset;
    	}
        
        // w and h become the EditText size, which is the stored size minus the padding when the
        // padding is included.
        int w = this.width;
        int h = this.height;
        // Example: a stored width of 500 with padding 30 gives a container 500 wide and an
        // EditText from 30 to 470. The accept button sits at the top-right corner and the resize
        // icon at the bottom-right corner of the text field.
        if (sizeHasPadding) {
            w -= (this.padding * 2);
            h -= (this.padding * 2);
            this.container.layout(0, 0, this.width , this.height);
            this.editText.layout(this.padding , this.padding, this.padding + w , this.padding +h);
            this.acceptButton.layout(this.padding + w, 0, this.padding + w + this.acceptIconSize, this.acceptIconSize );
            this.resizeIcon.layout( this.padding + w, this.padding + h , resizeIconSize + w + this.padding, resizeIconSize + h + this.padding );
        } else {
            // Here the stored size is the EditText size, so the container grows by the padding on
            // each side instead.
            this.container.layout(0, 0, this.width + (this.padding * 2) , this.height + (this.padding * 2));
            this.editText.layout(this.padding , this.padding, this.padding + w , this.padding +h);
            this.acceptButton.layout(this.padding + w, 0, this.padding + w + this.acceptIconSize, this.acceptIconSize );
            this.resizeIcon.layout( this.padding + w, h + this.padding , resizeIconSize + w + this.padding, resizeIconSize + h + this.padding );
        }

        // Centers the three-button bar over the container width. Example: w 440 and padding 30
        // give 500, and with 40-wide buttons the bar starts at (500 - 120) / 2 = 190.
        int alignLeft = ( (w + (this.padding * 2)) - (this.buttonWidth * 3)) / 2;
        int alTop = 0;
        // Each button starts one pixel further left than the previous one ends, so neighbours
        // overlap by a pixel. Each button also reaches one pixel below the bar.
        this.alignLeftButton.layout(0 + 0, alTop, this.buttonWidth + 0, alTop + this.buttonHeight + 1);
        this.alignCenterButton.layout(0 + this.buttonWidth -1, alTop, (this.buttonWidth * 2) - 1, alTop + this.buttonHeight + 1);
        this.alignRightButton.layout(0 + (this.buttonWidth * 2) - 2, alTop, (this.buttonWidth * 3) - 2, alTop + this.buttonHeight + 1);
    	this.alignmentBar.layout(alignLeft, alTop, (this.buttonWidth * 3) + alignLeft, alTop + this.buttonHeight);

    	// A ViewGroup draws children in the order they were added, so the left and right buttons
    	// are drawn over the center one where they overlap.
    	this.alignmentBar.addView(this.alignCenterButton);
    	this.alignmentBar.addView(this.alignLeftButton);
    	this.alignmentBar.addView(this.alignRightButton);
    	
        this.container.addView(this.alignmentBar);
        this.container.addView(this.editText);
        this.container.addView(this.acceptButton);
        this.container.addView(this.resizeIcon);
        return super.render(iIndex, rootContainer, absoluteX, absoluteY, newDrawFileSet, fromLoad);
    }
    
    /**
     * Converts the stored size from the slide density to the device density, and returns early
     * when the slide density is -1. Example: width 400 at slide 320 dpi on a 480 dpi device
     * becomes ceil(400*480/320) = 600. Because 320 <= 480, it then grows by 1.4% to (int) 608.4 =
     * 608.
     */
    @Override
    public final void rescaleAll(float newPuppetDensity) {
        super.rescaleAll(newPuppetDensity);
        float scaledDensity = CoreServices.getInstance().getSlideItem().getDensityDpi();
        if (scaledDensity == -1) return;
        float phoneDensity = context.getResources().getDisplayMetrics().densityDpi;
        // setWidth and setHeight also copy the value into size when it exists.
        setWidth ((int) Math.ceil(width * phoneDensity / scaledDensity));
        setHeight ((int) Math.ceil(height * phoneDensity / scaledDensity));
        if (scaledDensity <= phoneDensity) {
            setWidth((int) ((double)width + ((double)width * 0.014)));
            setHeight((int) ((double)height + ((double)height * 0.014)));
        }
        setSize(width, height);

    }
    
    /**
     * Records the EditText size, not the container size, as the view size.
     */
    @Override
    protected final void storeViewSize() {
        viewWidth= editText.getWidth();
        viewHeight = editText.getHeight();
    }
        
    @Override
    public final int getViewWidth() {return editText.getWidth();}
    
    @Override
    public final int getViewHeight() {return editText.getHeight();}
    
    /**
     * Unlike getViewWidth, this returns the stored width, which may include the padding.
     */
    @Override
    public final int getRawWidth() {return this.width;}

    @Override
    public final int getRawHeight() {return this.height;}
    
    @Override
    public final int getLeft() {return editText.getLeft();}

    @Override
    public final int getTop() {return editText.getTop();}
        
    /**
     * Scales the EditText size by the container scale. Example: 400x200 at scale 1.5 reports
     * 600x300.
     */
    @Override
    public final MCSize getSize() {
        return new MCSize(editText.getWidth()*boundView.getScaleX(),
                editText.getHeight()*boundView.getScaleY());
    }

    /**
     * Maps the EditText's top-left corner through the container matrix into the parent's
     * coordinates.
     */
    @Override
    public final PointF getTranslation() {
        return MatrixUtils.mapPoint(boundView.getMatrix(), new PointF(editText.getLeft(), editText.getTop()));
    }
    
    /**
     * The EditText sits padding pixels inside the container, so the offset is that padding times
     * the current scale. Example: padding 30 at scaleX 2 gives 60.
     */
    @Override
    public final PointF getPivotOffset() {
        return getPuppetFacade().createPoint(this.padding * getScaleX(), this.padding * getScaleY());
    }
    
    private static float getDefaultRatio() { return DEFAULT_SCALE; }
    
    /**
     * The cast relies on boundView being the container that initViews assigns.
     */
    @Override
    public final boolean dispatchTouch(MotionEvent event) {
        return ((ViewGroup)boundView).dispatchTouchEvent(event);        
    }
    
    /**
     * Each alignment button resets all three icons, applies its gravity and then shows its own
     * highlighted icon. Clicks from any other view are ignored, because the accept button gets its
     * listener through setAcceptClickListener.
     */
    @Override
    public void onClick(View v) {
    	if (v == alignLeftButton) {
    		resetAlignmentIcons();
    		applyGravity(Gravity.START | Gravity.TOP);
            int resId;
            if (DeviceUtils.isTablet()) {
                resId =R.drawable.text_puppet_align_left_on;
            } else {
                resId =R.drawable.wi_text_puppet_align_left_on;
            }
    		alignLeftButton.setImageResource(resId);
    	} else if (v == alignCenterButton) {
    		resetAlignmentIcons();
    		applyGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            int resId;
            if (DeviceUtils.isTablet()) {
                resId =R.drawable.text_puppet_align_center_on;
            } else {
                resId =R.drawable.wi_text_puppet_align_center_on;
            }
    		alignCenterButton.setImageResource(resId);
    	} else if (v == alignRightButton) {
    		resetAlignmentIcons();
    		applyGravity(Gravity.END | Gravity.TOP);
            int resId;
            if (DeviceUtils.isTablet()) {
                resId = R.drawable.text_puppet_align_right_on;
            } else {
                resId = R.drawable.wi_text_puppet_align_right_on;
            }
    		alignRightButton.setImageResource(resId);
    	}
    }

    /**
     * Sets all three buttons to their plain icons, so that onClick can highlight just one.
     */
    private void resetAlignmentIcons() {
        int resId;
        if (DeviceUtils.isTablet()) {
            resId = R.drawable.text_puppet_align_left;
        } else {
            resId = R.drawable.wi_text_puppet_align_left;
        }
        alignLeftButton.setImageResource(resId);

        if (DeviceUtils.isTablet()) {
            resId = R.drawable.text_puppet_align_center;
        } else {
            resId = R.drawable.wi_text_puppet_align_center;
        }
        alignCenterButton.setImageResource(resId);

        if (DeviceUtils.isTablet()) {
            resId = R.drawable.text_puppet_align_right;
        } else {
            resId = R.drawable.wi_text_puppet_align_right;
        }
        alignRightButton.setImageResource(resId);
    }
    
   	/**
   	 * The resting outline and the editing outline (setEditBorderVisible) use different drawables.
   	 * Turning either off clears the background to transparent.
   	 */
   	public final  void setBorderVisible(boolean visibility) {
   		if (visibility) {
   			this.editText.setBackgroundResource(R.drawable.text_puppet_outilne);
   		} else {
   			this.editText.setBackgroundColor(Color.TRANSPARENT);
   		}
   	}
   	
   	public final void setEditBorderVisible(boolean visibility) {
        if (visibility) {
            this.editText.setBackgroundResource(R.drawable.text_puppet_edit_outilne);
        } else {
            this.editText.setBackgroundColor(Color.TRANSPARENT);
        }
   	}
   	
   	/**
   	 * Sizes of 0 or below are ignored, leaving both the field and the EditText unchanged. The
   	 * handler applies the size to the EditText.
   	 */
   	public final void applyFontSize(float newFontSize) {
   		if ( newFontSize > 0 ) {
   			getPuppetFacade().setTextSizeValue(this.editText, newFontSize);
   			this.fontSize = newFontSize;
   		}
   	}

   	public final void setTextStyle(TextStyleSettings newTextStyle){
   		this.textStyle=newTextStyle;
   	}
   	
   	/**
   	 * Stores the size only. restoreState later applies it through applyFontSize, which still skips
   	 * values of 0 or below.
   	 */
   	public final void setFontSize (float newFontSize) {
   		if ( newFontSize > 0 ) {
   			this.fontSize = newFontSize;
   		}
   	}

    public final float getFontSize() {
        return fontSize;
    } 	
   	
   	/**
   	 * The apply methods update both the EditText and the field. The matching set methods only
   	 * store the value, and restoreState applies it later.
   	 */
   	public final void applyFontColor (int fontColor) {
   		this.editText.setTextColor(fontColor);
   		this.fontColor = fontColor;
   	}

   	public final void setFontColor (int newFontColor) {
   		this.fontColor = newFontColor;
   	}
   	
   	/**
   	 * Stores the text only. restoreState pushes it into the EditText with the watcher suppressed.
   	 */
   	public final void setContent (String newContent) {
   		this.text = newContent;
   	}

    /**
     * The typeface must not be null; its family name (serif, monospace or sans-serif) is stored as
     * fontType, for reapplyTypeface.
     */
    public final void applyTypeface(Typeface typeface, int style) {
        this.editText.setTypeface(typeface, style);
        // The requested style is stored, not typeface.getStyle(). getMap and reapplyTypeface read
        // this stored value.
        this.fontStyleIndex = style;
        this.fontType = typeface.equals(Typeface.create(Typeface.SERIF, typeface.getStyle())) ? "serif"
                : typeface.equals(Typeface.create(Typeface.MONOSPACE, typeface.getStyle())) ? "monospace" : "sans-serif";
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }
       
    /**
     * Stores the mapped index only. The next applyTypeface call from onResult or reapplyTypeface
     * uses it.
     */
    public final void setFontStyle (MCFontStyle textStyle) {
        int style = StyleMapper.styleToIndex(textStyle);
        this.fontStyleIndex = style;
    }
    
    /**
     * Reads the paint color of the EditText, which can differ from fontColor after setFontColor.
     */
    public final int getTextColor() { return this.editText.getPaint().getColor(); }
 
    public final Typeface getTypeface() { return this.editText.getTypeface(); }
    public final int getFontStyleIndex() { return fontStyleIndex; }
    public final int getGravity() { return this.editText.getGravity(); }
    /**
     * Keeps alignment equal to the applied gravity, because getMap and restoreState read that
     * field.
     */
    public final void applyGravity(int gravity) {
        this.editText.setGravity(gravity);
        this.alignment = gravity;
    }
    /**
     * Stores the code only. restoreState applies it through applyGravity.
     */
    public final void setAlignment (MCTextAlignment newAlignmentCode) {
    	this.alignment = StyleMapper.alignmentToCode(newAlignmentCode);
    }
    
    
    /**
     * Acts only during recording with the watcher active. It captures where the edit starts, how
     * many characters it replaces and the length before the edit.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if ((!suppressTextWatcher)&& (this.animationManager.isRecordingInProgress())) {
        	this.editStart = start;
            this.editCount = count;
            this.previousLength = s.length();
        }
    }


    /**
     * Records each edit as its location, the replaced count and the inserted text. Example:
     * inserting "XY" at 1 in "abc" has editCount 0 and a length difference of 2, giving "XY".
     * Replacing one character at 1 in "abc" with "XY" gives endLoc -1 and |-1 - 1| = 2, so the
     * recorded text is "XY". Deleting two characters gives endLoc 2 and |2 - 2| = 0, so the
     * recorded text is "".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	if (!suppressTextWatcher) {
            String substr = "";
            if (this.animationManager.isRecordingInProgress()) {
                if (this.editCount == 0) {
                    final int countDiff = s.length() - this.previousLength;
                    // When the computed range would pass the end of the text, substr stays "" and
                    // an empty delta is recorded.
                    if ((this.editStart + countDiff) <= s.length()) {
                        substr = s.subSequence(this.editStart, (this.editStart + countDiff)).toString();
                    }
                } else if (this.editCount >= 0) {
                    final int endLoc = (s.length() - this.previousLength) * -1;
                    final int deletedLength = Math.abs(endLoc - this.editCount);
                    if ((this.editStart + deletedLength) <= s.length()) {
                        substr = s.subSequence(this.editStart, (this.editStart + deletedLength)).toString();
                    }
                }
                
                TextSubTrackData newData = new TextSubTrackData();
                newData.mLocation = this.editStart;
                newData.mLength = this.editCount;
                newData.mStringDelta = substr;
                ((MCTextPuppetTrackManager) trackManager).addTextSubtrackData(newData);
            }

            if (this.puppetListener != null) {
                this.puppetListener.onPuppetEvent();
            }
    	}
    }


    /**
     * Copies the final content into text, which getMap, isEmpty and later restores rely on.
     */
    @Override
    public void afterTextChanged (Editable s) {
    	if (!suppressTextWatcher) {
    		this.text = new String(s.toString());
    	}
    }    
    
    /**
     * After the base toggle, an unlocked puppet shows the keyboard with the cursor at the end. A
     * locked puppet hides the keyboard and the cursor.
     */
    @Override
    public final void toggleSelected() {
        super.toggleSelected();
    	if ( !isLocked() ) {
    		UiUtils.showKeyboard(editText);
    		editText.setCursorVisible(true);
    		moveCursorToEnd();
    	} else {
    		UiUtils.hideKeyboard(editText);
    		editText.setCursorVisible(false);
    	}
    }
    
    
    private void showKeyboard() {
        UiUtils.showKeyboard(editText);
        editText.setCursorVisible(true);
    }
    
    
    private void hideKeyboard() {
        UiUtils.hideKeyboard(editText);
        editText.setCursorVisible(false);
    }
    
    
    /**
     * Collapses the selection to the end of the current text.
     */
    private void moveCursorToEnd() {
        Editable editableText = editText.getText();
        Selection.setSelection(editableText, editableText.length());
    }
    
    public final void hideCursor() {editText.setCursorVisible(false);}
    
    
    /**
     * Returns null when no track manager is set.
     */
    public final ArrayList<TextTrack> getTextTrackList() {
        return trackManager != null ? ((MCTextPuppetTrackManager) trackManager).getTextTrackList()
            : null;
    }
    
    
	private void refreshText() {
        if (this.text != null && this.text.length() != 0) {
            this.suppressTextWatcher = true;
            this.editText.setText(this.text);
            this.suppressTextWatcher = false;
        }
    }
	
	// ----------------------------------------------------------------------
	
	public final View getResizeIconView() { return this.resizeIcon; }
	public final View getAcceptButton() { return this.acceptButton; }
	public final ViewGroup getAlignmentBar() {return this.alignmentBar; }

	/**
	 * Stores the flag only. onChange and restoreState turn it into the drawn outline through
	 * setBorderVisible.
	 */
	public final void setBorder(boolean value) { this.hasBorder = value; }
	public final boolean hasBorder() { return this.hasBorder; }
	
    /** Returns true when there is no text content, or the content is empty and no text data was recorded. */
    public final boolean isEmpty() {
        return (this.text == null) ? true : (this.text.isEmpty() &&
                !((MCTextPuppetTrackManager) trackManager).isAnyDataInTracks());
    }

    /**
     * Returns the views to their non-editing look. It returns false whatever removeIfEmpty is.
     */
    @Override
    public final boolean onChange(boolean removeIfEmpty) {
        setControlsVisible(false);
        setBorderVisible(this.hasBorder);
        return false;
    }
    
    /**
     * The base restore runs first. restoreState then builds the views, reapplyTypeface needs the
     * EditText those views include, and finally the deserialized track list is handed back to the
     * manager.
     */
    @Override
    public void restoreContextDataSimpleXML(ActivityContext ctx) {
        super.restoreContextDataSimpleXML(ctx);

        restoreState();
        reapplyTypeface();

        ((MCTextPuppetTrackManager) trackManager).setTextTrackList(textTrackList);
    }

    /**
     * fontType holds a family name ("serif", "monospace" or "sans-serif") that Typeface.create
     * resolves. A null name gives the default family.
     */
    private void reapplyTypeface() {
        final Typeface typeface = Typeface.create(fontType, fontStyleIndex);
        applyTypeface(typeface, fontStyleIndex);
    }

    /**
     * Rebuilds every view from the stored fields. It must come before any access to editText in a
     * restored puppet.
     */
    private void restoreState() {
        // Init controls.
        initViews();
    
        setType(TYPE_NAME);
    
        // Links the animation manager back to this puppet.
        this.animationManager.setItsGraphicPuppet(this);
    
        // Set subviews to saved state.
        UiUtils.hideKeyboard(editText);
        setControlsVisible(false);
        setEditBorderVisible(true);
        setEditBorderVisible(false);
        setBorderVisible(this.hasBorder);

        // Suppressed so that restoring the text is neither recorded nor sent to puppetListener.
        this.suppressTextWatcher = true;
        this.editText.setText(this.text);
        this.suppressTextWatcher = false;
        applyFontColor(this.fontColor);
        // A fontSize of 0 is skipped by applyFontSize, so the 36 px default from initViews
        // remains.
        applyFontSize(this.fontSize);
        applyGravity(this.alignment);
        if(this.textStyle!=null) {

            // Only the three underline styles set the flag. setPaintFlags replaces all paint flags
            // with the underline flag alone.
            if (this.textStyle.style == MCFontStyle.MCFontStyleUnderline.getValue() ||
                    this.textStyle.style == MCFontStyle.MCFontStyleBoldUnderline.getValue() ||
                    this.textStyle.style == MCFontStyle.MCFontStyleItalicUnderline.getValue())
                this.editText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    private final void applyUnderlineFlag() {
        if (this.textStyle != null
            && (this.textStyle.style == MCFontStyle.MCFontStyleUnderline.getValue()
                || this.textStyle.style == MCFontStyle.MCFontStyleBoldUnderline.getValue()
                || this.textStyle.style == MCFontStyle.MCFontStyleItalicUnderline.getValue())) {
            this.editText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override 
    public final void onUpdate() {}

    /**
     * Extends the base map with the text, font, alignment and border state. Direction is always
     * left-to-right and vertical alignment always top.
     */
    @Override
    public Map<Object, Object> getMap() {
        final Map<Object, Object> puppetMap = super.getMap();
        puppetMap.put(KEY_DIRECTION, MCTextDirection.MCTextDirectionLeftToRight.getValue());
        puppetMap.put(KEY_VERTICAL_ALIGNMENT, MCTextAlignment.MCTextAlignmentTop.getValue());
        final MCTextAlignment horizontalAlignment;
        // START | TOP, the default alignment, is not equal to LEFT | TOP, so it reaches the
        // default branch and maps to left. END | TOP and RIGHT | TOP both map to right.
        switch (this.alignment) {
        case Gravity.CENTER_HORIZONTAL | Gravity.TOP: horizontalAlignment = MCTextAlignment.MCTextAlignmentCenter; break;
        case Gravity.LEFT | Gravity.TOP: horizontalAlignment = MCTextAlignment.MCTextAlignmentLeft; break;
        case Gravity.RIGHT | Gravity.TOP:
        case Gravity.END | Gravity.TOP: horizontalAlignment = MCTextAlignment.MCTextAlignmentRight; break;
        default: horizontalAlignment = MCTextAlignment.MCTextAlignmentLeft; break;
        }
        puppetMap.put(KEY_HORIZONTAL_ALIGNMENT, horizontalAlignment.getValue());

        final int colorCode = this.fontColor;
        final MCColor color = new MCColor(colorCode);
        // Truncated toward zero. Example: 36.7 becomes 36.
        final int fontSize = (int)this.fontSize;
        final MCFontStyle fontStyle;
        // Only NORMAL, BOLD and ITALIC are mapped. Any other index, BOLD_ITALIC included, makes
        // getMap throw IllegalArgumentException.
        switch (this.fontStyleIndex) {
          case Typeface.NORMAL: fontStyle = MCFontStyle.MCFontStyleRegular; break;
          case Typeface.BOLD: fontStyle = MCFontStyle.MCFontStyleBold; break;
          case Typeface.ITALIC: fontStyle = MCFontStyle.MCFontStyleItalic; break;
          default: throw new IllegalArgumentException("Unknown font style");
        }
        final int style = fontStyle.getValue();
        final String name = this.fontName;
        // The font entry is a nested map built by TextStyleSettings from color, size, style and
        // name.
        puppetMap.put(KEY_FONT, new TextStyleSettings(color, fontSize, style, name).getMap());

        puppetMap.put(KEY_HAS_BORDER, hasBorder);
        // Writes the text field, which can be null.
        puppetMap.put(KEY_TEXT, this.text);
        return puppetMap;
    }

    /**
     * After the base handling, it rebuilds the views, then builds the typeface from fontName and
     * fontStyleIndex. Example: "SansMono" with BOLD gives bold monospace, and applyTypeface then
     * stores fontType as "monospace".
     */
    @Override
    public final void onResult(boolean loadWriting) {
        super.onResult(loadWriting);
        restoreState();
        final Typeface typebase;
        if (this.fontName.equals("Sans")) {
            typebase = Typeface.DEFAULT;
        } else if (this.fontName.equals("SansSerif")) {
            typebase = Typeface.SERIF;
        } else if (this.fontName.equals("SansMono")) {
            typebase = Typeface.MONOSPACE;
        } else {
            typebase = Typeface.DEFAULT;
        }
        final Typeface typeface = Typeface.create(typebase, this.fontStyleIndex);
        applyTypeface(typeface, this.fontStyleIndex);
    }

    private void applyFontFamily() {
        final Typeface typebase;
        if (this.fontName.equals("Sans")) {
            typebase = Typeface.DEFAULT;
        } else if (this.fontName.equals("SansSerif")) {
            typebase = Typeface.SERIF;
        } else if (this.fontName.equals("SansMono")) {
            typebase = Typeface.MONOSPACE;
        } else {
            typebase = Typeface.DEFAULT;
        }
        final Typeface typeface = Typeface.create(typebase, this.fontStyleIndex);
        applyTypeface(typeface, this.fontStyleIndex);
    }

    /**
     * After the base release, it clears the track list, detaches all child views and drops the
     * view references. No method that reads editText may run after this.
     */
    @Override
    public final void release() {
        super.release();
        if (this.textTrackList != null){
            this.textTrackList.clear();
        }
        if (container != null) {
            container.removeAllViews();
        }
        if (alignmentBar != null) {
            alignmentBar.removeAllViews();
        }
        editText = null;
        textTrackList = null;
        container = null;
        alignmentBar = null;
    }

    @Override
    public final void onChanged() {}
    
}
