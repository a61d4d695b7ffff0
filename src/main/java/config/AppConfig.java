package config;

import android.app.Application;

import com.garvebex.drama.resources.user.OpenedLanguageDto;
import com.garvebex.drama.resources.user.UserCheckInfoBean;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.CommonUtils;
import app.storage2.AppPrefs;
import model.LoginType;
import model.SettingType;

/**
 * The session (user id, token, login type, profile) and the per-user configuration that the user
 * check (208) answers with, plus the user settings keyed by SettingType. The session lives only in
 * memory: each process asks the check again, with the ids DeviceStore keeps (UserUtils falls back
 * to them). The settings are kept in AppPrefs' MMKV store.
 */
public class AppConfig {
    private static final String KEY_SETTING = "app_config_setting_";

    private static final AppConfig instance = new AppConfig();

    public String userId = "";
    public String token = "";
    public String nickName;
    public String headurl;
    public int loginType = LoginType.GUEST.getId();
    public String language;
    /** Cleared by the debug screen with the device ids; nothing in the tree sets it. */
    public String lc;

    /** The check's helpPage. */
    public String helpCenterUrl;
    /** The check's isSendFeedback: true sends feedback taps to the user's own feedback list. */
    public Boolean hasFeedback;
    /** The check's allowNoLoginPay: a guest may pay without signing in first. */
    public boolean guestPurchaseEnabled = true;
    public List<OpenedLanguageDto> openedLanguages;
    /** The check's bookIntroFilterTags, cut out of book intros. */
    public List<String> sensitiveWords;
    /** Vouchers per coin (the check's voucherRatio). */
    public float voucherRate = 1f;
    /** Rewarded ads a day on the sign-in page (taskAdtimesPerday); UserAccountInfoBean.taskAdTimes counts them. */
    public int adTotalNumber;
    /** Vouchers for one of those ads (rewardVoucherNumPerAd). */
    public int adRewardCount;
    /** Ad sign-ins a day (adtimesPerday); UserAccountInfoBean.adTimes counts them. */
    public int adSignLimit;
    /** Extra vouchers for an ad sign-in (adSignVoucherNum). */
    public int extraVoucherCount;

    /** Set when feedback was sent; nothing in the tree reads it. */
    public boolean feedbackRefresh;
    /** Retention offer interval in ms; nothing in the tree sets it, so the caller's 3 hours apply. */
    public long weeklyHintResetTime;
    /** Player decoder choice; nothing in the tree sets it. */
    public boolean filterHardwareDecoders;
    /** The video cache folder's name under the external cache (CacheHelper). */
    public String cacheDirName = "videocache";
    /** Playing on mobile data was allowed in this process. */
    private boolean mobileDataAllowed;
    private final Map<String, Integer> settings = new HashMap<>();

    public static AppConfig getInstance() {
        return instance;
    }

    public static AppConfig get() {
        return instance;
    }

    public static AppConfig getConfig() {
        return instance;
    }

    public static AppConfig getCredentials() {
        return instance;
    }

    public static AppConfig getUserSession() {
        return instance;
    }

    public static AppConfig currentSession() {
        return instance;
    }

    /** The language saved in AppPrefs; the session comes from the next user check. */
    public static void init(Application application) {
        String language = AppPrefs.getInstance().getAppLocaleLanguage();
        if (CommonUtils.hasText(language)) {
            instance.language = language;
        }
    }

    /** Takes a user check answer as the session and stores the settings it carries. */
    public static void saveUserInfo(UserCheckInfoBean info) {
        AppConfig config = instance;
        config.userId = info.userId;
        config.token = info.token;
        config.nickName = info.nickName;
        config.headurl = info.headurl;
        config.loginType = info.loginType;
        if (CommonUtils.hasText(info.language)) {
            config.language = info.language;
        }
        config.helpCenterUrl = info.helpPage;
        config.hasFeedback = info.isSendFeedback;
        config.guestPurchaseEnabled = info.allowNoLoginPay;
        config.openedLanguages = info.openedLanguageList;
        config.sensitiveWords = info.bookIntroFilterTags;
        config.voucherRate = info.voucherRatio;
        config.adTotalNumber = info.taskAdtimesPerday;
        config.adRewardCount = info.rewardVoucherNumPerAd;
        config.adSignLimit = info.adtimesPerday;
        config.extraVoucherCount = info.adSignVoucherNum == null ? 0 : info.adSignVoucherNum;
        if (info.settings != null) {
            for (Map.Entry<String, Integer> entry : info.settings.entrySet()) {
                if (entry.getValue() != null) {
                    putSetting(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** The stored value of the setting, or defaultValue when none was ever stored. */
    public static int getSetting(SettingType type, int defaultValue) {
        synchronized (instance.settings) {
            Integer value = instance.settings.get(type.getId());
            if (value == null && store().containsKey(KEY_SETTING + type.getId())) {
                value = store().getInt(KEY_SETTING + type.getId(), defaultValue);
                instance.settings.put(type.getId(), value);
            }
            return value == null ? defaultValue : value;
        }
    }

    public static void saveSetting(SettingType type, int value) {
        putSetting(type.getId(), value);
    }

    private static void putSetting(String key, int value) {
        synchronized (instance.settings) {
            instance.settings.put(key, value);
            store().edit().putInt(KEY_SETTING + key, value).apply();
        }
    }

    public static int getInt(SettingType type, int defaultValue) {
        return getSetting(type, defaultValue);
    }

    public static int getSettingValue(SettingType type, int defaultValue) {
        return getSetting(type, defaultValue);
    }

    public static void put(SettingType type, int value) {
        saveSetting(type, value);
    }

    public static void setSettingValue(SettingType type, int value) {
        saveSetting(type, value);
    }

    public static void saveUserSetting(SettingType type, int value) {
        saveSetting(type, value);
    }

    public boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    public void setMobileDataAllowed(boolean allowed) {
        mobileDataAllowed = allowed;
    }

    /** Drops the settings read into memory; they are read from the store again when asked for. */
    public void release() {
        synchronized (settings) {
            settings.clear();
        }
    }

    private static MMKV store() {
        return AppPrefs.getInstance().getStore();
    }
}
