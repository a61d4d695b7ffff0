package app.core;

import android.content.Context;
import android.content.res.Configuration;

import app.common.CommonUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * LocaleUtils
 * <p>
 * Provides utility methods and constants for accessing
 * and configuring the device's locale in Android.
 *
 */
public abstract class LocaleUtils {

    public static final Locale SPANISH     = new Locale("es", "");

    public static final Locale THAI        = new Locale("th", "");

    /**
     * Uses "in", the code Java reports as the language for Indonesian.
     */
    public static final Locale INDONESIAN  = new Locale("in", "");

    public static final Locale PORTUGUESE  = new Locale("pt", "");

    /**
     * 繁体中文语言 Tag 白名单
     */
    public static final Set CHINESE_TAGS = new HashSet<String>();

    static {
        // --- 核心繁体 Tag ---
        CHINESE_TAGS.add("zh-Hant");

        // --- 地区组合 Tag (Traditional) ---
        CHINESE_TAGS.add("zh-Hant-TW");
        CHINESE_TAGS.add("zh-Hant-HK");
        CHINESE_TAGS.add("zh-Hant-MO");

        // --- 旧格式/简写补充 ---
        CHINESE_TAGS.add("zh-TW");
        CHINESE_TAGS.add("zh-HK");
        CHINESE_TAGS.add("zh-MO");
        CHINESE_TAGS.add("zh-CHT");

        // --- 额外的常见繁体变体 ---
        CHINESE_TAGS.add("zh-Hant-CN");
    }

    /**
     * Returns the current locale in the format "language_country".
     *
     * @return formatted locale tag (e.g., "en_US")
     */
    public static String getLocaleTag() {
        // Produces an underscore form such as "zh_TW". With no country, the result ends in "_",
        // e.g. "en_".
        return String.format("%s_%s",
                Locale.getDefault().getLanguage(),
                Locale.getDefault().getCountry());
    }

    /**
     * Creates a new Configuration object for the given context
     * and locale tag.
     *
     * @param context   the application or activity context
     * @param localeTag optional locale identifier (may be null or empty)
     * @return a {@link Configuration} instance with updated locale
     */
    public static Configuration createConfiguration(Context context, String localeTag) {
        Configuration configuration =
                new Configuration(context.getResources().getConfiguration());

        if (CommonUtils.hasText(localeTag)) {
            switch (localeTag) {
                // "zh-Hant" and "zh" both map to the plain Chinese locale with no script or
                // region. A tag not listed here leaves the locale as it was.
                case "zh-Hant":
                case "zh":
                    configuration.setLocale(Locale.CHINESE);
                    break;
                case "ja":
                    configuration.setLocale(Locale.JAPANESE);
                    break;
                case "en":
                    configuration.setLocale(Locale.ENGLISH);
                    break;
                case "fr":
                    configuration.setLocale(Locale.FRENCH);
                    break;
                case "ko":
                    configuration.setLocale(Locale.KOREAN);
                    break;
                case "es":
                    configuration.setLocale(SPANISH);
                    break;
                case "th":
                    configuration.setLocale(THAI);
                    break;
                // Both are accepted because Java reports Indonesian as "in".
                case "id":
                case "in":
                    configuration.setLocale(INDONESIAN);
                    break;
                case "pt":
                    configuration.setLocale(PORTUGUESE);
                    break;
            }
        }

        return configuration;
    }

    /**
     * Checks whether the default locale of the system is Traditional Chinese.
     *
     * @return true if traditional Chinese locale is active
     */
    public static boolean isTraditionalChineseDefault() {
        return isTraditionalChinese(Locale.getDefault());
    }

    /**
     * 精确判断是否是繁体中文
     * <p>
     * 判定策略（按优先级）：
     * <ol>
     *   <li>通过 {@link Locale#toLanguageTag()} 与白名单比对</li>
     *   <li>通过 language / country / variant 组合判断</li>
     *   <li>兜底：关键字判断 (Hant / TW / HK / MO / CHT)</li>
     * </ol>
     * <p>
     * 覆盖：
     * <ul>
     *   <li>zh-Hant</li>
     *   <li>zh-TW, zh-HK, zh-MO</li>
     *   <li>zh_CHT, zh_TW, zh_HK, zh_MO</li>
     *   <li>zh_Hant_TW 等组合形式 (Variant)</li>
     * </ul>
     *
     * @param locale 需要检测的区域设置
     * @return true 一定是繁体中文，否则 false
     */
    public static boolean isTraditionalChinese(Locale locale) {
        if (locale == null) return false;
        // 标准 Tag 判定
        String tag = locale.toLanguageTag();
        // Exact match on the hyphenated tag from toLanguageTag. Underscore forms fall through to
        // the checks below.
        if (CHINESE_TAGS.contains(tag)) return true;

        // 组件判定
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();

        // The region may sit in the country or, for locales such as new Locale("zh", "", "TW"), in
        // the variant.
        if ("zh".equals(lang)) {
            // 检查地区是否为台湾/香港/澳门
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || "TW".equals(variant) || "HK".equals(variant) || "MO".equals(variant)) {
                return true;
            }

            // 检查脚本类型
            final String str = locale.toString();
            // toString shows a script as "_#Hant", e.g. "zh_CN_#Hant", so script-tagged locales
            // are caught by this substring check.
            return str.contains("Hant")
                    || str.contains("TW")
                    || str.contains("HK")
                    || str.contains("MO")
                    || str.contains("CHT");
        }

        // Any language other than "zh" is never treated as Traditional Chinese.
        return false;
    }

    public static Context wrapContext(Context context, String localeTag) {
        return context.createConfigurationContext(
                createConfiguration(context, localeTag));
    }
}
