/*
 * Feeds a ViewPager from a replaceable fragment list, and pages are rebuilt on each
 * notifyDataSetChanged.
 */
package com.garvebex.drama.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class MyViewPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;
    public long itemIdOffset = 0L;

    public MyViewPagerAdapter(FragmentManager fm){
        super(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /**
     * Moves item IDs past the current ones, so FragmentPagerAdapter, which finds fragments by item
     * ID, treats them as new; for example, 3 pages with delta 0 shift the IDs from 0-2 to 3-5.
     */
    public void advanceItemIdOffset(int delta){
        itemIdOffset += (getCount()+delta);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every page when notifyDataSetChanged is called.
        return PagerAdapter.POSITION_NONE;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return itemIdOffset+position;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
