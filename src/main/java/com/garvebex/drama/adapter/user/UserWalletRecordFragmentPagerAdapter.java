package com.garvebex.drama.adapter.user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garvebex.drama.ui.user.fragment.UserWalletRecordFragment;

/**
 * The wallet records' three pages, each a record list whose action is its position: 0 reward,
 * 1 consumption, 2 recharge.
 */
public class UserWalletRecordFragmentPagerAdapter extends FragmentPagerAdapter {

    public UserWalletRecordFragmentPagerAdapter(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return UserWalletRecordFragment.newInstance(position);
    }
}
