// Test stand-in for MMKV, whose native library cannot load on the JVM: each store id keeps its
// values in a map until the shadow is reset.
package testing;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(MMKV.class)
public class ShadowMMKV {
    private static final Map<String, Map<String, Object>> STORES = new HashMap<>();

    @RealObject
    private MMKV realMmkv;
    private String id;

    @Implementation
    protected static MMKV defaultMMKV() {
        return mmkvWithID("DefaultMMKV");
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapID) {
        MMKV mmkv = ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, 0L));
        ShadowMMKV shadow = Shadow.extract(mmkv);
        shadow.id = mmapID;
        return mmkv;
    }

    @Resetter
    public static void reset() {
        STORES.clear();
    }

    private Map<String, Object> values() {
        return STORES.computeIfAbsent(id, key -> new HashMap<>());
    }

    private Object get(String key, Object defaultValue) {
        return values().containsKey(key) ? values().get(key) : defaultValue;
    }

    private SharedPreferences.Editor put(String key, Object value) {
        values().put(key, value);
        return realMmkv;
    }

    @Implementation
    protected String getString(String key, String defaultValue) {
        return (String) get(key, defaultValue);
    }

    @Implementation
    protected int getInt(String key, int defaultValue) {
        return (Integer) get(key, defaultValue);
    }

    @Implementation
    protected long getLong(String key, long defaultValue) {
        return (Long) get(key, defaultValue);
    }

    @Implementation
    protected boolean getBoolean(String key, boolean defaultValue) {
        return (Boolean) get(key, defaultValue);
    }

    @Implementation
    protected SharedPreferences.Editor putString(String key, String value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putInt(String key, int value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Implementation
    protected boolean containsKey(String key) {
        return values().containsKey(key);
    }

    @Implementation
    protected SharedPreferences.Editor remove(String key) {
        values().remove(key);
        return realMmkv;
    }

    @Implementation
    protected void clearAll() {
        values().clear();
    }

    @Implementation
    protected void apply() {
    }

    @Implementation
    protected boolean commit() {
        return true;
    }
}
