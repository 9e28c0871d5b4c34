/*
 * Runs after a delete or duplicate from the slide sorter: rebuilds the adapter's slideNames and
 * positionMap from the project's current slides, then notifies the adapter and asks the owner to
 * update the list height.
 */
package com.obvotix.gui.executors;

import com.obvotix.core.InfoSlide;

final class SlideSorterRefresher implements Runnable
{
    final SlideSorterAdapter adapter;

    SlideSorterRefresher(SlideSorterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.slideNames.clear();
        adapter.positionMap.clear();
        for (InfoSlide slide : adapter.owner.project.getInfoSlides()) {
            adapter.slideNames.add(slide.getUuid());
        }
        for (int i = 0; i < adapter.slideNames.size(); ++i) {
            adapter.positionMap.put(adapter.slideNames.get(i), Integer.valueOf(i));
        }
        adapter.notifyDataSetChanged();
        adapter.owner.updateListHeight();
    }
}
