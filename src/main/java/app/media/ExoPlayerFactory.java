/*
 * Supplies the player layer with ExoMediaPlayer instances: create() returns a new factory, and
 * createPlayer builds one player for the given context.
 */
package app.media;

import android.content.Context;

import app.player.PlayerFactory;

public class ExoPlayerFactory extends PlayerFactory {

    public static ExoPlayerFactory create() {
        return new ExoPlayerFactory();
    }

    @Override
    public ExoMediaPlayer createPlayer(Context context) {
        return new ExoMediaPlayer(context);
    }
}
