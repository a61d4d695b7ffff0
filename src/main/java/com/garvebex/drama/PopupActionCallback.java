package com.garvebex.drama;

import android.content.Intent;
import android.provider.Settings;

import popup.PopupPaymentCallback;

// 运营弹窗
public class PopupActionCallback implements PopupPaymentCallback {
    public final MainActivity mainActivity;

    public PopupActionCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onPayInitResult(boolean ready) {
    }

    /** The verified purchase has already updated the account (GoogleOrderVerifier). */
    @Override
    public void onPaySuccess(String orderId, String purchaseToken) {
    }

    @Override
    public void onOrderFailed(int errorCode, String message) {
    }

    @Override
    public void onClose() {
    }

    /** The popup's "turn on notifications" jump opens the app's notification settings. */
    @Override
    public void onOpenPush() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mainActivity.getPackageName());
        mainActivity.startActivity(intent);
    }
}
