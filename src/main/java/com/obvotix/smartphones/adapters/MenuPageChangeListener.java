/*
 * Drives the swipe-to-reveal options of one list row through that row's options pager. Page 0
 * restores the folder touch listeners, and page 1 attaches the item touch listeners and reports
 * progress for the row. While the row is dragged, its front layout follows the finger through
 * margin changes. Past a threshold, a 50 ms margin animation snaps the layout instead. The shared
 * highlightPosition on the adapter is set during the drag and reset to -1 once the pager settles.
 */
package com.obvotix.smartphones.adapters;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.animation.MarginAnimation;
import com.obvotix.smartphones.display.ScreenLayout;

final class MenuPageChangeListener implements ViewPager.OnPageChangeListener {

	final ProjectAdapter outer;
	final ItemViewHolder holder;
	final int position;
	/**
	 * Set when a snap animation is queued and cleared by its end runnable, so later scroll
	 * callbacks in the same drag don't queue another one.
	 */
	boolean animating = false;

	MenuPageChangeListener(ProjectAdapter adapter, ItemViewHolder holder, int position) {
		outer = adapter;
		this.holder = holder;
		this.position = position;
	} // END CONSTRUCTOR MenuPageChangeListener

	@Override
	public final void onPageSelected(final int index) {
		// Index 0 is the closed row; any other index means the options are showing.
		if (index == 0) {
			outer.attachFolderTouchListeners(holder);
		} else {
			outer.attachItemTouchListeners(position, holder);
			outer.listener.onProgress(position);
		}
	} // END FUNCTION onPageSelected

	@Override
	public final void onPageScrolled(final int pagePosition, final float offset, final int offsetPixels) {
		// -1 means no highlight is tracked yet, so the pager's current page is adopted. A later
		// drag wider than 7% of the screen breadth forces page 1; on a 1080 px breadth that is
		// about 76 px.
		if (outer.highlightPosition == -1) {
			outer.highlightPosition = holder.optionsPager.getCurrentItem();
		} else if (offsetPixels > ScreenLayout.screenBreadth * 0.07) {
			outer.highlightPosition = 1;
		}

		// App-directory rows reveal folderOptions and slide folderLayout. Every other row reveals
		// projectOptions and slides projectLayout.
		if (ProjectStorage.isAppDirectory(outer.projectNames.get(position))) {
			// Folder rows follow the finger until 40% of the page has scrolled.
			if (offset < 0.4 && offsetPixels != 0) {
				if (holder.folderOptions.getVisibility() == View.GONE) {
					holder.folderOptions.setVisibility(View.VISIBLE);
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.folderLayout.getLayoutParams();
				// The left margin goes negative and the right margin grows by the same amount, so
				// the layout slides left without resizing. For example, a breadth of 1080 at
				// offset 0.25 gives margins of -270 and 270.
				params.setMargins(-(int) ((double) ScreenLayout.screenBreadth * offset), 0, (int) ((double) ScreenLayout.screenBreadth * offset), 0);
				holder.folderLayout.setLayoutParams(params);
			} else if (!animating && offsetPixels != 0) {
				final MarginAnimation anim = new MarginAnimation(holder.folderLayout, -(int) (ScreenLayout.screenBreadth * 0.4), (int) (ScreenLayout.screenBreadth * 0.4), 0);
				anim.setDuration(50L);
				final AnimationQueue animQueue = new AnimationQueue();
				animQueue.enqueue(anim, new MainPanelSlideEndRunnable(this));
				animQueue.runNext();

				animating = true;
			} else if (offsetPixels == 0 && pagePosition == 0) {
				final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.folderLayout.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				holder.folderLayout.setLayoutParams(params);

				holder.folderOptions.setVisibility(View.GONE);
				outer.highlightPosition = -1;
			} else if (offsetPixels == 0 && pagePosition == 1) {
				outer.highlightPosition = -1;
			}
		} else {
			// Project rows track the finger up to offset 0.8, twice the 0.4 used for folder rows,
			// and snap with margins of 80% of the breadth.
			if (offset <= 0.8 && offsetPixels != 0) {
				if (holder.projectOptions.getVisibility() == View.GONE) {
					holder.projectOptions.setVisibility(View.VISIBLE);
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.projectLayout.getLayoutParams();
				params.setMargins(-(int) ((double) ScreenLayout.screenBreadth * offset), 0, (int) ((double) ScreenLayout.screenBreadth * offset), 0);
				holder.projectLayout.setLayoutParams(params);
			} else if (!animating && offsetPixels != 0) {
				final MarginAnimation anim = new MarginAnimation(holder.projectLayout, -(int) (ScreenLayout.screenBreadth * 0.8), (int) (ScreenLayout.screenBreadth * 0.8), 0);
				anim.setDuration(50L);
				final AnimationQueue animQueue = new AnimationQueue();
				animQueue.enqueue(anim, new SidePanelSlideEndRunnable(this));
				animQueue.runNext();

				animating = true;
			} else if (offsetPixels == 0 && pagePosition == 0) {
				final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.projectLayout.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				holder.projectLayout.setLayoutParams(params);

				holder.projectOptions.setVisibility(View.GONE);

				outer.highlightPosition = -1;
			} else if (offsetPixels == 0 && pagePosition == 1) {
				outer.highlightPosition = -1;
			}
		}
	} // END FUNCTION onPageScrolled

	@Override
	public final void onPageScrollStateChanged(final int index) {

	} // END FUNCTION onPageScrollStateChanged
	
} // END CLASS MenuPageChangeListener
