/*
 * Sits over a BaseVideoView and passes the player's callbacks to its ControlComponents, which are
 * attached through one ControlWrapper built when the player is set. A GestureDetector turns
 * horizontal drags into a pending seek target, and onTouchEvent applies it when the finger lifts.
 * Progress polling and auto-hide are Runnables posted on this view's own queue, so they run on the
 * UI thread and stop when the same instances are removed. The idle, error and completed states
 * stop both.
 */
package com.garvebex.drama.videoplayer.business1.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvebex.drama.videoplayer.player1.player.BaseVideoView;

import java.util.ArrayList;
import java.util.List;

import controller.ControlComponent;
import controller.ControlWrapper;

/**
 * The controller laid over a video view: holds the control components, hands them the player's
 * states, polls the progress for them while asked to, shows the controls on request and hides them
 * again after a while. A horizontal drag seeks when position changes are on (in the normal screen
 * only when enabled there too).
 */
public class StandardVideoController extends FrameLayout {
    public static final int FADE_OUT_MS = 4000;

    public final List<ControlComponent> components = new ArrayList<>();
    /**
     * Created anew in setMediaPlayer and null until then, so components added earlier are attached
     * there instead.
     */
    public ControlWrapper controlWrapper;
    public BaseVideoView player;
    /**
     * Set by show(), and cleared by hide() and by the idle, error and completed states.
     */
    public boolean showing;
    public boolean enableOrientation = true;
    public boolean canChangePosition;
    public boolean enableInNormal;
    /**
     * True while a progressTask chain is posted, so startProgress cannot start a second chain.
     */
    public boolean progressRunning;
    /** The position a horizontal drag seeks to on release, -1 while none is under way. */
    public long seekPosition = -1;
    public final GestureDetector gestureDetector;

    /**
     * Kept as one stored Runnable so that removeCallbacks in stopFadeOut finds the exact instance
     * that was posted.
     */
    public final Runnable fadeOut = this::hide;

    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without reposting once stopProgress has cleared the flag or no player
            // is set.
            if (player == null || !progressRunning) return;
            int position = (int) player.getCurrentPosition();
            int duration = (int) player.getDuration();
            for (ControlComponent component : components) {
                component.setProgress(duration, position);
            }
            if (player.isPlaying()) {
                // Lines the next tick up with the next whole second of playback. At position 2350
                // the delay is 650 ms, so the next read lands near 3000.
                postDelayed(this, 1000 - position % 1000);
            } else {
                // A paused player ends the loop and clears the flag, so a later startProgress can
                // post it again.
                progressRunning = false;
            }
        }
    };

    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                // Returning true on the down event keeps the rest of the gesture coming to this
                // view. When seeking is off, the touch falls through to the FrameLayout default.
                return canSeekByDrag();
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent down, @NonNull MotionEvent e, float dx, float dy) {
                // Measures from the down point and ignores mostly vertical drags, so only a
                // horizontal movement seeks.
                if (down == null || !canSeekByDrag() || Math.abs(e.getX() - down.getX()) < Math.abs(e.getY() - down.getY())) {
                    return false;
                }
                long duration = player.getDuration();
                // The first scroll of a drag starts from the playing position, and later ones
                // build on the pending target.
                long start = seekPosition < 0 ? player.getCurrentPosition() : seekPosition;
                // The full width of the view spans two minutes of video.
                seekPosition = Math.max(0, Math.min(duration, start - (long) (dx / getWidth() * 120000)));
                return true;
            }
        });
    }

    /** Called by the video view the controller is set on. */
    public void setMediaPlayer(BaseVideoView player) {
        this.player = player;
        controlWrapper = new ControlWrapper(player, this);
        for (ControlComponent component : components) {
            component.attach(controlWrapper);
        }
    }

    public void addControlComponent(ControlComponent... parts) {
        for (ControlComponent component : parts) {
            components.add(component);
            // Components added after setMediaPlayer are attached at once, and earlier ones wait
            // for it.
            if (controlWrapper != null) component.attach(controlWrapper);
            addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Whether the screen turns with the device (off for the portrait feed). */
    public void setEnableOrientation(boolean enableOrientation) {
        this.enableOrientation = enableOrientation;
    }

    public void setCanChangePosition(boolean canChangePosition) {
        this.canChangePosition = canChangePosition;
    }

    public void setEnableInNormal(boolean enableInNormal) {
        this.enableInNormal = enableInNormal;
    }

    public final boolean canSeekByDrag() {
        // Drag seeking needs a player in a playback state and position changes on. Outside full
        // screen it also needs enableInNormal.
        return player != null && canChangePosition && (enableInNormal || player.isFullScreen())
                && player.isInPlaybackState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A cancelled gesture also commits the pending seek. Resetting to -1 makes the next drag
        // start from the player's position again.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && seekPosition >= 0) {
            player.seekTo(seekPosition);
            seekPosition = -1;
            startProgress();
        }
        return handled || super.onTouchEvent(event);
    }

    public void setPlayState(int playState) {
        for (ControlComponent component : components) {
            component.onPlayStateChanged(playState);
        }
        if (playState == BaseVideoView.STATE_IDLE || playState == BaseVideoView.STATE_ERROR
                || playState == BaseVideoView.STATE_PLAYBACK_COMPLETED) {
            // Stops polling and the pending auto-hide, and marks the controls hidden without
            // telling the components of a visibility change.
            stopProgress();
            showing = false;
            stopFadeOut();
        }
    }

    public void setPlayerState(int playerState) {
        for (ControlComponent component : components) {
            component.onPlayerStateChanged(playerState);
        }
    }

    public boolean hasCutout() {
        return getCutoutHeight() > 0;
    }

    public int getCutoutHeight() {
        WindowInsets insets = getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        // Returns 0 while the view is not attached or the display has no cutout, and otherwise the
        // top safe inset in pixels.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public void startProgress() {
        if (progressRunning) return;
        progressRunning = true;
        post(progressTask);
    }

    public void stopProgress() {
        progressRunning = false;
        removeCallbacks(progressTask);
    }

    public void toggleShowState() {
        if (showing) hide();
        else show();
    }

    public void show() {
        showing = true;
        for (ControlComponent component : components) {
            component.onVisibilityChanged(true, null);
        }
        startFadeOut();
    }

    public void hide() {
        showing = false;
        stopFadeOut();
        for (ControlComponent component : components) {
            component.onVisibilityChanged(false, null);
        }
    }

    public void startFadeOut() {
        // Removes any pending hide first, so the delay counts from the latest show.
        stopFadeOut();
        postDelayed(fadeOut, FADE_OUT_MS);
    }

    public void stopFadeOut() {
        removeCallbacks(fadeOut);
    }
}
