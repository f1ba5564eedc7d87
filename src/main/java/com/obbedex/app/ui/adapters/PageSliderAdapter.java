/*
 * Feeds a swipeable pager from a list of SubFragment entries, each supplying both the page's
 * fragment and its tab title at the same index.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obbedex.app.models.SubFragment;

import java.util.List;

public class PageSliderAdapter extends FragmentStatePagerAdapter {

    private List<SubFragment> subFragments;

    /**
     * Keeps the caller's list itself, so the page count and pages follow later changes to it once
     * the pager is notified.
     */
    public PageSliderAdapter(FragmentManager fragmentManager, List<SubFragment> subFragments) {
        super(fragmentManager);
        this.subFragments = subFragments;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return subFragments.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment already stored at this index; the state pager calls this again
        // whenever it needs a page it has let go of.
        return subFragments.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return subFragments.size();
    }
}
