package com.obvotix.smartphones.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.by;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

import java.util.ArrayList;

/**
 * Pages through hint strings, inflating one page per hint.
 */
public final class HintPagerAdapter extends by {
    private ArrayList<String> hints;
    private LayoutInflater inflater;

    public HintPagerAdapter(Context context, ArrayList<String> arrayList) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hints = arrayList;
    }

    @Override
    public final int e() {
        return this.hints.size();
    }

    @Override
    public final Object a(View container, int position) {
        // Each call inflates a fresh page, inserts it at child index 0 and returns the view itself
        // as its key.
        View v = this.inflater.inflate(R.layout.view_pager_hint, null);
        ((TextView) v.findViewById(R.id.txtvHint)).setText(this.hints.get(position));
        ((ViewPager) container).addView(v, 0);
        return v;
    }

    @Override
    public final boolean a(View view, Object object) {
        // A page matches a key only when both are the same view object.
        return view == ((View) object);
    }

    /**
     * Removes the page view that was added for that key.
     */
    @Override
    public final void b(View container, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
