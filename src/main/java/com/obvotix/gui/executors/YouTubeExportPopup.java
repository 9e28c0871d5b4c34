/*
 * Binds the YouTube export popup. It collects a title, description, privacy and category, then on
 * publish turns them into VideoMetadata and starts a movie export through the project service. The
 * constructor looks up the views. On phones it also finds the buttons, privacy labels and inline
 * category list, blurs the background and wires the listener classes, which read and write this
 * object's package-visible fields. On tablets the dispatcher drives it through onValueChanged
 * instead: checkboxes set the privacy and the category is picked from an arrow popup.
 */
package com.obvotix.gui.executors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvotix.core.CoreServices;
import com.obvotix.core.youtube.VideoMetadata;
import com.obvotix.core.youtube.VideoPrivacy;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.CustomSwitchWidget;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.SwitchListener;
import com.obvotix.smartphones.display.BlurHelper;

import java.util.ArrayList;
import java.util.Arrays;

public final class YouTubeExportPopup extends BaseBinder implements SwitchListener
{
	private View rootView = null;
	/**
	 * Arrow popup that holds the tablet category list. A new one is created each time the category
	 * view is triggered, and CategoryTextClickListener dismisses it.
	 */
	ArrowPopupWindow categoryPopup = null;
	Context context = null;
	
	CheckBox publicCheckbox = null;
	CheckBox unlistedCheckbox = null;
	CheckBox privateCheckbox = null;
	EditText nameEditText = null;
	EditText descriptionEditText = null;
	/**
	 * Popup that hosts this whole view; cancel and a successful publish both dismiss it.
	 */
	ArrowPopupWindow parentPopup = null;
	
	
	/**
	 * Holds the chosen category's visible name until publish looks it up in the visible names
	 * array.
	 */
	TextView categoryTextView = null;
	/**
	 * Shared with the privacy listeners. It defaults to Public in the constructor and is copied
	 * into the metadata on publish.
	 */
	VideoPrivacy privacy;
	/**
	 * Set only on phones, and only when publish runs with a non-empty title.
	 */
	private boolean published;
	private Button publishButton,cancelButton;
	private LinearLayout categoryContainer;
	TextView
		publicTextView, privateTextView,
		unlistedTextView, descriptionTextView;
	View categoryShadow;
	ListView categoryList;
	
	public final boolean getPublished()
	{
		return this.published;
	}
	
	/**
	 * Phone-only wiring, called from the constructor after every view it touches has been looked
	 * up. Running it earlier would hand null views to the setters. The description starts on the
	 * public text to match the Public default of privacy.
	 */
	private void setupCategoryListeners()
	{	
		String dimCategoryList[] = context.getResources().getStringArray(R.array.youtube_category_visible_names);
		
		this.descriptionTextView.setText(context.getResources().getString(R.string.popup_youtube_category_public_description_textView_content));
		this.cancelButton.setOnClickListener(new YouTubeCancelClickListener(this));
		this.publishButton.setOnClickListener(new ExportPublishClickListener(this));
		this.publicTextView.setOnClickListener(new PublicPrivacyClickListener(this));
		this.privateTextView.setOnClickListener(new PrivatePrivacyClickListener(this));
		this.unlistedTextView.setOnClickListener(new UnlistedPrivacyClickListener(this));
		categoryContainer.setOnClickListener(new ShowCategoryListClickListener(this));
		this.categoryShadow.setOnClickListener(new HideCategoryListClickListener(this));
		
		this.categoryList.setAdapter(new CategoryListAdapter (this, context, Arrays.asList(dimCategoryList)));
		this.categoryList.setOnItemClickListener(new CategoryItemClickListener(this));
	}
	
