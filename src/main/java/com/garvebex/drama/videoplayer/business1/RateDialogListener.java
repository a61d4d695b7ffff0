/*
 * Handles the rate prompt's buttons for the video player: dismissing does nothing, and confirming
 * opens the store address from string resources. The intent is pinned to the Play Store package,
 * so if that app is missing, startActivity throws ActivityNotFoundException, which is caught and
 * nothing else opens.
 */
package com.garvebex.drama.videoplayer.business1;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.garvebex.drama.R;
import com.garvebex.drama.ui.shelf.fragment.GotoRateDialogFragment;

import config.AppConfig;

import java.util.HashMap;

public class RateDialogListener implements GotoRateDialogFragment.GotoRateListener{

  public final VideoPlayerActivity activity;
  public RateDialogListener(VideoPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismissed() {

  }

  @Override
  public void onConfirm() {
    String sb = activity.getResources().getString(R.string.google_play_address);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(sb));
    intent.setPackage("com.android.vending");
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // No Play Store app is available to open the address.
    }
    HashMap map = new HashMap();
    map.put("userId", AppConfig.getInstance().userId);
  }
}
