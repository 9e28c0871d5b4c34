/*
 * Puts a small web browser on the canvas as a puppet: a root overlay holds a nav bar (title,
 * address field, reload, back and forward buttons), a WebView and a hidden error label. Building
 * with a Context, or restoring from Simple XML, creates the WebView and the overlays. render then
 * sizes everything from the display and device type, lays out each child by hand and attaches the
 * click, editor and WebView clients. The serialized state is url, width, height and the web track
 * list, and restore and onResult rebuild the views and load url again. Views made in render, such
 * as titleView and addressEdit, exist only after render has run, and release destroys the WebView
 * and nulls the containers.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotix.core.mcie2.types.MCRect;
import com.obvotix.core.recording.mcie.WebViewTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.MCWebPuppetTrackManager;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.utility.BitmapSize;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Also listens for editor actions on the address field, so pressing Go there loads the typed
 * address.
 */
public class WebPuppet extends Puppet implements TextView.OnEditorActionListener {

    /**
     * Type tag passed to setType by both URL constructors and again after an XML restore.
     */
    public static final String TYPE_NAME = "MCWebPuppet";

    /**
     * Keys under which getMap stores the page title, the address, the search text, the image asset
     * IDs and a scroll rectangle.
     */
    public static final String TITLE_KEY = "Title";
    public static final String ADDRESS_KEY = "Address";
    public static final String SEARCH_TEXT_KEY = "SearchText";
    public static final String IMAGE_ASSETS_KEY = "ImageAssets";
    public static final String CURRENT_IMAGE_ASSET_INDEX_KEY = "CurrentImageAssetIndex";
    public static final String SCROLL_POSITION_KEY = "ScrollPositionInfo";

    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    /**
     * The scroll distance on either axis must exceed this for hasScrolled to report movement, so a
     * change of exactly 5 pixels is ignored.
     */
    private static final int SCROLL_THRESHOLD = 5;

    /**
     * Tablet sizes are fractions of the full display size, used when render or updateLayout gets
     * isEx false; e.g. a 2000x1200 display gives 1700x960.
     */
    public static final float WIDTH_RATIO_TABLET = 0.85f;
    public static final float HEIGHT_RATIO_TABLET = 0.8f;

    /**
     * Phone ratios apply to ScreenLayout.screenBreadth and the short side instead; e.g. a short
     * side of 1080 gives a height of 540.
     */
    public static final float WIDTH_RATIO_PHONE = 0.85f;
    public static final float HEIGHT_RATIO_PHONE = 0.5f;

    /**
     * Set to true once initViews has built the WebView and the overlays.
     */
    boolean hasCustomView = false;
    int errorCode = 0;
    /**
     * Starts at -1, so the first hasScrolled call reports movement whenever either scroll offset
     * is 5 or more.
     */
    private int lastScrollX = -1;
    private int lastScrollY = -1;

    /**
     * Root overlay: initViews makes it boundView, and render fills it with the nav bar, the
     * WebView and the error label; navBar holds the address bar and arrows, and addressBar holds
     * the text field and reload button.
     */
    private WebPuppetOverlay webContainer = null;
    private WebPuppetOverlay navBar = null;
    private WebPuppetOverlay addressBar = null;

    private Button backButton = null;
    private Button forwardButton = null;
    Button reloadButton = null;

    EditText addressEdit = null;
    TextView titleView = null;
    TextView errorView = null;
    WebView webView = null;

    /**
     * Current address, serialized as WP_URL; onEditorAction replaces it, and loadCurrentUrl,
     * resumeWebView and restore load it.
     */
    @Element(name = "WP_URL", required = false)
    String url = null;

    /**
     * stopOrReload reads this to choose between stopping and reloading, and isLoading returns it.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    Handler handler = null;
    int loadCount = 0;
    /**
     * Pending scroll flag: hasScrolled returns true while it is set, then clears it.
     */
    AtomicBoolean scrolled = new AtomicBoolean(false);

    /**
     * Pixel size, serialized as WP_Width and WP_Height; render and updateLayout overwrite it, and
     * the stored value is kept only when isEx is true outside explain mode.
     */
    @Element(name = "WP_Width")
    private int width = 0;
    @Element(name = "WP_Height")
    private int height = 0;

