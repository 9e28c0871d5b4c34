/*
 * Pages through a list of hint strings, with one inflated view per hint. Each page view is itself
 * the key object the pager tracks. That is why isViewFromObject compares by identity and
 * destroyItem casts the object back to a View to remove it.
 */
package com.obvotix.smartphones.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

import java.util.ArrayList;

public final class HintPagerAdapter extends PagerAdapter {
    private ArrayList<String> hints;
    private LayoutInflater inflater;

    public HintPagerAdapter(Context context, ArrayList<String> arrayList) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hints = arrayList;
    }

    @Override
    public final int getCount() {
        // The list is held by reference, so changing it needs notifyDataSetChanged on this
        // adapter.
        return this.hints.size();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // The container is cast to ViewPager, so this adapter works only with that pager.
        View v = this.inflater.inflate(R.layout.view_pager_hint, null);
        ((TextView) v.findViewById(R.id.txtvHint)).setText(this.hints.get(position));
        ((ViewPager) container).addView(v, 0);
        return v;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
