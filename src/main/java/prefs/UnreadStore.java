package prefs;

import com.tencent.mmkv.MMKV;

/**
 * The number of unread messages the server last reported (5068), kept in the default MMKV store.
 */
public class UnreadStore {
    private static volatile UnreadStore instance;

    public static UnreadStore getInstance() {
        if (instance == null) {
            synchronized (UnreadStore.class) {
                if (instance == null) {
                    instance = new UnreadStore();
                }
            }
        }
        return instance;
    }

    public void setUnreadCount(int count) {
        MMKV.defaultMMKV().encode("unread_msg_count", count);
    }
}
