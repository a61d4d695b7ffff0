/*
 * Wraps the default MMKV store in a lazily created singleton and offers typed getters and setters
 * for app settings, timestamps, cached JSON and short-lived navigation state. Lists and maps are
 * turned into JSON strings with the shared Gson instance from CommonUtils and parsed back with
 * TypeToken types, starting from "[]" or an empty string when nothing is stored. Many keys are
 * scoped by the stored app language and by a position or book id. The popup keys fall back to the
 * LocaleUtils locale tag when no language is set. Time-limited entries store a write timestamp
 * next to the value, and their getters clear the entries once the window has passed, so a read can
 * also delete.
 */
package app.storage2;

import android.content.Context;
import android.util.LruCache;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.garvebex.drama.bean.UniversalPopupListBean;
import com.garvebex.drama.resources.libraries.bookdetails.ReadeBookBean;
import com.garvebex.drama.resources.libraries.signin.UserReadReward;

import app.common.CommonUtils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.core.LocaleUtils;

public class AppPrefs {
    /**
     * The default MMKV instance opened in the constructor; every getter and setter goes through
     * it. MMKV stores a value when put is called, so the setters that call put directly on the
     * store, without edit() and apply(), still persist.
     */
    public MMKV store;
    public static Context appContext;
    // 添加LiveData
    public final MutableLiveData liveData = new MutableLiveData<>();

    public LruCache cache;

    public AppPrefs() {
        store = MMKV.defaultMMKV();
        cache = new LruCache(8);
    }

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public volatile static AppPrefs instance;

