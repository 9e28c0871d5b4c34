/*
 * Shows a popup grid of slide thumbnails with a normal mode, where a tap jumps to that slide, and
 * an edit mode, where checked slides can be recolored, duplicated or deleted. The mode, the
 * checked slide indexes and whether a selection exists are static, so they outlive one popup
 * instance; this package's listeners and runnables read and write them directly. onDisconnected
 * marks the popup suspended and saves the selection; onBeforeShow rebuilds the grid, restores edit
 * mode and checks, then clears the flag. Slide actions go to the project service and end in
 * refresh, which recreates every grid cell.
 */
package com.obvotix.smartphones.texttool;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.core.utility.ViewUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.smartphones.dialogs.BackgroundColorDialog;
import com.obvotix.smartphones.dialogs.BackgroundColorListener;
import com.obvotix.smartphones.views.SorterGridView;

import java.util.ArrayList;

public final class SlideSorterPopup extends ArrowPopupWindow implements View.OnClickListener {

    /**
     * Static so that edit mode survives the popup being dismissed and shown again.
     */
    static boolean editMode = false;
    /**
     * True between onDisconnected and the next restore; while it is set, onSorterLongClick and
     * onDismiss leave editMode and hasSelection alone.
     */
    private static boolean suspended = false;
    /**
     * Slide indexes last read from the grid; null until the first read, and shared with the color,
     * done and item-click handlers.
     */
    static ArrayList<Integer> checkedSlides;
    /**
     * Drives updateEditButtons: true enables the template, delete and duplicate buttons.
     */
    static boolean hasSelection = false;
    SorterGridView slideGrid;
    private RelativeLayout editModeMenu;
    private View normalModeMenu;
    private TextView doneText;
    private Button editButton;
    private Button newButton;
    /**
     * Optional; without it, new-slide taps only animate and deleting the only slide does nothing.
     */
    SlideChangeListener listener;
    /**
     * Thumbnails keyed by slide UUID, so entries stay valid when slides are reordered; created in
     * onBeforeShow and emptied in releaseViews.
     */
    private LruCache<String, Bitmap> thumbnailCache;

    public SlideSorterPopup(Context activity, byte unused) {
        super(R.layout.popup_slidesorter, activity);
    }

