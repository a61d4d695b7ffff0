// Stand-in for Tencent MMKV (its native library cannot load on a plain JVM): a key-value store per id, kept in a
// properties file under the root that initialize() names; the SharedPreferences and encode/decode members the app calls.
package com.tencent.mmkv;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static final Map<String, MMKV> OPEN = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
                // an unreadable store starts empty
            }
        }
    }

    public static String initialize(String root, LibLoader loader) {
        rootDir = root;
        new File(root).mkdirs();
        return root;
    }

    /**
     * The mode is ignored, so MULTI_PROCESS_MODE gives no cross-process locking, as it does in
     * MMKV.
     */
    public static synchronized MMKV mmkvWithID(String id, int mode) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return OPEN.computeIfAbsent(id, k -> new MMKV(new File(rootDir, k + ".properties")));
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    private synchronized MMKV set(String key, String typeAndValue) {
        if (typeAndValue == null) values.remove(key); else values.setProperty(key, typeAndValue);
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException ignored) {
            // kept in memory when the file cannot be written
        }
        return this;
    }

    private String raw(String key) {
        String v = values.getProperty(key);
        return v == null ? null : v.substring(2);
    }

    public boolean encode(String key, String value) { set(key, value == null ? null : "s:" + value); return true; }
    public boolean encode(String key, int value) { set(key, "i:" + value); return true; }
    public boolean encode(String key, long value) { set(key, "l:" + value); return true; }
    public boolean encode(String key, boolean value) { set(key, "b:" + value); return true; }
    public String decodeString(String key) { return raw(key); }
    public String decodeString(String key, String def) { String v = raw(key); return v == null ? def : v; }
    public int decodeInt(String key) { return getInt(key, 0); }
    public int decodeInt(String key, int def) { return getInt(key, def); }
    public String[] allKeys() { return values.stringPropertyNames().toArray(new String[0]); }
    public void removeValueForKey(String key) { set(key, null); }
    public void clearAll() { synchronized (this) { values.clear(); } set("", null); }
    public long count() { return values.size(); }
    public boolean containsKey(String key) { return values.containsKey(key); }

    /**
     * Real MMKV throws UnsupportedOperationException here; this stub returns each value as a
     * string, with its type prefix removed.
     */
    @Override public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (String k : values.stringPropertyNames()) all.put(k, raw(k));
        return all;
    }
    @Override public String getString(String key, String def) { String v = raw(key); return v == null ? def : v; }
    /**
     * String sets are not stored: putStringSet does nothing and this returns def, while MMKV keeps
     * string sets.
     */
    @Override public Set<String> getStringSet(String key, Set<String> def) { return def; }
    @Override public int getInt(String key, int def) {
        String v = raw(key);
        try { return v == null ? def : Integer.parseInt(v); } catch (NumberFormatException e) { return def; }
    }
    @Override public long getLong(String key, long def) {
        String v = raw(key);
        try { return v == null ? def : Long.parseLong(v); } catch (NumberFormatException e) { return def; }
    }
    @Override public float getFloat(String key, float def) {
        String v = raw(key);
        try { return v == null ? def : Float.parseFloat(v); } catch (NumberFormatException e) { return def; }
    }
    @Override public boolean getBoolean(String key, boolean def) { String v = raw(key); return v == null ? def : Boolean.parseBoolean(v); }
    @Override public boolean contains(String key) { return values.containsKey(key); }
    @Override public Editor edit() { return this; }
    /**
     * Listeners are silently ignored here, while MMKV throws UnsupportedOperationException for
     * them.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { }

    @Override public Editor putString(String key, String value) { return set(key, value == null ? null : "s:" + value); }
    @Override public Editor putStringSet(String key, Set<String> value) { return this; }
    @Override public Editor putInt(String key, int value) { return set(key, "i:" + value); }
    @Override public Editor putLong(String key, long value) { return set(key, "l:" + value); }
    @Override public Editor putFloat(String key, float value) { return set(key, "f:" + value); }
    @Override public Editor putBoolean(String key, boolean value) { return set(key, "b:" + value); }
    @Override public Editor remove(String key) { return set(key, null); }
    @Override public Editor clear() { clearAll(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