	/**
	 * Registers for the dispatcher's int and switch events. rootView must already hold the export
	 * layout, since every field is found in it by id.
	 */
	public YouTubeExportPopup(View popupRootView, PopupEventDispatcher dispatcher, Context context, ArrowPopupWindow parentPopup)
	{
		super(context);
		dispatcher.setIntListener(this);
		dispatcher.setSwitchListener(this);
		this.parentPopup = parentPopup;
		rootView = popupRootView;
		this.context = context;
		this.publicCheckbox = (CheckBox)rootView.findViewById(R.id.popup_youtube_export_public_checkbox);
		this.unlistedCheckbox = (CheckBox)rootView.findViewById(R.id.popup_youtube_export_unlisted_checkbox);
		this.privateCheckbox = (CheckBox)rootView.findViewById(R.id.popup_youtube_export_private_checkbox);
		this.nameEditText = (EditText)rootView.findViewById(R.id.popup_youtube_export_name_edittext);
		this.descriptionEditText = (EditText)rootView.findViewById(R.id.popup_youtube_export_movie_description_edittext);
		this.categoryTextView = (TextView)rootView.findViewById(R.id.popup_youtube_category_list_popup);
		this.privacy = VideoPrivacy.eVideoPrivacy_Public;
		
		// Only phones get the buttons, privacy labels and inline list. On tablets these fields
		// stay null and input arrives through onValueChanged.
		if(!DeviceUtils.isTablet())
		{
			this.published = false;
		
			this.publishButton = (Button)rootView.findViewById(R.id.popup_youtube_export_publish_button);
			this.cancelButton = (Button)rootView.findViewById(R.id.popup_youtube_export_cancel_button);
			this.categoryContainer = (LinearLayout)rootView.findViewById(R.id.llCategoryContainer);
			this.publicTextView = (TextView)rootView.findViewById(R.id.popup_youtube_category_public_textView);
			this.privateTextView = (TextView)rootView.findViewById(R.id.popup_youtube_category_private_textView);
			this.unlistedTextView = (TextView)rootView.findViewById(R.id.popup_youtube_category_unlisted_textView);
			this.descriptionTextView = (TextView)rootView.findViewById(R.id.txtvPubishDescription);
			this.categoryShadow = rootView.findViewById(R.id.vCategoryShadow);		
			this.categoryList = (ListView)rootView.findViewById(R.id.lvCategories);
			
			// The integer read here is passed to BlurHelper as its last argument. The cast
			// requires context to be an Activity.
			int axis = context.getResources().getInteger(R.integer.wi_grey_blur_alpha);
			BlurHelper.applyBlurAndInvalidate((Activity)context, rootView.findViewById(R.id.root), context.getResources().getColor(R.color.wi_youtube_popup_bg),axis);
			
			this.setupCategoryListeners();			
		}
	}

	/**
	 * Resets all three privacy labels to no fill and the publish-type text color, then fills the
	 * label that matches privacy and shows its description. For example, privacy Unlisted leaves
	 * the public and private labels plain and puts white text on a filled unlisted label.
	 */
	private void updatePrivacyViews()
	{
		this.publicTextView.setBackgroundColor(0);
		this.publicTextView.setTextColor(context.getResources().getColor(R.color.wi_youtube_publish_type_color));
		this.privateTextView.setBackgroundColor(0);
		this.privateTextView.setTextColor(context.getResources().getColor(R.color.wi_youtube_publish_type_color));
		this.unlistedTextView.setBackgroundColor(0);
		this.unlistedTextView.setTextColor(context.getResources().getColor(R.color.wi_youtube_publish_type_color));
		
		switch(privacy)
		{
		case eVideoPrivacy_Public:
			descriptionTextView.setText(context.getResources().getString(R.string.popup_youtube_category_public_description_textView_content));
			publicTextView.setBackgroundColor(context.getResources().getColor(R.color.wi_youtube_publish_type_color));
			publicTextView.setTextColor(Color.WHITE);
			break;
		case eVideoPrivacy_Private:
			descriptionTextView.setText(context.getResources().getString(R.string.popup_youtube_category_private_description_textView_content));
			privateTextView.setBackgroundColor(context.getResources().getColor(R.color.wi_youtube_publish_type_color));
			privateTextView.setTextColor(Color.WHITE);
			break;
		case eVideoPrivacy_Unlisted:
			descriptionTextView.setText(context.getResources().getString(R.string.popup_youtube_category_unlisted_description_textView_content));
			unlistedTextView.setBackgroundColor(context.getResources().getColor(R.color.wi_youtube_publish_type_color));
			unlistedTextView.setTextColor(Color.WHITE);
			break;
		}
	}
	
