package locale

import android.content.Context
import java.util.Locale

/**
 * Whether a context already shows the app language the user or the server chose.
 */
object LocaleChecker {

    /**
     * True when the language of the context's configuration is that of the language tag (as
     * AppPrefs stores it, e.g. "es", "zh-Hant", "id"). Old and new ISO codes (in/id) count as one.
     */
    fun isLanguageSupported(language: String, context: Context): Boolean {
        val current = context.resources.configuration.locales[0]
        return Locale(Locale.forLanguageTag(language).language).language == Locale(current.language).language
    }
}
