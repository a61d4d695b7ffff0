/*
 * Acts as a ControlComponent that reacts only to play-state changes. In the cover states it shows
 * itself, moves above its siblings and shows the thumb if enableCover was called; in any other
 * state it hides. setThumb loads the image without touching visibility.
 */
package com.garvebex.drama.videoplayer.business1.videocontroller.component;

import com.garvebex.drama.videoplayer.player1.player.BaseVideoView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.garvebex.drama.R;

import controller.ControlComponent;
import controller.ControlWrapper;

/**
 * The cover shown over the video until it plays: visible while idle or preparing, gone from the
 * first frame on (and on error or completion). Without enableCover the view shows nothing.
 */
public class PrepareView extends FrameLayout implements ControlComponent {
    public ControlWrapper controlWrapper;
    public final ImageView thumb;
    public boolean coverEnabled;

    public PrepareView(@NonNull Context context) {
        this(context, null);
    }

    public PrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Hidden from the start so that nothing is drawn until enableCover is called.
        thumb.setVisibility(GONE);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the cover while the video is not playing yet. */
    public void enableCover() {
        coverEnabled = true;
        // Shows the thumb at once, before any play state arrives; the next state change sets it
        // again.
        thumb.setVisibility(VISIBLE);
    }

    public void setThumb(String url) {
        // Glide shows the placeholder until the URL loads. Visibility is left alone, so the image
        // stays hidden unless the cover is enabled.
        Glide.with(getContext()).load(url).placeholder(R.drawable.ic_icon).into(thumb);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        boolean cover = playState == BaseVideoView.STATE_IDLE || playState == BaseVideoView.STATE_PREPARING
                || playState == BaseVideoView.STATE_PREPARED || playState == 8;
        setVisibility(cover ? VISIBLE : GONE);
        // Moves the view to the top of its parent's children, so it covers the video and any
        // components added after it.
        if (cover) bringToFront();
        // The thumb needs both a cover state and enableCover, while the view itself shows in any
        // cover state.
        thumb.setVisibility(cover && coverEnabled ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
