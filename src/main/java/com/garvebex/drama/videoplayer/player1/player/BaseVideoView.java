/*
 * Plays one video address and key through a BaseMediaPlayer engine onto a SurfaceView that the
 * view adds to itself, and pushes a single player state to the controller and to the listeners.
 * Control runs start, then startPlay (which makes the engine once and loads the saved position),
 * then prepare; after that the engine's callbacks onPrepared, onInfo, onCompletion and onError
 * move the state. release saves the position and drops the engine, so the next start builds a new
 * one. The surface callbacks hand the holder to the engine whenever one exists, so prepare may run
 * before or after the surface is created. Most calls into the engine are gated by
 * isInPlaybackState.
 */
package com.garvebex.drama.videoplayer.player1.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvebex.drama.videoplayer.business1.videocontroller.StandardVideoController;

import java.util.ArrayList;
import java.util.List;

import app.media.ExoPlayerFactory;
import app.model.KeyValue;
import playback.PlayProgressManager;

/**
 * A view that plays one video (address and key) on the app's engine (a new ExoMediaPlayer for
 * each play) onto its surface, with a controller laid over it. Its state is the player state
 * (getCurrentPlayerState, listeners' onPlayerStateChanged, the components' onPlayStateChanged):
 * -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering,
 * 7 buffered; the screen mode (10 normal, 11 full screen) goes to the listeners' onPlayStateChanged
 * and the components' onPlayerStateChanged.
 */
public class BaseVideoView extends FrameLayout implements BaseMediaPlayer.PlayerListener, SurfaceHolder.Callback {
    /**
     * These numbers reach the controller and the listeners as they are, so changing one changes
     * what they see.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /** Hears the view's states; onPlayerEvent gets the engine's info codes (3, 701, 702, 10001). */
    public interface PlayerStateListener {
        void onPlayerStateChanged(int playerState);

        default void onPlayStateChanged(int playState) {
        }

        default void onPlayerEvent(int eventCode) {
        }
    }

    /**
     * Null before the first startPlay and again after release; every use checks it directly or
     * through isInPlaybackState.
     */
    public BaseMediaPlayer player;
    /**
     * startPlay does nothing while this is empty, and it is also the key under which the progress
     * manager saves and restores positions.
     */
    public String url;
    public KeyValue key;
    public StandardVideoController controller;
    public PlayProgressManager progressManager;
    /**
     * Each dispatch iterates over a copy, so a listener can add or remove listeners from inside
     * its callback. There is no duplicate check, so a listener added twice hears every event
     * twice.
     */
    public final List<PlayerStateListener> listeners = new ArrayList<>();
    public final SurfaceView surfaceView;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed.
     */
    public SurfaceHolder surfaceHolder;
    /**
     * Kept so that an engine created later by startPlay gets the same setting.
     */
    public boolean looping;
    /** 0 keeps the video's aspect ratio inside the view; any other type fills the view. */
    public int screenScaleType;
    /**
     * Only setPlayState writes this.
     */
    public int playerState = STATE_IDLE;
    public boolean fullScreen;
    /** Where the next prepared video starts (a saved position, or kept across a replay). */
    public long startPosition;

