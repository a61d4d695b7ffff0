/*
 * Serves ViewPager2 pages from a fragment list filled by the caller, and returns the stored
 * instances rather than creating new ones; the list must be set before the pager asks for a count.
 */
package com.garvebex.drama.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MyViewPager2Adapter extends FragmentStateAdapter {

    public List<Fragment> fragments;

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    protected MyViewPager2Adapter(Fragment fragment) {
        super(fragment);
    }
}
