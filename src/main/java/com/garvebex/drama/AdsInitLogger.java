/*
 * Receives the Mobile Ads SDK's initialization callback and logs one info line per adapter, then a
 * completion line, all under the activity's tag.
 */
package com.garvebex.drama;

import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

// 日志打印适配器的初始化结果
public class AdsInitLogger implements OnInitializationCompleteListener {
    public final MainActivity mainActivity;
    public AdsInitLogger(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    /**
     * Writes the adapter key followed by its latency, initialization state and description, joined
     * by commas.
     */
    public final void logAdapterStatus(String key, AdapterStatus status) {
        Log.i(mainActivity.tag, "init ads,key= " + key +
                ", value=" +
               status.getLatency() + "," +
               status.getInitializationState() + ","+
               status.getDescription());

    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        // A null map skips the per-adapter lines, but the completion message is still logged.
        if (statusMap != null) {
            statusMap.forEach((key, value) -> logAdapterStatus(key, value));
        }
        Log.i(mainActivity.tag, "Google MobileAds SDK 初始化完成");
    }
}
