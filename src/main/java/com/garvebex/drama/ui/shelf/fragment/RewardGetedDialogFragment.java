package com.garvebex.drama.ui.shelf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garvebex.drama.R;

/**
 * Tells that a sign-in reward was received: shows "+count" vouchers, as RewardGetDialogFragment
 * does, with no ad offer. The close icon dismisses it.
 */
public class RewardGetedDialogFragment extends DialogFragment {

    public int rewardCount;

    public RewardGetedDialogFragment() {
    }

    public RewardGetedDialogFragment(int rewardCount) {
        this.rewardCount = rewardCount;
        // Kept in the arguments too, so a dialog the system recreates shows the same count.
        Bundle args = new Bundle();
        args.putInt("rewardCount", rewardCount);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rewardCount = getArguments().getInt("rewardCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.reward_get_dialog_new, container, false);
        ((TextView) rootView.findViewById(R.id.tv_reward_num)).setText("+" + rewardCount);
        ((TextView) rootView.findViewById(R.id.tv_reward_unit)).setText(rewardCount > 1
                ? R.string.main_book_voucher_txt_plural : R.string.main_book_voucher_txt);
        rootView.findViewById(R.id.rl_ad).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return rootView;
    }
}
