/*
 * Shows a grid of project thumbnails backed by a ProjectGridAdapter, and feeds every grid touch to
 * a gesture detector whose single tap leaves edit mode. Two static fields are shared across the
 * package: the grid, which ProjectGridAdapter.notifyDataSetChanged invalidates, and a click lock
 * that ThumbnailClickListener sets when it opens a project and onResume clears.
 */
package com.obvotix.core.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obvotix.explaineverything.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PageFragment extends Fragment {
	public static final String PAGE_KEY = "PAGE";
	public static GridView gridView = null;
	/**
	 * Once set, thumbnail taps open nothing until the next onResume.
	 */
	public static AtomicBoolean clickLocked = new AtomicBoolean(false); 

	GestureDetector gestureDetector;	
	ProjectGridAdapter adapter = null;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.page_project_content_layout, container, false);
		
		gestureDetector = new GestureDetector(getActivity(), new PageGestureListener(this));
		
		gridView = (GridView) rootView.findViewById(R.id.homescreen_page_content_gridview);
		gridView.setOnTouchListener(new PageTouchListener(this));
		
		adapter = new ProjectGridAdapter(getActivity());
		gridView.setAdapter(adapter);
		
		return rootView;
	}
	
	private void initGestureDetector(){
		gestureDetector = new GestureDetector(getActivity(), new PageGestureListener(this));
	}

	@Override
	public final void onResume() {
		// The adapter stays null until onCreateView has run.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
		clickLocked.set(false);
		
		super.onResume();
	}
}
