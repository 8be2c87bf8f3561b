/*
 * Feeds a ViewPager with tab fragments taken from a list, asking each fragment for its own tab
 * title. FragmentStatePagerAdapter creates and destroys the pages as the user swipes.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ls.skiresort.ui.fragments.TabFragment;

import java.util.List;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    private List<TabFragment> fragments;

    public TabsPagerAdapter(FragmentManager fm, Context context, List<TabFragment> fragments) {
        super(fm);

        mContext = context;
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        // Each fragment builds its own title from the context given at construction.
        return fragments.get(pos).onCreateTabTitle(mContext);
    }

    @Override
    public Fragment getItem(int pos) {
        // The cast relies on each TabFragment in the list being a Fragment.
        return (Fragment) fragments.get(pos);
    }

    public List<TabFragment> getData() {
        // Returns the live list, so changes made to it change the pages the adapter reports.
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
