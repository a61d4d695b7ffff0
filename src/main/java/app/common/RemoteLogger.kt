package app.common

import android.util.Log
import androidx.annotation.StringRes
import app.AppContextHolder
import toast.ToastUtils

/**
 * Failure messages of the payment and login flows: log and logRes only write them to the log,
 * showMessage also shows them to the user as a toast. From Java: RemoteLogger.INSTANCE.
 */
object RemoteLogger {
    const val TAG = "dramano.remote"

    fun log(message: String) {
        Log.w(TAG, message)
    }

    fun logRes(@StringRes messageRes: Int) {
        log(AppContextHolder.getContext().getString(messageRes))
    }

    fun showMessage(message: String) {
        log(message)
        ToastUtils.show(message)
    }

    fun showMessage(@StringRes messageRes: Int) {
        showMessage(AppContextHolder.getContext().getString(messageRes))
    }
}
