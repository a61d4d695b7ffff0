package playback;

/**
 * What ForYouControlView reports about the feed player's controls.
 */
public interface PlayerCallback {
    void onControlVisibilityChanged(boolean visible);

    /**
     * Called on every progress update outside a drag, in milliseconds.
     */
    void onProgressUpdate(int position, int duration);

    /**
     * wasPlaying is the state before the tap toggles playback.
     */
    void onPlayClick(boolean wasPlaying);

    void onBackClick();

    void onSpeedClick();

    /**
     * Returns the new favourite state, which the favourite icon then shows.
     */
    boolean onFavoriteClick();

    void onListClick();

    void onGiftClick();

    void onWatchNowClick();
}
