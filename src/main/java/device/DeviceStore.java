/*
 * Keeps the device id, user id and token in one named MMKV store. The device id is cached in
 * memory after the first lookup, which tries the store first and then DeviceIdHelper, persisting
 * what it finds. The setters trim their input and ignore blank values, so only clearIds removes
 * the user id and token. Switching to a different user id wipes the previous user's per-user store
 * through StoreCleaner.
 */
package device;

import com.tencent.mmkv.MMKV;

import app.common.CommonUtils;
import app.common.LogUtils2;
import app.helper.DeviceIdHelper;

public class DeviceStore {

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    public static volatile DeviceStore instance;

    public final MMKV store = MMKV.mmkvWithID("WMIUbQ");
    public String cachedDeviceId;

    public static DeviceStore getInstance() {
        if (instance == null) {
            synchronized (DeviceStore.class) {
                if (instance == null) {
                    instance = new DeviceStore();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the user id and the token but keeps the device id.
     */
    public void clearIds() {
        store.remove("RgTQzdPmK");
        store.remove("BWDzPua");
    }

    /**
     * Lookup order is memory, then the store, then DeviceIdHelper; if all are blank it returns
     * null, and the next call tries again.
     */
    public String getDeviceId() {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        String cachedId = store.getString("SQlrSgnMDe", "");
        if (CommonUtils.hasText(cachedId)) {
            cachedDeviceId = cachedId;
            LogUtils2.i("从mmkv中取到了deviceId：" + cachedId);
            return cachedId;
        }
        String id = DeviceIdHelper.getDeviceId().first;
        if (CommonUtils.hasText(id)) {
            // Trimmed before it is stored and cached, so later reads return the trimmed form.
            cachedId = id.trim();
            store.edit().putString("SQlrSgnMDe", cachedId).apply();
            cachedDeviceId = cachedId;
        }
        return cachedDeviceId;
    }

    public String getUserId() {
        return store.getString("RgTQzdPmK", "");
    }

    public String getToken() {
        return store.getString("BWDzPua", "");
    }

    /**
     * Input is trimmed, e.g. " u2 " becomes "u2"; blank or null input changes nothing.
     */
    public void setUserId(String value) {
        if (value == null) {
            value = "";
        } else {
            value = value.trim();
        }
        if (value.length() > 0) {
            String previousUserId = getUserId();
            store.edit().putString("RgTQzdPmK", value).apply();
            // Cleanup runs only when a different id was stored before, e.g. replacing "u1" with
            // "u2" clears the store for "u1", while a first login or the same id again clears
            // nothing.
            if (CommonUtils.hasText(previousUserId) && !previousUserId.equals(value)) {
                StoreCleaner.getInstance().clearStore(previousUserId);
            }
        }
    }

    public void setToken(String value) {
        if (value == null) {
            value = "";
        } else {
            value = value.trim();
        }
        if (value.length() > 0) {
            store.edit().putString("BWDzPua", value).apply();
        }
    }
}
