/*
 * Keeps boolean crash-log flags in a dedicated MMKV instance named crash_log_record, reached
 * through a lazily created singleton with double-checked locking. Blank keys read as absent or
 * false, while putFlag writes any key as given.
 */
package app.storage2;

import com.tencent.mmkv.MMKV;

import app.common.CommonUtils;

/*
 * 崩溃日志记录标记
 */
public class CrashLogStore {
    public static volatile CrashLogStore instance;
    public MMKV store;
    public String storeName = "crash_log_record";

    public static CrashLogStore getInstance() {
        if (instance == null) {
            synchronized (CrashLogStore.class) {
                if (instance == null) {
                    instance = new CrashLogStore();
                }
            }
        }
        return instance;
    }

    public CrashLogStore() {
        store = MMKV.mmkvWithID(storeName);
    }

    /**
     * Removes every flag in this store and leaves the default MMKV store untouched.
     */
    public void clearAll() {
        store.clearAll();
    }

    public boolean hasKey(String key) {
        if (CommonUtils.isBlank(key)) {
            return false;
        }
        return store.contains(key);
    }

    public long count() {
        return store.count();
    }

    public boolean getFlag(String key) {
        if (CommonUtils.isBlank(key)) {
            return false;
        }
        return store.getBoolean(key, false);
    }
    public void putFlag(String key, boolean flag) {
        store.putBoolean(key, flag);
    }
}
