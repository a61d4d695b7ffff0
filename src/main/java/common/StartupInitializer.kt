package common

import android.app.Application
import com.garvebex.drama.config.tool.ActivityTracker

/**
 * Starts the app-wide components that must run from process start: the activity tracker, which
 * learns of activities only through the lifecycle callbacks registered here.
 */
object StartupInitializer {
    fun start(application: Application) {
        ActivityTracker.application = application
        application.registerActivityLifecycleCallbacks(ActivityTracker.lifecycleCallbacks)
    }
}
