/*
 * Wraps an ExoPlayer instance behind the BaseMediaPlayer interface, forwarding playback commands
 * to it and turning its state, error and video size callbacks into PlayerListener calls. Start and
 * pause go through runPlayerOperation, which checks codecBroken, flushing and the
 * MediaCodecStateMonitor under stateLock before acting. Codec errors found by onPlayerError are
 * counted. Up to three retries spaced at least five seconds apart rebuild the player on the main
 * thread; after that the decoder preference is toggled between hardware and software and the
 * player is rebuilt again. Every rebuild path releases the current ExoPlayer, calls initialize and
 * re-prepares the stored mediaSource, while release sets released so that later initialize or
 * reinitialize calls return early.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.CodecCompatibility;
import app.common.LogUtils2;
import config.AppConfig;
import app.model.KeyValue;

import com.garvebex.drama.videoplayer.player1.player.BaseMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.trackselection.TrackSelector;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Log;

import com.google.android.exoplayer2.video.VideoSize;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * 用ExoPlayer内核播放视频
 */
public class ExoMediaPlayer extends BaseMediaPlayer implements Player.Listener {
    
    /**
     * Null before initialize and after any of the release helpers. Each rebuild path replaces it
     * with a new instance, so a reference kept elsewhere can point to a player that has already
     * been released.
     */
    public ExoPlayer exoPlayer;
    /**
     * Built by setDataSource and kept across rebuilds so the prepareAfter* helpers can attach it
     * to the new player; only release sets it back to null.
     */
    public MediaSource mediaSource;
    public MediaSourceHelper mediaSourceProvider;
    /**
     * Set by prepareAsync and cleared on the first READY state in onPlaybackStateChanged, which is
     * when onPrepared fires. reset and release also clear it. The rebuild paths never set it.
     */
    public boolean preparing;
    /**
     * Holds the last requested speed so that a speed set before a player exists is applied in
     * prepareAsync.
     */
    public PlaybackParameters playbackParameters;
    public Context appContext;
    /**
     * Despite its name this is the track selector. It is created on the first initialize and the
     * same instance is handed to every later rebuilt player.
     */
    public TrackSelector mediaSourceFactory;
    public RenderersFactory renderersFactory;
    /**
     * Created once when null and passed to the Builder constructor; see the setLoadControl call in
     * initialize for which load control the player ends up using.
     */
    public LoadControl loadControl;
    
    // MediaCodec错误处理相关字段
    public int decoderErrorCount = 0;
    /**
     * Wall-clock milliseconds of the last counted codec error. Together with decoderErrorCount it
     * throttles retries in recoverFromCodecError. Both are zeroed by setDataSource, reset, release
     * and resetErrorCount.
     */
    public long lastErrorTime = 0;
    /**
     * Guards onPlayerError against handling two errors at once. reset and release also raise it so
     * that errors caused by their own teardown are dropped.
     */
    public boolean handlingError = false;
    public final Object errorStateLock = new Object();
    
    // 播放器状态管理相关字段
    public volatile boolean codecBroken = false;
    /**
     * While codecBroken is true, runPlayerOperation skips start and pause. reset, release and
     * handleIllegalState set it; only setDataSource and reinitialize clear it, so after reset,
     * start does nothing until a new data source is set. Nothing in this class sets flushing to
     * true; waitForFlush polls it.
     */
    public volatile boolean flushing = false;
    public final Object stateLock = new Object();
    /**
     * Tracks the codec state through transitionTo calls in this class. isOperationAllowed decides
     * whether runPlayerOperation lets an operation through.
     */
    public final MediaCodecStateMonitor stateMachine = new MediaCodecStateMonitor();
    
    // 硬解相关字段
    public volatile boolean hardwareDecoder = true;
    /**
     * Records whether the software path has already been tried. Together with hardwareDecoder it
     * picks the next step when the retry limit is reached in recoverFromCodecError.
     */
    public boolean softwareFallbackTried = false;
    /**
     * True from the moment switchDecoder accepts a request until applyDecoderSwitch finishes.
     * While it is set, further switch requests and reinitialize calls are skipped.
     */
    public volatile boolean switchingDecoder = false;
    public final Object decoderLock = new Object();
    
    // 资源管理相关字段
    public volatile boolean released = false;
    public final Object lifecycleLock = new Object();
    /**
     * Closed in list order and cleared by closeResources under lifecycleLock. An exception from
     * one entry is logged and does not stop the rest.
     */
    public final List<AutoCloseable> closeables = new ArrayList<>();

    /**
     * 构造方法
     *
     * @param context 上下文
     */
            public ExoMediaPlayer(Context context) {
            appContext = context.getApplicationContext();
            mediaSourceProvider = MediaSourceHelper.getInstance(context);
        }

