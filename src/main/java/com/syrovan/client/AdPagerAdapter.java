/*
 * Holds a fixed list of prebuilt views, adding each to the pager when asked and removing it when
 * the pager drops it; the view itself is the page key, which isViewFromObject checks by identity.
 */
package com.syrovan.client;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the launch screen's ad pager, one view per ad.
 */
class AdPagerAdapter extends PagerAdapter {
    private final List<View> pages;

    AdPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
