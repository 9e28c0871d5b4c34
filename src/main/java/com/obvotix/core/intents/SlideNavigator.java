/*
 * Coordinates slide changes around a SlideController. Before a move it pauses the timeline tool,
 * blocks input and marks a transition as in progress on the activity service. finishTransition
 * clears these flags, updates the timeline tool and then runs the pending action.
 * runWithTransition wraps its action in a DelayedRunnable for addNextSlide, while goToSlide passes
 * a SimpleRunnable finisher to tryGoToSlide. animateSlideTransition and the static showSlideShade
 * build the same animation set: a 150 ms fade of the shade, whose listener receives two 250 ms
 * scale animators for a view in the slide's background colour.
 */
package com.obvotix.core.intents;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.tools.timelinetool.TimelineTool;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.explaineverything.R;

/**
 * Navigation/ current slide manipulating
 */
public final class SlideNavigator {

    /**
     * Does the actual slide switching; each navigation entry point first checks its animating and
     * transitioning flags.
     */
    private SlideController slideController =null;
    /**
     * Paused before every transition; after it, finishTransition refreshes the tool if it is open
     * and otherwise hides and closes it.
     */
    TimelineTool timelineTool = null;

    /**
     * Show slide shade
     *
     * @param navigator Current slide navigator
     */
    private static void showSlideShade(SlideNavigator navigator) {
        /*
        * Get project
        */
        final ProjectService item = CoreServices.getInstance().getProjectService();
        // The project must exist because its view background supplies the colour of the scaling
        // view.
        Preconditions.checkNotNull(item, "project is null");

        /*
        * Fade out shade anim
        */
        final View rlShade =  CoreServices.getInstance().findView(R.id.rlShade);
        final View ivSlideItem =  new View( CoreServices.getInstance().getContext() );
        // The shade's alpha goes from 0 to 1 in 150 ms; this fade is started last and drives the
        // rest of the chain through its listener.
        final ObjectAnimator fade =  ObjectAnimator.ofFloat(rlShade, View.ALPHA, 0.0f, 1.0f);
        fade.setInterpolator(new AccelerateDecelerateInterpolator());
        fade.setDuration(150);

        /*
        * Scale-in animation of the background slide item
        */
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The scaling view is given the full size of the slide root layout.
        params.width = CoreServices.getInstance().findView(R.id.slide_root_layout).getWidth();
        params.height = CoreServices.getInstance().findView(R.id.slide_root_layout).getHeight();
        params.addRule(RelativeLayout.ABOVE, R.id.horizontal_toolbar_layout);
        // The cast requires a ColorDrawable background; any other drawable type throws
        // ClassCastException here.
        final ColorDrawable bgItem = (ColorDrawable)item.getView().getBackground();

        ivSlideItem.setLayoutParams( params );
        ivSlideItem.setBackgroundColor(bgItem.getColor());
        // Dividing the button's right edge by the width and multiplying back gives that edge
        // again, up to float rounding, so a right edge of 300 and a width of 1200 give a pivot of
        // 300; with a width of 0 the result is NaN, which the int cast turns into 0.
        ivSlideItem.setPivotX((int)((float)CoreServices.getInstance().findView(R.id.new_slide_button).getRight() / params.width * params.width ) );
        // The pivot sits at 90% of the height, so 800 gives 720.
        ivSlideItem.setPivotY((int)((float)params.height * 0.9) );
        // These scales apply until the animators run, and the animators then start from 0.15 and
        // 0.2.
        ivSlideItem.setScaleX(0.058f);
        ivSlideItem.setScaleY(0.05f);

        // The shade's position among the root layout's children is passed to the fade listener; it
        // is -1 if the shade is not a direct child.
        final int index = ((RelativeLayout) CoreServices.getInstance().findView(R.id.slide_root_layout)).indexOfChild(rlShade);
        final ObjectAnimator animScaleX = ObjectAnimator.ofFloat( ivSlideItem, View.SCALE_X, 0.15f, 1.0f);
        animScaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        animScaleX.setDuration(250);
        final ObjectAnimator animScaleY = ObjectAnimator.ofFloat( ivSlideItem, View.SCALE_Y, 0.2f, 1.0f);
        animScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        animScaleY.setDuration(250);

        animScaleY.removeAllListeners();
        // The listener on the Y scale gets the shade and the scaling view.
        animScaleY.addListener( new HideAndRemoveListener(navigator, rlShade, ivSlideItem));

        fade.removeAllListeners();
        // The fade listener gets both scale animators and the child index, so the scale animation
        // follows the fade rather than starting here.
        fade.addListener(new ShowAndAddListener(navigator, ivSlideItem, index, animScaleX, animScaleY));

        /*
        * Begin animations
        */
        rlShade.setVisibility(View.VISIBLE);
        // Only the fade is started directly; the other animators depend on its listener.
        fade.start();
    }

