/*
 * Pages a fixed list of views for a ViewPager. Each page object is the view itself. That is why
 * isViewFromObject compares by identity, and why instantiateItem and destroyItem add and remove
 * the same view. The titles array is read at the same index as the views.
 */
package com.zenvono.pay.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private String[] titles;
    public List<View> views;

    public ViewPagerAdapter(List<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view at this position, the same view that instantiateItem added.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views != null && views.size() > 0 ? views.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as views, otherwise a later page index throws.
        return titles != null && titles.length > 0 ? titles[position] : null;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches only because instantiateItem returns the view it added.
        return view == object;
    }
}