	/**
	 * Dispatcher callback keyed by view id, used on tablets. The three checkboxes act as one radio
	 * group by unchecking the other two. The remaining ids cancel, publish, open the keyboard for
	 * the title, or open the category popup.
	 */
	@Override
	public final void onValueChanged(int elementId)
	{
		switch(elementId)
		{
		case R.id.popup_youtube_export_public_checkbox:
			
			privacy = VideoPrivacy.eVideoPrivacy_Public;			
			// privacy is set from the id alone, so a tap that unchecks this box still selects
			// Public.
			unlistedCheckbox.setChecked(false);
			privateCheckbox.setChecked(false);
			break;
			
		case R.id.popup_youtube_export_unlisted_checkbox:
		{
			privacy = VideoPrivacy.eVideoPrivacy_Unlisted;			
			publicCheckbox.setChecked(false);
			privateCheckbox.setChecked(false);
		}
			break;

		case R.id.popup_youtube_export_private_checkbox:
		{
			privacy = VideoPrivacy.eVideoPrivacy_Private;			
			publicCheckbox.setChecked(false);
			unlistedCheckbox.setChecked(false);
			
		}
		break;
		
		case R.id.popup_youtube_export_cancel_button:
			this.parentPopup.dismissAnimated(null);			
			
			break;
			
		case R.id.popup_youtube_export_publish_button:
			publish();
			break;
			
		case R.id.popup_youtube_export_name_edittext:
		{
			// Focus is requested before showSoftInput so the forced keyboard targets the title
			// field.
			InputMethodManager imm = (InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE));
			nameEditText.requestFocus();
			imm.showSoftInput(nameEditText,InputMethodManager.SHOW_FORCED);
		}
			break;
		case R.id.popup_youtube_category_list_popup:
		{
			  // The popup's anchor is the start-export button, found through CoreServices rather
			  // than in this popup's views.
			  View view = CoreServices.getInstance().findView(R.id.start_export_button);
			 
			  categoryPopup = new ArrowPopupWindow(R.layout.popup_youtube_export_category,context);
			  ListView categoryList = (ListView)categoryPopup.getContentView().findViewById(R.id.youtube_category_list);
			  
			  
			  View privacyView = rootView.findViewById(R.id.popup_youtube_privacy_layout);
			  View mainView = rootView.findViewById(R.id.popup_youtube_export_main_layout);
			  
			  // Size the list like the privacy layout plus the popup's shadow offsets
			  ViewGroup.LayoutParams params = categoryList.getLayoutParams();
			  // The list takes the privacy layout's current size, so that layout must already be
			  // measured. Before that, both sizes read 0 and only the shadow offsets remain.
			  params.width = privacyView.getWidth()+context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset);
			  params.height = privacyView.getHeight()+context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_yoffset);
			  categoryList.setLayoutParams(params);
			  categoryPopup.getContentView().requestLayout();
			  
