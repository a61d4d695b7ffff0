/*
 * Receives the install broadcast, first hands it to the Adjust referrer receiver and then reads
 * the "referrer" extra, passing it to InstallSourceReporter when it has text. Each step has its
 * own try block, so an error in one never stops the other.
 */
package com.garvebex.drama.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

import app.common.CommonUtils;
import app.common.LogUtils2;

import device.InstallSourceReporter;

/**
 * 接收Google Play安装广播：转交给Adjust，并记录其中的referrer
 * */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in its own try so that an exception thrown by the Adjust receiver does not skip the
        // referrer recording below.
        try {
            new AdjustReferrerReceiver().onReceive(context, intent);
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
        // 记录安装来源（install_source）
        try {
            String referrer = intent.getStringExtra("referrer");
            LogUtils2.i("ReferrerReceiver.onReceive,referrer=" + referrer);
            // Only a referrer with text is stored and reported; the value is set before
            // reportInstallSource is called.
            if (CommonUtils.hasText(referrer)) {
                InstallSourceReporter.getInstance().setInstallSource(referrer);
                InstallSourceReporter.getInstance().reportInstallSource();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
