package common

import android.app.Application
import app.common.LogUtils2
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

/**
 * Starts the analytics the app sends (Facebook App Events, see analytics.Analytics): initialises
 * the Facebook SDK and reports the app activation. Without the Facebook app id in the manifest
 * the SDK refuses to start; that is logged and analytics stay off (Analytics sends nothing).
 */
object AnalyticsInitializer {
    fun init(application: Application) {
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(application)
            }
            AppEventsLogger.activateApp(application)
        } catch (e: Throwable) {
            LogUtils2.logError("AnalyticsInitializer", e)
        }
    }
}
