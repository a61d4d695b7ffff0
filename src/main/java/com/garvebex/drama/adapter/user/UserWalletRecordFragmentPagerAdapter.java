package com.garvebex.drama.adapter.user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garvebex.drama.ui.user.fragment.UserWalletRecordFragment;

/**
 * The wallet records' three pages: the page index is the list's action (0 reward, 1 consumption,
 * 2 recharge), as the records screen's tabs are ordered.
 */
public class UserWalletRecordFragmentPagerAdapter extends FragmentPagerAdapter {

    public UserWalletRecordFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return UserWalletRecordFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
