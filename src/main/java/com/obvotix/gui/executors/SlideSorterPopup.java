/*
 * Shows the project's slides as a reorderable list in a popup above the bottom toolbar, with its
 * arrow aimed at the anchor view. onBeforeShow builds the adapter from the slide uuids and sizes
 * the list. showForAnchor then places the window and computes popupY, which the template popups
 * use to place themselves. A long press switches the rows into edit mode with per-row icons, and a
 * later tap leaves that mode; otherwise a tap jumps to the slide. Swaps reorder the project.
 * Template choices made in the child popups clear cached thumbnails by slide uuid, and
 * releaseViews drops the views and the cache.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.DismissablePopup;
import com.obvotix.gui.ShadowedPopupLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Slide selector popup window.
 */
public final class SlideSorterPopup
        extends ArrowPopupWindow
        implements
        Refreshable,
        OnSorterClickListener,
        OnSorterLongClickListener,
        OnSorterSwapListener
{
    /**
     * Edit mode of the rows: VISIBLE while the delete, template and duplicate icons are shown.
     */
    protected SorterEditState state = SorterEditState.INVISIBLE;
    SlideSorterAdapter adapter;
    SorterListView sorterList;
    private TextView templateChangeButton;
    /**
     * Row thumbnails keyed by slide uuid; invalidateThumbnails removes entries so they are drawn
     * again.
     */
    LruCache<String, Bitmap> thumbnailCache;
    ProjectService project;
    /**
     * Y of the popup's top within the slide root layout, reused to place the template popups.
     */
    int popupY = 0;
    /**
     * Slide root height minus bottom toolbar height, set in showForAnchor and zero until then.
     */
    private int maxPopupHeight = 0;
    private int listContentHeight = 0;

    public SlideSorterPopup(Context context)
    {
        super(R.layout.popup_slidesorter, context);
    }

    @Override
    public final void showAt(View view, int i, int j)
    {
        // The flag given to show depends on whether the API level is at least 19, the level from
        // which the immersive flags below are applied.
        if (Build.VERSION.SDK_INT >= 19)
        {
            super.show(Boolean.valueOf(false));
        } else
        {
            super.show(Boolean.valueOf(true));
        }
        showForAnchor(view);
    }

    @Override
    public final void showForAnchor(View view)
    {
        // measure the popup and compute its y position
        listContentHeight = measureListContentHeight(sorterList);
        // Turns the list total back into one row's height; for example, 2160 over 12 slides gives
        // 180.
        listContentHeight /= getSlideCount();
        holdOpen = false;

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int popupHeight = contentView.getMeasuredHeight();

        // The width is taken from the first measurement only and then kept.
        if (popupWidth == 0)
        {
            popupWidth = contentView.getMeasuredWidth();
        }

        RelativeLayout horizontalBottomLayout =
                (RelativeLayout) CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout);

        int yOffset = horizontalBottomLayout.getHeight();

        View slideRootLayout =
                CoreServices.getInstance().findView(R.id.slide_root_layout);

        View verticalToolBar =
                CoreServices.getInstance().findView(R.id.vertical_toolbar_layout);

        final int left = verticalToolBar.getWidth();
        // Anchor centre in the root's x, counting the vertical toolbar to its left.
        int xPos = left + view.getLeft() + view.getWidth() / 2;

        slideRootLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootLayoutHeight = slideRootLayout.getHeight();

        final DismissablePopup win = window;
        final int arrowPos = ((ShadowedPopupLayout) this.getContentView()).getArrowHeadPosition();
        final int popupShadowOffset =
                contextRef.get().getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius);

        // Shifted left by the arrow head position plus the shadow radius so the arrow tip sits
        // over the anchor centre; for example, xPos 400, arrow 60 and shadow 12 give 328. Bottom
        // gravity with a y of yOffset puts the popup just above the bottom toolbar.
        win.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, xPos - (arrowPos + popupShadowOffset), yOffset);

        if (Build.VERSION.SDK_INT >= 19)
        {
            // Immersive sticky flags keep the system bars hidden while the popup window has focus.
            win.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        win.setFocusable(true);
        // Applies the focusable change to the window that is already showing.
        win.update();

        maxPopupHeight = rootLayoutHeight - yOffset;
        // Example: root 1200, toolbar 100 and popup 500 give maxPopupHeight 1100 and popupY 600.
        popupY = maxPopupHeight - popupHeight;
    }

    @Override
    protected final void onBeforeShow()
    {
        // Each opening starts with the row icons hidden.
        state = SorterEditState.INVISIBLE;

        project = CoreServices.getInstance().getProjectService();

        thumbnailCache = BitmapUtils.createBitmapCache(512);

        sorterList = (SorterListView) contentView.findViewById(R.id.slide_list);
        templateChangeButton = (TextView) contentView.findViewById(R.id.slide_template_change_button);
        templateChangeButton.setOnClickListener(new TemplateChangeClickListener(this));
        templateChangeButton.setOnLongClickListener(new TemplateChangeLongClickListener(this));

        if (sorterList != null)
        {
            // Slide uuids in project order; this list is the adapter's data.
            ArrayList<String> projectSlideIds = new ArrayList<>();
            for (InfoSlide s : project.getInfoSlides())
            {
                projectSlideIds.add(s.getUuid());
            }

            adapter = new SlideSorterAdapter(this, contextRef.get(), projectSlideIds);
            sorterList.setAdapter(adapter);

            sorterList.setOnSorterClickListener(this);
            sorterList.setOnSorterLongClickListener(this);
            sorterList.setOnSorterSwapListener(this);
        }

        // Must run after the adapter is set, because measuring a row goes through the adapter.
        updateListHeight();

        final int currentSlideIndex = project.getCurrentSlideIndex();
        // Only indices from 1 to count minus 1 change the selection; index 0 or an out-of-range
        // index leaves it as it is.
        if (currentSlideIndex < sorterList.getCount() && currentSlideIndex > 0)
        {
            sorterList.setSelection(currentSlideIndex);
        }
    }

    private void scrollToSlide(int slideIndex)
    {
        // Same range rule as in onBeforeShow.
        if (slideIndex < sorterList.getCount() && slideIndex > 0)
        {
            sorterList.setSelection(slideIndex);
        }
    }

    /**
     * The same height that showForAnchor uses as its y offset.
     */
    private static int getBottomToolbarHeight()
    {
        RelativeLayout horizontalBottomLayout =
                (RelativeLayout) CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout);

        return horizontalBottomLayout.getHeight();
    }

    final void updateListHeight()
    {
        if (sorterList != null)
        {
            ViewGroup.LayoutParams layoutParams = sorterList.getLayoutParams();
            // calculate how many items fit on the display
            final DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(contextRef.get());
            final int listContentHeight = measureListContentHeight(sorterList);
            final int itemHeight = listContentHeight / getSlideCount();
            // Example: a screen height of 1920 with 200 px rows gives 9 rows, minus one, so 8.
            final int maxItemsVisible = (int) (displayMetrics.heightPixels / itemHeight) - 1;

            final int shrinkPercentage = 4;

            // A list with fewer slides than fit on screen just wraps its content; otherwise its
            // height is fixed.
            if (getSlideCount() < maxItemsVisible)
            {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else
            {
                // Multiplies first, then divides in integers; for example, a dimension of 100 with
                // 8 visible rows gives 800 / 4 = 200.
                final int popupDesiredHeight =
                        contextRef.get()
                                .getResources()
                                .getDimensionPixelSize(R.dimen.popup_slidesorter_popup_maxheight)
                                * maxItemsVisible / shrinkPercentage;

                layoutParams.height = popupDesiredHeight;
            }
            sorterList.setLayoutParams(layoutParams);

            // measure the popup and find out its height
            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int popupHeight = contentView.getMeasuredHeight();

            if (popupWidth == 0)
            {
                popupWidth = contentView.getMeasuredWidth();
            }

            // Uses the maxPopupHeight from the latest showForAnchor, which is zero before the
            // first showing.
            popupY = maxPopupHeight - popupHeight;
        }
    }


    @Override
    public final void onSorterLongClick()
    {
        // A long press only turns on edit mode; in VISIBLE it does nothing.
        switch (state)
        {
            case INVISIBLE:
                state = SorterEditState.VISIBLE;
                setArrowsVisible(true);
                break;
            case VISIBLE:
                break;
        }
    }

    @Override
    public final void onSorterClick(int position)
    {
        // A tap outside edit mode jumps to the slide. In edit mode the tap only leaves edit mode,
        // without jumping.
        switch (state)
        {
            case INVISIBLE:
                CoreServices.getInstance().getActivityService().getProjectSession().goToSlide(position);
                break;
            case VISIBLE:
                state = SorterEditState.INVISIBLE;
                setArrowsVisible(false);
                break;
        }
    }

    @Override
    public final void onSorterSwap(int firstPosition, int secondPosition)
    {
        // Neighbours swap: moveSlide moves the second before the first and tells the project
        // listener, so the adapter refresh sees the new order.
        project.moveSlide(firstPosition, secondPosition);

        project.finishTextEdit();
        // Rebinds the visible rows to show the new order.
        adapter.notifyDataSetChanged();
    }

    public final void refreshRows()
    {
        // The adapter is null before onBeforeShow and after releaseViews.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    void setArrowsVisible(boolean show)
    {
        if (sorterList != null)
        {
            int[] buttonIds = new int[]{
                    R.id.slide_delete_icon,
                    R.id.slide_template_change_icon,
                    R.id.slide_duplicate_icon
            };

            // Only rows currently attached as children of the list are changed here.
            for (int child = 0; child < sorterList.getChildCount(); child++)
            {
                View sorterListItem = sorterList.getChildAt(child);

                for (int button = 0; button < buttonIds.length; button++)
                {
                    View v = sorterListItem.findViewById(buttonIds[button]);

                    if (true == show)
                    {
                        v.setVisibility(View.VISIBLE);
                    } else
                    {
                        // INVISIBLE keeps the icons' space, so the row layout does not shift.
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    void showTemplateChangePopup(View clickedView)
    {
        // Opens the template popup for the single slide whose row was tapped; its callback clears
        // that slide's thumbnail.
        TemplateHomeView templatePopup = new TemplateHomeView(R.layout.popup_background_template, contextRef.get());
        templatePopup.setListener(new SlideSelectionCallback(this));
        final ArrayList<Integer> slidePositions = new ArrayList<>();
        slidePositions.add(sorterList.getPositionForView(clickedView));
        templatePopup.setTemplateIds(slidePositions);
        templatePopup.setHoldOpen(true);

        adapter.notifyDataSetChanged();

        View selectorButton = CoreServices.getInstance().getActivity().findViewById(R.id.slide_selector_button);

        View templateChangeIcon = clickedView.findViewById(R.id.slide_template_change_icon);

        // Aims the template popup's arrow at the vertical centre of the row's template icon.
        // Example: popupY 600, list top 40, row top 200, icon top 10, half the icon height 15 and
        // padding 8, minus an arrow at 50, give 823.
        int yPosition =
                popupY
                        + sorterList.getTop()
                        + clickedView.getTop()
                        + templateChangeIcon.getTop()
                        + templateChangeIcon.getHeight() / 2
                        + contextRef.get()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.popup_slidesorter_listitem_layoutpadding)
                        - ((ShadowedPopupLayout) templatePopup.getContentView()).getArrowHeadPosition();

        final int popupShadowOffset =
                contextRef.get().getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius);
        // One and a half times the shadow radius, truncated; for example, a radius of 11 gives 11
        // + 5 = 16.
        int xPositionOffset = popupShadowOffset + (int) (popupShadowOffset / 2d);

        // Both branches compute the same x. Only the last showAt argument differs, false
        // when there is a navigation bar.
        if (UiUtils.hasNavigationBar())
        {
            final int xPosition =
                    selectorButton.getLeft()
                            + popupWidth
                            - xPositionOffset
                            + contextRef.get()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.popup_slidesorter_templatechange_xposoffset);

            templatePopup.showAt(selectorButton, -1, xPosition, yPosition, false);

        } else
        {
            final int xPosition =
                    selectorButton.getLeft()
                            + popupWidth
                            - xPositionOffset
                            + contextRef.get()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.popup_slidesorter_templatechange_xposoffset);

            templatePopup.showAt(selectorButton, -1, xPosition, yPosition, true);
        }
    }

    private int getSlideCount()
    {
        if (project != null)
        {
            return project.getSlideCount();
        } else
        {
            // Without a project service the count is -1.
            return -1;
        }
    }

    void showProjectTemplatePopup()
    {
        // Opens the template popup for the whole project, with its title changed to the project
        // colour template text.
        TemplateHomeView templatePopup =
                new TemplateHomeView(R.layout.popup_background_project_template, contextRef.get());
        templatePopup.setListener(new ProjectTemplateCallback(this));
        // No position list is given. invalidateThumbnails treats a null list as every slide.
        templatePopup.setTemplateIds(null);
        templatePopup.setHoldOpen(true);

        View titleView = templatePopup.getContentView().findViewById(R.id.popup_title_textview);
        if (titleView != null)
        {
            ((TextView) titleView).setText(R.string.popup_background_project_color_template_text);
        }

        View selectorButton = CoreServices.getInstance().findView(R.id.slide_selector_button);

        final int popupShadowOffset =
                contextRef.get().getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius);
        int xPositionOffset = popupShadowOffset + (int) (popupShadowOffset / 2d);

        // The x here is computed the same way as in showTemplateChangePopup. The y is popupY, the
        // sorter's own top, not a row.
        if (UiUtils.hasNavigationBar())
        {
            final int xPosition =
                    selectorButton.getLeft()
                            + popupWidth
                            - xPositionOffset
                            + contextRef.get()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.popup_slidesorter_templatechange_xposoffset);

            templatePopup.showAt(selectorButton, -1, xPosition, popupY, false);

        } else
        {
            final int xPosition =
                    selectorButton.getLeft()
                            + popupWidth
                            - xPositionOffset
                            + contextRef.get()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.popup_slidesorter_templatechange_xposoffset);

            templatePopup.showAt(selectorButton, -1, xPosition, popupY, true);
        }
    }

    /**
     * Estimates the list's full height as the first row's measured height times the row count, so
     * rows of different heights are not accounted for. Example: a first row of 180 with 12 rows
     * gives 2160. Callers divide by the slide count to get one row height back.
     */
    private static int measureListContentHeight(ListView listView)
    {
        int listContentHeight = 0;
        if (listView != null)
        {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null)
            {
                View listItem = listAdapter.getView(0, null, listView);
                if (listItem != null)
                {
                    // UNSPECIFIED lets the row report its natural size, without a limit from the
                    // parent.
                    listItem.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    listContentHeight = listItem.getMeasuredHeight();
                }
            }
            listContentHeight *= listAdapter.getCount();
        }
        return listContentHeight;
    }

    /**
     * The same visible-row estimate as updateListHeight: screen height divided by row height,
     * minus one.
     */
    private int getMaxVisibleItems()
    {
        final DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(contextRef.get());
        final int listContentHeight = measureListContentHeight(sorterList);
        final int itemHeight = listContentHeight / getSlideCount();
        final int maxItemsVisible = (int) (displayMetrics.heightPixels / itemHeight) - 1;
        return maxItemsVisible;
    }

    /**
     * Nothing is redone here; rows are refreshed through refreshRows or invalidateThumbnails.
     */
    @Override
    public final void refresh()
    {
    }

    /**
     * A null list clears every thumbnail; otherwise only the listed positions are cleared, and an
     * empty list changes nothing.
     */
    public final void invalidateThumbnails(ArrayList<Integer> slides)
    {
        if (slides != null)
        {
            for (int slidePosition : slides)
            {
                // drop the cached thumbnail so it is rendered again
                if (thumbnailCache != null)
                {
                    // The position is mapped to its slide uuid, which is the cache key.
                    thumbnailCache.remove(project.getInfoSlideAt(slidePosition).getUuid());
                }
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
                if (sorterList != null)
                {
                    sorterList.invalidate();
                }
            }
        } else
        {
            if (thumbnailCache != null)
            {
                // Drops every cached thumbnail, so all rows are drawn again.
                thumbnailCache.evictAll();
            }
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            if (sorterList != null)
            {
                sorterList.invalidate();
            }
        }
    }

    @Override
    public final void releaseViews()
    {
        // The parent's release runs first, then this popup's own references are dropped. After
        // this, onBeforeShow must run again before the list is used; the null checks in
        // refreshRows and invalidateThumbnails cover this released state.
        super.releaseViews();

        sorterList = null;

        if (thumbnailCache != null)
        {
            // The cache is emptied before the reference to it is dropped.
            thumbnailCache.evictAll();
            thumbnailCache = null;
        }

        adapter = null;
        templateChangeButton = null;
    }
}
