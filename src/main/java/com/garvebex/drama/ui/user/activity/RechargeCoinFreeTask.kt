/*
 * Runnable that loads the charge list through the repository for the given activity, passing false
 * and 0.
 */
package com.garvebex.drama.ui.user.activity

import app.api.DramaRepository

class RechargeCoinFreeTask(private val activity: RechargeCoinActivity) : Runnable {
    override fun run() {
        DramaRepository.getInstance().loadChargeList(
            RechargeCoinActivity.getAppContext(activity), RechargeCoinActivity.getDisposable(
                activity
            ), activity, false, 0
        )
    }
}
