/*
 * Tracks which banner ids have been reported as exposed in the current session. It keeps them in
 * an in-memory set that is mirrored as a JSON array in a multi-process MMKV store. Construction
 * starts a session: it compares a newly generated session id with the stored one, clears the
 * exposure keys when they differ, saves the new id and reloads the set. markExposed adds an id
 * once, rewrites the whole array and increments a per-banner counter, while isUnexposed only reads
 * the set.
 */
package app.storage2;

import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * Banner 曝光记录工具
 * 只在 Banner 首次创建时上报曝光
 * 使用 MMKV 持久化存储曝光记录
 * 每次启动应用时重置
 */
public class BannerExposureTracker {

    private static final String STORE_NAME = "banner_exposure";
    private static final String EXPOSED_BANNERS_KEY = "exposed_banners";

    // 懒汉式单例
    public static abstract class Holder {
        /**
         * Created when Holder is first used, because the JVM initializes a class on first access
         * and does so under its own lock; the outer getInstance reaches the instance only through
         * Holder.
         */
        public static final BannerExposureTracker INSTANCE = new BannerExposureTracker();

        public static BannerExposureTracker getInstance() {
            return INSTANCE;
        }
    }

    public static BannerExposureTracker getInstance() {
        return Holder.getInstance();
    }

    public MMKV storage;
    public Set exposedBanners;
    public String sessionId; // 应用会话ID

    public BannerExposureTracker() {
        storage = MMKV.mmkvWithID(STORE_NAME, MMKV.MULTI_PROCESS_MODE);
        initSession();
    }

    // 检查 Banner 是否未曝光
    public boolean isUnexposed(String bannerId) {
        // A blank id counts as already exposed, so callers do not report it.
        if (bannerId == null || bannerId.isEmpty()) {
            return false;
        }
        return !exposedBanners.contains(bannerId);
    }

    // 标记 Banner 已曝光
    public boolean markExposed(String bannerId) {
        if (bannerId == null || bannerId.isEmpty()) {
            return false;
        }
        if (exposedBanners.contains(bannerId)) {
            return false; // 已经曝光过
        }
        exposedBanners.add(bannerId);
        saveExposedBanners();
        // The counter key starts with other_global_stat_, which isExposureKey does not match, so
        // these counts survive session resets.
        incrementGlobalStat(bannerId);
        return true; // 首次曝光
    }

    // 初始化会话，检查是否需要重置
    public final void initSession() {
        String lastSessionId = storage.decodeString("exposure_session");
        // The id joins the current time in ms with a random number below 10000. In practice it
        // differs from the stored id, so each construction clears the previous session's
        // exposures.
        sessionId = "session_" + System.currentTimeMillis() + "_" + new Random().nextInt(10000);
        
        // 如果是新会话，重置曝光数据
        if (!sessionId.equals(lastSessionId)) {
            resetSession();
            storage.encode("exposure_session", sessionId);
        }
        
        loadExposedBanners();
    }

    // 加载已曝光的 Banner 列表
    public final void loadExposedBanners() {
        // Missing data reads as "[]", and unparsable JSON is printed and replaced by an empty set.
        String json = storage.decodeString(EXPOSED_BANNERS_KEY, "[]");
        try {
            JSONArray array = new JSONArray(json);
            exposedBanners = new HashSet();
            for (int i = 0; i < array.length(); i++) {
                exposedBanners.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            exposedBanners = new HashSet();
        }
    }

    // 保存已曝光的 Banner 列表
    public final void saveExposedBanners() {
        JSONArray array = new JSONArray(exposedBanners);
        storage.encode(EXPOSED_BANNERS_KEY, array.toString());
    }

    // 增加全局曝光统计
    public final void incrementGlobalStat(String bannerId) {
        String statKey = "other_global_stat_" + bannerId;
        int count = storage.decodeInt(statKey, 0);
        storage.encode(statKey, count + 1);
    }

    // 重置会话，清除曝光数据
    public final void resetSession() {
        String[] allKeys = storage.allKeys();
        if (allKeys == null) return;
        
        for (String key : allKeys) {
            if (isExposureKey(key)) {
                storage.removeValueForKey(key);
            }
        }
        
        Log.d("BannerExposure", "\u66dd\u5149\u6570\u636e\u5df2\u91cd\u7f6e\uff0c\u4f1a\u8bddID: " + sessionId);
    }

    // 检查是否是曝光相关的key
    public final boolean isExposureKey(String key) {
        return key.startsWith("exp_") || EXPOSED_BANNERS_KEY.equals(key);
    }
}
