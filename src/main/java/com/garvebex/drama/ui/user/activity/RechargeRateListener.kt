package com.garvebex.drama.ui.user.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.garvebex.drama.R
import com.garvebex.drama.ui.shelf.fragment.GotoRateDialogFragment
import config.AppConfig

class RechargeRateListener(private val activity: RechargeCoinActivity) : GotoRateDialogFragment.GotoRateListener {
    override fun onDismissed() {}

    override fun onConfirm() {
        val googlePlayUrl = activity.resources.getString(R.string.google_play_address)
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse(googlePlayUrl)
        // Pinning the package to com.android.vending opens the link only in the Play Store app;
        // if that app cannot handle it, nothing is opened.
        intent.setPackage("com.android.vending")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No Play Store app is available to open the address.
        }
        val map = HashMap<String, Any>()
        map["userId"] = AppConfig.getInstance().userId
    }
}
