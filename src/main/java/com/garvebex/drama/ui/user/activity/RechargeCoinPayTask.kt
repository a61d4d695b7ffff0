/*
 * Runnable that loads the same charge list as the free task, but passes true instead of false.
 */
package com.garvebex.drama.ui.user.activity

import app.api.DramaRepository

class RechargeCoinPayTask(private val activity: RechargeCoinActivity) : Runnable {
    override fun run() {
        DramaRepository.getInstance().loadChargeList(
            RechargeCoinActivity.getAppContext(activity), RechargeCoinActivity.getDisposable(
                activity
            ), activity, true, 0
        )
    }
}