    /**
     * Used for first setup and by every rebuild path (recoverMediaCodec, applyDecoderSwitch,
     * reinitialize). Each call builds a new ExoPlayer and assigns it to exoPlayer without
     * releasing the previous one, so callers must release first.
     */
    @Override
    public void initialize() {
        // 检查播放器是否已释放
        synchronized (lifecycleLock) {
            // After release, initialize does nothing, so rebuild paths posted before it cannot
            // bring the player back.
            if (released) {
                Log.w("ExoMediaPlayer", "播放器已释放，跳过初始化");
                return;
            }
        }
        
        // 创建LoadControl，缓冲参数 15000/50000/500/2000 毫秒
        com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl.Builder()
                .setBufferDurationsMs(15000, 50000, 500, 2000)
                .setPrioritizeTimeOverSizeThresholds(true)
                .setTargetBufferBytes(-1)
                .build();
        
        // 创建渲染器工厂
        DefaultRenderersFactory trackRenderersFactory = new DefaultRenderersFactory(appContext)
                .forceEnableMediaCodecAsynchronousQueueing()
                .setMediaCodecSelector(createCodecSelector())
                .setExtensionRendererMode(1)
                .setEnableDecoderFallback(true);
        
        // 根据硬解/软解状态配置渲染器
        configureDecoder(trackRenderersFactory);
        
        // configureDecoder has just replaced the selector set in the builder chain, so when
        // hardwareDecoder is false the software-first selector is the one in effect.
        renderersFactory = trackRenderersFactory;
        // Goes into the Builder's media source factory position; the field mediaSourceFactory
        // fills the track selector position.
        DefaultMediaSourceFactory trackSelector = new DefaultMediaSourceFactory(appContext);
        // Created only when null, so the first instance is reused by every rebuild.
        if (mediaSourceFactory == null) {
            mediaSourceFactory = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(appContext);
        }
        if (this.loadControl == null) {
            this.loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
        }
        
        // The shared DefaultBandwidthMeter instance fills the Builder's bandwidth meter position.
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter drmSessionManager = com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.getSingletonInstance(appContext);
        
        DefaultAnalyticsCollector analyticsCollector = new DefaultAnalyticsCollector(Clock.DEFAULT);
        
        // setLoadControl is applied after the constructor arguments and replaces the load control
        // passed to them, so the player uses the local DefaultLoadControl with the
        // 15000/50000/500/2000 ms buffers.
        exoPlayer = new ExoPlayer.Builder(appContext, renderersFactory, trackSelector, 
                mediaSourceFactory, this.loadControl, drmSessionManager, analyticsCollector)
                .setLoadControl(loadControl) // 使用上面创建的LoadControl
                .build();
        // Sets play-when-ready before any media is attached, so every new player, including
        // rebuilt ones, starts playing as soon as it is ready.
        enablePlayback();
        boolean isPlayer1UseExoMediaCodec = AppConfig.getInstance().filterHardwareDecoders;
        // Every release helper removes this listener before releasing the player, so callbacks
        // from an old instance do not reach this object after a rebuild.
        exoPlayer.addListener(this);
        
        // 初始化状态管理器
        stateMachine.forceReset();
        // forceReset followed by INITIALIZED gives the monitor a known starting state after every
        // rebuild, whatever state it held before.
        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.INITIALIZED);
        
