package player;

import app.player.PlayerFactory;
import playback.PlayProgressManager;

/**
 * The video player setup for the whole app, made by ConfigBuilder and held by PlayerManager.
 */
public final class PlayerConfig {
    /** Whether the player logs (PlayerLog). */
    public final boolean logEnabled;
    /** Makes the playback engine of each video view; null leaves the view's own default. */
    public final PlayerFactory playerFactory;
    /** Keeps play positions; null means positions are not kept. */
    public final PlayProgressManager progressManager;

    public PlayerConfig(ConfigBuilder builder) {
        this.logEnabled = builder.logEnabled;
        this.playerFactory = builder.playerFactory;
        this.progressManager = builder.progressManager;
    }
}
