/*
 * Shows the help bundled as HTML assets in a WebView, with separate pages and controls for tablets
 * and phones. onCreate sets only the layout, the orientation and immersive mode. Views are bound
 * and wired in onAttachedToWindow, which also configures the WebView and loads the help page for
 * the current locale. On phones the WebView also gets a JavaScript bridge whose highlight listener
 * calls back into this activity, and a search bar with next and previous arrows. The search
 * methods turn queries into javascript: URLs run by the page. Help list items are read from the
 * anchor lines of a page asset and, for languages other than English, translated from a per-locale
 * strings file.
 */
package com.obvotix.core.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.menu.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class UserHelpActivity extends Activity 
{
	/**
	 * Every page action, whether highlight, navigation or scroll, is sent as a javascript: URL
	 * through loadUrl on this view.
	 */
	WebView helpWebView;
	
	ListView helpItemsList;
	private View helpDoneView;
	
	ArrayList<MenuItem> helpItems;
	
	/**
	 * Bound only on phones. On tablets it stays null, so its click listener is never registered
	 * there.
	 */
	ImageView searchButton;
	ImageView moreOptionsButton;
	ImageView deleteSearchButton;
	ImageView rightArrow;
	ImageView leftArrow;
	
	/**
	 * Bound only on phones.
	 */
	RelativeLayout rootLayout;
	RelativeLayout searchContainer;
	
	DrawerLayout drawerLayout;
	private Button doneButton;
	
	EditText searchBox;
	
	/**
	 * Static, so the last built help URL is shared by all instances of the activity.
	 */
	private static String currentUrl = "";
	
	/**
	 * Asset folder and page names used by loadHelpPage: tablets load help.html and phones load
	 * helpPhone.html, each with a lang query appended.
	 */
	private static final String baseUrl = "file:///android_asset/help/";
	private static final String phoneHelpPageName = "helpPhone.html";
	private static final String helpPageName = "help.html";
	
	public static boolean searchOpened = false;
	
	/**
	 * View lookup and listener wiring are left to onAttachedToWindow, so this method only sets the
	 * layout, orientation and window flags.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity_layout);
		
		// Tablets are held in landscape and phones in portrait; the sensor still flips between the
		// two opposite sides.
		if(DeviceUtils.isTablet())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		setupImmersiveMode();		
	}

	/**
	 * Acts only when the device has a navigation bar. The API level 19 target covers the
	 * IMMERSIVE_STICKY flag used here.
	 */
	@TargetApi(19)
	private void setupImmersiveMode() 
	{		
		if(UiUtils.hasNavigationBar())
		{
			Window window = getWindow();		
			// Translucent navigation and status bars, together with fullscreen, let the content
			// draw underneath the bars.
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, 
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);			
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			// LAYOUT_STABLE with LAYOUT_HIDE_NAVIGATION keeps the layout size fixed while the bar
			// hides. IMMERSIVE_STICKY lets a swipe show the bars briefly without leaving the
			// hidden state.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
														| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
														| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			// The listener gets this activity so it can respond when the system changes bar
			// visibility.
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
		}
	}
	
	/**
	 * On regaining focus the hiding flags are set again, this time with FULLSCREEN as well, so the
	 * bars hidden before another window took focus are hidden again.
	 */
	@Override
	@TargetApi(19)
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		if(UiUtils.hasNavigationBar())
		{
			if(hasFocus)
			{
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
															    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
															    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
															    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
															    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar 
																| View.SYSTEM_UI_FLAG_FULLSCREEN      // hide status bar
																);
			}
		}
	}
	
	/**
	 * Looks up every view by id. The phone-only lookups also set the help list width to 70% of the
	 * screen breadth.
	 */
	private void bindViews()
	{
		moreOptionsButton = (ImageView) findViewById(R.id.imgvMoreOptions);
		deleteSearchButton = (ImageView) findViewById(R.id.imgvDeleteSearch);		
		rightArrow = (ImageView) findViewById(R.id.imgvRightArrow);
		leftArrow = (ImageView) findViewById(R.id.imgvLeftArrow);
		
		helpItemsList = (ListView) findViewById(R.id.lvHelpItems);
		
		drawerLayout = (DrawerLayout) findViewById(R.id.dlNavigation);
		
		helpWebView = (WebView) findViewById(R.id.help_web_view);
		helpDoneView = findViewById(R.id.help_done_button);
		searchBox = (EditText) findViewById(R.id.etSearch);
		doneButton = (Button) findViewById(R.id.btnDone);
		searchContainer = (RelativeLayout) findViewById(R.id.rlSearchContainer);
		if(!DeviceUtils.isTablet())
		{
			rootLayout = (RelativeLayout) findViewById(R.id.help_activity_root_layout);
			searchButton = (ImageView) findViewById(R.id.imgvSearch);
			helpItemsList.getLayoutParams().width = (int) (ScreenLayout.screenBreadth * 0.7);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Applied again on each resume, so coming back from another activity hides the bars again.
		setupImmersiveMode();		
	}
	
	/**
	 * Runs once the window is attached, so every view in the layout can be found. Views are bound
	 * first, then listeners are registered, then the WebView is configured and loaded, because the
	 * later steps use the bound fields.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		moreOptionsButton = (ImageView) findViewById(R.id.imgvMoreOptions);
		deleteSearchButton = (ImageView) findViewById(R.id.imgvDeleteSearch);		
		rightArrow = (ImageView) findViewById(R.id.imgvRightArrow);
		leftArrow = (ImageView) findViewById(R.id.imgvLeftArrow);
		
		helpItemsList = (ListView) findViewById(R.id.lvHelpItems);
		
		drawerLayout = (DrawerLayout) findViewById(R.id.dlNavigation);
		
		helpWebView = (WebView) findViewById(R.id.help_web_view);
		helpDoneView = findViewById(R.id.help_done_button);
		searchBox = (EditText) findViewById(R.id.etSearch);
		doneButton = (Button) findViewById(R.id.btnDone);
		searchContainer = (RelativeLayout) findViewById(R.id.rlSearchContainer);
		if(!DeviceUtils.isTablet())
		{
			rootLayout = (RelativeLayout) findViewById(R.id.help_activity_root_layout);
			searchButton = (ImageView) findViewById(R.id.imgvSearch);
			// The list takes 70% of the screen breadth; for example, a breadth of 1080 gives 756
			// pixels.
			helpItemsList.getLayoutParams().width = (int) (ScreenLayout.screenBreadth * 0.7);
		}
		
		// The search box stands in as the check for the whole search UI. The arrows, the clear
		// button and the WebView inside this block are used without their own null checks, so any
		// layout that has etSearch must also have them.
		if(searchBox != null)
		{
			// Each listener receives this activity so it can call back into the search and
			// highlight methods below.
			searchBox.addTextChangedListener(new HelpSearchWatcher(this));
			searchBox.setOnFocusChangeListener(new UserHelpFocusListener(this));
			rightArrow.setOnClickListener(new UserHelpNextClickListener(this, this));
			leftArrow.setOnClickListener(new UserHelpPreviousClickListener(this, this));
			deleteSearchButton.setOnClickListener(new UserHelpClearClickListener(this, this));
			helpWebView.setOnTouchListener(new UserHelpTouchListener(this));
		}
		
		if(doneButton != null)
		{
			doneButton.setOnClickListener(new UserHelpCloseClickListener(this));
		}
		
		if(moreOptionsButton != null)
		{
			moreOptionsButton.setOnClickListener(new MenuClickListener(this));
		}
		
		if(drawerLayout != null)
		{
			// A scrim colour of 0 is fully transparent, so the content behind an open drawer is
			// not dimmed.
			drawerLayout.setScrimColor(0);
			drawerLayout.setDrawerListener(new DrawerSlideListener(this));
		}
		
		if(helpDoneView != null)
		{
			helpDoneView.setOnClickListener(new FinishClickListener(this));
		}
		
		if(helpItemsList != null)
		{
			helpItemsList.setOnItemClickListener(new HelpMenuItemClickListener(this, this));
		}
		
		if(searchButton != null)
		{
			searchButton.setOnClickListener(new HelpClickListener(this));
		}
		
		WebSettings webSettings = helpWebView.getSettings();
	    // An initial scale of 100 shows the page at 100% with no automatic zoom.
	    helpWebView.setInitialScale(100);
	    
	    // Only phones get the JavaScript bridge, which page scripts reach under the name
	    // jsInterface. Phones also get software rendering and no cache, so each load reads the
	    // assets again.
	    if(!DeviceUtils.isTablet()) 
	    {	    	
	    	UserHelpJsBridge userHelpBridge = new UserHelpJsBridge(this);
	    	userHelpBridge.setHighlightListener(new HelpCallback(this));	    	
	    	helpWebView.addJavascriptInterface(userHelpBridge, "jsInterface");
	    	
	    	helpWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    	
	    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);				    	
	    }	
	    
	    // JavaScript must be on for the javascript: calls this activity sends. The wide viewport
	    // follows the page's viewport tag, and pinch zoom works without on-screen zoom buttons.
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setDisplayZoomControls(false);		 
	    webSettings.setAllowUniversalAccessFromFileURLs(true);
  
	    String locale = getLocaleLanguage();
	    
	    if(DeviceUtils.isTablet())
	    {
	    	currentUrl = "file:///android_asset/help/help.html" + "?lang=" + locale;	    
	    }
	    else
	    {
	    	currentUrl = "file:///android_asset/help/helpPhone.html" + "?lang=" + locale;
	    }
	    
	    // The client is set before loadUrl, so the first load already goes through it.
	    helpWebView.setWebViewClient(new HelpWebViewClient(this));	        
	    helpWebView.loadUrl(currentUrl);
	    
	    // On phones a loader task also runs with the same URL, and it is given this activity for
	    // both constructor arguments.
	    if(!DeviceUtils.isTablet())
	    {
	    	HelpPagesLoaderTask loaderTask = new HelpPagesLoaderTask(this, this);
	    	loaderTask.execute(currentUrl);
	    }
	}

	/**
	 * Applies the same WebView settings, first load and phone-only loader task as the end of
	 * onAttachedToWindow. The lint suppression covers the bridge and the enabled JavaScript.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void setupWebView() 
	{
		WebSettings webSettings = helpWebView.getSettings();
	    helpWebView.setInitialScale(100);
	    
	    if(!DeviceUtils.isTablet()) 
	    {	    	
	    	UserHelpJsBridge userHelpBridge = new UserHelpJsBridge(this);
	    	userHelpBridge.setHighlightListener(new HelpCallback(this));	    	
	    	helpWebView.addJavascriptInterface(userHelpBridge, "jsInterface");
	    	
	    	helpWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    	
	    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);				    	
	    }	
	    
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setDisplayZoomControls(false);		 
	    webSettings.setAllowUniversalAccessFromFileURLs(true);
  
	    String locale = getLocaleLanguage();
	    
	    if(DeviceUtils.isTablet())
	    {
	    	currentUrl = "file:///android_asset/help/help.html" + "?lang=" + locale;	    
	    }
	    else
	    {
	    	currentUrl = "file:///android_asset/help/helpPhone.html" + "?lang=" + locale;
	    }
	    
	    helpWebView.setWebViewClient(new HelpWebViewClient(this));	        
	    helpWebView.loadUrl(currentUrl);
	    
	    if(!DeviceUtils.isTablet())
	    {
	    	HelpPagesLoaderTask loaderTask = new HelpPagesLoaderTask(this, this);
	    	loaderTask.execute(currentUrl);
	    }
	}
	
	/**
	 * Registers the same listeners as onAttachedToWindow. Each listener gets this activity, and
	 * any view whose lookup returned null is skipped.
	 */
	private void setupListeners() 
	{				
		if(searchBox != null)
		{
			searchBox.addTextChangedListener(new HelpSearchWatcher(this));
			searchBox.setOnFocusChangeListener(new UserHelpFocusListener(this));
			rightArrow.setOnClickListener(new UserHelpNextClickListener(this, this));
			leftArrow.setOnClickListener(new UserHelpPreviousClickListener(this, this));
			deleteSearchButton.setOnClickListener(new UserHelpClearClickListener(this, this));
			helpWebView.setOnTouchListener(new UserHelpTouchListener(this));
		}
		
		if(doneButton != null)
		{
			doneButton.setOnClickListener(new UserHelpCloseClickListener(this));
		}
		
		if(moreOptionsButton != null)
		{
			moreOptionsButton.setOnClickListener(new MenuClickListener(this));
		}
		
		if(drawerLayout != null)
		{
			drawerLayout.setScrimColor(0);
			drawerLayout.setDrawerListener(new DrawerSlideListener(this));
		}
		
		if(helpDoneView != null)
		{
			helpDoneView.setOnClickListener(new FinishClickListener(this));
		}
		
		if(helpItemsList != null)
		{
			helpItemsList.setOnItemClickListener(new HelpMenuItemClickListener(this, this));
		}
		
		if(searchButton != null)
		{
			searchButton.setOnClickListener(new HelpClickListener(this));
		}
	}

	/**
	 * Switches the search container between VISIBLE and GONE and swaps the search button icon to
	 * match. It dereferences searchButton, which is bound only on phones.
	 */
	void toggleSearchBar() 
	{		
		if(searchContainer.getVisibility() == View.VISIBLE)
		{
			searchContainer.setVisibility(View.GONE);
			searchButton.setImageResource(R.drawable.wi_search_btn);
		}
		else
		{
			searchContainer.setVisibility(View.VISIBLE);
			searchButton.setImageResource(R.drawable.wi_search_bar_active_icon);
		}
	}

	/**
	 * Puts the search bar into highlight mode: blue background, visible clear button and arrows,
	 * no lens icon, white text and keyboard open.
	 */
	void showHighlightNavigation()
	{
		searchContainer.setBackgroundColor(getResources().getColor(R.color.wi_blue_color));
		
		deleteSearchButton.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
		leftArrow.setVisibility(View.VISIBLE);
		searchBox.setCompoundDrawables(null, null, null, null);
		
		// Anchoring the box between the two arrows keeps it out of the space they now take.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBox.getLayoutParams();
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imgvLeftArrow);
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.imgvRightArrow);
		searchBox.setLayoutParams(layoutParams);
		
		searchBox.setTextColor(getResources().getColor(R.color.wi_white));
		searchBox.setHintTextColor(getResources().getColor(R.color.wi_white));
		searchBox.setHint("...");
		
		UiUtils.showKeyboard(searchBox);
	}
	
	/**
	 * Undoes showHighlightNavigation: the search background, the lens icon, the normal text
	 * colours and the Search hint return.
	 */
	void resetSearchBar()
	{		
		searchContainer.setBackgroundColor(getResources().getColor(R.color.wi_search_bg));

		// INVISIBLE rather than GONE keeps these views in the layout while hidden.
		deleteSearchButton.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
		leftArrow.setVisibility(View.INVISIBLE);
		searchBox.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wi_search_lens),null, null, null);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBox.getLayoutParams();
		// An anchor id of 0 clears each rule, so the box is no longer tied to the arrows.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
		layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
		searchBox.setLayoutParams(layoutParams);
		
		searchBox.setTextColor(getResources().getColor(R.color.wi_search_box_text_color));
		searchBox.setHintTextColor(getResources().getColor(R.color.wi_search_box_text_color));
		searchBox.setHint("Search");
	}
	
	/**
	 * Fades both arrows to 0.4 alpha over 150 ms, starting from their current alpha; showArrows
	 * brings them back to 1.0 the same way.
	 */
	void dimArrows() 
	{
		ObjectAnimator rightArrowHide = ObjectAnimator.ofFloat(rightArrow, "alpha", 0.4f);
		rightArrowHide.setDuration(150);
		rightArrowHide.start();
	
		ObjectAnimator leftArrowHide = ObjectAnimator.ofFloat(leftArrow, "alpha", 0.4f);		
		leftArrowHide.setDuration(150);
		leftArrowHide.start();
	}
	
	void showArrows()
	{
		ObjectAnimator rightArrowShow = ObjectAnimator.ofFloat(rightArrow, "alpha", 1.0f);
		rightArrowShow.setDuration(150);
		rightArrowShow.start();
	
		ObjectAnimator leftArrowShow = ObjectAnimator.ofFloat(leftArrow, "alpha", 1.0f);
		leftArrowShow.setDuration(150);
		leftArrowShow.start();
	}
	
	/**
	 * Builds the locale URL from the asset constants, so it matches what onAttachedToWindow loads,
	 * then loads it and, on phones, starts the loader task as well.
	 */
	private void loadHelpPage()
	{
		String locale = getLocaleLanguage();
		
		if(DeviceUtils.isTablet())
		{
			currentUrl = baseUrl + helpPageName + "?lang=" + locale;
		}
		else
		{
			currentUrl = baseUrl + phoneHelpPageName + "?lang=" + locale;
		}
		
		helpWebView.setWebViewClient(new HelpWebViewClient(this));
		helpWebView.loadUrl(currentUrl);
		
		if(!DeviceUtils.isTablet())
		{
			HelpPagesLoaderTask loaderTask = new HelpPagesLoaderTask(this, this);
			loaderTask.execute(currentUrl);
		}
	}
	
	/**
	 * Most languages give a bare code such as de. Chinese keeps the full locale string, such as
	 * zh_CN or zh_TW, so each Chinese variant reaches its own lang value and its own .lproj
	 * strings folder.
	 */
	private String getLocaleLanguage() {
		
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		
		if(language.equals("zh")) 
		{			
			language = locale.toString();			
		}
		
		return language;
	}

	/**
	 * Reads the asset named by pageName line by line and returns one item per parsable anchor
	 * line, in page order. The result is never null.
	 */
	public final ArrayList<MenuItem> loadHelpItems(String pageName) 
	{
		ArrayList<MenuItem> helpItems = new ArrayList<MenuItem>();
		BufferedReader reader = null;
		
		try 
		{
			InputStream input = getAssets().open(pageName);
			reader = new BufferedReader(new InputStreamReader(input));
			
			String line = "";
			
			while ((line = reader.readLine()) != null) 
			{
				// Only lines containing "<a " are parsed; a null result from parseAnchor drops the
				// line.
				if (line.contains("<a ")) 
				{
					MenuItem anchor = MenuItem.parseAnchor(line);
					
					if (anchor != null) 
					{
						String lang = getLocaleLanguage();
						
						// English items keep the text from the page. For any other language, each
						// item separately rereads the strings file in localizeItem.
						if(!lang.equals("en")) 
						{							
							localizeItem(anchor);
						}
						
						helpItems.add(anchor);
					}
				}
			}
			
			reader.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return helpItems;
	}

	/**
	 * Opens help/<locale>.lproj/HelpPhoneLocalizable.strings as UTF-8 and replaces the item's text
	 * with the value on the first line that contains its quoted name. If no line matches, the text
	 * is left unchanged. A missing file throws to the caller.
	 */
	private void localizeItem(MenuItem anchor) throws IOException {
		
		String locale = getLocaleLanguage();
		
		InputStream stringsInput = getAssets().open("help/" + locale + ".lproj/HelpPhoneLocalizable.strings");
		BufferedReader stringsReader = new BufferedReader(new InputStreamReader(stringsInput, "UTF-8"));
		
		String line;
		
		line = stringsReader.readLine();
		
		while(line != null) {
		
			line = stringsReader.readLine();
			
			if(line != null) 
			{
				if(line.contains("\"" + anchor.getName() + "\"")) 
				{
					// The skip of the name length plus 5 passes the quotes around the key and the
					// " = " that follows it. For "Intro" = "Einleitung"; the cut starts at index
					// 10, and stripping the quotes and semicolons leaves Einleitung.
					String newText = line.substring(anchor.getName().length() + 5);
					newText = newText.replaceAll("\"", "");
					newText = newText.replaceAll(";", "");
					anchor.setText(newText);
					break;
				}
				
			}
		}
		
		stringsReader.close();
	}
	
	void highlightOccurrences(String query)
	{			
		// escape the query so it stays inside the JavaScript string literal
		String escapedQuery = query == null ? null : query.replace("\\", "\\\\").replace("\"", "\\\"");
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again: a"b\c becomes a\"b\\c. A null query is concatenated as the text null.
		// The second call runs the page's getFoundHighlights after the highlighting.
		helpWebView.loadUrl("javascript:MyApp_HighlightAllOccurencesOfString(\"" + escapedQuery + "\")");	
		helpWebView.loadUrl("javascript:getFoundHighlights()");
	}

	/**
	 * This method and the navigation methods below each send one call to a function defined by the
	 * loaded help page; loadUrl returns nothing to Java.
	 */
	void removeHighlights()
	{
		helpWebView.loadUrl("javascript:MyApp_RemoveAllHighlights()");
	}
	
	void nextHighlight()
	{
		helpWebView.loadUrl("javascript:MyApp_NextHighlightsText()");
	}
	
	void previousHighlight()
	{
		helpWebView.loadUrl("javascript:MyApp_PrevHighlightsText()");
	}
	
	void scrollToSection(String section)
	{
		helpWebView.loadUrl("javascript:scrollToSection(\"" + section + "\")");
	}
	
	/**
	 * The search box took focus: the keyboard comes up for typing.
	 */
	void onSearchFocused()
	{
		UiUtils.showKeyboard(searchBox);
	}

	/**
	 * Counterpart of onSearchFocused: when the box loses focus, the keyboard is hidden.
	 */
	void onSearchUnfocused()
	{
		UiUtils.hideKeyboard(searchBox);
	}

	private void firstHighlight()
	{
		helpWebView.loadUrl("javascript:MyApp_FirstHighlightsText()");
	}
}