        Log.i("ExoMediaPlayer", "播放器初始化完成，硬解状态: " + hardwareDecoder);
    }

    /**
     * Public because initialize relies on it to turn play-when-ready on for each new player.
     */
    public void enablePlayback() {
        exoPlayer.setPlayWhenReady(true);
    }


    /**
     * Only builds the MediaSource; nothing is attached to the player until prepareAsync. The old
     * source is closed only if it implements Closeable. Clearing codecBroken here is what lets
     * start work again after reset.
     */
    @Override
    public void setDataSource(String path, KeyValue data, Map<String, String> headers) {
        // 清理旧的MediaSource资源
        if (mediaSource != null) {
            try {
                // 检查MediaSource是否实现了Closeable接口
                if (mediaSource instanceof java.io.Closeable) {
                    ((java.io.Closeable) mediaSource).close();
                }
            } catch (Exception e) {
                Log.w("ExoMediaPlayer", "关闭旧MediaSource时发生异常", e);
            }
        }
        
        // 重置播放器状态
        decoderErrorCount = 0;
        lastErrorTime = 0;
        
        synchronized (stateLock) {
            codecBroken = false;
            flushing = false;
        }
        
        this.mediaSource = mediaSourceProvider.createMediaSource(path, data, headers, true);
        Log.i("ExoMediaPlayer", "设置新的数据源: " + path);
    }

    /**
     * The descriptor is ignored and no listener is told.
     */
    @Override
    public void setDataSourceFd(AssetFileDescriptor fd) {
        // 不支持
    }

    /**
     * Besides the null check, codecBroken, flushing and the state monitor in runPlayerOperation
     * can each skip the start.
     */
    @Override
    public void start3() {
        Log.d("ExoMediaPlayer", "执行start操作");
        
        // 检查播放器状态
        if (exoPlayer == null) {
            Log.w("ExoMediaPlayer", "播放器为空，无法执行start操作");
            return;
        }
        
        // 使用安全操作包装
        runPlayerOperation(() -> {
            startInternal();
        }, "start");
    }
    
    /**
     * start操作的内部实现
     */
    public final void startInternal() {
        // The monitor is moved to STARTED before the player is told to play. On failure it is
        // moved back to PAUSED and the exception is rethrown, so the catch in runPlayerOperation
        // decides whether the player is rebuilt.
        try {
            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STARTED);
            exoPlayer.setPlayWhenReady(true);
            Log.d("ExoMediaPlayer", "start操作执行成功");
        } catch (Exception e) {
            Log.e("ExoMediaPlayer", "start操作执行失败", e);
            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.PAUSED);
            throw e;
        }
    }

    /**
     * In the idle and ended states pause returns before runPlayerOperation, so the state monitor
     * is not touched.
     */
    @Override
    public void pause() {
        Log.d("ExoMediaPlayer", "执行pause操作");
        
        // 检查播放器状态
        if (exoPlayer == null) {
            Log.w("ExoMediaPlayer", "播放器为空，无法执行pause操作");
            return;
        }
        
        // 检查播放器是否处于有效状态（1: 空闲，4: 结束）
        int playbackState = exoPlayer.getPlaybackState();
        if (playbackState == 1 || playbackState == 4) {
            Log.w("ExoMediaPlayer", "播放器状态不允许pause操作: " + playbackState);
            return;
        }
        
        // 使用安全操作包装
        runPlayerOperation(() -> {
            pauseInternal();
        }, "pause");
    }
    
    /**
     * pause操作的内部实现
     */
    public final void pauseInternal() {
        // Mirrors startInternal: PAUSED first, rolled back to STARTED and rethrown on failure.
        try {
            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.PAUSED);
            exoPlayer.setPlayWhenReady(false);
            Log.d("ExoMediaPlayer", "pause操作执行成功");
        } catch (Exception e) {
            Log.e("ExoMediaPlayer", "pause操作执行失败", e);
            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STARTED);
            throw e;
        }
    }

    /**
     * Does nothing without both a player and a source. Setting preparing here is what makes the
     * first READY state report onPrepared instead of a plain info event.
     */
    @Override
    public void prepareAsync() {
        if (exoPlayer == null || mediaSource == null) {
            return;
        }
        if (playbackParameters != null) {
            exoPlayer.setPlaybackParameters(playbackParameters);
        }
        preparing = true;
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
    }

    /**
     * Unlike release, this keeps the ExoPlayer instance and only stops it, drops its items and
     * detaches the surface. Because codecBroken stays true afterwards, start and pause are skipped
     * until setDataSource or reinitialize clears it.
     */
    @Override
    public void reset() {
        // Set first so that errors raised by the teardown below are ignored by onPlayerError. It is cleared
        // again at the end.
        synchronized (errorStateLock) {
            handlingError = true; // 阻止新的错误处理
        }
        
        synchronized (stateLock) {
            codecBroken = true; // 标记编解码器已断开
            flushing = false;   // 清除flush状态
        }
        
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.clearMediaItems();
            exoPlayer.setVideoSurface(null);
        }
        preparing = false;
        
        // 重置错误状态
        decoderErrorCount = 0;
        lastErrorTime = 0;
        handlingError = false;
        
        Log.i("ExoMediaPlayer", "播放器已重置");
    }

    /**
     * Buffering counts as playing when play-when-ready is on, so a stall during playback still
     * reports true.
     */
    @Override
    public boolean isPlaying() {
        if (exoPlayer == null) {
            return false;
        }
        int state = exoPlayer.getPlaybackState();
        switch (state) {
            case 2: // 缓冲中
            case 3: // 就绪
                return exoPlayer.getPlayWhenReady();
            case 1: // 空闲
            case 4: // 结束
            default:
                return false;
        }
    }

    /**
     * Passes the position in milliseconds straight to ExoPlayer; with no player the call is
     * dropped rather than queued.
     */
    @Override
    public void seekTo(long time) {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.seekTo(time);
    }

    /**
     * Steps run in order: released is set first so that rebuilds already posted to the main thread
     * find initialize and reinitialize returning early, then error handling is blocked, the player
     * and source are released, and the counters are cleared. A posted applyDecoderSwitch then gets
     * a no-op initialize and a null exoPlayer, so it skips preparing.
     */
    @Override
    public void release() {
        // 防止重复释放
        synchronized (lifecycleLock) {
            if (released) {
                Log.w("ExoMediaPlayer", "播放器已释放，跳过重复释放");
                return;
            }
            // Never cleared, so an instance cannot be initialized again after release.
            released = true;
        }
        
        synchronized (errorStateLock) {
            handlingError = true; // 阻止新的错误处理
        }
        
        // Clears a pending switch flag so a rebuild posted before release cannot leave it set.
        synchronized (decoderLock) {
            switchingDecoder = false; // 清除切换状态
        }
        
        synchronized (stateLock) {
            codecBroken = true; // 标记编解码器已断开
            flushing = false;   // 清除flush状态
        }
        
        // 释放播放器
        releaseForRelease();
        
        // 释放MediaSource
        if (mediaSource != null) {
            try {
                if (mediaSource instanceof java.io.Closeable) {
                    ((java.io.Closeable) mediaSource).close();
                }
            } catch (Exception e) {
                Log.w("ExoMediaPlayer", "关闭MediaSource时发生异常", e);
            }
            mediaSource = null;
        }
        
        // 清理资源
        closeResources();
        
        // 重置状态
        preparing = false;
        // With this null, getSpeed returns 1.0 again.
        playbackParameters = null;
        decoderErrorCount = 0;
        lastErrorTime = 0;
        handlingError = false;
        
        stateMachine.forceReset();
        
        Log.i("ExoMediaPlayer", "播放器资源已完全释放");
    }

    @Override
    public long getCurrentPosition() {
        if (exoPlayer == null) {
            return 0;
        }
        return exoPlayer.getCurrentPosition();
    }

    /**
     * Returns ExoPlayer's value unchanged, which can be the library's unset-time constant while
     * the duration is unknown.
     */
    @Override
    public long getDuration() {
        if (exoPlayer == null) {
            return 0;
        }
        return exoPlayer.getDuration();
    }

    @Override
    public long getBufferedPosition() {
        return 0;
    }

    @Override
    public int getBufferedPercentage() {
        if (exoPlayer == null) {
            return 0;
        }
        return exoPlayer.getBufferedPercentage();
    }

    @Override
    public void setSurface(Surface surface) {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.setVideoSurface(surface);
    }

    /**
     * A null holder detaches the surface; otherwise its Surface is used.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (holder == null) {
            setSurface(null);
        } else {
            setSurface(holder.getSurface());
        }
    }

    /**
     * ExoPlayer has one volume, so the two channels are averaged: 1.0 and 0.5 give 0.75.
     */
    @Override
    public void setVolume(float v1, float v2) {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.setVolume((v1 + v2) / 2);
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (exoPlayer == null) {
            return;
        }
        // 2: 全部循环，0: 不循环
        exoPlayer.setRepeatMode(isLooping ? 2 : 0);
    }

    /**
     * Stored even without a player so that prepareAsync can apply it later.
     */
    @Override
    public void setSpeed(float speed) {
        playbackParameters = new PlaybackParameters(speed);
        if (exoPlayer != null) {
            exoPlayer.setPlaybackParameters(playbackParameters);
        }
    }

    @Override
    public float getSpeed() {
        if (playbackParameters != null) {
            return playbackParameters.speed;
        }
        return 1.0f;
    }

    /**
     * Called by ExoPlayer on the thread it was built on. When no listener is set nothing happens,
     * not even the state monitor updates. While preparing is true only READY is acted on;
     * buffering before the first READY is not reported.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Log.d("ExoMediaPlayer", "播放状态变化: " + playbackState + " (播放中: " + exoPlayer.getPlayWhenReady() + ")");
        
        PlayerListener listener = this.listener;
        if (listener != null) {
            if (preparing) {
                if (playbackState == 3) {
                    listener.onPrepared();
                    listener.onInfo(3, 0);
                    // resetErrorCount runs only on this first READY after prepareAsync. The
                    // rebuild paths re-prepare without setting preparing, so a READY reached after
                    // a recovery leaves decoderErrorCount unchanged unless preparing was still
                    // true when the error arrived.
                    preparing = false;
                    // 播放器准备完成，重置错误计数
                    resetErrorCount();
                    
                    // 更新状态机
                    if (exoPlayer.getPlayWhenReady()) {
                        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STARTED);
                    } else {
                        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.PAUSED);
                    }
                }
            } else {
                // After preparation each state is mapped to a listener call and a monitor state;
                // the buffered percentage is sent as the extra value of the two buffering info
                // events.
                switch (playbackState) {
                    case 1:
                        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.UNINITIALIZED);
                        Log.d("ExoMediaPlayer", "播放器进入空闲状态");
                        break;
                    case 2:
                        listener.onInfo(701, getBufferedPercentage());
                        break;
                    case 3:
                        listener.onInfo(702, getBufferedPercentage());
                        // 播放器准备就绪，更新状态机
                        if (exoPlayer.getPlayWhenReady()) {
                            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STARTED);
                            Log.d("ExoMediaPlayer", "播放器已开始播放");
                        } else {
                            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.PAUSED);
                            Log.d("ExoMediaPlayer", "播放器已暂停");
                        }
                        break;
                    case 4:
                        // The listener hears of completion before the monitor moves to STOPPED.
                        listener.onCompletion();
                        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STOPPED);
                        Log.d("ExoMediaPlayer", "播放器播放结束");
                        break;
                }
            }
        }
    }

    /**
     * Codec errors go to the recovery path, which reports to the listener only when it gives up or
     * fails; all other errors go straight to onError. handlingError is cleared in the finally
     * block, but the recovery itself is posted and runs after this method returns.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        Log.e("ExoMediaPlayer", "播放错误: " + error.getMessage(), error);
        
        // 防止重复处理错误
        synchronized (errorStateLock) {
            if (handlingError) {
                Log.w("ExoMediaPlayer", "正在处理错误，跳过重复处理");
                return;
            }
            handlingError = true;
        }
        
        try {
            // 检查是否为MediaCodec相关错误
            if (isMediaCodecError(error)) {
                Log.w("ExoMediaPlayer", "检测到MediaCodec错误，尝试恢复");
                recoverFromCodecError(error);
            } else {
                // 其他类型的错误，通知监听器
                PlayerListener listener = this.listener;
                if (listener != null) {
                    listener.onError();
                }
            }
        } finally {
            synchronized (errorStateLock) {
                handlingError = false;
            }
        }
    }

    /**
     * The rotation is forwarded only when positive: 90 produces an info event, 0 produces none.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        PlayerListener listener = this.listener;
        if (listener != null) {
            listener.onVideoSizeChanged(videoSize.width, videoSize.height);
            int unappliedRotationDegrees = videoSize.unappliedRotationDegrees;
            if (unappliedRotationDegrees > 0) {
                listener.onInfo(10001, unappliedRotationDegrees);
            }
        }
    }
    
    // ==================== MediaCodec错误处理方法 ====================
    
    public final void recoverFromCodecError(PlaybackException error) {
        // Trace from zero: first error, count 0 and lastErrorTime 0, passes the interval check,
        // becomes count 1 and posts a rebuild. A second error 2 s later hits the 5000 ms window
        // and is reported to the listener with the count unchanged. Errors at 6 s and 12 s make
        // counts 2 and 3. The next error reaches the limit check, which runs before the interval
        // check, so it switches decoders even inside the window and zeroes the count.
        try {
            Log.w("ExoMediaPlayer", "MediaCodec错误详情: " + error.toString());
            
            long currentTime = System.currentTimeMillis();
            
            // 检查重试次数
            if (decoderErrorCount >= 3) {
                Log.e("ExoMediaPlayer", "MediaCodec错误重试次数已达上限(3)，尝试切换解码器");
                decoderErrorCount = 0;
                
                // The decoder cycle goes hardware to software, then software with
                // softwareFallbackTried set back to hardware. Software with the flag unset is
                // reinitialized in place once and the flag is set, so the next limit switches to
                // hardware. The flag changes even if switchDecoder skips the request.
                if (hardwareDecoder) {
                    Log.i("ExoMediaPlayer", "硬解失败，尝试切换到软解");
                    softwareFallbackTried = true;
                    switchDecoder(false);
                } else {
                    if (!softwareFallbackTried) {
                        Log.i("ExoMediaPlayer", "软解失败，标记为已尝试");
                        softwareFallbackTried = true;
                        reinitialize();
                    } else {
                        Log.i("ExoMediaPlayer", "软解也失败，尝试切回硬解");
                        softwareFallbackTried = false;
                        switchDecoder(true);
                    }
                }
                return;
            }
            
            // 检查错误时间间隔
            if (currentTime - lastErrorTime < 5000) {
                Log.w("ExoMediaPlayer", "距离上次错误时间过短，跳过重试");
                PlayerListener listener = this.listener;
                if (listener != null) {
                    listener.onError();
                }
                return;
            }
            
            // 开始恢复
            decoderErrorCount++;
            lastErrorTime = currentTime;
            
            Log.i("ExoMediaPlayer", "开始第 " + decoderErrorCount + " 次MediaCodec错误恢复尝试");
            
            // The player is rebuilt on the main thread, which it was built on and which calls and
            // hears it, so no other thread sees it null or half-built.
            new Handler(Looper.getMainLooper()).post(this::recoverMediaCodec);
            
        } catch (Exception e) {
            Log.e("ExoMediaPlayer", "处理MediaCodec错误时发生异常", e);
            PlayerListener listener = this.listener;
            if (listener != null) {
                listener.onError();
            }
        }
    }
    
    /**
     * Runs on the main thread and sleeps it for 100 ms between release and rebuild. If release
     * happened in the meantime, initialize returns early, exoPlayer stays null and preparing is
     * skipped. preparing is not set, so onPrepared is not reported again.
     */
    public final void recoverMediaCodec() {
        try {
            // 释放旧的播放器
            releaseForRecovery();
            
            // 等待100毫秒
            Thread.sleep(100);
            
            // 重新初始化播放器
            initialize();
            
            // 如果有媒体源，重新准备
            if (mediaSource != null && exoPlayer != null) {
                prepareAfterRecovery();
            }
            
            Log.i("ExoMediaPlayer", "MediaCodec错误恢复尝试完成");
            
        } catch (Exception e) {
            Log.e("ExoMediaPlayer", "MediaCodec错误恢复过程中发生异常", e);
            PlayerListener listener = this.listener;
            if (listener != null) {
                listener.onError();
            }
        }
    }
    
    /**
     * The walk starts at the cause, not at the error itself, and stops at the first message
     * containing one of the markers. contains is case-sensitive. Calling this has a side effect:
     * markDecoderFailed records the decoder named in the matched message.
     */
    public final boolean isMediaCodecError(PlaybackException error) {
        if (error == null) return false;
        
        // 检查错误链中是否包含MediaCodec相关的异常
        Throwable cause = error.getCause();
        while (cause != null) {
            String message = cause.getMessage();
            if (message != null && (
                message.contains("MediaCodec") ||
                message.contains("Decoder failed") ||
                message.contains("c2.mtk.avc.decoder") ||
                message.contains("Error 0x80000000"))) {
                
                // 标记失败的解码器
                markDecoderFailed(message);
                return true;
            }
            cause = cause.getCause();
        }
        
        return false;
    }
    
    /**
     * Zeroing lastErrorTime makes the next codec error pass the five-second window check at once.
     */
    public final void resetErrorCount() {
        decoderErrorCount = 0;
        lastErrorTime = 0;
        Log.d("ExoMediaPlayer", "错误计数已重置");
    }
    
    // ==================== 安全操作包装方法 ====================
    
    /**
     * 播放器为空或处于空闲状态
     */
    public final boolean isPlayerIdle() {
        // A missing player counts as idle, so runSafely does nothing before initialize or after a
        // release helper.
        return exoPlayer == null || exoPlayer.getPlaybackState() == 1;
    }
    
    /**
     * 安全执行播放器操作，播放器空闲时跳过
     */
    public final void runSafely(Runnable r) {
        // Exceptions never escape. A codec-state IllegalStateException additionally marks the
        // codec broken and schedules a rebuild, while any other exception is only logged.
        if (!isPlayerIdle()) {
            try { 
                r.run(); 
            }
            catch (IllegalStateException e) {
                LogUtils2.error("ExoMediaPlayer safePlayerOp IllegalStateException: " + e.getMessage());
                // 检查是否为MediaCodec状态错误
                if (isCodecStateError(e)) {
                    handleIllegalState(e);
                }
            }
            catch (Exception e) {
                LogUtils2.error("ExoMediaPlayer safePlayerOp Exception: " + e.getMessage());
            }
        }
    }
    
    /**
     * 安全执行播放器操作
     */
    public final void runPlayerOperation(Runnable operation, String operationName) {
        // stateLock is held for the whole operation, including any waitForFlush wait of up to 3 s,
        // so reset, release and setDataSource block on this lock meanwhile. handleIllegalState
        // takes the same lock again, which Java's reentrant monitors allow. The rethrow from
        // startInternal and pauseInternal ends here.
        synchronized (stateLock) {
            // 检查播放器状态
            if (codecBroken) {
                Log.w("ExoMediaPlayer", "MediaCodec已释放，跳过操作: " + operationName);
                return;
            }
            
            if (flushing) {
                Log.w("ExoMediaPlayer", "MediaCodec正在flush，等待完成");
                waitForFlush();
            }
            
            if (!stateMachine.isOperationAllowed(operationName)) {
                Log.w("ExoMediaPlayer", "操作不允许: " + operationName + ", 当前状态: " + stateMachine.getState());
                return;
            }
            
            try {
                stateMachine.logOperation(operationName);
                operation.run();
            } catch (IllegalStateException e) {
                Log.w("ExoMediaPlayer", "MediaCodec操作失败: " + operationName + " - " + e.getMessage());
                if (isCodecStateError(e)) {
                    handleIllegalState(e);
                }
            } catch (Exception e) {
                Log.e("ExoMediaPlayer", "MediaCodec操作异常: " + operationName + " - " + e.getMessage(), e);
            }
        }
    }
    
    /**
     * 处理非法状态异常
     */
    public final void handleIllegalState(IllegalStateException e) {
        // codecBroken stays true, and start and pause stay blocked, until reinitializeAfterError's
        // reinitialize clears it. If reinitialize returns early because of release or a pending
        // switch, it stays set.
        Log.w("ExoMediaPlayer", "检测到MediaCodec状态错误: " + e.getMessage());
        
        synchronized (stateLock) {
            codecBroken = true;
            flushing = false;
        }
        
        stateMachine.forceReset();
        
        // Rebuilt later on the main thread, like the codec error recovery.
        new Handler(Looper.getMainLooper()).post(this::reinitializeAfterError);
    }
    
    /**
     * 错误后的重新初始化
     */
    public final void reinitializeAfterError() {
        // Runs on the main thread after a 100 ms pause. Failures are only logged, not reported to
        // the listener.
        try {
            // reinitialize returns without rebuilding when the player was released or a decoder
            // switch is pending.
            Thread.sleep(100);
            reinitialize();
        } catch (Exception e) {
            Log.e("ExoMediaPlayer", "重新初始化播放器失败", e);
        }
    }
    
    /**
     * 等待MediaCodec flush完成
     */
    public final void waitForFlush() {
        // Polls the volatile flag every 10 ms for at most 3000 ms. On interrupt it restores the
        // thread's interrupt flag and stops waiting. On timeout it clears flushing itself, so the
        // caller always continues afterwards.
        long startTime = System.currentTimeMillis();
        long timeout = 3000; // 3秒超时
        
        while (flushing && (System.currentTimeMillis() - startTime) < timeout) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        
        if (flushing) {
            Log.w("ExoMediaPlayer", "等待MediaCodec flush超时");
            flushing = false; // 强制清除flushing状态
        }
    }
    
    // ==================== 硬解/软解管理方法 ====================
    
    /**
     * 创建编解码器选择器
     */
    public final MediaCodecSelector createCodecSelector() {
        // Decoder lists are logged only when filterHardwareDecoders is on; the filtered selector
        // is returned in either case.
        Log.i("ExoMediaPlayer", CodecCompatibility.getDeviceInfo());
        
        if (AppConfig.getInstance().filterHardwareDecoders) {
            CodecCompatibility.logDecoders("video/avc");
            CodecCompatibility.logDecoders("video/hevc");
        }
        
        return CodecCompatibility.createFilteredSelector();
    }
    
    /**
     * 配置解码器
     */
    public final void configureDecoder(DefaultRenderersFactory factory) {
        // Reads hardwareDecoder under decoderLock so that it sees the value applyDecoderSwitch
        // sets before calling initialize. The hardware branch calls createCodecSelector again, so
        // device info is logged twice per initialize.
        synchronized (decoderLock) {
            if (!hardwareDecoder) {
                Log.i("ExoMediaPlayer", "配置软解码器优先模式");
                MediaCodecSelector selector = CodecCompatibility.createSoftwareFirstSelector();
                factory.setMediaCodecSelector(selector);
            } else {
                factory.setMediaCodecSelector(createCodecSelector());
            }
        }
    }
    
    /**
     * 标记失败的解码器
     */
    public final void markDecoderFailed(String errorMessage) {
        // Known names are compared lowercased, so differently cased spellings match the same text,
        // and only the first match in list order is marked. Otherwise the name is cut from just
        // after the 15-character "Decoder failed:" marker up to the next space: "Decoder
        // failed:OMX.a.b rest" gives "OMX.a.b". A blank slice marks nothing.
        if (errorMessage == null) return;
        
        String[] patterns = {
            "c2.mtk.avc.decoder",
            "c2.mtk.vp9.decoder", 
            "c2.mtk.hevc.decoder",
            "omx.mtk.video.decoder.avc",
            "OMX.MTK.VIDEO.DECODER.AVC",
            "OMX.google.h264.decoder",
            "OMX.google.vp9.decoder"
        };
        
        for (String pattern : patterns) {
            if (errorMessage.toLowerCase().contains(pattern.toLowerCase())) {
                CodecCompatibility.markFailed(pattern);
                Log.w("ExoMediaPlayer", "标记失败解码器: " + pattern);
                return;
            }
        }
        
        if (errorMessage.contains("Decoder failed:")) {
            int start = errorMessage.indexOf("Decoder failed:") + 15;
            int end = errorMessage.indexOf(" ", start);
            if (end == -1) end = errorMessage.length();
            String decoderName = errorMessage.substring(start, end).trim();
            if (!decoderName.isEmpty()) {
                CodecCompatibility.markFailed(decoderName);
                Log.w("ExoMediaPlayer", "标记失败解码器: " + decoderName);
            }
        }
    }
    
    /**
     * 切换解码器
     */
    public void switchDecoder(boolean enableHardware) {
        // Both checks and the flag are under decoderLock, so of two concurrent requests only one
        // is posted. A request for the current mode is dropped without raising the flag.
        synchronized (decoderLock) {
            if (switchingDecoder) {
                Log.w("ExoMediaPlayer", "解码器正在切换中，跳过请求");
                return;
            }
            
            if (hardwareDecoder == enableHardware) {
                Log.i("ExoMediaPlayer", "解码器状态未变化，跳过切换");
                return;
            }
            
            // The flag is raised under decoderLock before the switch is posted. A second request
            // or a reinitialize arriving in between is skipped. applyDecoderSwitch clears the flag
            // in its finally block.
            switchingDecoder = true;
            Log.i("ExoMediaPlayer", "开始切换解码器: " + (enableHardware ? "硬解" : "软解"));
        }
        
        // Switched on the main thread, like the codec error recovery.
        new Handler(Looper.getMainLooper()).post(() -> applyDecoderSwitch(enableHardware));
    }
    
    /**
     * 应用解码器切换
     */
    public final void applyDecoderSwitch(boolean enableHardware) {
        // hardwareDecoder must be updated before initialize, because configureDecoder reads it
        // there to pick the selector. The finally block clears switchingDecoder even when the
        // switch throws, so later switches and reinitialize calls are not blocked for good.
        try {
            Thread.sleep(100);
            
            // 释放现有播放器
            releaseForSwitch();
            
            synchronized (decoderLock) {
                this.hardwareDecoder = enableHardware;
            }
            
            initialize();
            
            if (mediaSource != null && exoPlayer != null) {
                prepareAfterSwitch();
            }
            
            Log.i("ExoMediaPlayer", "解码器切换完成: " + (enableHardware ? "硬解" : "软解"));
            
        } catch (Exception e) {
            Log.e("ExoMediaPlayer", "解码器切换失败", e);
        } finally {
            synchronized (decoderLock) {
                switchingDecoder = false;
            }
        }
    }
    
    /**
     * 重新初始化播放器
     */
    public final void reinitialize() {
        // 检查播放器是否已释放
        synchronized (lifecycleLock) {
            // The released check makes reinitialize a no-op after release, so recoveries posted
            // before release do not bring the player back.
            if (released) {
                Log.w("ExoMediaPlayer", "播放器已释放，跳过重新初始化");
                return;
            }
        }
        
        // 检查是否正在切换解码器
        synchronized (decoderLock) {
            if (switchingDecoder) {
                Log.w("ExoMediaPlayer", "解码器正在切换中，跳过重新初始化");
                return;
            }
        }
        
        try {
            Log.i("ExoMediaPlayer", "开始重新初始化播放器");
            
            // 释放现有播放器
            releaseForReinit();
            
            // 重置状态
            synchronized (stateLock) {
                // Clearing codecBroken here is what re-enables start and pause after
                // handleIllegalState.
                codecBroken = false;
                flushing = false;
            }
            
            stateMachine.forceReset();
            
            // 重新初始化
            initialize();
            
            // prepareAfterReinit checks exoPlayer itself, so a skipped initialize leaves no player
            // and no preparation.
            if (mediaSource != null) {
                prepareAfterReinit();
            }
            
            Log.i("ExoMediaPlayer", "播放器重新初始化完成");
            
        } catch (Exception e) {
            Log.e("ExoMediaPlayer", "重新初始化播放器失败", e);
        }
    }
    
    // ==================== 播放器状态管理方法 ====================
    
    /**
     * 检查错误是否为MediaCodec状态错误
     */
    public final boolean isCodecStateError(IllegalStateException e) {
        // Both "MediaCodec" and "codec" are checked because contains() is case-sensitive, and
        // "MediaCodec" holds "Codec", not "codec". A match makes the caller run
        // handleIllegalState, which marks the codec broken and rebuilds the player on the main
        // thread. Widening these strings widens what triggers a rebuild.
        String message = e.getMessage();
        return message != null && (
            message.contains("flush() is valid only at Executing states") ||
            message.contains("currently at Released state") ||
            message.contains("MediaCodec") ||
            message.contains("codec")
        );
    }
    
    /**
     * 释放资源并清理
     */
    public final void closeResources() {
        // Holds lifecycleLock while closing, so it cannot interleave with the released check in
        // initialize or reinitialize.
        synchronized (lifecycleLock) {
            for (AutoCloseable closeable : closeables) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    Log.w("ExoMediaPlayer", "关闭资源时发生异常", e);
                }
            }
            closeables.clear();
        }
    }
    
    // ==================== 安全释放方法 ====================
    
    public final void releaseForRecovery() {
        // All four release helpers do the same thing: detach the listener, release the player and
        // null the field. The names only show which path calls them.
        if (exoPlayer != null) {
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    
    /**
     * Has no null check of its own; recoverMediaCodec checks exoPlayer and mediaSource before
     * calling it.
     */
    public final void prepareAfterRecovery() {
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }
    
    public final void releaseForReinit() {
        if (exoPlayer != null) {
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    
    public final void prepareAfterReinit() {
        if (exoPlayer != null) {
            exoPlayer.setMediaSource(mediaSource);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }
    }
    
    public final void releaseForSwitch() {
        if (exoPlayer != null) {
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    
    /**
     * Has no null check of its own; applyDecoderSwitch checks both fields before calling it.
     */
    public final void prepareAfterSwitch() {
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }
    
    /**
     * Used by release. Nulling the field makes the public getters return their defaults and the
     * commands return early afterwards.
     */
    public final void releaseForRelease() {
        if (exoPlayer != null) {
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

}