			  // Horizontal toolbar height minus the height of the keyboard view
				View keyboardView = mainView.getRootView().findViewById(R.id.vKeyboard);
				int keyboardHeight = keyboardView.getHeight();
				int toolbarHeight = CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout).getHeight();
			    
			  
			  // x is built from the vertical toolbar width, the radio group's left edge, and the
			  // anchor's left edge plus half its width. It is then adjusted by a small padding,
			  // the arrow head position and the shadow offset. For example: 60 + 100 + 40 + 80/2 =
			  // 240, then + 8 = 248, - 30 = 218, + 6 = 224.
			  int xOffset = CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getWidth() +
					  CoreServices.getInstance().findView(R.id.export_home_radiogroup).getLeft() + view.getLeft() + view.getWidth()/2;
			  
			  xOffset += context.getResources().getDimensionPixelSize(R.dimen.standard_padding_small);

			  xOffset -= ((ShadowedPopupLayout)rootView.findViewById(R.id.popup_youtube_export_main_layout)).getArrowHeadPosition();
			  
			  xOffset += context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset);
			  
			  // y starts from the gap between the bottoms of the main and privacy layouts. For
			  // example: 500 - 300 = 200, plus toolbar 56 minus keyboard 0 gives 256, minus three
			  // shadow offsets of 4 gives 244.
			  int yOffset = mainView.getBottom() - privacyView.getBottom();
			  yOffset += (toolbarHeight - keyboardHeight);
			  yOffset -= context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_yoffset)*3;
			  
			  categoryPopup.showAt(view, Gravity.BOTTOM | Gravity.LEFT, xOffset, yOffset); 
			  
	         // The adapter is set after showAt. Its rows write the tapped category into
	         // categoryTextView, and on tablets that tap also dismisses categoryPopup.
	         categoryList.setAdapter(new CategoryArrayAdapter(this, context, context.getResources().getStringArray(R.array.youtube_category_visible_names),
	        		                                          (TextView)rootView.findViewById(R.id.popup_youtube_category_list_popup)));
	         
			  break;
		}
		}
	}

	@Override
	public final void bindData(Object element) {}

	@Override
	public final void onSwitchChanged(CustomSwitchWidget widget, boolean value){}
	
	/**
	 * Builds VideoMetadata from the title, description, privacy and category. When the title is
	 * not empty, it hands the metadata to the project service, saves the project under a new movie
	 * file name, reports the export start and closes the popup. An empty title only shows a toast.
	 */
	final void publish()
	{
		if(!DeviceUtils.isTablet() && !nameEditText.getText().toString().isEmpty())
			this.published = true;
		
		// get metadata from the popup
		VideoMetadata metadata = new VideoMetadata();
		metadata.title = nameEditText.getText().toString();
		metadata.description = descriptionEditText.getText().toString();
		metadata.privacy = privacy;
		
		String visibleCategory = categoryTextView.getText().toString();
			
		String dimCategoryList[] = context.getResources().getStringArray(R.array.youtube_category_visible_names);
		ArrayList<String> categoryList = new ArrayList<String>(Arrays.asList(dimCategoryList));
		// The visible and request name arrays are matched by position, so both must list the same
		// categories in the same order, and categoryTextView must hold one of the visible names.
		// For example, if the third visible name is shown, index 2 picks the third request name.
		int categoryArrayPosition = categoryList.indexOf(visibleCategory);

		String rc[] = context.getResources().getStringArray(R.array.youtube_category_request_names);
		metadata.category = rc[categoryArrayPosition];
		
		// start export in project service
		if (!metadata.title.isEmpty())
		{
			// Set before saveProjectAs, so the project service already holds this metadata when
			// the save starts.
			CoreServices.getInstance().getProjectService().setDataListener(metadata);
			CoreServices.getInstance().getProjectService().saveProjectAs(com.obvotix.core.utility.MediaUtils.createMovieFileName());
			CoreServices.getInstance().getActivityService().onExportStarted();
				
			this.parentPopup.dismissAnimated(null);
		}
		else
			Toast.makeText(context, context.getResources().getString(R.string.popup_youtube_text_title_cannot_be_empty), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Repeats the steps of ShowCategoryListClickListener. The adapter must be the
	 * CategoryListAdapter set in setupCategoryListeners, or the cast fails.
	 */
	private void refreshCategoryList()
	{		
		CategoryListAdapter adapter = (CategoryListAdapter)this.categoryList.getAdapter();
		adapter.selectedCategory = this.categoryTextView.getText().toString();
		this.categoryList.invalidateViews();

		// Now show the list and the shadow
		this.categoryShadow.setVisibility(View.VISIBLE);
		this.categoryList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds and shows the tablet category popup anchored at the given view, using the same sizing
	 * and offset math as the category case of onValueChanged. Each call replaces categoryPopup
	 * with a new ArrowPopupWindow.
	 */
	private void showCategoryPopup(View view)
	{
		this.categoryPopup = new ArrowPopupWindow(R.layout.popup_youtube_export_category,context);
		  ListView categoryList = (ListView)categoryPopup.getContentView().findViewById(R.id.youtube_category_list);
		  
		  
		  View privacyView = rootView.findViewById(R.id.popup_youtube_privacy_layout);
		  View mainView = rootView.findViewById(R.id.popup_youtube_export_main_layout);
		  
		  // Size the list like the privacy layout plus the popup's shadow offsets
		  ViewGroup.LayoutParams params = categoryList.getLayoutParams();
		  params.width = privacyView.getWidth()+context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset);
		  params.height = privacyView.getHeight()+context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_yoffset);
		  categoryList.setLayoutParams(params);
		  categoryPopup.getContentView().requestLayout();
		  
		  // Horizontal toolbar height minus the height of the keyboard view
			View keyboardView = mainView.getRootView().findViewById(R.id.vKeyboard);
			int keyboardHeight = keyboardView.getHeight();
			int toolbarHeight = CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout).getHeight();
		    
		  
		  int xOffset = CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getWidth() +
				  CoreServices.getInstance().findView(R.id.export_home_radiogroup).getLeft() + view.getLeft() + view.getWidth()/2;
		  
		  xOffset += context.getResources().getDimensionPixelSize(R.dimen.standard_padding_small);

		  xOffset -= ((ShadowedPopupLayout)rootView.findViewById(R.id.popup_youtube_export_main_layout)).getArrowHeadPosition();
		  
		  xOffset += context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset);
		  
		  int yOffset = mainView.getBottom() - privacyView.getBottom();
		  // A keyboard view taller by some number of pixels lowers yOffset by that same number.
		  yOffset += (toolbarHeight - keyboardHeight);
		  yOffset -= context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_yoffset)*3;
		  
		  categoryPopup.showAt(view, Gravity.BOTTOM | Gravity.LEFT, xOffset, yOffset); 
		  
         categoryList.setAdapter(new CategoryArrayAdapter(this, context, context.getResources().getStringArray(R.array.youtube_category_visible_names),
        		                                          (TextView)rootView.findViewById(R.id.popup_youtube_category_list_popup)));
	}
}
