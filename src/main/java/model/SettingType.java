package model;

/**
 * A per-user setting, keyed on the server by its id (UserSettings.settings). key1 is the
 * auto-purchase switch; push notifications have no key in UserSettings' list (key1 to key5), so
 * key6 is assumed.
 */
public enum SettingType {
    SUBSCRIBE("key1"),
    PushNotification("key6");

    private final String id;

    SettingType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Null for a key the app does not know. */
    public static SettingType getById(String id) {
        for (SettingType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
