package com.garvebex.drama.videoplayer.player1.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The video view the screens make in code or lay out (BaseVideoView on the app's engine). */
public class VideoView extends BaseVideoView {
    public VideoView(@NonNull Context context) {
        super(context);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
