/*
 * Backs the slide sorter list of a SlideSorterPopup. slideNames holds slide UUIDs in list order
 * and positionMap maps each UUID to its index when the map was last built, which getItemId returns
 * as a stable id. getView fills a row through a SlideViewHolder with a cached thumbnail, a
 * position label, the recording time and the edit buttons, and wires new delete, duplicate and
 * template listeners on each bind. notifyDataSetChanged reloads only slideNames from the project;
 * SlideSorterRefresher and rebuildSlideIndex rebuild both structures.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.core.InfoSlide;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

final class SlideSorterAdapter extends ArrayAdapter
{
    final int noPosition = -1;
    final int invalidPosition = -100;
    final SlideSorterPopup owner;
    HashMap<String, Integer> positionMap = null;
    private long hiddenItemId;
	private String wordOfLabel;
	private Context context;
	ArrayList<String> slideNames;

	@Override
	public final Object getItem(int position)
    {
		return this.getSlideName(position);
	}

	/**
	 * slides is kept as slideNames and also handed to ArrayAdapter, so both share one list object.
	 * Duplicate names keep their last index, e.g. [a, b, a] maps a to 2.
	 */
	public SlideSorterAdapter(SlideSorterPopup owner, Context context, ArrayList slides) {
		super(context, R.layout.slidesorter_list_item_layout, slides);
        this.owner = owner;
		this.positionMap = new HashMap<String, Integer>();
		for (int i = 0; i < slides.size(); ++i) {
            positionMap.put((String)slides.get(i), Integer.valueOf(i));
        }
		this.context = context;
		slideNames = slides;
		wordOfLabel = this.context.getResources().getString(R.string.word_of);
		hiddenItemId = -1;
	}

    private void swapSlides(int i, int i0) {
        Collections.swap(slideNames, i, i0);
    }

	/**
	 * Sets the ID of the item that getView() hides. An ID of -1 is stored as
	 * invalidPosition, which no item has.
	 */
	public final void setHiddenItemId(long id) {
		if (id == -1)
			hiddenItemId = invalidPosition;
		else
			hiddenItemId = id;
	}

	@Override
	public final void notifyDataSetChanged() {
		slideNames.clear();
		ArrayList<InfoSlide> slides = owner.project.getInfoSlides();
		for(InfoSlide slide: slides) {
			slideNames.add(slide.getUuid());
		}
		if (owner.sorterList != null) {
            owner.sorterList.invalidate();
        }
		super.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return slideNames.size();
	}

	@Override
	public final View getView(int position, View rowview, ViewGroup parent) {
		SlideViewHolder holder = null;

		if (rowview == null) {
			holder = new SlideViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowview = inflater.inflate(R.layout.slidesorter_list_item_layout, parent, false);
			holder.titleView = (TextView) rowview.findViewById(R.id.slide_number_textview);
			holder.timeView = (TextView) rowview.findViewById(R.id.slide_recording_time_textview);
			holder.screenshotView = (ImageView) rowview.findViewById(R.id.slide_screenshot_layout);
			holder.compressionView = (ImageView) rowview.findViewById(R.id.compression_picture);
			holder.deleteButton = (ImageButton) rowview.findViewById(R.id.slide_delete_icon);
			holder.duplicateButton = (ImageButton) rowview.findViewById(R.id.slide_duplicate_icon);
			holder.templateButton = (ImageButton) rowview.findViewById(R.id.slide_template_change_icon);
			rowview.setTag(holder);
		} else {
			holder = (SlideViewHolder) rowview.getTag();
		}

		// Hide the item whose id was set through setHiddenItemId().
		if (getItemId(position) == hiddenItemId) {
			rowview.setVisibility(View.INVISIBLE);
		} else {
			rowview.setVisibility(View.VISIBLE);
		}

		Bitmap thumb = null;
		// Thumbnails are keyed by slide UUID, so a cached image follows its slide when slides
		// move; on a miss it is loaded for this position and stored.
		if (this.owner.thumbnailCache != null) {
            InfoSlide slide = owner.project.getInfoSlideAt(position);
            // With a cache present, a position the project has no slide for returns null before
            // the row is filled.
            if (slide == null)
                return null;
            String slideUUID = slide.getUuid();
            Object cachedThumb = this.owner.thumbnailCache.get(slideUUID);
            if (cachedThumb == null) {
                thumb = this.owner.project.createSlideLoader().getThumbnail(position).bitmap;
                this.owner.thumbnailCache.put(slideUUID, thumb);
            } else {
                thumb = (Bitmap)cachedThumb;
            }
        }
		holder.screenshotView.setImageBitmap(thumb);
		// E.g. position 2 with 5 slides shows 3, the word_of string, then 5.
		holder.titleView.setText((position+1)+" " + wordOfLabel + " " + this.owner.project.getSlideCount());
		holder.timeView.setText((position+1)+" " + wordOfLabel + " " + this.owner.project.getSlideCount());
		long slideLengthMillis = 0;
        if (position < slideNames.size()) {
            String slideUUID = slideNames.get(position);
            // The slide is looked up by UUID rather than by position, so the time follows
            // slideNames order.
            InfoSlide slide = owner.project.getInfoSlideAt(owner.project.indexOfSlideName(slideUUID));
            if (slide != null)
                slideLengthMillis = slide.getRecordingLength();
        }
		// A nonzero length shows the timecode with a trailing space and the compression icon; zero
		// clears the text and hides the icon while keeping its space.
		if (slideLengthMillis != 0) {
			holder.timeView.setText(TimeFormat.formatTimecode(slideLengthMillis) + " ");
			holder.compressionView.setVisibility(View.VISIBLE);
		} else {
			holder.timeView.setText("");
			holder.compressionView.setVisibility(View.INVISIBLE);
		}

        // Edit buttons take no space unless the owner is in the VISIBLE edit state.
        if (this.owner.state == SorterEditState.VISIBLE)
        {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.duplicateButton.setVisibility(View.VISIBLE);
            holder.templateButton.setVisibility(View.VISIBLE);
        }

        else
        {
            holder.deleteButton.setVisibility(View.GONE);
            holder.duplicateButton.setVisibility(View.GONE);
            holder.templateButton.setVisibility(View.GONE);
        }
        
		// Listeners are rebuilt on each bind because a recycled row may now show another slide;
		// delete and duplicate find the position from the clicked view at click time and share one
		// refresher.
		SlideSorterRefresher dataSetRefresher = new SlideSorterRefresher(this);
		holder.deleteButton.setOnClickListener(new SlideDeleteClickListener(this, dataSetRefresher));
		holder.duplicateButton.setOnClickListener(new SlideDuplicateClickListener(this, dataSetRefresher));
		holder.templateButton.setOnClickListener(new SlideTemplateChangeClickListener(this, rowview));

		return rowview;
	}

	@Override
	public final long getItemId(int position) {
        String slideUUID;
		long itemId = -1;
		// Positions are checked against positionMap's size, not the list's, so after the list
		// grows the extra positions get -1 until the map is rebuilt.
		if(position < 0 || position >= positionMap.size()) return itemId;
		if(positionMap != null) {
			slideUUID = getSlideName(position);
			if(slideUUID != null && positionMap != null && positionMap.get(slideUUID) != null) {
				itemId = positionMap.get(slideUUID);
			}
		}
		return itemId;
	}

	private String getSlideName(int position) {
		String slideName = "INVALID";
		// Out-of-range positions give the string INVALID, which getItem also returns.
		if(position < 0 || position >= slideNames.size()) return slideName;
		slideName = slideNames.get(position);
		return slideName;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids come from positionMap, so they stay fixed for a UUID until the map is rebuilt.
		return true;
	}

	public final void hideSorter() {
		// Only changes state; rows show or hide their edit buttons at their next getView.
		this.owner.setArrowsVisible(false);
		this.owner.state = SorterEditState.INVISIBLE;
	}

	/**
	 * Change visibility of the slide icons
	 */
	public static void setIconsHidden(View parent, boolean shouldHide)
	{
		int[]	iconIds	= new int[] {
			R.id.slide_delete_icon,
			R.id.slide_template_change_icon,
			R.id.slide_duplicate_icon
		};

		int	visibility;
		// INVISIBLE keeps the icons' space, unlike the GONE used in getView; ids missing from
		// parent are skipped.
		if (shouldHide)
			visibility = View.INVISIBLE;
		else
			visibility = View.VISIBLE;

		for (int i = 0 ; i < iconIds.length ; i++) {
			View view = parent.findViewById(iconIds[i]);
			if (view != null)
				view.setVisibility(visibility);
		}
        }
    /**
     * Same rebuild as SlideSorterRefresher.run, without notifying the list.
     */
    private void rebuildSlideIndex() {
        slideNames.clear();
        positionMap.clear();
        ArrayList<InfoSlide> slides = owner.project.getInfoSlides();
        for (InfoSlide slide : slides) {
            slideNames.add(slide.getUuid());
        }
        for (int i = 0; i < slideNames.size(); ++i) {
            positionMap.put(slideNames.get(i), Integer.valueOf(i));
        }
    }
    
}
