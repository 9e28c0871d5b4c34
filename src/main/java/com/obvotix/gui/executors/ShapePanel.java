/*
 * Binds the shape tool popup to AppSettings. It registers itself with the popup's event dispatcher
 * for button, seek bar and switch events, and on construction shows the stored shape, shadow flag
 * and border width. Shape button and shadow switch changes are written to settings at once, while
 * the border width is held in the static strokeWidth and written only when the popup is dismissed.
 * Each AppSettings access is preceded by getInstance with the stored context, whose return value
 * is ignored.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.CustomSwitchWidget;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.SeekBarEvent;
import com.obvotix.gui.SeekBarEventListener;
import com.obvotix.gui.SwitchListener;

public final class ShapePanel extends BaseBinder implements PopupDismissListener, SeekBarEventListener, SwitchListener {
	private View rootView;
	private Context context;
	/**
	 * Static, so one value is shared by all ShapePanel instances, and the onDismissed of any of
	 * them writes it.
	 */
	private static int strokeWidth;

	public ShapePanel(View rootView, PopupEventDispatcher robe, Context context) {
		super(context);
		this.rootView = null;
		this.context = null;
		// The dispatcher's int events arrive here as onValueChanged, carrying the id of the
		// clicked view.
		robe.setIntListener(this);
		robe.setSeekBarListener(this);
		robe.setSwitchListener(this);
		this.rootView = rootView;
		this.context = context;
		AppSettings.getInstance(this.context);
		//pride checked na shape tool drawable
		ToolShapeType currentShape = AppSettings.getShapeType();
		// Any stored shape other than arrow, circle, line or star, rectangle included, highlights
		// the rectangle button.
		switch(currentShape) {
		case ShapeTypeArrow:
			this.rootView.findViewById(R.id.shape_arrow_button).setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(R.id.shape_arrow_button);
			break;
		case ShapeTypeCircle:
			this.rootView.findViewById(R.id.shape_ellipse_button).setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(R.id.shape_ellipse_button);
			break;
		case ShapeTypeLine:
			this.rootView.findViewById(R.id.shape_line_button).setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(R.id.shape_line_button);
			break;
		case ShapeTypeStar:
			this.rootView.findViewById(R.id.shape_star_button).setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(R.id.shape_star_button);
			break;
		default:
			this.rootView.findViewById(R.id.shape_rectangle_button).setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(R.id.shape_rectangle_button);
			break;
		}
		
		//pridavam checked state shadow switchu
		CustomSwitchWidget shadowSwitchWidget = ((CustomSwitchWidget)this.rootView.findViewById(R.id.shadow_switch));
		
		// The switch and the seek bar may be missing from the layout; each is set only when found.
		if(shadowSwitchWidget != null){
			AppSettings.getInstance(context);
			shadowSwitchWidget.setChecked(AppSettings.isShadowPresent());
		}
		
		AppSettings.getInstance(context);
		strokeWidth = AppSettings.getBorderWidth();
		
		//daj progress nastaveny v appsettings
		SeekBar strokeSeekBar = ((SeekBar)this.rootView.findViewById(R.id.stroke_seekbar));
		if(strokeSeekBar != null) {
			strokeSeekBar.setProgress(strokeWidth);
		}
	}

	@Override
	public void bindData(Object model) { }

	/**
	 * selectedShape is a view id; any id other than the five shape buttons falls through the
	 * switch and changes nothing.
	 */
	@Override
	public void onValueChanged(int selectedShape){// nastavuje sa co je selected
		View clickedButton = this.rootView.findViewById(selectedShape);

		switch(selectedShape){
		case R.id.shape_line_button:
			AppSettings.getInstance(this.context);
			AppSettings.setShapeType(ToolShapeType.ShapeTypeLine);
			// The chosen button gets the tool background, then highlightShapeButton clears the
			// others, so among the layout's buttons only the clicked one keeps a background.
			clickedButton.setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(selectedShape);
			break;
		case R.id.shape_arrow_button:
			AppSettings.getInstance(this.context);
			AppSettings.setShapeType(ToolShapeType.ShapeTypeArrow);
			clickedButton.setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(selectedShape);
			break;
		case R.id.shape_rectangle_button:
			AppSettings.getInstance(this.context);
			AppSettings.setShapeType(ToolShapeType.ShapeTypeRectangle);
			clickedButton.setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(selectedShape);
			break;
		case R.id.shape_ellipse_button:
			AppSettings.getInstance(this.context);
			AppSettings.setShapeType(ToolShapeType.ShapeTypeCircle);
			clickedButton.setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(selectedShape);
			break;
		case R.id.shape_star_button:
			AppSettings.getInstance(this.context);
			AppSettings.setShapeType(ToolShapeType.ShapeTypeStar);
			clickedButton.setBackgroundResource(R.drawable.mcshape_tool_button_background);
			this.highlightShapeButton(selectedShape);
		}
	}

	@Override
	public void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser, SeekBarEvent event) {
		int seekBarId = seekBar.getId();										// nastavujem strokeWidth na aktualny -> setujem v dismiss
		if(event == SeekBarEvent.onProgressChanged && R.id.stroke_seekbar == seekBarId) {
			// Only user drags update strokeWidth; progress changes reported with fromUser false
			// are ignored.
			if(progress >= 0 && fromUser) {
				strokeWidth = progress;
			}
		} else if(event == SeekBarEvent.onStartTrackingTouch || event == SeekBarEvent.onStopTrackingTouch) {
		}
	}

	/**
	 * Clears the background of every child of the shape button layout except the one with the
	 * given id, since setBackgroundColor(0) makes it fully transparent; does nothing if the layout
	 * is absent.
	 */
	private void highlightShapeButton(int clickedShapeButtonId) {
		ViewGroup shapeButtonsLayout = (ViewGroup)this.rootView.findViewById(R.id.shape_type_buttons_layout);
		if(shapeButtonsLayout != null) {
			for(int i = 0; i < shapeButtonsLayout.getChildCount(); ++i) {
				View currentButton = shapeButtonsLayout.getChildAt(i);
				if(clickedShapeButtonId != currentButton.getId()) {
					currentButton.setBackgroundColor(0);
				}
			}
		}
	}

	@Override
	public void onDismissed() {
		// Writes strokeWidth back only when it is not negative.
		if(strokeWidth >= 0) {
			AppSettings.getInstance(this.context);
			AppSettings.setBorderWidth(strokeWidth);
		}
	}
	//writing switch widget bool value to the settings
	@Override
	public void onSwitchChanged(CustomSwitchWidget customSwitchWidget, boolean isChecked) {
		int switchId = customSwitchWidget.getId();
		// Other switch ids are ignored.
		if(R.id.shadow_switch == switchId){
			if( isChecked ){
				AppSettings.getInstance(this.context);
				AppSettings.setShadowPresence(true);
			} else {
				AppSettings.getInstance(this.context);
				AppSettings.setShadowPresence(false);
			}
		}
	}
}
