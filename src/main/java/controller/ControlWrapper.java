/*
 * Passes every call straight through. Playback queries and commands (playing state, duration,
 * seeking, buffering, replay, full screen) go to the BaseVideoView. Cutout, progress polling, show
 * toggling and fade-out calls go to the StandardVideoController. It keeps no state beyond these
 * two references, both fixed at construction.
 */
package controller;

import com.garvebex.drama.videoplayer.business1.videocontroller.StandardVideoController;
import com.garvebex.drama.videoplayer.player1.player.BaseVideoView;

/**
 * What a control component may ask: the player's playback (through the video view) and the
 * controller's showing, fading and progress polling.
 */
public class ControlWrapper {
    public final BaseVideoView player;
    public final StandardVideoController controller;

    public ControlWrapper(BaseVideoView player, StandardVideoController controller) {
        this.player = player;
        this.controller = controller;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public void replay(boolean resetPosition) {
        player.replay(resetPosition);
    }

    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    public void stopFullScreen() {
        player.stopFullScreen();
    }

    public boolean hasCutout() {
        return controller.hasCutout();
    }

    public int getCutoutHeight() {
        return controller.getCutoutHeight();
    }

    /**
     * The controller's polling is what brings setProgress calls to the components.
     */
    public void startProgress() {
        controller.startProgress();
    }

    public void stopProgress() {
        controller.stopProgress();
    }

    public void toggleShowState() {
        controller.toggleShowState();
    }

    /**
     * Fading is the controller's own hiding of the controls. A component only starts or stops it.
     */
    public void startFadeOut() {
        controller.startFadeOut();
    }

    public void stopFadeOut() {
        controller.stopFadeOut();
    }
}
