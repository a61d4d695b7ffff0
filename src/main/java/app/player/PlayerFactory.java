package app.player;

import android.content.Context;

import com.garvebex.drama.videoplayer.player1.player.BaseMediaPlayer;

/**
 * Makes the playback engine for each video view (the one set in the player configuration).
 */
public abstract class PlayerFactory {
    public abstract BaseMediaPlayer createPlayer(Context context);
}
