/*
 * Shows an error overlay with a retry button and restarts playback when the user retries.
 * onPlayStateChanged decides when the overlay appears and disappears. retry needs a network
 * connection; when the network type is 2 it turns on the mobile-data-allowed setting, then hides
 * the view and asks the attached ControlWrapper to replay. dispatchTouchEvent stops the parent
 * from intercepting a touch until the touch moves past the touch slop. Touches may also be offered
 * to an optional TouchCallback first.
 */
package com.garvebex.drama.videoplayer.business1.videocontroller.component;

import com.garvebex.drama.videoplayer.player1.player.BaseVideoView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.NetworkUtils;

import config.AppConfig;

import com.garvebex.drama.R;

import touch.TouchCallback;

import toast.ToastUtils;

import controller.ControlComponent;
import controller.ControlWrapper;

/**
 * 播放出错的提示界面
 */
public class ErrorView extends LinearLayout implements ControlComponent {

    /**
     * Set by attach; retry skips the replay while this is still null.
     */
    public ControlWrapper controlWrapper;
    /**
     * Where the last ACTION_DOWN landed; later moves measure their distance from here.
     */
    public float downX;
    public float downY;

    public TouchCallback touchCallback;

    public ErrorView(Context context) {
        // Passes null attrs, so all the setup lives in the two-argument constructor.
        this(context, null);
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_error_view, this, true);
        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        // Clickable, so taps on the overlay are consumed instead of reaching views beneath it.
        setClickable(true);
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_error_view, this, true);
        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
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
        switch (playState) {
            // An error and 8 bring the view to the top and show it, and idle hides it. Any other
            // state leaves visibility unchanged.
            case BaseVideoView.STATE_ERROR:
            case 8:
                bringToFront();
                setVisibility(VISIBLE);
                break;
            case BaseVideoView.STATE_IDLE:
                setVisibility(GONE);
                break;

        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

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
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // On down the parent is told not to intercept, so an enclosing scroll container
                // cannot take the gesture before it is known to be a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = ev.getX();
                float endY = ev.getY();
                float distanceX = Math.abs(endX - downX);
                float distanceY = Math.abs(endY - downY);
                // Once either axis moves past the scaled touch slop, interception is allowed again
                // and the parent can take over a scroll. For example, with a slop of 24 px, a 30
                // px horizontal move qualifies. The check runs again on every later move.
                if (distanceX > ViewConfiguration.get(getContext()).getScaledTouchSlop() || distanceY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // The tracking never consumes the event itself; normal dispatch to the children and to
        // onTouchEvent still follows.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 播放出错，点击重试
     */
    public final void retry() {
        // With no connection only a toast is shown, and the overlay stays visible.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
        	ToastUtils.showToast(getContext().getString(R.string.empty_network_error));
            return;
        }
        // For network type 2, the mobile-data-allowed setting is switched on before replaying; it
        // is written only when it is not already set.
        if (NetworkUtils.getNetworkType(getContext()) == 2) {
            if (!AppConfig.getInstance().isMobileDataAllowed()) {
                AppConfig.getInstance().setMobileDataAllowed(true);
            }
        }
        // The view is hidden before the replay, so the overlay goes away even when no
        // ControlWrapper is attached.
        setVisibility(GONE);
        if (controlWrapper != null) {
            controlWrapper.replay(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean callback = false;
        if (touchCallback != null) {
            callback = touchCallback.onTouch(this, ev);
        }
        // The callback's answer wins; otherwise LinearLayout's handling decides, and that consumes
        // the event because the view is clickable.
        return callback || super.onTouchEvent(ev);
    }

    /**
     * Passing null removes the hook.
     */
    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }
}