    /**
     * Constructor
     *
     * @param timelineTool Timeline tool
     */
    public SlideNavigator( TimelineTool timelineTool ) {
        // The navigator always uses this controller implementation.
        slideController = new SlideNavigatorImpl();
        this.timelineTool = timelineTool;
    }

    /**
     * Deferred action running
     */
    public void runDeferredAction() {
        // NewSlideAnimator runs through runWithTransition, so it gets the same busy checks and
        // input blocking.
        runWithTransition( new NewSlideAnimator( this ) );
    }

    /**
     * Slide run
     *
     * @param action Action run after the transition
     */
    public void runWithTransition(Runnable action) {
        ProjectView activityService = CoreServices.getInstance().getActivityService();
        ProjectService project = CoreServices.getInstance().getProjectService();

        //--- Ignore call if animating or project is not ready
        if(slideController.isTransitioning() || slideController.isAnimating() || project.isBusy()) {
            // The request is dropped silently and no flags are changed.
            return;
        }
        timelineTool.pause();

        // Input stays blocked and the transition marked until finishTransition clears both.
        activityService.setTransitionInProgress(true);
        activityService.setInputBlocked(true);

        //--- Run action requested on Transition End
        DelayedRunnable delayer = new DelayedRunnable(this, action);
        // The controller receives the wrapped action together with this navigator.
        slideController.addNextSlide( delayer );
    }

    /**
     * Finish slide transition after animation
     *
     * @param action Post-transition action
     */
    void finishTransition(Runnable action) {
        ProjectView activityService = CoreServices.getInstance().getActivityService();
        Preconditions.checkNotNull(activityService, "activityService is null");
        // The activity refreshes before the timeline tool is updated and before the flags are
        // cleared.
        activityService.refreshAfterTransition();

        if( timelineTool.isOpen() ) {
            timelineTool.refresh();
        } else {
            timelineTool.setToolVisibility(View.INVISIBLE);
            timelineTool.close();
        }

        // The flags are cleared before the action runs, so the action sees input unblocked.
        activityService.setTransitionInProgress(false);
        activityService.setInputBlocked(false);

        // A null action simply ends the transition.
        if( action != null ) {
            action.run();
        }
    }

    /**
     * Slide to next
     */
    private void goToNextSlide() {
        ProjectService slide = CoreServices.getInstance().getProjectService();
        Preconditions.checkNotNull(slide, "projectService is null");
        if( slide.hasNextSlide() ) {
            int current = slide.getCurrentSlideIndex() + 1;
            // A second bounds check against the slide count; with 5 slides and index 4 current, 5
            // is not below 5, so nothing moves.
            if(current < slide.getSlideCount() ) {
                goToSlide(current, null);
            }
        }
    }

    /**
     * Slide to previous
     */
    private void goToPreviousSlide() {
        ProjectService slide = CoreServices.getInstance().getProjectService();
        Preconditions.checkNotNull(slide, "projectService is null");
        if( slide.hasPreviousSlide() ) {
            int current = slide.getCurrentSlideIndex() - 1;
            // Keeps the target index at 0 or more even if hasPreviousSlide disagrees.
            if(current >= 0) {
                goToSlide(current, null);
            }
        }
    }