    /**
     * Not serialized: both URL constructors and the XML restore start it as a new empty list, and
     * addImageAsset fills it.
     */
    private ArrayList<ImageAsset> imageAssets = null;
    /**
     * Serialized track list; the String constructor takes it from the track manager, and the XML
     * restore hands it back to the manager.
     */
    @ElementList(name = "mWebTrackList", required = false)
    private ArrayList<WebViewTrack> webTrackList = null;

    /**
     * toggleSelected turns image mode back into web view mode and switches off the track manager's
     * playing mode.
     */
    public WebMode mode = WebMode.eWebMode_WebViewMode;

    /**
     * Builds no views; restoreContextDataSimpleXML creates them after the fields are filled.
     */
    public WebPuppet() {
        super();
    }

    /**
     * Builds the views at once; a null url leaves the address unset.
     */
    public WebPuppet(final Context context, final String url) {

        super(context);
        initViews(context);

        if (url != null) {
            this.url = url;
        }

        setType(TYPE_NAME);
        imageAssets = new ArrayList<>();

    }

    /**
     * Has no context and builds no views. The cast relies on initTrackManager having installed
     * an MCWebPuppetTrackManager.
     */
    public WebPuppet(final String url) {

        super(null);
        webTrackList = ((MCWebPuppetTrackManager) trackManager).getXMLWebTrackList();

        if (url != null) {
            this.url = url;
        }

        setType(TYPE_NAME);
        imageAssets = new ArrayList<>();

    }

    @Override
    public final void registerInLayerMap(final int key, Map<Class<? extends Puppet>, List<Puppet>> puppets) {

        super.registerInLayerMap(key, puppets);

        if (puppets != null) {

            List<Puppet> list = puppets.get(WebPuppet.class);

            // Inserts this puppet at the front of the WebPuppet list, and only once; if the map
            // has no such list, only the superclass registration happens.
            if (list != null && !list.contains(this))
                list.add(0, this);

        }

    }

    /**
     * Installs the web track manager, which every cast to MCWebPuppetTrackManager in this class
     * depends on.
     */
    @Override
    protected final void initTrackManager() {
        trackManager = new MCWebPuppetTrackManager(this);
    }

    /**
     * Creates the WebView, the three overlays and a Handler, and sets up JavaScript, zoom and wide
     * viewport; no children are added or laid out until render. A second call replaces all of
     * these objects.
     */
    private void initViews(final Context context) {

        webView = new WebView(context);

        webContainer = new WebPuppetOverlay(this, this.context);
        navBar = new WebPuppetOverlay(this, this.context);
        addressBar = new WebPuppetOverlay(this, this.context);

        // dispatchTouch casts boundView to ViewGroup, so it must stay a container.
        boundView = webContainer;

        // A Handler built this way uses the calling thread's Looper, so initViews must run on a
        // looper thread such as the UI thread.
        handler = new Handler();

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus(View.FOCUS_DOWN);

        webView.getSettings().setJavaScriptEnabled(true);

        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setUseWideViewPort(true);

        hasCustomView = true;

        webView.setDownloadListener(new WebPuppetDownloadListener(this));

        // With the pivot at the top-left, rotation and scale from the overridden setters keep that
        // corner fixed.
        setPivotX(0.0f);
        setPivotY(0.0f);

    }

    final String getUrl() {
        return url;
    }

    private static void initState() {
        // Empty implementation
    }

    /**
     * Compares the current scroll offset with the one stored by the previous call, then stores the
     * new offset and clears the flag, so each movement is reported only once. E.g. last (0,100),
     * now (0,103): 3 is not above 5, so the result is false unless the flag was set.
     */
    public final boolean hasScrolled() {

        boolean ret = Math.abs(lastScrollX - webView.getScrollX()) > SCROLL_THRESHOLD || Math.abs(lastScrollY - webView.getScrollY()) > SCROLL_THRESHOLD;
        // A pending flag also counts as a scroll change
        ret = ret || scrolled.get();

        // Cleared on every call, whether it was set or not.
        scrolled.set(false);

        lastScrollX = webView.getScrollX();
        lastScrollY = webView.getScrollY();

        return ret;

    }

