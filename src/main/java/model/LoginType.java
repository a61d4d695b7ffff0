package model;

/**
 * How the session was signed in. 0 is the default loginType of the check and login answers;
 * AppPrefs' last login type reads 7 for Google and 8 for Facebook (UserLoginActivity's badges).
 */
public enum LoginType {
    GUEST(0),
    GOOGLE(7),
    FACEBOOK(8);

    private final int id;

    LoginType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Null for an id that is no login type. */
    public static LoginType getById(int id) {
        for (LoginType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
