package com.garvebex.drama.adapter.user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garvebex.drama.ui.user.fragment.UserMyMessageFragment;

/**
 * The message centre's two pages: page 0 my messages (messageType 1), page 1 notices
 * (messageType 2), the types the screen reports read as tab index + 1.
 */
public class UserMyMessageFragmentPagerAdapter extends FragmentPagerAdapter {

    public UserMyMessageFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return UserMyMessageFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