    /**
     * Returns false for the current index or a busy project; returns true without acting while a
     * transition is running; otherwise returns the controller's result.
     */
    public boolean goToSlide(int slideIndex, final Runnable action) {
        /*
        * Get activity and project services
        */
        int currentSlideIndex = CoreServices.getInstance().getProjectService().getCurrentSlideIndex();
        ProjectService projectService = CoreServices.getInstance().getProjectService();

        if (slideIndex == currentSlideIndex || projectService.isBusy()) {
            return false;
        }

        // Unlike runWithTransition, a request that arrives during a transition reports true.
        if (slideController.isAnimating() || slideController.isTransitioning()) {
            return true;
        }
        timelineTool.pause();

        /*
        * Start slide transition animation
        */
        ProjectView activityService = CoreServices.getInstance().getActivityService();
        // Both flags are set before the controller is called, and SimpleRunnable gets this
        // navigator to finish the transition.
        activityService.setInputBlocked(true);
        activityService.setTransitionInProgress(true);

        Runnable finisher = new SimpleRunnable(this);

        // The action runs while the slides animate, and the finisher runs at the end.
        return slideController.tryGoToSlide( slideIndex, action, finisher );
    }

    public void goToSlide(int slideIndex) {
        // Goes to the slide with no extra action during the animation.
        goToSlide (slideIndex, null);
    }

    /**
     * Slide animation
     */
    public void animateSlideTransition() {
        /*
            * Get project
            */
        final ProjectService item = CoreServices.getInstance().getProjectService();
        // Same steps as showSlideShade, with this navigator passed to both listeners.
        Preconditions.checkNotNull(item, "project is null");

        /*
            * Fade out shade anim
            */
        final View rlShade =  CoreServices.getInstance().findView(R.id.rlShade);
        final View ivSlideItem =  new View( CoreServices.getInstance().getContext() );
        final ObjectAnimator fade =  ObjectAnimator.ofFloat(rlShade, View.ALPHA, 0.0f, 1.0f);
        fade.setInterpolator(new AccelerateDecelerateInterpolator());
        fade.setDuration(150);

        /*
            * Scale-in animation of the background slide item
            */
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = CoreServices.getInstance().findView(R.id.slide_root_layout).getWidth();
        params.height = CoreServices.getInstance().findView(R.id.slide_root_layout).getHeight();
        params.addRule(RelativeLayout.ABOVE, R.id.horizontal_toolbar_layout);
        final ColorDrawable bgItem = (ColorDrawable)item.getView().getBackground();

        ivSlideItem.setLayoutParams( params );
        ivSlideItem.setBackgroundColor(bgItem.getColor());
        ivSlideItem.setPivotX((int)((float)CoreServices.getInstance().findView(R.id.new_slide_button).getRight() / params.width * params.width ) );
        ivSlideItem.setPivotY((int)((float)params.height * 0.9) );
        ivSlideItem.setScaleX(0.058f);
        ivSlideItem.setScaleY(0.05f);

        final int index = ((RelativeLayout) CoreServices.getInstance().findView(R.id.slide_root_layout)).indexOfChild(rlShade);
        final ObjectAnimator animScaleX = ObjectAnimator.ofFloat( ivSlideItem, View.SCALE_X, 0.15f, 1.0f);
        animScaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        animScaleX.setDuration(250);
        final ObjectAnimator animScaleY = ObjectAnimator.ofFloat( ivSlideItem, View.SCALE_Y, 0.2f, 1.0f);
        animScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        animScaleY.setDuration(250);

        animScaleY.removeAllListeners();
        animScaleY.addListener( new HideAndRemoveListener(this, rlShade, ivSlideItem));

        fade.removeAllListeners();
        fade.addListener(new ShowAndAddListener(this, ivSlideItem, index, animScaleX, animScaleY));

        /*
            * Begin animations
            */
        rlShade.setVisibility(View.VISIBLE);
        // Starts the chain; the scale animators depend on the fade listener.
        fade.start();
    }
}
