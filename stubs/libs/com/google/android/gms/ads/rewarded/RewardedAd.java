// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): a rewarded ad; with no ads service here a load gives an ad that shows nothing and grants its reward when shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class RewardedAd {

    /** Reports the loaded ad on the main thread, as a real load reports its result. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        RewardedAd ad = new RewardedAd() {
            private FullScreenContentCallback callback;

            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public ResponseInfo getResponseInfo() {
                return null;
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void setOnPaidEventListener(OnPaidEventListener listener) {
            }

            /** Shown, watched to the end (the reward is earned), closed. */
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                if (callback != null) callback.onAdShowedFullScreenContent();
                listener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "";
                    }
                });
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public abstract String getAdUnitId();

    public abstract ResponseInfo getResponseInfo();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
