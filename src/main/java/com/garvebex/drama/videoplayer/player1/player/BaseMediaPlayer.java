package com.garvebex.drama.videoplayer.player1.player;

import android.content.res.AssetFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

import app.model.KeyValue;

/**
 * A playback engine behind the video view: the view drives it through these calls and hears
 * back through its listener.
 */
public abstract class BaseMediaPlayer {

    /**
     * What the engine reports to the view. onInfo carries the engine's info codes (3 first frame
     * rendered, 701/702 buffering start/end, 10001 rotation).
     */
    public interface PlayerListener {
        void onError();

        void onCompletion();

        void onInfo(int what, int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Set by the view; null until then, and the engine reports nothing while it is null.
     */
    public PlayerListener listener;

    public abstract void initialize();

    public abstract void setDataSource(String path, KeyValue data, Map<String, String> headers);

    public abstract void setDataSourceFd(AssetFileDescriptor fd);

    public abstract void start3();

    public abstract void pause();

    public abstract void prepareAsync();

    public abstract void reset();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract long getBufferedPosition();

    public abstract int getBufferedPercentage();

    public abstract void setSurface(Surface surface);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setVolume(float v1, float v2);

    public abstract void setLooping(boolean isLooping);

    public abstract void setSpeed(float speed);

    public abstract float getSpeed();
}
