/*
 * Wipes the per-user MMKV store whose id is a fixed prefix plus the user id. The single instance
 * is created lazily with double-checked locking on a volatile field.
 */
package device;

import android.util.LruCache;

import com.tencent.mmkv.MMKV;

/**
 * 缓存到MMKV文件的内容，在用户ID变化时会（手动）清除
 */
public class StoreCleaner {

    public static volatile StoreCleaner instance;

    public final LruCache<String, MMKV> cache;

    public StoreCleaner() {
        cache = new LruCache<>(2);
    }

    public static StoreCleaner getInstance() {
        if (instance == null) {
            synchronized (StoreCleaner.class) {
                if (instance == null) {
                    instance = new StoreCleaner();
                }
            }
        }
        return instance;
    }

    /**
     * 清除指定用户的MMKV存储
     */
    public void clearStore(String userId) {
        // Opens the store for this user, creating it if absent, then removes every key in it.
        MMKV store = MMKV.mmkvWithID("PgtuTHzr_" + userId);
        store.clearAll();
    }

}
