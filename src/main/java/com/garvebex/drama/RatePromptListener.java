package com.garvebex.drama;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvebex.drama.ui.shelf.fragment.GotoRateDialogFragment;

import app.api.UserSignRepository;

//提示五星好评
public class RatePromptListener implements GotoRateDialogFragment.GotoRateListener {
    public final MainActivity mainActivity;
    public RatePromptListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    /**
     * After the rate prompt closes, the user's task list is fetched again, registered with the
     * activity's disposables.
     */
    @Override
    public void onDismissed() {
        // 重新去拿当前用户的任务信息
        Context context = mainActivity.context;
        UserSignRepository.getInstance().getUserNoviceTaskList2(context,
                mainActivity.disposables,mainActivity,false);
    }

    @Override
    public void onConfirm() {
        String googlePlayAddress = mainActivity.getResources().getString(R.string.google_play_address);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(googlePlayAddress));
        // Limiting the intent to this package lets only that app open the link. If it is absent,
        // nothing is opened.
        intent.setPackage("com.android.vending");
        try {
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No Play Store app is available to open the address.
        }

    }
}
