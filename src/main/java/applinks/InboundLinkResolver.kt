package applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.facebook.bolts.AppLinks

/**
 * The target of an App Link the app was opened with (Facebook's al_applink_data).
 */
object InboundLinkResolver {

    /** The App Link's target_url, or null when the intent is not an App Link or names no target. */
    fun resolveTargetUrl(context: Context, intent: Intent): Uri? {
        val target = AppLinks.getAppLinkData(intent)?.getString("target_url") ?: return null
        return Uri.parse(target)
    }
}