    @Override
    public final void showForAnchor(final View parent) {
        // Only the first show copies the content's measured width into the field.
        if (popupWidth == 0) {
            popupWidth = contentView.getMeasuredWidth();
        }

        // measuring the root layout
        View rootLayout = CoreServices.getInstance().getActivity().findViewById(R.id.slide_root_layout);
        rootLayout.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // This local shadows the field; the window takes its width from SorterGridView's grid
        // width.
        int popupWidth = SorterGridView.getGridWidth();
        window.setWidth(popupWidth);

        // and show
        window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * this method is initializing some variables pre-show time
     */
    @Override
    protected final void onBeforeShow() {

        // Views must be bound first, because the grid, menus and buttons are used below.
        bindViews();

        // The cache must exist before slide views are built, because createSlideView loads no
        // thumbnail when it is null.
        thumbnailCache = BitmapUtils.createBitmapCache(1024);

        // now collect internal objects and add them to grid
        ProjectService pservice = CoreServices.getInstance().getProjectService();

        // One cell per slide, in project order, with index i as its tag.
        for (int i = 0; i < pservice.getSlideCount(); i++) {
            addSlideView(i);
        }

        bindListeners();
        // if we were in an edit state and we had a selection we must restore it
        if (editMode) {
            // onConnected clears hasSelection and calls checkAll, so the saved checks are
            // reapplied after it.
            onConnected();
            // further marks on checked slides
            if (checkedSlides != null && checkedSlides.size() > 0) {
                hasSelection = true;
                for (int i = 0; i < checkedSlides.size(); i++) {
                    slideGrid.setSlideState(checkedSlides.get(i), 1);
                }
            }
            // Called again so the buttons reflect the restored selection; onConnected had dimmed
            // them.
            updateEditButtons();
        }
        // Ends the suspension started by onDisconnected.
        suspended = false;
    }

    public final void refresh() {
        // There is no grid before bindViews or after releaseViews, so there is nothing to rebuild.
        if (slideGrid != null) {
            // Every cell is recreated, so slide numbers, the current-slide highlight and recording
            // times follow the project; thumbnails come from the cache when present.
            slideGrid.removeAllViews();
            ProjectService pservice = CoreServices.getInstance().getProjectService();
            for (int i = 0; i < pservice.getSlideCount(); i++) {
                addSlideView(i);
            }
        }
    }

    static void jumpToSlide(int slideIndex) {
        // Navigates the active project session; SlideItemClickListener can pass -1 when the tapped
        // view was not found among the grid's children.
        CoreServices.getInstance().getActivityService().getProjectSession().goToSlide(slideIndex);
    }

    private static String formatPageLabel(int slideIndex, int slideCount, Context context) {

        // Example: index 2 of 5 gives "3 <word_of text> 5", one-based like the cell labels.
        String message = String.valueOf(slideIndex + 1) + " "
                + context.getResources().getString(R.string.word_of) + " "
                + String.valueOf(slideCount);
        return message;
    }

    private void deleteSlide(int index) {
        ProjectService project = CoreServices.getInstance().getProjectService();
        int slideCount = project.getSlideCount();
        // With several slides, this branch only calls navigateToSlide with a RefreshRunnable,
        // which rebuilds the grid and leaves edit mode when run.
        if (slideCount > 1) {
            // the shown slide is left for a neighbour before it goes; the grid is rebuilt after
            project.navigateToSlide(index, new RefreshRunnable(this));
        } else {

            // With a single slide, AfterDeleteRunnable (which deletes slide 0) is posted only when
            // a listener is set; with none, nothing happens.
            if (listener != null) {
                CoreServices.getInstance()
                        .post(new AfterDeleteRunnable(this, project));
            }
        }
    }

    private void bindListeners() {
        // Each handler gets this popup and reaches its fields and static state directly.
        doneText.setOnClickListener(new DoneClickListener(this));
        editButton.setOnClickListener(new EditClickListener(this));
        newButton.setOnClickListener(new NewSlideClickListener(this));

        slideGrid.setOnRearrangeListener(new RearrangeListener(this));

        slideGrid.setOnItemClickListener(new SlideItemClickListener(this));
    }

    public final void setListener(SlideChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the popup to normal mode: the normal menu is shown, the edit menu hidden and all
     * checks cleared. The mode and selection flags are reset only when the popup is not suspended,
     * so a suspended edit session survives.
     */
    protected final void onSorterLongClick() {
        if (!suspended) {
            editMode = false;
        }
        normalModeMenu.setVisibility(View.VISIBLE);
        editModeMenu.setVisibility(View.INVISIBLE);
        if (!suspended) {
            hasSelection = false;
            updateEditButtons();
        }
        // Grid checks are cleared even while suspended; the saved checkedSlides list is what gets
        // restored.
        slideGrid.uncheckAll();
    }

    /**
     * Enters edit mode with no selection, so the action buttons start dimmed and without listeners
     * until a slide is checked.
     */
    protected final void onConnected() {
        editMode = true;
        hasSelection = false;
        updateEditButtons();
        normalModeMenu.setVisibility(View.INVISIBLE);
        editModeMenu.setVisibility(View.VISIBLE);
        slideGrid.checkAll();
    }

    @Override
    public final void onDismiss() {
        // A suspended popup keeps its flags so that onBeforeShow can restore edit mode when it is
        // shown again.
        if (!suspended) {
            editMode = false;
            hasSelection = false;
        }
        super.onDismiss();
    }

    /**
     * Builds one grid cell for slide index: the highlight, the thumbnail, the "n of total" label
     * and the recording time.
     */
    private View createSlideView(int index) {
        ProjectService project = CoreServices.getInstance().getProjectService();
        int currentSlideIdx = project.getCurrentSlideIndex();

        LayoutInflater inflater = (LayoutInflater) (contextRef.get())
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View slot = inflater.inflate(R.layout.slidesorter_list_item_layout_sp,
                slideGrid, false);

        if (currentSlideIdx == index) {
            // Only the project's current slide is highlighted; the others get 0, a transparent
            // background.
            slot.setBackgroundColor(contextRef.get().getResources()
                    .getColor(R.color.wi_blue_color));
        } else {
            slot.setBackgroundColor(0);
        }

        RelativeLayout screenshotLayout = (RelativeLayout) slot
                .findViewById(R.id.slide_screenshot_layout);

        // The tag holds the slide index as of this build; refresh rebuilds the cells to keep it
        // current.
        slot.setTag(index);

        Bitmap background = null;

        // On a cache miss, the thumbnail is loaded through a new slide loader and stored; a null
        // cache leaves the background bitmap null.
        if (thumbnailCache != null) {
            String slideUuid = project.getInfoSlideAt(index).getUuid();
            if (thumbnailCache.get(slideUuid) == null) {
                background = project.createSlideLoader().getThumbnail(index).bitmap;
                thumbnailCache.put(slideUuid, background);
            } else {
                background = thumbnailCache.get(slideUuid);
            }
        }
        // Set Background
        Drawable bgDrawable = new BitmapDrawable(contextRef.get().getResources(), background);
        screenshotLayout.setBackground(bgDrawable);

        TextView slideNumberTextView = (TextView) slot.findViewById(R.id.slide_number_textview);
        // index + 1 is added before any string joins, so index 2 shows "3", not "21".
        slideNumberTextView.setText(index + 1 + " " + contextRef.get().getResources().getString(R.string.word_of) + " " + project.getSlideCount());

        TextView recordTimeText = (TextView) slot.findViewById(R.id.slide_recording_time_textview);
        FrameLayout fmRecord = (FrameLayout) slot.findViewById(R.id.fmRecord);
        // A length of 0 means no recording: both the time label and its frame are hidden with
        // INVISIBLE, which keeps the cell layout.
        if (project.getInfoSlideAt(index).getRecordingLength() != 0) {
            recordTimeText.setVisibility(View.VISIBLE);
            fmRecord.setVisibility(View.VISIBLE);
            recordTimeText.setText(TimeFormat.formatTimecode(project.getInfoSlideAt(index).getRecordingLength()));
        } else {
            recordTimeText.setVisibility(View.INVISIBLE);
            fmRecord.setVisibility(View.INVISIBLE);
        }
        return slot;
    }

    private void addSlideView(int idx) {
        View v = createSlideView(idx);
        slideGrid.addView(v);
    }

    /**
     * Inserts a fresh cell for slide from at grid position to, sized to match its parent.
     */
    private void onSorterSwap(int from, int to) {
        View newSlideView = createSlideView(from);
        slideGrid.addView(newSlideView, to, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void onClick(View v) {
        // Runs only from the action buttons, which updateEditButtons wires only while hasSelection
        // is true; an empty checked list still stops here.
        checkedSlides = slideGrid.getSlidesChecked();
        if (checkedSlides.size() <= 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.edit_slide_template:
                ProjectService filesystem = CoreServices.getInstance().getProjectService();
                final Activity activity = CoreServices.getInstance().getActivity();
                // Portrait is locked while the color dialog is open; ColorPickListener and
                // ColorPickRunnable restore sensor orientation.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                BackgroundColorListener listener = new ColorPickListener(this, filesystem, activity);

                BackgroundColorDialog dlg = new BackgroundColorDialog(activity);
                dlg.setListener(listener);
                UiUtils.setDialogNotFocusable(dlg);
                dlg.show();
                // flick immersive mode
                UiUtils.setDialogImmersive(dlg);

                break;
            case R.id.edit_slide_duplicate:
                // Duplicate and delete re-read the list with getSelectedSlides rather than using
                // the getSlidesChecked result above.
                checkedSlides = slideGrid.getSelectedSlides();
                ProjectService project = CoreServices.getInstance().getProjectService();
                project.getSlideInfoFactory().reorderSlides(checkedSlides,
                        new RefreshRunnable(this));
                break;
            case R.id.edit_slide_delete:
                checkedSlides = slideGrid.getSelectedSlides();
                // The current index is read before the loop, so the check below uses the slide
                // shown before any deletion.
                int currentSlideIdx = CoreServices.getInstance().getProjectService().getCurrentSlideIndex();
                for (int i = 0; i < checkedSlides.size(); i++) {
                    // Each entry is reduced by the number of entries handled before it, treating
                    // those as already removed; for ascending [1, 3, 4] the calls are 1, 2, 2.
                    // This relies on the list being in ascending order.
                    deleteSlide(checkedSlides.get(i) - i);

                }

                // Deleting the current slide while other slides remain defers leaving edit mode
                // through a posted runnable; otherwise it happens now.
                if (checkedSlides.contains(currentSlideIdx) && checkedSlides.size() != slideGrid.getChildCount())  {
                    CoreServices.getInstance().post(new ExitEditRunnable(this));
                }else {
                    onSorterLongClick();
                }

                // Numbers are updated and the grid rebuilt once, after the loop.
                slideGrid.updateSlideNumbers();
                refresh();

                break;
            default:
                break;
        }

    }

    /**
     * Same steps as the template branch of onClick: lock portrait and open the background color
     * dialog for the checked slides.
     */
    private void openTemplateEditor() {
        ProjectService filesystem = CoreServices.getInstance().getProjectService();
        final Activity activity = CoreServices.getInstance().getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BackgroundColorListener listener = new ColorPickListener(this, filesystem, activity);
        BackgroundColorDialog dlg = new BackgroundColorDialog(activity);
        dlg.setListener(listener);
        UiUtils.setDialogNotFocusable(dlg);
        dlg.show();
        // flick immersive mode
        UiUtils.setDialogImmersive(dlg);
    }

    /**
     * Same steps as the duplicate branch of onClick.
     */
    private void duplicateSelected() {
        checkedSlides = slideGrid.getSelectedSlides();
        ProjectService project = CoreServices.getInstance().getProjectService();
        project.getSlideInfoFactory().reorderSlides(checkedSlides,
                new RefreshRunnable(this));
    }

    /**
     * Same steps as the delete branch of onClick, including the index offset in the loop.
     */
    private void deleteSelected() {
        checkedSlides = slideGrid.getSelectedSlides();
        int currentSlideIdx = CoreServices.getInstance().getProjectService().getCurrentSlideIndex();
        for (int i = 0; i < checkedSlides.size(); i++) {
            deleteSlide(checkedSlides.get(i) - i);
        }

        if (checkedSlides.contains(currentSlideIdx) && checkedSlides.size() != slideGrid.getChildCount())  {
            CoreServices.getInstance().post(new ExitEditRunnable(this));
        }else {
            onSorterLongClick();
        }

        slideGrid.updateSlideNumbers();
        refresh();
    }

    /**
     * Suspends the popup: edit mode is kept and, when editing, the current selection is saved to
     * checkedSlides for restoreEditMode or onBeforeShow.
     */
    public final void onDisconnected() {
        suspended = true;
        if (!editMode) {
            hasSelection = false;
        } else {
            checkedSlides = slideGrid.getSelectedSlides();
        }
    }

    /**
     * restores the edit mode and the checked slides
     */
    private void restoreEditMode() {
        // Same restore as in onBeforeShow, without rebuilding the grid.
        if (editMode) {
            onConnected();
            if (checkedSlides != null) {
                if (checkedSlides.size() > 0) {
                    hasSelection = true;
                    for (int i = 0; i < checkedSlides.size(); i++) {
                        slideGrid.setSlideState(checkedSlides.get(i), 1);
                    }
                }
            }
            updateEditButtons();
        }
        suspended = false;
    }

    final void updateEditButtons() {
        // Enabled buttons are fully opaque and route clicks to onClick; disabled ones are half
        // transparent with no listener, so taps on them do nothing.
        if (hasSelection) {
            View templateButton = contentView.findViewById(R.id.edit_slide_template);
            templateButton.setAlpha(1f);
            templateButton.setOnClickListener(this);

            View deleteButton = contentView.findViewById(R.id.edit_slide_delete);
            deleteButton.setAlpha(1f);
            deleteButton.setOnClickListener(this);

            View duplicateButton = contentView.findViewById(R.id.edit_slide_duplicate);
            duplicateButton.setAlpha(1f);
            duplicateButton.setOnClickListener(this);

        } else {
            View templateButton = contentView
                    .findViewById(R.id.edit_slide_template);
            templateButton.setAlpha(0.5f);
            templateButton.setOnClickListener(null);

            View deleteButton = contentView.findViewById(R.id.edit_slide_delete);
            deleteButton.setAlpha(0.5f);
            deleteButton.setOnClickListener(null);

            View duplicateButton = contentView
                    .findViewById(R.id.edit_slide_duplicate);
            duplicateButton.setAlpha(0.5f);
            duplicateButton.setOnClickListener(null);
        }
    }

    private void bindViews() {
        // All views come from contentView; this must run before refresh, the listeners or either
        // mode switch.
        slideGrid = (SorterGridView) contentView
                .findViewById(R.id.slide_grid);

        editModeMenu = (RelativeLayout) contentView
                .findViewById(R.id.slidesorter_menu_edit_mode);
        normalModeMenu = contentView
                .findViewById(R.id.slidesorter_menu_normal_mode);

        doneText = (TextView) contentView.findViewById(R.id.txtvDone);
        editButton = (Button) contentView.findViewById(R.id.btnEdit);
        newButton = (Button) contentView.findViewById(R.id.btnNew);
    }

    @Override
    public final void releaseViews() {
        // Afterwards the view fields and cache are null and contextRef is cleared, so refresh does
        // nothing and createSlideView has no context.
        super.releaseViews();
        editModeMenu = null;
        normalModeMenu = null;
        doneText = null;
        editButton = null;
        newButton = null;
        if (thumbnailCache != null) {
            thumbnailCache.evictAll();
            thumbnailCache = null;
        }
        this.contextRef = null;
        ViewUtils.recycle(slideGrid);
        slideGrid = null;
    }

    private SlideSorterPopup(Context activity) {
        super(activity);
    }
}
