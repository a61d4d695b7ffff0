package player;

/**
 * Holds the app-wide PlayerConfig, set once at start (MyApplication.initPlayerConfig). Until
 * then getConfig answers the defaults: logging off, no factory, no progress manager.
 */
public abstract class PlayerManager {
    public static volatile PlayerConfig config;

    public static void setConfig(PlayerConfig playerConfig) {
        config = playerConfig;
    }

    public static PlayerConfig getConfig() {
        PlayerConfig current = config;
        return current != null ? current : ConfigBuilder.getInstance().build();
    }
}