    public BaseVideoView(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The surface is created once, here, with this view as its callback. Centering it lets the
        // aspect fit in onVideoSizeChanged leave equal bars on both sides.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url, KeyValue key) {
        this.url = url;
        this.key = key;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // A live engine changes at once; otherwise startPlay applies the flag when it makes the
        // engine.
        if (player != null) player.setLooping(looping);
    }

    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
    }

    public void setProgressManager(PlayProgressManager progressManager) {
        this.progressManager = progressManager;
    }

    public void setVideoController(StandardVideoController controller) {
        // The old controller is removed first, so only one overlay sits above the surface.
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void addOnStateChangeListener(PlayerStateListener listener) {
        listeners.add(listener);
    }

    /** Plays the set video from idle (or after an error); resumes it when it is paused. */
    public void start() {
        // An error restarts from scratch. In the preparing or completed state nothing happens
        // here, because isInPlaybackState is false; a completed video needs replay.
        if (playerState == STATE_IDLE || playerState == STATE_ERROR) {
            startPlay();
        } else if (isInPlaybackState()) {
            player.start3();
            setPlayState(STATE_PLAYING);
        }
    }

    public void startPlay() {
        if (TextUtils.isEmpty(url)) return;
        // The engine is reused across plays. The listener is set before initialize so that early
        // callbacks reach this view.
        if (player == null) {
            player = ExoPlayerFactory.create().createPlayer(getContext());
            player.listener = this;
            player.initialize();
            player.setLooping(looping);
        }
        // Each play from idle starts at the position saved for this URL; replay sets startPosition
        // itself instead.
        startPosition = progressManager == null ? 0 : progressManager.getSavedProgress(url);
        prepare();
    }

    public final void prepare() {
        player.reset();
        // Without a surface yet, surfaceCreated gives the engine the holder later.
        if (surfaceHolder != null) player.setDisplay(surfaceHolder);
        player.setDataSource(url, key, null);
        // Preparation is asynchronous: the state stays PREPARING until onPrepared or onError
        // arrives.
        player.prepareAsync();
        // The screen stays on while preparing and playing; pause, release, completion and error
        // turn it off.
        setKeepScreenOn(true);
        setPlayState(STATE_PREPARING);
    }

    /** Plays the video again, from the start when resetPosition is set, else from where it was. */
    public void replay(boolean resetPosition) {
        if (player == null) {
            startPlay();
            return;
        }
        // The position is read before prepare resets the engine. For example, paused at 42000 ms,
        // replay(false) sets startPosition to 42000, and onPrepared seeks there.
        startPosition = resetPosition ? 0 : player.getCurrentPosition();
        prepare();
    }

    public void pause() {
        // Nothing changes unless the engine is both in a playback state and actually playing;
        // resume is the mirror case.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !player.isPlaying()) {
            player.start3();
            setPlayState(STATE_PLAYING);
            setKeepScreenOn(true);
        }
    }

    /** Stops the video and frees the engine; the position is kept for the next play of the URL. */
    public void release() {
        // Idle means nothing has started or it was already released, so a second call does
        // nothing.
        if (playerState == STATE_IDLE) return;
        // While preparing, no position is saved, so the value saved earlier stays. Completion has
        // already saved 0.
        if (progressManager != null && isInPlaybackState()) {
            progressManager.saveProgress(url, player.getCurrentPosition());
        }
        if (player != null) {
            player.release();
            player = null;
        }
        setKeepScreenOn(false);
        // Back in IDLE, the next start goes through startPlay and creates a new engine.
        setPlayState(STATE_IDLE);
    }

    public void stopPlayback() {
        release();
    }

    /**
     * True only for prepared, playing, paused, buffering and buffered, and only with an engine
     * present.
     */
    public boolean isInPlaybackState() {
        return player != null && playerState != STATE_ERROR && playerState != STATE_IDLE
                && playerState != STATE_PREPARING && playerState != STATE_PLAYBACK_COMPLETED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public int getCurrentPlayerState() {
        return playerState;
    }

    public long getDuration() {
        return isInPlaybackState() ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        // Unlike the other getters, this one reports while still preparing.
        return player != null ? player.getBufferedPercentage() : 0;
    }

    public void seekTo(long position) {
        // A seek outside a playback state is dropped, not queued; startPosition is the way to
        // start elsewhere.
        if (isInPlaybackState()) player.seekTo(position);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void stopFullScreen() {
        // Only the flag is cleared and reported; no layout is changed here.
        if (!fullScreen) return;
        fullScreen = false;
        if (controller != null) controller.setPlayerState(PLAYER_NORMAL);
        for (PlayerStateListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(PLAYER_NORMAL);
        }
    }

    /**
     * The field is set before anyone is told, so a listener that calls getCurrentPlayerState
     * already sees the new state.
     */
    public final void setPlayState(int state) {
        playerState = state;
        if (controller != null) controller.setPlayState(state);
        for (PlayerStateListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(state);
        }
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        // The state becomes PREPARED before the seek. A startPosition of 0 skips the seek.
        if (startPosition > 0) player.seekTo(startPosition);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Rendering start (3) picks playing or paused from what the engine is actually doing;
            // 701 maps to 6 and 702 to 7.
            setPlayState(player.isPlaying() ? STATE_PLAYING : STATE_PAUSED);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        }
        // Every info code is forwarded after the state change, including codes such as 10001 that
        // change no state.
        for (PlayerStateListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerEvent(what);
        }
    }

    @Override
    public void onCompletion() {
        setKeepScreenOn(false);
        // Saving 0 makes the next play of this URL begin at the start.
        if (progressManager != null) progressManager.saveProgress(url, 0);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Unknown sizes, or a view not yet laid out, are ignored; this also avoids dividing by
        // zero.
        if (width <= 0 || height <= 0 || getWidth() == 0 || getHeight() == 0) return;
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        if (screenScaleType == 0) {
            // Fit inside the view using the smaller ratio. Example: a 1080×1920 view and a
            // 1920×1080 video give min(0.5625, 1.78) = 0.5625, so the surface becomes 1080×607.
            float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
            lp.width = (int) (width * scale);
            lp.height = (int) (height * scale);
        } else {
            // Filling stretches the surface over the whole view, whatever the aspect ratio.
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        }
        surfaceView.setLayoutParams(lp);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceHolder = holder;
        // The holder is kept so that a later prepare can attach it too.
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceHolder = null;
        // The engine lets go of the surface before it disappears.
        if (player != null) player.setDisplay(null);
    }
}
