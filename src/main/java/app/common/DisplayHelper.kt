package app.common

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import app.helper.ClickThrottle

/**
 * Screen sizes and dp/px conversion. Conversions round to the nearest pixel; those without a
 * Context use the system display metrics. From Java: DisplayHelper.Companion or
 * DisplayHelper.INSTANCE, or the static methods.
 */
class DisplayHelper {
    companion object {
        @JvmField
        val INSTANCE = this

        @JvmStatic
        fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

        @JvmStatic
        fun dp2px(dp: Int): Int = dpToPx(dp)

        @JvmStatic
        fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

        @JvmStatic
        fun dip2px(context: Context, dp: Float): Int = dpToPx(context, dp)

        @JvmStatic
        fun dp(dp: Int): Int = dpToPx(dp)

        @JvmStatic
        fun pxToSp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

        @JvmStatic
        fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

        @JvmStatic
        fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

        @JvmStatic
        fun getScreenWidth(context: Context): Int = screenWidth(context)

        fun getWidth(activity: Activity): Int = screenWidth(activity)

        /**
         * 80% of the screen width, the width the app's centred dialogs use.
         */
        fun getDialogWidth(activity: Activity): Int = (screenWidth(activity) * 0.8).toInt()

        @JvmStatic
        fun throttleClick(view: View, action: () -> Unit) {
            ClickThrottle.singleClick(view) { action() }
        }
    }

    object ScreenUtils {
        @JvmStatic
        fun getScreenWidth(activity: Activity): Int = screenWidth(activity)
    }
}
