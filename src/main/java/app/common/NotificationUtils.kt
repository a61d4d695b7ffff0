package app.common

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the user lets this app post notifications (the app-wide switch, and on Android 13+ the
 * notification permission). The three names are one check. From Java: NotificationUtils.INSTANCE.
 */
object NotificationUtils {
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun isNotificationEnabled(context: Context): Boolean = areNotificationsEnabled(context)

    fun areEnabled(context: Context): Boolean = areNotificationsEnabled(context)
}
