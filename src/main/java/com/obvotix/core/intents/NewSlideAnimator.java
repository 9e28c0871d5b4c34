/*
 * Builds a new view with the size of the slide area and the colour of the current slide, but
 * starts only the 150 ms shade fade here. The fade carries a ShowAndAddListener that receives the
 * new view, the shade's child index and both scale animators. The 250 ms Y scale carries a
 * HideAndRemoveListener that receives the shade and the new view.
 */
package com.obvotix.core.intents;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.explaineverything.R;

/**
 * Animates the creation of a new slide by fading in the shade
 * and scaling up a new slide view.
 */
final class NewSlideAnimator implements Runnable {

	final SlideNavigator host;

	NewSlideAnimator(SlideNavigator host) {
		this.host = host;
	}

	@Override
	public final void run() {
		SlideNavigator controller = this.host;
		ProjectService project = CoreServices.getInstance().getProjectService();

		// Fails early because the slide view's background is read below.
		Preconditions.checkNotNull(project, "project is null");

		View shade = CoreServices.getInstance().findView(R.id.rlShade);
		View newSlide = new View(CoreServices.getInstance().getContext());
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(shade, View.ALPHA, new float[] {0.0F, 1.0F});
		fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
		fadeIn.setDuration(150L);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Uses the slide area's current laid-out size; before layout both values read 0.
		params.width = CoreServices.getInstance().findView(R.id.slide_root_layout).getWidth();
		params.height = CoreServices.getInstance().findView(R.id.slide_root_layout).getHeight();
		params.addRule(RelativeLayout.ABOVE, R.id.horizontal_toolbar_layout);

		// The cast requires the slide view's background to be a ColorDrawable, whose colour the
		// new view copies.
		ColorDrawable background = (ColorDrawable)project.getSlideView().getBackground();
		newSlide.setLayoutParams(params);
		newSlide.setBackgroundColor(background.getColor());
		// Dividing by the width and multiplying back gives the button's right edge within float
		// rounding, e.g. 900 / 1200 * 1200 = 900.
		newSlide.setPivotX((int)((float)CoreServices.getInstance().findView(R.id.new_slide_button).getRight() / params.width * params.width));
		// The pivot sits at 90% of the height, e.g. 720 for a height of 800.
		newSlide.setPivotY((int)((float)params.height * 0.9D));
		newSlide.setScaleX(0.058F);
		newSlide.setScaleY(0.05F);

		// Child index of the shade inside the slide root, handed to ShowAndAddListener.
		int index = ((RelativeLayout)CoreServices.getInstance().findView(R.id.slide_root_layout)).indexOfChild(shade);

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(newSlide, View.SCALE_X, new float[] {0.15F, 1.0F});
		scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleX.setDuration(250L);

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(newSlide, View.SCALE_Y, new float[] {0.2F, 1.0F});
		scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleY.setDuration(250L);

		scaleY.removeAllListeners();
		scaleY.addListener(new HideAndRemoveListener(controller, shade, newSlide));

		fadeIn.removeAllListeners();
		fadeIn.addListener(new ShowAndAddListener(controller, newSlide, index, scaleX, scaleY));

		shade.setVisibility(View.VISIBLE);
		fadeIn.start();
	}
}