    /**
     * Builds the browser chrome by hand: sizes come from the display and the device type, each
     * child gets explicit layout() bounds, then listeners are attached and the superclass renders.
     * Each call creates new buttons, labels and an address field and adds them to the overlays.
     */
    @Override
    public final boolean render(int key, ViewGroup target, float x, float y, boolean isEx, boolean isFirst) {

        // Create size objects for UI controls
        BitmapUtils bitmapUtils = new BitmapUtils();
        // readBitmapSize fills these with the drawables' pixel sizes, and the button and field
        // layouts below depend on them.
        final BitmapSize backBitmapSize = new BitmapSize(bitmapUtils);
        final BitmapSize reloadBitmapSize = new BitmapSize(bitmapUtils);

        // Dividing a text size in pixels by scaledDensity gives its font-scaled sp figure, which
        // the height formulas below use.
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // Read UI control properties
        final int topMargin = context.getResources().getDimensionPixelSize(R.dimen.webview_pagetitle_top_margin);
        int outlineWidth, margin;

        if (DeviceUtils.isTablet()) {
            outlineWidth = context.getResources().getDimensionPixelSize(R.dimen.webview_outline_width);
            margin = context.getResources().getDimensionPixelSize(R.dimen.webview_menubar_margin);
        } else {
            outlineWidth = context.getResources().getDimensionPixelSize(R.dimen.border_size);
            margin = context.getResources().getDimensionPixelSize(R.dimen.wi_webview_menubar_margin);
        }

        // Get screen dimensions
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        // Calculate web puppet dimensions based on device type
        if (!isEx) {

            width = (int) (DeviceUtils.isTablet() ? (size.x * WIDTH_RATIO_TABLET) : (ScreenLayout.screenBreadth * WIDTH_RATIO_PHONE));
            height = (int) (DeviceUtils.isTablet() ? (size.y * HEIGHT_RATIO_TABLET) : (ScreenLayout.getShortSide() * HEIGHT_RATIO_PHONE));
        }

        // Layout web container
        if (ExplainFiles.isExplainMode() && isEx) {
            webContainer.layout(0, 0, (int) this.size.mWidth, (int) this.size.mHeight);
            width = (int) this.size.mWidth;
            height = (int) this.size.mHeight;
        } else {
            webContainer.layout(0, 0, width, height);
        }

        // Set background drawable
        if (DeviceUtils.isTablet()) {
            webContainer.setBackgroundResource(R.drawable.web_puppet_outilne);
        } else {
            webContainer.setBackgroundResource(R.drawable.wi_web_puppet_outilne);
        }

        // Read bitmap dimensions
        if (DeviceUtils.isTablet()) {
            BitmapUtils.readBitmapSize(context.getResources(), R.drawable.webbrowser_back_forward, backBitmapSize);
        } else {
            BitmapUtils.readBitmapSize(context.getResources(), R.drawable.wi_webbrowser_navigation_on, backBitmapSize);
        }

        // Initialize buttons
        backButton = new Button(context);
        forwardButton = new Button(context);

        // Set button backgrounds
        if (DeviceUtils.isTablet()) {
            backButton.setBackgroundResource(R.drawable.webbrowser_back_forward);
            forwardButton.setBackgroundResource(R.drawable.webbrowser_back_forward);
        } else {
            forwardButton.setBackgroundResource(R.drawable.wi_webbrowser_navigation);
            backButton.setBackgroundResource(R.drawable.wi_webbrowser_navigation);
        }

        // Rotate the shared arrow image so the back button points the other way
        backButton.setRotation(-180.0f);

        // Layout title view
        titleView = new TextView(context);
        titleView.setText(R.string.web_page_title_text);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(14.0f);

        Paint.FontMetricsInt fontMetrics = titleView.getPaint().getFontMetricsInt();
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Calculate title bounds
        int diffUpDown = Math.abs(titleView.getPaddingBottom() - titleView.getPaddingTop());
        // Title height is the text size in sp plus the font's ascent and descent in pixels; e.g.
        // 42px text at scaledDensity 3 gives 14, plus ascent 39 and descent 10, which makes 63.
        final int titlebounds = Math.round((titleView.getTextSize()) / scaledDensity + Math.abs(fontMetrics.ascent) + fontMetrics.descent);
        // Spans the width between the margins, starting at topMargin; adding both paddings and
        // subtracting their difference adds twice the smaller padding.
        titleView.layout(margin, topMargin, width - margin, titlebounds + topMargin + titleView.getPaddingBottom() + titleView.getPaddingTop() - diffUpDown);

        // Configure navbar components
        if (DeviceUtils.isTablet()) {
            navBar.addView(titleView);
            BitmapUtils.readBitmapSize(context.getResources(), R.drawable.reload, reloadBitmapSize);
            addressBar.setBackgroundResource(R.drawable.web_page_address_layout_background);
        } else {
            BitmapUtils.readBitmapSize(context.getResources(), R.drawable.wi_webbrowser_refresh, reloadBitmapSize);
            addressBar.setBackgroundResource(R.color.wi_white);
        }

        navBar.addView(addressBar);

        // Configure address edit text
        addressEdit = new EditText(context, UiUtils.getLayoutAttributes(context, "EditText"));

        addressEdit.setBackgroundColor(Color.TRANSPARENT);
        addressEdit.setTextColor(Color.BLACK);
        addressEdit.setGravity(Gravity.CENTER_VERTICAL);

        if (DeviceUtils.isTablet()) {
            addressEdit.setTextSize(14.0f);
        } else {
            addressEdit.setTextSize(13.0f);
        }

        fontMetrics = addressEdit.getPaint().getFontMetricsInt();
        diffUpDown = Math.abs(addressEdit.getPaddingBottom() - addressEdit.getPaddingTop());

        // Layout address edit for different device types
        if (DeviceUtils.isTablet()) {
            // Width leaves room for one margin, two reload widths and two arrow widths; e.g.
            // 1700-(20+2*48)-2*60 = 1464. Height uses the title formula, less half the padding
            // difference on tablets and a quarter of it on phones.
            addressEdit.layout(0, 0, width - (margin + reloadBitmapSize.width * 2) - backBitmapSize.width * 2,
                    Math.round(addressEdit.getTextSize() / scaledDensity + Math.abs(fontMetrics.ascent) + fontMetrics.descent) + addressEdit.getPaddingBottom() + addressEdit.getPaddingTop() - diffUpDown / 2);
        } else {
            addressEdit.layout(0, 0, width - (margin + reloadBitmapSize.width * 2) - backBitmapSize.width * 2,
                    Math.round(addressEdit.getTextSize() / scaledDensity + Math.abs(fontMetrics.ascent) + fontMetrics.descent) + addressEdit.getPaddingBottom() + addressEdit.getPaddingTop() - diffUpDown / 4);
        }

        addressBar.addView(addressEdit);

        // Configure reload button
        reloadButton = new Button(context);
        if (DeviceUtils.isTablet()) {
            reloadButton.setBackgroundResource(R.drawable.reload);
        } else {
            reloadButton.setBackgroundResource(R.drawable.wi_webbrowser_refresh);
        }

        // Centers the reload icon vertically against the address field and places it just right of
        // the field.
        int topSpacing = (addressEdit.getBottom() - addressEdit.getTop() - reloadBitmapSize.height) / 2;
        reloadButton.layout(addressEdit.getRight(), addressEdit.getTop() + topSpacing, addressEdit.getRight() + reloadBitmapSize.width, addressEdit.getTop() + reloadBitmapSize.height + topSpacing);
        addressBar.addView(reloadButton);

        addressEdit.requestLayout();

        // Layout address bar
        if (DeviceUtils.isTablet()) {
            // Tablet: the address bar sits under the title and ends two arrow widths short of the
            // right margin, leaving space for back and forward; the nav bar's height is the title
            // plus the address bar plus two topMargins.
            addressBar.layout(margin, titleView.getBottom(), width - margin - backBitmapSize.width * 2, titleView.getBottom() + addressEdit.getHeight());
            navBar.layout(outlineWidth, outlineWidth, width - outlineWidth, topMargin * 2 + (titleView.getHeight() + addressBar.getHeight()));
            navBar.setBackgroundResource(R.drawable.web_navigation_bar_background);
        } else {
            // Phone: with no title, the address bar starts one margin from the top.
            addressBar.layout(margin, margin, width - margin - backBitmapSize.width * 2, margin + addressEdit.getHeight());
            navBar.layout(outlineWidth, outlineWidth, width - outlineWidth, topMargin * 2 + addressBar.getHeight());
            navBar.setBackgroundResource(R.color.wi_webbrowser_top_bar);
        }

        // Vertical offset that centers the arrow within the address bar's height.
        int imageHeight = (addressBar.getHeight() - backBitmapSize.height) / 2;

        // Layout back/forward buttons
        if (DeviceUtils.isTablet()) {
            // Back starts at the address bar's right edge and forward follows it; both bottoms sit
            // at the bar's top plus the arrow height, so the top offset shortens each button by
            // that amount.
            backButton.layout(addressBar.getRight(), imageHeight + addressBar.getTop(), addressBar.getRight() + backBitmapSize.width, addressBar.getTop() + backBitmapSize.height);
            forwardButton.layout(backButton.getRight(), backButton.getTop(), backButton.getRight() + backBitmapSize.width, addressBar.getTop() + backBitmapSize.height);
        } else {
            // Phones move both the top and the bottom edge inward by standard_padding_tiny.
            int diff = context.getResources().getDimensionPixelSize(R.dimen.standard_padding_tiny);
            backButton.layout(addressBar.getRight(), imageHeight + addressBar.getTop() + diff, addressBar.getRight() + backBitmapSize.width, addressBar.getTop() + backBitmapSize.height - diff);
            forwardButton.layout(backButton.getRight(), backButton.getTop(), backButton.getRight() + backBitmapSize.width, addressBar.getTop() + backBitmapSize.height - diff);
        }

        navBar.addView(backButton);
        navBar.addView(forwardButton);

        webContainer.addView(navBar);

        // Layout web view
        webView.layout(webContainer.getLeft() + outlineWidth, navBar.getBottom(), webContainer.getRight() - outlineWidth, webContainer.getBottom() - outlineWidth);
        webContainer.addView(webView);

        // Configure error view
        errorView = new TextView(context);
        errorView.setTextColor(Color.BLACK);
        errorView.setGravity(Gravity.END);
        errorView.setVisibility(View.INVISIBLE);
        errorView.setText(context.getResources().getString(R.string.web_page_defaulterror_text));

        diffUpDown = Math.abs(errorView.getPaddingBottom() - errorView.getPaddingTop());
        int space = Math.round(errorView.getTextSize() / scaledDensity + Math.abs(fontMetrics.ascent) + fontMetrics.descent);

        errorView.layout(outlineWidth, (webView.getBottom() - space) + errorView.getPaddingBottom() + errorView.getPaddingTop() - diffUpDown - outlineWidth, webView.getRight(), webView.getBottom());
        webContainer.addView(errorView);

        // Set button listeners
        backButton.setOnClickListener(new WebPuppetBackClickListener(this));
        forwardButton.setOnClickListener(new WebPuppetForwardClickListener(this));
        reloadButton.setOnClickListener(new WebPuppetReloadClickListener(this));

        // Configure address edit
        addressEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        addressEdit.setOnEditorActionListener(this);
        addressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Set web view clients
        webView.setWebViewClient(new WebPuppetViewClient(this));
        webView.setWebChromeClient(new WebPuppetChromeClient(this));

        // Show keyboard
        if (!isEx) {
            if (DeviceUtils.isTablet()) {
                UiUtils.showKeyboard(addressEdit);
            } else {
                new Handler().postDelayed(new WebPuppetCleanupTask(this), 200);
            }
        }

        // Handle playing view
        View playView = ((MCWebPuppetTrackManager) trackManager).getPlayingView();

        if (playView != null) {
            playView.layout(webView.getLeft(), webView.getTop(), webView.getLeft() + webView.getWidth(), webView.getTop() + webView.getHeight());

            if (webContainer.indexOfChild(playView) == -1)
                webContainer.addView(playView);

            playView.setVisibility(View.INVISIBLE);
        }

        return super.render(key, target, x, y, isEx, isFirst);

    }

