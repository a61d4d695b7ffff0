package app.common

import android.app.Activity
import android.content.Context
import app.AppContextHolder

/**
 * The current Activity, read from ActivityStack2, which ForegroundTracker keeps from the
 * lifecycle callbacks; and the application context. From Java: ActivityStack.INSTANCE or
 * ActivityStack.instance.
 */
object ActivityStack {
    @JvmField
    val instance = this

    /**
     * The most recently created Activity that is not yet destroyed; null when there is none.
     */
    fun getTopActivity(): Activity? {
        val activities = ActivityStack2.getInstance().activities
        return if (activities == null || activities.isEmpty()) null else activities.peek() as Activity?
    }

    fun getCurrentActivity(): Activity? = getTopActivity()

    fun topContext(): Context? = getTopActivity()

    fun appContext(): Context = AppContextHolder.getContext()

    fun getAppContext(): Context = appContext()
}