    // 单例获取方法
    public static AppPrefs getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check, inside
        // the lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // null 值按空字符串保存
        value = value == null ? "" : value;
        // After a null is put, getString returns "" rather than the caller's default.
        store.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public long getLongValue(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    /**
     * Serializes the whole book bean to JSON under one fixed key, so each call replaces the
     * previously saved position; getLastReadPos reads it back.
     */
    public static void saveLastReadPos(ReadeBookBean bookBeen) {
        String pos = CommonUtils.gson.toJson(bookBeen);
        bookBeen.getBookId();
        getInstance().getStore()
                .edit()
                .putString("last_read_pos", pos)
                .apply();
    }

    /**
     * Returns null when nothing is saved, when the text has no content, or when parsing throws.
     * The throwable is printed and swallowed, so callers only need a null check.
     */
    public static ReadeBookBean getLastReadPos() {
        ReadeBookBean result = null;
        try {
            String pos = getInstance().getStore().getString("last_read_pos", "");
            if (CommonUtils.hasText(pos)) {
                result = CommonUtils.gson.fromJson(pos, ReadeBookBean.class);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return result;
    }

    public MMKV getStore() {
        return store;
    }

    /**
     * Defaults to true, so a fresh install reports first use until setFirstUse(false) is called.
     */
    public boolean isFirstUse() {
        return store.getBoolean("isFirstUse", true);
    }

    public void setFirstUse(boolean value) {
        store.putBoolean("isFirstUse", value).apply();
    }

    /**
     * Zero means no first-use time has been recorded yet.
     */
    public long getFirstUseTime() {
        return store.getLong("first_use_time", 0L);
    }

    public void setFirstUseTime(long time) {
        store.putLong("first_use_time", time).apply();
    }

    public String getTraceGoogleAdid() {
        return store.getString("trace_google_adid", "");
    }

    // 只在尚未保存时写入
    public void setTraceGoogleAdid(String googleAdid) {
        // A blank incoming value is ignored as well, so the first non-blank value stays until
        // clearTraceGoogleAdid removes it. The install source and dist code setters below follow
        // the same rule.
        if (CommonUtils.isBlank(getTraceGoogleAdid()) && CommonUtils.hasText(googleAdid)) {
            store.edit().putString("trace_google_adid", googleAdid).apply();
        }
    }

    /**
     * Removing the key is the only path shown that lets setTraceGoogleAdid store a different value
     * again.
     */
    public void clearTraceGoogleAdid() {
        store.remove("trace_google_adid").apply();
    }

    public String getTraceInstallSource() {
        return store.getString("trace_installsource", "");
    }

    // 只在尚未保存时写入
    public void setTraceInstallSource(String installSource) {
        if (CommonUtils.isBlank(getTraceInstallSource()) && CommonUtils.hasText(installSource)) {
            store.edit().putString("trace_installsource", installSource).apply();
        }
    }

    public void clearTraceInstallSource() {
        store.remove("trace_installsource").apply();
    }

    public String getTraceDistCode() {
        return store.getString("trace_dist_code", "");
    }

    // 只在尚未保存时写入
    public void setTraceDistCode(String distCode) {
        if (CommonUtils.isBlank(getTraceDistCode()) && CommonUtils.hasText(distCode)) {
            store.edit().putString("trace_dist_code", distCode).apply();
        }
    }

    public void clearTraceDistCode() {
        store.remove("trace_dist_code").apply();
    }

    /**
     * Builds the key from the app language, or from the locale tag when no language is stored,
     * plus the position. For example, language "en" and position 2 read
     * "universal_popup_interval_en_2". Returns -1 when no interval is stored for that pair.
     */
    public int getUniversalPopupInterval(int position) {
        String lang = getAppLocaleLanguage();
        if (CommonUtils.isBlank(lang)) {
            lang = LocaleUtils.getLocaleTag();
        }
        return store.getInt("universal_popup_interval_" + lang + "_" + position, -1);
    }

    public void setUniversalPopupInterval(int position, int value) {
        String lang = getAppLocaleLanguage();
        if (CommonUtils.isBlank(lang)) {
            lang = LocaleUtils.getLocaleTag();
        }
        store.edit().putInt("universal_popup_interval_" + lang + "_" + position, value).apply();
    }

    /**
     * Uses the same language and position scoping as the interval methods. Returns 0 when the
     * popup has never been recorded as shown for that language and position.
     */
    public long getUniversalPopupLastShow(int position) {
        String lang = getAppLocaleLanguage();
        if (CommonUtils.isBlank(lang)) {
            lang = LocaleUtils.getLocaleTag();
        }
        return store.getLong("universal_popup_last_show_" + lang + "_" + position, 0);
    }

    public void setUniversalPopupLastShow(int position, long value) {
        String lang = getAppLocaleLanguage();
        if (CommonUtils.isBlank(lang)) {
            lang = LocaleUtils.getLocaleTag();
        }
        store.edit().putLong("universal_popup_last_show_" + lang + "_" + position, value).apply();
    }

    /**
     * Parses the JSON list stored for this language and position as UniversalPopupListBean items.
     * An absent key parses from "[]", and a null Gson result is replaced by a new empty list, so
     * this method does not return null.
     */
    public List getUniversalPopupList(int position) {
        String lang = getAppLocaleLanguage();
        if (CommonUtils.isBlank(lang)) {
            lang = LocaleUtils.getLocaleTag();
        }
        String key = "universal_popup_list_" + lang + "_" + position;
        String json = store.getString(key, "[]");
        List list = CommonUtils.gson.fromJson(json, new TypeToken<List<UniversalPopupListBean>>() {
        }.getType());
        if (list != null) {
            return list;
        }
        return new ArrayList();
    }

    public void setUniversalPopupList(int position, List list) {
        String lang = getAppLocaleLanguage();
        if (CommonUtils.isBlank(lang)) {
            lang = LocaleUtils.getLocaleTag();
        }
        String key = "universal_popup_list_" + lang + "_" + position;
        // A null list is saved as "[]", so the getter reads back an empty list.
        String json = CommonUtils.gson.toJson(list == null ? new ArrayList() : list);
        store.edit().putString(key, json).apply();
    }

    public long getLastVersionUpdateTime() {
        return store.getLong("LastVersionUpdateTime", 0L);
    }

    public void setLastVersionUpdateTime(long time) {
        store.edit().putLong("LastVersionUpdateTime", time).apply();
    }

    public long getLastPromotionChargeDialogTime() {
        return store.getLong("LastPromotionChargeDialogTime", 0L);
    }

    public void setLastPromotionChargeDialogTime(long time) {
        store.edit().putLong("LastPromotionChargeDialogTime", time).apply();
    }

    public long getLastRewardTabHintTime() {
        return store.getLong("LastRewardTabHintTime", 0L);
    }

    public void setLastRewardTabHintTime(long time) {
        store.edit().putLong("LastRewardTabHintTime", time).apply();
    }

    public long getLastRewardPopHintTime() {
        return store.getLong("LastRewardPopHintTime", 0L);
    }

    public void setLastRewardPopHintTime(long time) {
        store.edit().putLong("LastRewardPopHintTime", time).apply();
    }

    public long getLastWelcomePopTime() {
        return store.getLong("LastWelcomePopTime", 0L);
    }

    public void setLastWelcomePopTime(long time) {
        store.edit().putLong("LastWelcomePopTime", time).apply();
    }

    public long getLastWeeklyHintTime() {
        return store.getLong("LastWeeklyHintTime", 0L);
    }

    public void setLastWeeklyHintTime(long time) {
        store.edit().putLong("LastWeeklyHintTime", time).apply();
    }

    public long getLastWeeklyShowExitRetainDialogTime() {
        return store.getLong("LastWeeklyShowExitRetainDialogTime", 0L);
    }

    public void setLastWeeklyShowExitRetainDialogTime(long time) {
        store.edit().putLong("LastWeeklyShowExitRetainDialogTime", time).apply();
    }

    /**
     * Parses the stored JSON array of longs, with "[]" as the default, and returns the Gson result
     * as it is.
     */
    public List<Long> getLastChargeHintTimeInfo() {
        String json = store.getString("lastChargeHintTimeInfo", "[]");
        return CommonUtils.gson.fromJson(json, new TypeToken<List<Long>>(){}.getType());
    }

    public void setLastChargeHintTimeInfo(List timeList) {
        // Input that CommonUtils.isEmptyCollection reports as empty returns early, so an empty
        // list cannot overwrite what is already stored.
        if (CommonUtils.isEmptyCollection(timeList)) {
            return;
        }
        String json = CommonUtils.gson.toJson(timeList);
        store.edit().putString("lastChargeHintTimeInfo", json).apply();
    }

    public long getLastNoAuthTips() {
        return store.getLong("last_no_auth_tips", 0L);
    }

    public void setLastNoAuthTips(long time) {
        store.edit().putLong("last_no_auth_tips", time).apply();
    }

    public boolean isGotoGooglePlayRate() {
        return store.getBoolean("GotoGooglePlayRate", false);
    }

    public void setGotoGooglePlayRate(boolean value) {
        store.edit().putBoolean("GotoGooglePlayRate", value).apply();
    }

    /**
     * The value is kept as a decimal string written by setAdEarn. An absent key parses "0.0", and
     * any text that fails to parse also gives 0.0.
     */
    public double getAdEarn() {
        try {
            return Double.parseDouble(store.getString("ad_earn", "0.0"));
        } catch (Throwable ignored) {
            return 0.0;
        }
    }

    /**
     * String concatenation renders the double in Double.toString form; for example, 1.5 becomes
     * "1.5", which getAdEarn parses back.
     */
    public void setAdEarn(double value) {
        store.edit().putString("ad_earn", "" + value).apply();
    }

    /**
     * Replaces the whole stored history with the given list serialized as JSON. The key name
     * "getPlayHistory" is shared with the getter.
     */
    public void savePlayHistory(List bookIds) {
        String jsonKey = "getPlayHistory";
        String json = CommonUtils.gson.toJson(bookIds);
        store.edit().putString(jsonKey, json).apply();
    }

    public List getPlayHistory() {
        String jsonKey = "getPlayHistory";
        String json = store.getString(jsonKey, "[]");
        List bookIds = CommonUtils.gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
        if(bookIds != null) {
            return bookIds;
        }

        return new ArrayList();
    }

    /**
     * Appends the id, then passes the list through a LinkedHashSet, which keeps the first position
     * of each value, so re-adding an existing id does not move it. For example, [a, b] plus a
     * gives [a, b, a], which collapses back to [a, b].
     */
    public void addPlayHistory(String bookIds) {
        List list = getPlayHistory();
        list.add(bookIds);
        Set set = new LinkedHashSet<>(list);

        savePlayHistory(new ArrayList<>(set));
    }

    public String getMainCategoryData() {
        return store.getString("main_category_data", "");
    }

    public void setMainCategoryData(String data) {
        // Blank data is ignored, so an empty value cannot wipe the cached category data. The other
        // hasText-guarded setters in this class follow the same rule.
        if (CommonUtils.hasText(data)) {
            store.edit().putString("main_category_data", data).apply();
        }
    }

    public int getLanguageRestart() {
        return store.getInt("IsLanguageRestart", 0);
    }

    public void setLanguageRestart(int renewTime) {
        store.edit().putInt("IsLanguageRestart", renewTime).apply();
    }

    /**
     * Returns null, not an empty string, when no language has been set. The popup-key methods
     * treat that as blank and fall back to the locale tag.
     */
    public String getAppLocaleLanguage() {
        return store.getString("app_locale_language", null);
    }

    public void setAppLocaleLanguage(String languageCode) {
        if (CommonUtils.hasText(languageCode)) {
            store.edit().putString("app_locale_language", languageCode).apply();
        }
    }

    public void setHomePlayHistoryPopup(int position) {
        store.edit().putInt("HomePlayHistoryPopup", position).apply();
    }

    public int getHomePlayHistoryPopup() {
        return store.getInt("HomePlayHistoryPopup", 0);
    }

    public void setHomeBubbleClose(int position) {
        store.edit().putInt("HomeBubbleClose", position).apply();
    }

    public int getHomeBubbleClose() {
        return store.getInt("HomeBubbleClose", 0);
    }

    public void setMainHomeData(String data) {
        if (data == null) {
            return;
        }
        // There is no locale fallback here. When no app language is stored, string concatenation
        // renders null as "null", which gives the key main_home_data_v2_null. Only a null data
        // value is skipped, so an empty string can be stored.
        String lang = getAppLocaleLanguage();
        String key = "main_home_data_v2_" + lang;
        store.edit().putString(key, data).apply();
    }

    /**
     * Shares the language-suffixed key scheme of setMainHomeDataSort, including the "null" suffix
     * when no language is stored.
     */
    public String getMainHomeDataSort() {
        String lang = getAppLocaleLanguage();
        String key = "main_home_data_sort_" + lang;
        return store.getString(key, "");
    }

    public void setMainHomeDataSort(String dataSort) {
        if (CommonUtils.hasText(dataSort)) {
            String lang = getAppLocaleLanguage();
            String key = "main_home_data_sort_" + lang;
            store.edit().putString(key, dataSort).apply();
        }
    }

    public String getMainCategoryFirstPage(int key) {
        // This key is scoped only by the integer argument, not by language.
        String ckey = "main_category_firstpage_" + key;
        return store.getString(ckey, "");
    }

    public void setMainCategoryFirstPage(int key, String data) {
        if (CommonUtils.hasText(data)) {
            String ckey = "main_category_firstpage_" + key;
            store.edit().putString(ckey, data).apply();
        }
    }

    public String getMainHomeChildData(int key, int position) {
        String lang = getAppLocaleLanguage();
        // The key joins language, key and position; for example, language "en", key 3 and position
        // 0 give main_home_child_data_v2_en_3_0.
        String ckey = "main_home_child_data_v2_" + lang + "_" + key + "_" + position;
        return store.getString(ckey, "");
    }

    public void setMainHomeChildData(int key, int position, String data) {
        if (data == null) {
            return;
        }
        String lang = getAppLocaleLanguage();
        String ckey = "main_home_child_data_v2_" + lang + "_" + key + "_" + position;
        store.edit().putString(ckey, data).apply();
    }

    public void setPendingVideo(String bookId, String param) {
        // Saves the book id, the parameter and the current time in one edit, so the three are
        // written together. A blank book id leaves any earlier pending video untouched, and a null
        // parameter is stored as an empty string.
        if (CommonUtils.hasText(bookId)) {
            store.edit()
                    .putString("pending_video_book_id", bookId)
                    .putString("pending_video_param", param != null ? param : "")
                    .putLong("pending_video_time", System.currentTimeMillis())
                    .apply();
        }
    }

    public String getPendingVideoBookId() {
        // 检查超时（30 秒）
        long time = store.getLong("pending_video_time", 0L);
        // Entries older than 30000 ms are removed and reported as absent, so this getter can
        // write. When nothing was ever saved, the time reads as 0, the difference exceeds the
        // limit, and the clear runs on an empty entry.
        if (System.currentTimeMillis() - time > 30000L) {
            clearPendingVideoBook();
            return null;
        }
        return store.getString("pending_video_book_id", null);
    }

    /**
     * Removes only the three pending-video keys. clearPendingVideo below also clears the
     * language-mismatch, jumped-video and active-video state.
     */
    public void clearPendingVideoBook() {
        store.edit()
                .remove("pending_video_book_id")
                .remove("pending_video_param")
                .remove("pending_video_time")
                .apply();
    }

    /**
     * Clears all the short-lived video navigation state kept by this class in a single edit.
     */
    public void clearPendingVideo() {
        store.edit()
                .remove("pending_video_book_id")
                .remove("pending_video_param")
                .remove("pending_video_time")
                .remove("is_new_user_language_mismatch")
                .remove("new_user_language_mismatch_time")
                .remove("has_successfully_jumped_video")
                .remove("jumped_video_time")
                .remove("active_video_book_id")
                .remove("active_video_time")
                .apply();
    }

    /**
     * A false argument removes both keys instead of storing false, so the getter reads the default
     * false and skips the timeout check.
     */
    public void setNewUserLanguageMismatch(boolean isMismatch) {
        if (isMismatch) {
            store.edit()
                    .putBoolean("is_new_user_language_mismatch", true)
                    .putLong("new_user_language_mismatch_time", System.currentTimeMillis())
                    .apply();
        } else {
            store.edit()
                    .remove("is_new_user_language_mismatch")
                    .remove("new_user_language_mismatch_time")
                    .apply();
        }
    }

    public boolean isNewUserLanguageMismatch() {
        boolean value = store.getBoolean("is_new_user_language_mismatch", false);
        if (value) {
            // 检查是否超过 5 分钟
            long time = store.getLong("new_user_language_mismatch_time", 0L);
            // 5 * 60 * 1000L is 300000 ms; a flag older than five minutes is cleared and reported
            // as false.
            if (System.currentTimeMillis() - time > 5 * 60 * 1000L) {
                clearNewUserLanguageMismatch();
                return false;
            }
        }
        return value;
    }

    public void clearNewUserLanguageMismatch() {
        store.edit()
                .remove("is_new_user_language_mismatch")
                .remove("new_user_language_mismatch_time")
                .apply();
    }

    public void setActiveVideoBookId(String bookId) {
        if (CommonUtils.hasText(bookId)) {
            store.edit()
                    .putString("active_video_book_id", bookId)
                    .putLong("active_video_time", System.currentTimeMillis())
                    .apply();
        }
    }

    public String getActiveVideoBookId() {
        // Unlike the mismatch flag, only the timestamp is checked here. An absent time reads as 0,
        // which exceeds the 300000 ms window, so the keys are cleared and null is returned.
        long time = store.getLong("active_video_time", 0L);
        if (System.currentTimeMillis() - time > 5 * 60 * 1000L) { // 5分钟超时
            clearActiveVideo();
            return null;
        }
        return store.getString("active_video_book_id", null);
    }

    public void clearActiveVideo() {
        store.edit()
                .remove("active_video_book_id")
                .remove("active_video_time")
                .apply();
    }

    public void markSuccessfullyJumpedVideo() {
        store.edit()
                .putBoolean("has_successfully_jumped_video", true)
                .putLong("jumped_video_time", System.currentTimeMillis())
                .apply();
    }

    /**
     * Returns true only within 60000 ms of markSuccessfullyJumpedVideo. After that, both keys are
     * removed and false is returned.
     */
    public boolean hasSuccessfullyJumpedVideo() {
        boolean jumped = store.getBoolean("has_successfully_jumped_video", false);
        if (!jumped) {
            return false;
        }

        // 检查是否已超过1分钟
        long time = store.getLong("jumped_video_time", 0L);
        if (System.currentTimeMillis() - time > 60 * 1000L) { // 1分钟
            clearJumpedVideo();
            return false;
        }
        return true;
    }

    public void clearJumpedVideo() {
        store.edit()
                .remove("has_successfully_jumped_video")
                .remove("jumped_video_time")
                .apply();
    }

    public void setUpdateVersionName(String version) {
        store.edit().putString("updateVersionName", version).apply();
    }

    public String getUpdateVersionName() {
        return store.getString("updateVersionName", "");
    }

    public void setUpdateVersionStr(String versionMessage) {
        store.edit().putString("updateVersionStr", versionMessage).apply();
    }

    public String getUpdateVersionStr() {
        return store.getString("updateVersionStr", "");
    }

    public void setChargeWeeklyHintTime(long time) {
        store.edit().putLong("ChargeWeeklyHintTime", time).apply();
    }

    public long getChargeWeeklyHintTime() {
        return store.getLong("ChargeWeeklyHintTime", 0L);
    }

    public void setNoviceTaskList(List taskList) {
        // CollectionUtils.isEmpty is true for null or empty input, so neither can overwrite the
        // saved task list.
        if (CollectionUtils.isEmpty(taskList)) {
            return;
        }
        String json = CommonUtils.gson.toJson(taskList);
        store.edit().putString("NoviceTaskList", json).apply();
    }

    /**
     * Parses the stored JSON as UserReadReward items, starting from "[]" when nothing is saved.
     */
    public List<UserReadReward> getNoviceTaskList() {
        String json = store.getString("NoviceTaskList", "[]");
        return CommonUtils.gson.fromJson(json, new TypeToken<List<UserReadReward>>(){}.getType());
    }

    /**
     * Filters before saving: null entries, entries that are empty after trimming, and repeats are
     * dropped, and first-seen order is kept. For example, [a, " ", a, b] saves [a, b]. Kept
     * entries are stored untrimmed, so " a" and "a" both survive. Every element must be a String,
     * or the cast throws ClassCastException. Null or empty input saves "[]", which clears the
     * list.
     */
    public void saveSearchKeywords(List keywords) {
        List temp = new ArrayList();
        if (!CollectionUtils.isEmpty(keywords)) {
            int size = keywords.size();
            for (int i = 0; i < size; i++) {
                String keyword = (String) keywords.get(i);
                if (keyword != null && !"".equals(keyword.trim()) && !temp.contains(keyword)) {
                    temp.add(keyword);
                }
            }
        }
        String jsonKey = "search_keywords";
        String json = CommonUtils.gson.toJson(temp);
        store.edit().putString(jsonKey, json).apply();
    }

    public List getSearchKeywords() {
        String jsonKey = "search_keywords";
        String json = store.getString(jsonKey, "[]");
        return CommonUtils.gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
    }

    public void setSearchRecommendBooks(List books) {
        if (CollectionUtils.isEmpty(books)) {
            return;
        }
        String json = CommonUtils.gson.toJson(books);
        store.edit().putString("SearchRecommendBooks", json).apply();
    }

    public void setSearchHotList(List list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String json = CommonUtils.gson.toJson(list);
        store.edit().putString("search_hot_list", json).apply();
    }

    public void setLoginOpenId(String loginOpenId) {
        store.edit().putString("LoginOpenId", loginOpenId).apply();
    }

    public int getLastLoginType() {
        return store.getInt("LastLoginType", 0);
    }

    public void setLastLoginType(int loginType) {
        store.edit().putInt("LastLoginType", loginType).apply();
    }

    public boolean isFirstNotifyShow() {
        return store.getBoolean("isFirstNotifyShow", true);
    }

    public void setFirstNotifyShow(boolean isShow) {
        store.putBoolean("isFirstNotifyShow", isShow);
    }

    public boolean isFirstClickMeShowLogin() {
        return store.getBoolean("FirstClickMeShowLogin", false);
    }

    public void setFirstClickMeShowLogin(boolean isShow) {
        store.edit().putBoolean("FirstClickMeShowLogin", isShow).apply();
    }

    public long getLastLoginPopHintTime() {
        return store.getLong("LastLoginPopHintTime", 0L);
    }

    public void setLastLoginPopHintTime(long time) {
        store.edit().putLong("LastLoginPopHintTime", time).apply();
    }

    public long getLastLookAdLoginPopHintTime() {
        return store.getLong("LastLookADLoginPopHintTime", 0L);
    }

    public void setLastLookAdLoginPopHintTime(long time) {
        store.edit().putLong("LastLookADLoginPopHintTime", time).apply();
    }

    public void setApplovinMaxSdkRewardAdid(String adid) {
        store.edit().putString("ApplovinMaxAndroidRewardAdid", adid).apply();
    }

    public void setApplovinMaxSdkKey(String key) {
        store.edit().putString("ApplovinMaxSdkKey", key).apply();
    }

    /**
     * Progress is stored per book id under a prefixed key; getDjPlayProgress returns 0 when none
     * is saved.
     */
    public void setDjPlayProgress(String bookId, long value) {
        store.edit().putLong("dj_play_progress_" + bookId, value).apply();
    }

    public Long getDjPlayProgress(String bookId) {
        return store.getLong("dj_play_progress_" + bookId, 0L);
    }

    public void clearDjPlayProgress(String bookId) {
        store.edit().remove("dj_play_progress_" + bookId).apply();
    }

    /**
     * Defaults to 1, not 0, when no value is stored for the book.
     */
    public int getDjDramaProgress(String bookId) {
        return store.getInt("dj_drama_progress_" + bookId, 1);
    }

    public void setDjDramaProgress(String bookId, int value) {
        store.edit().putInt("dj_drama_progress_" + bookId, value).apply();
    }

    public void setDjBookInfo(String bookId, String json) {
        if (CommonUtils.hasText(json)) {
            store.edit().putString("dj_bookInfo_" + bookId, json).apply();
        }
    }

    /**
     * The stored value has the form "count,time"; for example, "2,12345" gives the pair (2,
     * 12345L). Returns null when nothing is saved. The first two comma-separated parts must parse
     * as an int and a long.
     */
    public Pair getLastInappReview() {
        String review = store.getString("last_inapp_review", null);
        if (!CommonUtils.hasText(review)) {
            return null;
        }

        String[] split = review.split(",");

        return Pair.create(Integer.parseInt(split[0]), Long.parseLong(split[1]));
    }

    /**
     * Advances the count from none to 1, from 1 to 2 and from 2 to 3, saving rawTime with it. Once
     * the count is 3, the method returns without writing, so the stored time stays at the third
     * save.
     */
    public void saveLastInappReview(long rawTime) {
        String review = null;
        Pair data = getLastInappReview();
        if (data == null) {
            review = String.format("%s,%s", 1, rawTime);
        } else if (((int) data.first) == 1) {
            review = String.format("%s,%s", 2, rawTime);
        } else if (((int) data.first) == 2) {
            review = String.format("%s,%s", 3, rawTime);
        } else {
            return;
        }

        if (CommonUtils.hasText(review)) {
            store.putString("last_inapp_review", review).apply();
        }
    }

    /**
     * The default is an empty string, for which Gson returns null, so a fresh HashMap is returned
     * instead. savePaypointPriceFormat then merges into whichever map comes back.
     */
    public Map<String, String> getPaypointPriceFormat() {
        String json = store.getString("paypointPriceFormat", "");
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();

        Map map = CommonUtils.gson.fromJson(json, type);
        if (map == null) {
            return new HashMap();
        }
        return map;
    }

    /**
     * Merges rather than replaces: the given entries are put over the stored map, so keys missing
     * from the argument keep their old values and matching keys take the new ones. Input that
     * CommonUtils.isNotEmptyMap rejects changes nothing.
     */
    public void savePaypointPriceFormat(Map savePriceMap) {
        if (CommonUtils.isNotEmptyMap(savePriceMap)) {
            Map currentPriceMap = getPaypointPriceFormat();
            currentPriceMap.putAll(savePriceMap);

            String json = CommonUtils.gson.toJson(currentPriceMap);
            store.edit().putString("paypointPriceFormat", json).apply();
        }
    }

    public Map<String, String> getPaypointPriceFormatSubs() {
        String json = store.getString("paypointPriceFormatSubs", "");
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();

        Map map = CommonUtils.gson.fromJson(json, type);
        if (map == null) {
            return new HashMap();
        }
        return map;
    }

    /**
     * Uses the same merge scheme as savePaypointPriceFormat, kept under a separate key.
     */
    public void savePaypointPriceFormatSubs(Map savePriceMap) {
        if (CommonUtils.isNotEmptyMap(savePriceMap)) {
            Map currentPriceMap = getPaypointPriceFormatSubs();
            currentPriceMap.putAll(savePriceMap);

            String json = CommonUtils.gson.toJson(currentPriceMap);
            store.edit().putString("paypointPriceFormatSubs", json).apply();
        }
    }

    public void setSaveForYouStartPlay(int isStart) {
        store.edit().putInt("saveForYouIsStartPlay", isStart).apply();
    }

    public int getSaveForYouStartPlay() {
        return store.getInt("saveForYouIsStartPlay", 0);
    }

    public void setAutoUnlockOption(boolean auto) {
        store.edit().putBoolean("user_click_auto_unlock_option", auto).apply();
    }

    public boolean isAutoUnlockOption() {
        return store.getBoolean("user_click_auto_unlock_option", false);
    }

    /**
     * Allows one exposure record per book per calendar day. The first call for a book, or the
     * first call on a later day, stores the current time and returns true; further calls that day
     * return false. Days come from formatting both times as yyyy-MM-dd in the default time zone,
     * so a time late one evening and a call just after midnight count as different days. A blank
     * id returns false without writing.
     */
    public boolean shouldRecordBookExposure(String bookId) {
        if (CommonUtils.isBlank(bookId)) {
            return false;
        }
        
        String key = "book_exposure_event19_" + bookId;
        long lastEventTime1 = store.getLong(key, 0L);
        long currentTime = System.currentTimeMillis();
        
        if (lastEventTime1 == 0L) {
            recordBookExposure(bookId, currentTime);
            return true;
        } else {
            // 检查是否是同一天
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = dateFormat.format(new Date(currentTime));
            String lastEventDate = dateFormat.format(new Date(lastEventTime1));
            
            if (!currentDate.equals(lastEventDate)) {
                recordBookExposure(bookId, currentTime);
                return true;
            } else {
                return false;
            }
        }
    }

    public final void recordBookExposure(String bookId, long time) {
        if (CommonUtils.hasText(bookId)) {
            String key = "book_exposure_event19_" + bookId;
            store.edit().putLong(key, time).apply();
        }
    }

    /**
     * 判断是否应该显示退出保留弹窗
     * 每天最多显示三次
     * @return true表示可以显示，false表示不能显示
     */
    public boolean shouldShowExitRetainDialog() {
        // Resetting first makes a count left over from an earlier day read as 0, so it does not
        // block today's dialogs.
        resetExitRetainDialogCountIfNewDay();
        
        int todayCount = store.getInt("show_exit_retain_dialog_today_count", 0);
        return todayCount < 3;
    }

    /**
     * 增加退出保留弹窗显示次数
     */
    public void incrementExitRetainDialogCount() {
        resetExitRetainDialogCountIfNewDay();
        
        int todayCount = store.getInt("show_exit_retain_dialog_today_count", 0);
        // The count is capped at 3, the same limit used in shouldShowExitRetainDialog, so extra
        // calls on the same day leave it at 3.
        if (todayCount < 3) {
        	store.edit().putInt("show_exit_retain_dialog_today_count", todayCount + 1).apply();
        }
    }

    /**
     * 如果是新的一天，重置计数器
     */
    public final void resetExitRetainDialogCountIfNewDay() {
        // The date uses the default locale and time zone. A day change is detected by comparing
        // this string with the last stored date, and the count and date are then written in two
        // separate edits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = sdf.format(new Date());
        String lastDate = store.getString("show_exit_retain_dialog_last_date", "");
        
        if (!today.equals(lastDate)) {
        	store.edit().putInt("show_exit_retain_dialog_today_count", 0).apply();
        	store.edit().putString("show_exit_retain_dialog_last_date", today).apply();
        }
    }

    /**
     * 获取今日已显示次数
     */
    public int getExitRetainDialogTodayCount() {
        // Reads the raw count without the new-day reset, so it can still return the previous day's
        // count until shouldShowExitRetainDialog or incrementExitRetainDialogCount runs.
        return store.getInt("show_exit_retain_dialog_today_count", 0);
    }

}