    /**
     * Places the playing view the same way render does: at the WebView's bounds, added once and
     * invisible.
     */
    private void updatePlayingView() {

        View playView = ((MCWebPuppetTrackManager) trackManager).getPlayingView();

        if (playView != null) {

            playView.layout(webView.getLeft(), webView.getTop(), webView.getLeft() + webView.getWidth(), webView.getTop() + webView.getHeight());

            if (webContainer.indexOfChild(playView) == -1)
                webContainer.addView(playView);

            playView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Resizes only the root container, using render's size rules; its children keep the bounds
     * render gave them.
     */
    public final void updateLayout(boolean isEx) {

        // Get screen dimensions
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        // Calculate web puppet dimensions
        if (!isEx) {

            width = (int) (DeviceUtils.isTablet() ? (size.x * WIDTH_RATIO_TABLET) : (ScreenLayout.screenBreadth * WIDTH_RATIO_PHONE));
            height = (int) (DeviceUtils.isTablet() ? (size.y * HEIGHT_RATIO_TABLET) : (ScreenLayout.getShortSide() * HEIGHT_RATIO_PHONE));

        }

        // Update web container layout
        if (ExplainFiles.isExplainMode() && isEx) {
            webContainer.layout(0, 0, (int) this.size.mWidth, (int) this.size.mHeight);
            width = (int) this.size.mWidth;
            height = (int) this.size.mHeight;
        } else {
            webContainer.layout(0, 0, width, height);
        }
    }

    private void showKeyboard() {
        if (DeviceUtils.isTablet()) {
            UiUtils.showKeyboard(addressEdit);
        } else {
            new Handler().postDelayed(new WebPuppetCleanupTask(this), 200);
        }
    }

    /**
     * Sends every touch to the container, so its buttons, field and WebView get it as ordinary
     * views.
     */
    @Override
    public final boolean dispatchTouch(MotionEvent e) {

        return ((ViewGroup) boundView).dispatchTouchEvent(e);

    }

    // Before API 21 only the neutral rotation and scale values are applied
    @Override
    public final void setRotation(float degrees) {

        if (Build.VERSION.SDK_INT < 21) {
            if (0.0f == degrees)
                super.setRotation(0.0f);
        } else
            super.setRotation(degrees);

    }

    @Override
    public final void setScaleX(float scaleX) {

        // Other values are dropped rather than clamped, so the earlier scale stays in place.
        if (Build.VERSION.SDK_INT < 21) {
            if (1.0f == scaleX)
                super.setScaleX(1.0f);
        } else
            super.setScaleX(scaleX);

    }

    /**
     * Same rule as setScaleX, for the vertical axis.
     */
    @Override
    public final void setScaleY(float scaleY) {

        if (Build.VERSION.SDK_INT < 21) {
            if (1.0f == scaleY)
                super.setScaleY(1.0f);
        } else
            super.setScaleY(scaleY);

    }

    void stopOrReload() {

        if (loading.get()) {
            webView.stopLoading();
        } else {
            webView.reload();
        }

    }

    public final void loadCurrentUrl() {

        webView.loadUrl(url);
    }

    /**
     * Does nothing when the views were never built or have been released; otherwise resumes and
     * loads the stored url.
     */
    public final void resumeWebView() {

        if (webView != null) {

            webView.onResume();
            loadCurrentUrl();

        }

    }

    public final boolean isLoading() {

        return loading.get();
    }

    void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

        if (i == EditorInfo.IME_ACTION_GO) {
            String newURL = textView.getText().toString();
            if (newURL.length() > 0) {

                if (!newURL.startsWith(HTTP_PREFIX) && !newURL.startsWith(HTTPS_PREFIX)) {
                    newURL = HTTP_PREFIX + newURL;
                }

                url = newURL;
                webView.loadUrl(newURL);
            }

            UiUtils.hideKeyboard(addressEdit);
        }

        return false;
    }

    @Override
    public final void toggleSelected() {

        super.toggleSelected();

        // Checked after super.toggleSelected, so the keyboard and cursor are hidden only while
        // isSelected still holds.
        if (isSelected()) {

            UiUtils.hideKeyboard(addressEdit);
            hideCursor();

        }

        // Leaving image mode reloads the live page and switches off track playback before setting
        // web view mode.
        if (mode == WebMode.eWebMode_ImageViewMode) {

            webView.reload();

            ((MCWebPuppetTrackManager) trackManager).switchOffPlayingMode();
            mode = WebMode.eWebMode_WebViewMode;

        }

    }

    private WebMode getMode() {
        return mode;
    }

    /**
     * Draws the picture into an ARGB_4444 bitmap, then crops it from the top-left corner to at
     * most the WebView's width and height.
     */
    @Deprecated
    private Bitmap pictureToBitmap(PictureDrawable drawable) {

        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawPicture(drawable.getPicture());

        int webViewHeight = webView.getHeight();
        int webViewWidth = webView.getWidth();

        int startHeight;
        int startWidth = 0;

        if (webViewHeight < height) {
            startHeight = (height - webViewHeight < 0) ? (height - webViewHeight) : (0);
            height = webViewHeight;
        } else {
            startHeight = 0;
        }

        if (webViewWidth <= width) {
            width = webViewWidth;
        }

        return Bitmap.createBitmap(bitmap, startWidth, startHeight, width, height);
    }

    /**
     * After the superclass restore, rebuilds the views, loads the saved url, gives the
     * deserialized track list back to the manager, and resets the type and an empty asset list.
     */
    @Override
    public void restoreContextDataSimpleXML(ActivityContext context) {

        super.restoreContextDataSimpleXML(context);
        restoreWebView();

        ((MCWebPuppetTrackManager) trackManager).setXMLWebTrackList(webTrackList);
        setType(TYPE_NAME);

        imageAssets = new ArrayList<>();

    }

    /**
     * Shared by the XML restore and onResult. It makes fresh views, so render has to run again
     * before the title, the buttons or the address field exist.
     */
    private void restoreWebView() {

        initViews(context);

        animationManager.setItsGraphicPuppet(this);

        loadCurrentUrl();

    }

    /**
     * titleView is created by render, so render must have run before this is called.
     */
    @Override
    public Map<Object, Object> getMap() {
        Map<Object, Object> map = super.getMap();

        map.put(WebPuppet.TITLE_KEY, titleView.getText());
        map.put(WebPuppet.ADDRESS_KEY, url);
        // Search text is always stored empty here, and the scroll position is a new MCRect rather
        // than the WebView's offset.
        map.put(WebPuppet.SEARCH_TEXT_KEY, "");
        map.put(WebPuppet.SCROLL_POSITION_KEY, new MCRect().getMap());

        ArrayList<String> list = new ArrayList<>();

        // Asset IDs are stored only when the list exists; an empty list stores an empty ID list.
        if (imageAssets != null) {
            for (ImageAsset image : imageAssets) {
                list.add(image.getCanonicalUniqueID());
            }
            map.put(WebPuppet.IMAGE_ASSETS_KEY, list);
        }

        return map;
    }

    private ArrayList<ImageAsset> getImageAssets() {
        return imageAssets;
    }

    public final void clearImageAssets() {

        if (imageAssets != null) {
            imageAssets.clear();
        }

    }

    /**
     * Only the upper bound is checked: an index at or past the size returns null, and so does a
     * missing list.
     */
    public final ImageAsset getImageAsset(int index) {

        return imageAssets != null && index < imageAssets.size() ? imageAssets.get(index) : null;
    }

    /**
     * Casts to ImageAsset, so any other Asset type throws ClassCastException; a null asset is
     * ignored.
     */
    public final void addImageAsset(final Asset asset) {

        if (asset != null && imageAssets != null)
            imageAssets.add(((ImageAsset) asset));

    }

    public final WebView getWebView() {
        return webView;
    }

    /**
     * Null until render has created the address field.
     */
    public final String getSearchText() {
        return addressEdit != null ? addressEdit.getText().toString() : null;
    }

    public final String getTitleText() {
        return titleView != null ? titleView.getText().toString() : null;
    }

    public final void setSearchText(String text) {

        if (addressEdit != null)
            addressEdit.setText(text);

    }

    public final void setTitleText(String text) {

        if (titleView != null)
            titleView.setText(text);

    }

    public final void hideCursor() {

        if (addressEdit != null) {
            addressEdit.setCursorVisible(false);
        }

    }

    /**
     * After the superclass handles the result, rebuilds the views and reloads the stored url.
     */
    @Override
    public final void onResult(boolean overlay) {
        super.onResult(overlay);
        restoreWebView();

    }

    private void setMode(WebMode mode) {
        this.mode = mode;
    }

    public final void pauseWebView() {

        if (this.webView != null) {
            webView.onPause();
        }

    }

    /**
     * Runs the selection toggle, with its keyboard and mode handling, before the superclass change
     * handling.
     */
    @Override
    public final boolean onChange(boolean removeIfEmpty) {

        toggleSelected();
        return super.onChange(removeIfEmpty);

    }

    /**
     * Clears the tracks, removes all children, pauses the WebView, detaches its clients and
     * destroys it, then nulls the references so later null checks skip work. Methods that use
     * webView without a check, such as hasScrolled or goBack, need an unreleased puppet.
     */
    @Override
    public final void release() {

        super.release();

        if (webTrackList != null) {
            webTrackList.clear();
        }

        if (webContainer != null) {
            webContainer.removeAllViews();
        }

        if (navBar != null) {
            navBar.removeAllViews();
        }

        if (addressBar != null) {
            addressBar.removeAllViews();
        }

        if (webView != null) {

            pauseWebView();

            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();

        }

        webView = null;
        webContainer = null;
        navBar = null;
        addressBar = null;

    }

}
