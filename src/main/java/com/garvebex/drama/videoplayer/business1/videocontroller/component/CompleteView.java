/*
 * Shows a completion overlay when playback ends, with a replay button and an exit-fullscreen
 * button. The player drives it through the ControlComponent callbacks. attach supplies the
 * ControlWrapper that the click handlers and the state callbacks all use. onPlayStateChanged shows
 * or hides the overlay. onPlayerStateChanged shows or hides the exit button and moves it clear of
 * a display cutout. Touches go first to an optional TouchCallback and then to normal view
 * handling.
 */
package com.garvebex.drama.videoplayer.business1.videocontroller.component;

import com.garvebex.drama.videoplayer.player1.player.BaseVideoView;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvebex.drama.R;

import app.AppContextHolder;

import touch.TouchCallback;

import controller.ControlComponent;
import controller.ControlWrapper;

/**
 * 播放结束的提示界面
 */
public class CompleteView extends FrameLayout implements ControlComponent {

    /**
     * Optional hook that onTouchEvent asks first; when it is null, touches go straight to the
     * FrameLayout handling.
     */
    public TouchCallback touchCallback;

    /**
     * Set only by attach; the click handlers and state callbacks use it without a null check, so
     * attach must run before any click or state change reaches this view.
     */
    public ControlWrapper controlWrapper;
    /**
     * Exit-fullscreen button; both state callbacks set its visibility, and onPlayerStateChanged
     * adjusts its left margin for a cutout.
     */
    public final ImageView stopFullscreenView;

    public CompleteView(@NonNull Context context) {
        super(context);
        // Starts hidden; only the completed play state makes it visible.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_complete_view, this, true);
        findViewById(R.id.iv_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true, while ErrorView's retry passes false; what the flag changes is
                // decided inside ControlWrapper.
                controlWrapper.replay(true);
            }
        });
        stopFullscreenView = findViewById(R.id.stop_fullscreen);
        stopFullscreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing unless the player is fullscreen at that moment.
                if (controlWrapper.isFullScreen()) {
                    Activity activity = AppContextHolder.getActivity(getContext());
                    // When no Activity can be found from the context, or it is finishing,
                    // fullscreen is not left either, so orientation and fullscreen state stay in
                    // step.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Orientation is forced to portrait first; stopFullScreen is called only after
                    // that.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    controlWrapper.stopFullScreen();
                }
            }
        });

        // Clickable, so the overlay consumes taps instead of passing them to the views beneath it.
        setClickable(true);
    }

    /**
     * Same setup as the single-argument constructor.
     */
    public CompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_complete_view, this, true);
        findViewById(R.id.iv_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlWrapper.replay(true);
            }
        });
        stopFullscreenView = findViewById(R.id.stop_fullscreen);
        stopFullscreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlWrapper.isFullScreen()) {
                    Activity activity = AppContextHolder.getActivity(getContext());
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    controlWrapper.stopFullScreen();
                }
            }
        });

        setClickable(true);
    }

    /**
     * Same setup as the single-argument constructor.
     */
    public CompleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_complete_view, this, true);
        findViewById(R.id.iv_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlWrapper.replay(true);
            }
        });
        stopFullscreenView = findViewById(R.id.stop_fullscreen);
        stopFullscreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlWrapper.isFullScreen()) {
                    Activity activity = AppContextHolder.getActivity(getContext());
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    controlWrapper.stopFullScreen();
                }
            }
        });

        setClickable(true);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Playback completed is the only state that shows this view; every other state hides it. The
        // exit-fullscreen button is shown only if the player is already fullscreen at that moment.
        // bringToFront keeps the view above the sibling components.
        if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(VISIBLE);
            stopFullscreenView.setVisibility(controlWrapper.isFullScreen() ? VISIBLE : GONE);
            bringToFront();

        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

        // Full screen shows and normal hides the button; other states leave it unchanged. The cutout margin
        // below is reapplied for every state.
        if (playerState == BaseVideoView.PLAYER_FULL_SCREEN) {
            stopFullscreenView.setVisibility(VISIBLE);

        } else if (playerState == BaseVideoView.PLAYER_NORMAL) {
            stopFullscreenView.setVisibility(GONE);
        }
        // The cutout adjustment needs both an Activity and a reported cutout; without either, the
        // button's margins stay as they were.
        Activity activity = AppContextHolder.getActivity(getContext());
        if (activity == null || !controlWrapper.hasCutout()) {
            return;
        }

        // Only landscape offsets the button. For example, a cutout height of 80 px gives a left
        // margin of 80; portrait and reverse landscape reset it to 0; any other requested
        // orientation leaves the previous margins.
        int orientation = activity.getRequestedOrientation();
        int cutoutHeight = controlWrapper.getCutoutHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stopFullscreenView.getLayoutParams();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            lp.setMargins(0, 0, 0, 0);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            lp.setMargins(cutoutHeight, 0, 0, 0);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            lp.setMargins(0, 0, 0, 0);
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean callback = false;
        if (touchCallback != null) {
            callback = touchCallback.onTouch(this, ev);
        }
        // The callback's answer wins; when it returns false or is absent, FrameLayout's own
        // handling decides, and that consumes the event because the view is clickable.
        return callback || super.onTouchEvent(ev);
    }

    /**
     * Passing null removes the hook.
     */
    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

}
