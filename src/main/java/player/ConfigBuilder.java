/*
 * Player settings are collected through chained setters that each return the same builder. build
 * hands the builder to PlayerConfig, which copies its three fields, so any field left unset stays
 * false or null.
 */
package player;

import app.player.PlayerFactory;
import playback.PlayProgressManager;

/**
 * Builds the PlayerConfig given to PlayerManager.setConfig. Each getInstance() is a new builder.
 */
public final class ConfigBuilder {
    public boolean logEnabled;
    public PlayerFactory playerFactory;
    public PlayProgressManager progressManager;

    public static ConfigBuilder getInstance() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public ConfigBuilder setPlayerFactory(PlayerFactory factory) {
        this.playerFactory = factory;
        return this;
    }

    /**
     * This setter takes the PlayProgressManager that keeps play positions.
     */
    public ConfigBuilder setCacheFactory(PlayProgressManager progressManager) {
        this.progressManager = progressManager;
        return this;
    }

    public PlayerConfig build() {
        return new PlayerConfig(this);
    }
}
