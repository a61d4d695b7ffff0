/*
 * Fragment pager adapter backed by two lists that callers set: fragments supplies the pages and
 * their count, and pageTitles supplies a title for each position.
 */
package com.garvebex.drama.config.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The default behavior lets only the visible page reach the resumed state.
 */
class BaseFragmentPageAdapter(fm: FragmentManager, behavior: Int = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) : FragmentPagerAdapter(fm, behavior) {
    var fragments = emptyList<Fragment>()
    var pageTitles = emptyArray<String>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // pageTitles needs at least as many entries as fragments, or this lookup throws.
        return pageTitles[position]
    }
}
