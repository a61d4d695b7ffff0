package app.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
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

import k2.i0_2;

import m1.s;

import n2.e;
import n2.v;

import o2.a0;

import u0.c0_2;
import u0.c3_2;
import u0.f3_2;
import u0.h2_2;
import u0.h3_2;
import u0.r3_2;
import u0.x;

import v0.m1_2;

import v1.j_2;
import v1.t_2;

/**
 * 用ExoPlayer内核播放视频
 */
public class ExoMediaPlayer extends BaseMediaPlayer implements h3_2.c_2 {
    
    public c0_2 exoPlayer;
    public t_2 mediaSource;
    public MediaSourceHelper mediaSourceProvider;
    public boolean preparing;
    public f3_2 playbackParameters;
    public Context appContext;
    public i0_2 mediaSourceFactory;
    public r3_2 renderersFactory;
    public h2_2 loadControl;
    
    // MediaCodec错误处理相关字段
    public int decoderErrorCount = 0;
    public long lastErrorTime = 0;
    public boolean handlingError = false;
    public final Object errorStateLock = new Object();
    
    // 播放器状态管理相关字段
    public volatile boolean codecBroken = false;
    public volatile boolean flushing = false;
    public final Object stateLock = new Object();
    public final MediaCodecStateMonitor stateMachine = new MediaCodecStateMonitor();
    
    // 硬解相关字段
    public volatile boolean hardwareDecoder = true;
    public boolean softwareFallbackTried = false;
    public volatile boolean switchingDecoder = false;
    public final Object decoderLock = new Object();
    
    // 资源管理相关字段
    public volatile boolean released = false;
    public final Object lifecycleLock = new Object();
    public final List<AutoCloseable> closeables = new ArrayList<>();

    /**
     * 构造方法
     *
     * @param context 上下文
     */
            public ExoMediaPlayer(Context context) {
            // The application context is kept so the player does not hold on to a shorter-lived
            // Context such as an Activity.
            appContext = context.getApplicationContext();
            mediaSourceProvider = MediaSourceHelper.getInstance(context);
        }

    @Override
    public void initialize() {
        // 检查播放器是否已释放
        synchronized (lifecycleLock) {
            // After release, initialize does nothing, so rebuild paths running on worker threads
            // cannot bring the player back.
            if (released) {
                v.i("ExoMediaPlayer", "播放器已释放，跳过初始化");
                return;
            }
        }
        
        // 创建LoadControl，缓冲参数 15000/50000/500/2000 毫秒
        u0.v loadControl = new u0.v.a_2()
                .a(15000, 50000, 500, 2000)
                .b(true)
                .c(-1)
                .build();
        
        // 创建渲染器工厂
        x trackRenderersFactory = new x(appContext)
                .i()
                .m(createCodecSelector())
                .l(1)
                .k(true);
        
        // 根据硬解/软解状态配置渲染器
        configureDecoder(trackRenderersFactory);
        
        if (renderersFactory == null) {
            renderersFactory = trackRenderersFactory;
        }
        j_2 trackSelector = new j_2(appContext);
        if (mediaSourceFactory == null) {
            mediaSourceFactory = new k2.m_2(appContext);
        }
        if (this.loadControl == null) {
            this.loadControl = new u0.v();
        }
        
        l2.s drmSessionManager = l2.s.n(appContext);
        
        m1_2 analyticsCollector = new m1_2(e.a);
        
        exoPlayer = new c0_2.b_2(appContext, renderersFactory, trackSelector, 
                mediaSourceFactory, this.loadControl, drmSessionManager, analyticsCollector)
                .h(loadControl) // 使用上面创建的LoadControl
                .build();
        enablePlayback();
        boolean isPlayer1UseExoMediaCodec = AppConfig.getInstance().filterHardwareDecoders;
        exoPlayer.B(this);
        
        // 初始化状态管理器
        stateMachine.forceReset();
        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.INITIALIZED);
        
        v.f("ExoMediaPlayer", "播放器初始化完成，硬解状态: " + hardwareDecoder);
    }

    public void enablePlayback() {
        exoPlayer.k(true);
    }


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
                v.j("ExoMediaPlayer", "关闭旧MediaSource时发生异常", e);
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
        v.f("ExoMediaPlayer", "设置新的数据源: " + path);
    }

    @Override
    public void setDataSourceFd(AssetFileDescriptor fd) {
        // 不支持
    }

    @Override
    public void start3() {
        v.b("ExoMediaPlayer", "执行start操作");
        
        // 检查播放器状态
        if (exoPlayer == null) {
            v.i("ExoMediaPlayer", "播放器为空，无法执行start操作");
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
        // On failure the state machine goes back to PAUSED before the exception is rethrown.
        // runPlayerOperation then sees the exception with the state already reverted.
        try {
            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STARTED);
            exoPlayer.k(true);
            v.b("ExoMediaPlayer", "start操作执行成功");
        } catch (Exception e) {
            v.d("ExoMediaPlayer", "start操作执行失败", e);
            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.PAUSED);
            throw e;
        }
    }

    @Override
    public void pause() {
        v.b("ExoMediaPlayer", "执行pause操作");
        
        // 检查播放器状态
        if (exoPlayer == null) {
            v.i("ExoMediaPlayer", "播放器为空，无法执行pause操作");
            return;
        }
        
        // 检查播放器是否处于有效状态（1: 空闲，4: 结束）
        int playbackState = exoPlayer.getPlaybackState();
        if (playbackState == 1 || playbackState == 4) {
            v.i("ExoMediaPlayer", "播放器状态不允许pause操作: " + playbackState);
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
        // This mirrors startInternal: a failure reverts the state machine to STARTED before
        // rethrowing.
        try {
            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.PAUSED);
            exoPlayer.k(false);
            v.b("ExoMediaPlayer", "pause操作执行成功");
        } catch (Exception e) {
            v.d("ExoMediaPlayer", "pause操作执行失败", e);
            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STARTED);
            throw e;
        }
    }

    @Override
    public void prepareAsync() {
        // Without a player or a source, nothing is prepared. The stored speed is applied before
        // preparing begins.
        if (exoPlayer == null || mediaSource == null) {
            return;
        }
        if (playbackParameters != null) {
            exoPlayer.b(playbackParameters);
        }
        preparing = true;
        exoPlayer.a(mediaSource);
        exoPlayer.prepare();
    }

    @Override
    public void reset() {
        // Set first so that errors raised by the teardown below are ignored by z. It is cleared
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
            exoPlayer.h();
            exoPlayer.e(null);
        }
        preparing = false;
        
        // 重置错误状态
        decoderErrorCount = 0;
        lastErrorTime = 0;
        handlingError = false;
        
        v.f("ExoMediaPlayer", "播放器已重置");
    }

    @Override
    public boolean isPlaying() {
        if (exoPlayer == null) {
            return false;
        }
        int state = exoPlayer.getPlaybackState();
        // Only the buffering and ready states consult the player; any other state counts as not
        // playing.
        switch (state) {
            case 2: // 缓冲中
            case 3: // 就绪
                return exoPlayer.s();
            case 1: // 空闲
            case 4: // 结束
            default:
                return false;
        }
    }

    @Override
    public void seekTo(long time) {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.seekTo(time);
    }

    @Override
    public void release() {
        // 防止重复释放
        synchronized (lifecycleLock) {
            if (released) {
                v.i("ExoMediaPlayer", "播放器已释放，跳过重复释放");
                return;
            }
            released = true;
        }
        
        synchronized (errorStateLock) {
            handlingError = true; // 阻止新的错误处理
        }
        
        synchronized (decoderLock) {
            switchingDecoder = false; // 清除切换状态
        }
        
        synchronized (stateLock) {
            codecBroken = true; // 标记编解码器已断开
            flushing = false;   // 清除flush状态
        }
        
        // 释放播放器
        runSafely(this::releaseForRelease);
        
        // 释放MediaSource
        if (mediaSource != null) {
            try {
                if (mediaSource instanceof java.io.Closeable) {
                    ((java.io.Closeable) mediaSource).close();
                }
            } catch (Exception e) {
                v.j("ExoMediaPlayer", "关闭MediaSource时发生异常", e);
            }
            mediaSource = null;
        }
        
        // 清理资源
        closeResources();
        
        // 重置状态
        preparing = false;
        playbackParameters = null;
        decoderErrorCount = 0;
        lastErrorTime = 0;
        handlingError = false;
        
        stateMachine.forceReset();
        
        v.f("ExoMediaPlayer", "播放器资源已完全释放");
    }

    @Override
    public long getCurrentPosition() {
        if (exoPlayer == null) {
            return 0;
        }
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (exoPlayer == null) {
            return 0;
        }
        return exoPlayer.getDuration();
    }

    @Override
    public long getBufferedPosition() {
        // Always returns 0, whatever the player state.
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
        exoPlayer.e(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (holder == null) {
            setSurface(null);
        } else {
            setSurface(holder.getSurface());
        }
    }

    @Override
    public void setVolume(float v1, float v2) {
        if (exoPlayer == null) {
            return;
        }
        // The two channel volumes are averaged into one value; for example, 0.2 and 0.6 give 0.4.
        exoPlayer.d((v1 + v2) / 2);
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (exoPlayer == null) {
            return;
        }
        // 2: 全部循环，0: 不循环
        exoPlayer.setRepeatMode(isLooping ? 2 : 0);
    }

    @Override
    public void setSpeed(float speed) {
        // Kept in a field so prepareAsync can apply the speed to a player created later. getSpeed
        // falls back to 1.0 when none was set.
        playbackParameters = new f3_2(speed);
        if (exoPlayer != null) {
            exoPlayer.b(playbackParameters);
        }
    }

    @Override
    public float getSpeed() {
        if (playbackParameters != null) {
            return playbackParameters.a;
        }
        return 1.0f;
    }

    @Override
    public void F(int playbackState) {
        v.b("ExoMediaPlayer", "播放状态变化: " + playbackState + " (播放中: " + exoPlayer.s() + ")");
        
        // Nothing happens without a listener, including state-machine updates. While preparing,
        // only state 3 is acted on. It ends preparing and resets the error count, so later codec
        // errors start a fresh retry budget.
        PlayerListener listener = this.listener;
        if (listener != null) {
            if (preparing) {
                if (playbackState == 3) {
                    listener.onPrepared();
                    listener.onInfo(3, 0);
                    preparing = false;
                    // 播放器准备完成，重置错误计数
                    resetErrorCount();
                    
                    // 更新状态机
                    if (exoPlayer.s()) {
                        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STARTED);
                    } else {
                        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.PAUSED);
                    }
                }
            } else {
                switch (playbackState) {
                    case 1:
                        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.UNINITIALIZED);
                        v.b("ExoMediaPlayer", "播放器进入空闲状态");
                        break;
                    case 2:
                        listener.onInfo(701, getBufferedPercentage());
                        break;
                    case 3:
                        listener.onInfo(702, getBufferedPercentage());
                        // 播放器准备就绪，更新状态机
                        if (exoPlayer.s()) {
                            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STARTED);
                            v.b("ExoMediaPlayer", "播放器已开始播放");
                        } else {
                            stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.PAUSED);
                            v.b("ExoMediaPlayer", "播放器已暂停");
                        }
                        break;
                    case 4:
                        listener.onCompletion();
                        stateMachine.transitionTo(MediaCodecStateMonitor.CodecState.STOPPED);
                        v.b("ExoMediaPlayer", "播放器播放结束");
                        break;
                }
            }
        }
    }

    @Override
    public void z(c3_2 error) {
        v.d("ExoMediaPlayer", "播放错误: " + error.getMessage(), error);
        
        // 防止重复处理错误
        synchronized (errorStateLock) {
            if (handlingError) {
                v.i("ExoMediaPlayer", "正在处理错误，跳过重复处理");
                return;
            }
            handlingError = true;
        }
        
        try {
            // 检查是否为MediaCodec相关错误
            if (isMediaCodecError(error)) {
                v.i("ExoMediaPlayer", "检测到MediaCodec错误，尝试恢复");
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

    @Override
    public void n(a0 videoSize) {
        PlayerListener listener = this.listener;
        if (listener != null) {
            listener.onVideoSizeChanged(videoSize.a, videoSize.b);
            int unappliedRotationDegrees = videoSize.c;
            // Rotation is reported only when positive; zero sends no info event.
            if (unappliedRotationDegrees > 0) {
                listener.onInfo(10001, unappliedRotationDegrees);
            }
        }
    }
    
    // ==================== MediaCodec错误处理方法 ====================
    
    public final void recoverFromCodecError(c3_2 error) {
        try {
            v.i("ExoMediaPlayer", "MediaCodec错误详情: " + error.toString());
            
            // Rules, in order. Once three recoveries have been counted, the count returns to zero
            // and the decoder is switched instead of retried. Otherwise, an error within 5000 ms
            // of the last counted one goes to the listener and is not counted. Example: after a
            // recovery counted at 0 ms, an error at 3000 ms is reported, not retried. While
            // lastErrorTime is 0, the interval check always passes.
            long currentTime = System.currentTimeMillis();
            
            // 检查重试次数
            if (decoderErrorCount >= 3) {
                v.c("ExoMediaPlayer", "MediaCodec错误重试次数已达上限(3)，尝试切换解码器");
                decoderErrorCount = 0;
                
                // The fallback cycles as follows. A hardware failure switches to software and sets
                // softwareFallbackTried. A software failure with the flag unset only reinitializes
                // and sets the flag. A software failure with the flag set clears it and switches
                // back to hardware.
                if (hardwareDecoder) {
                    v.f("ExoMediaPlayer", "硬解失败，尝试切换到软解");
                    softwareFallbackTried = true;
                    switchDecoder(false);
                } else {
                    if (!softwareFallbackTried) {
                        v.f("ExoMediaPlayer", "软解失败，标记为已尝试");
                        softwareFallbackTried = true;
                        reinitialize();
                    } else {
                        v.f("ExoMediaPlayer", "软解也失败，尝试切回硬解");
                        softwareFallbackTried = false;
                        switchDecoder(true);
                    }
                }
                return;
            }
            
            // 检查错误时间间隔
            if (currentTime - lastErrorTime < 5000) {
                v.i("ExoMediaPlayer", "距离上次错误时间过短，跳过重试");
                PlayerListener listener = this.listener;
                if (listener != null) {
                    listener.onError();
                }
                return;
            }
            
            // 开始恢复
            decoderErrorCount++;
            lastErrorTime = currentTime;
            
            v.f("ExoMediaPlayer", "开始第 " + decoderErrorCount + " 次MediaCodec错误恢复尝试");
            
            // 在新线程中执行恢复操作
            new Thread(this::recoverMediaCodec).start();
            
        } catch (Exception e) {
            v.d("ExoMediaPlayer", "处理MediaCodec错误时发生异常", e);
            PlayerListener listener = this.listener;
            if (listener != null) {
                listener.onError();
            }
        }
    }
    
    public final void recoverMediaCodec() {
        // The old player is released, then there is a 100 ms pause, then a fresh initialize. A
        // failure thrown from these steps reaches the listener's onError.
        try {
            // 释放旧的播放器
            runSafely(this::releaseForRecovery);
            
            // 等待100毫秒
            Thread.sleep(100);
            
            // 重新初始化播放器
            initialize();
            
            // 如果有媒体源，重新准备
            if (mediaSource != null) {
                runSafely(this::prepareAfterRecovery);
            }
            
            v.f("ExoMediaPlayer", "MediaCodec错误恢复尝试完成");
            
        } catch (Exception e) {
            v.d("ExoMediaPlayer", "MediaCodec错误恢复过程中发生异常", e);
            PlayerListener listener = this.listener;
            if (listener != null) {
                listener.onError();
            }
        }
    }
    
    public final boolean isMediaCodecError(c3_2 error) {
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
    
    public final void resetErrorCount() {
        decoderErrorCount = 0;
        lastErrorTime = 0;
        v.b("ExoMediaPlayer", "错误计数已重置");
    }
    
    // ==================== 安全操作包装方法 ====================
    
    /**
     * 播放器为空或处于空闲状态
     */
    public final boolean isPlayerIdle() {
        return exoPlayer == null || exoPlayer.getPlaybackState() == 1;
    }
    
    /**
     * 安全执行播放器操作，播放器空闲时跳过
     */
    public final void runSafely(Runnable r) {
        // Skipped entirely when the player is null or idle. An IllegalStateException with codec
        // text schedules a rebuild; any other exception is only logged.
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
        synchronized (stateLock) {
            // 检查播放器状态
            if (codecBroken) {
                v.i("ExoMediaPlayer", "MediaCodec已释放，跳过操作: " + operationName);
                return;
            }
            
            if (flushing) {
                v.i("ExoMediaPlayer", "MediaCodec正在flush，等待完成");
                waitForFlush();
            }
            
            if (!stateMachine.isOperationAllowed(operationName)) {
                v.i("ExoMediaPlayer", "操作不允许: " + operationName + ", 当前状态: " + stateMachine.getState());
                return;
            }
            
            // stateLock is held for the whole operation, so start and pause never overlap each
            // other or reset's flag changes. An IllegalStateException whose text matches
            // isCodecStateError schedules a rebuild. Every other exception is logged and
            // swallowed, so callers never see a failure.
            try {
                stateMachine.logOperation(operationName);
                operation.run();
            } catch (IllegalStateException e) {
                v.i("ExoMediaPlayer", "MediaCodec操作失败: " + operationName + " - " + e.getMessage());
                if (isCodecStateError(e)) {
                    handleIllegalState(e);
                }
            } catch (Exception e) {
                v.d("ExoMediaPlayer", "MediaCodec操作异常: " + operationName + " - " + e.getMessage(), e);
            }
        }
    }
    
    /**
     * 处理非法状态异常
     */
    public final void handleIllegalState(IllegalStateException e) {
        v.i("ExoMediaPlayer", "检测到MediaCodec状态错误: " + e.getMessage());
        
        synchronized (stateLock) {
            codecBroken = true;
            flushing = false;
        }
        
        stateMachine.forceReset();
        
        // 在新线程中重新初始化
        new Thread(this::reinitializeAfterError).start();
    }
    
    /**
     * 错误后的重新初始化
     */
    public final void reinitializeAfterError() {
        // Runs on its own thread after a 100 ms pause. Failures are only logged, not reported to
        // the listener.
        try {
            Thread.sleep(100);
            reinitialize();
        } catch (Exception e) {
            v.d("ExoMediaPlayer", "重新初始化播放器失败", e);
        }
    }
    
    /**
     * 等待MediaCodec flush完成
     */
    public final void waitForFlush() {
        long startTime = System.currentTimeMillis();
        long timeout = 3000; // 3秒超时
        
        // Polls every 10 ms for at most 3000 ms, which is about 300 checks, while the caller still
        // holds stateLock. An interrupt restores the interrupt flag and stops waiting. A timeout
        // clears flushing so the operation proceeds anyway.
        while (flushing && (System.currentTimeMillis() - startTime) < timeout) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        
        if (flushing) {
            v.i("ExoMediaPlayer", "等待MediaCodec flush超时");
            flushing = false; // 强制清除flushing状态
        }
    }
    
    // ==================== 硬解/软解管理方法 ====================
    
    /**
     * 创建编解码器选择器
     */
    public final s createCodecSelector() {
        v.f("ExoMediaPlayer", CodecCompatibility.getDeviceInfo());
        
        if (AppConfig.getInstance().filterHardwareDecoders) {
            CodecCompatibility.logDecoders("video/avc");
            CodecCompatibility.logDecoders("video/hevc");
        }
        
        return CodecCompatibility.createFilteredSelector();
    }
    
    /**
     * 配置解码器
     */
    public final void configureDecoder(x factory) {
        synchronized (decoderLock) {
            if (!hardwareDecoder) {
                v.f("ExoMediaPlayer", "配置软解码器优先模式");
                s selector = CodecCompatibility.createSoftwareFirstSelector();
                factory.m(selector);
            } else {
                factory.m(createCodecSelector());
            }
        }
    }
    
    /**
     * 标记失败的解码器
     */
    public final void markDecoderFailed(String errorMessage) {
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
        
        // The comparison is case-insensitive. Only the first matching pattern is marked before
        // returning, so the "Decoder failed:" parsing below runs only when no pattern matched.
        for (String pattern : patterns) {
            if (errorMessage.toLowerCase().contains(pattern.toLowerCase())) {
                CodecCompatibility.markFailed(pattern);
                v.i("ExoMediaPlayer", "标记失败解码器: " + pattern);
                return;
            }
        }
        
        // 15 is the length of "Decoder failed:", so start points just past the colon. The name
        // ends at the first space found at or after start, or at the end of the message.
        if (errorMessage.contains("Decoder failed:")) {
            int start = errorMessage.indexOf("Decoder failed:") + 15;
            int end = errorMessage.indexOf(" ", start);
            if (end == -1) end = errorMessage.length();
            String decoderName = errorMessage.substring(start, end).trim();
            if (!decoderName.isEmpty()) {
                CodecCompatibility.markFailed(decoderName);
                v.i("ExoMediaPlayer", "标记失败解码器: " + decoderName);
            }
        }
    }
    
    /**
     * 切换解码器
     */
    public void switchDecoder(boolean enableHardware) {
        synchronized (decoderLock) {
            if (switchingDecoder) {
                v.i("ExoMediaPlayer", "解码器正在切换中，跳过请求");
                return;
            }
            
            if (hardwareDecoder == enableHardware) {
                v.f("ExoMediaPlayer", "解码器状态未变化，跳过切换");
                return;
            }
            
            // The flag is raised under decoderLock before the worker thread starts. A second
            // request or a reinitialize arriving in between is skipped. applyDecoderSwitch clears
            // the flag in its finally block.
            switchingDecoder = true;
            v.f("ExoMediaPlayer", "开始切换解码器: " + (enableHardware ? "硬解" : "软解"));
        }
        
        // 在新线程中执行切换
        new Thread(() -> applyDecoderSwitch(enableHardware)).start();
    }
    
    /**
     * 应用解码器切换
     */
    public final void applyDecoderSwitch(boolean enableHardware) {
        try {
            Thread.sleep(100);
            
            // 释放现有播放器
            runSafely(this::releaseForSwitch);
            
            // hardwareDecoder changes only after the old player is released and before initialize
            // runs, so configureDecoder reads the new choice.
            synchronized (decoderLock) {
                this.hardwareDecoder = enableHardware;
            }
            
            initialize();
            
            if (mediaSource != null) {
                runSafely(this::prepareAfterSwitch);
            }
            
            v.f("ExoMediaPlayer", "解码器切换完成: " + (enableHardware ? "硬解" : "软解"));
            
        } catch (Exception e) {
            v.d("ExoMediaPlayer", "解码器切换失败", e);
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
            if (released) {
                v.i("ExoMediaPlayer", "播放器已释放，跳过重新初始化");
                return;
            }
        }
        
        // 检查是否正在切换解码器
        synchronized (decoderLock) {
            if (switchingDecoder) {
                v.i("ExoMediaPlayer", "解码器正在切换中，跳过重新初始化");
                return;
            }
        }
        
        try {
            v.f("ExoMediaPlayer", "开始重新初始化播放器");
            
            // 释放现有播放器
            runSafely(this::releaseForReinit);
            
            // 重置状态
            synchronized (stateLock) {
                codecBroken = false;
                flushing = false;
            }
            
            stateMachine.forceReset();
            
            // 重新初始化
            initialize();
            
            if (mediaSource != null) {
                runSafely(this::prepareAfterReinit);
            }
            
            v.f("ExoMediaPlayer", "播放器重新初始化完成");
            
        } catch (Exception e) {
            v.d("ExoMediaPlayer", "重新初始化播放器失败", e);
        }
    }
    
    // ==================== 播放器状态管理方法 ====================
    
    /**
     * 检查错误是否为MediaCodec状态错误
     */
    public final boolean isCodecStateError(IllegalStateException e) {
        // Both "MediaCodec" and "codec" are checked because contains() is case-sensitive, and
        // "MediaCodec" holds "Codec", not "codec". A match makes the caller run
        // handleIllegalState, which marks the codec broken and rebuilds the player on another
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
        synchronized (lifecycleLock) {
            // Each closeable is closed on its own, so one failure is logged and the rest are still
            // closed. The list is emptied afterwards.
            for (AutoCloseable closeable : closeables) {
                try {
                    androidx.documentfile.provider.a_2.a(closeable);
                } catch (Exception e) {
                    v.j("ExoMediaPlayer", "关闭资源时发生异常", e);
                }
            }
            closeables.clear();
        }
    }
    
    // ==================== 安全释放方法 ====================
    
    public final void releaseForRecovery() {
        if (exoPlayer != null) {
            exoPlayer.z(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    
    public final void prepareAfterRecovery() {
        exoPlayer.a(mediaSource);
        exoPlayer.prepare();
        exoPlayer.k(true);
    }
    
    public final void releaseForReinit() {
        if (exoPlayer != null) {
            exoPlayer.z(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    
    public final void prepareAfterReinit() {
        if (exoPlayer != null) {
            exoPlayer.a(mediaSource);
            exoPlayer.prepare();
            exoPlayer.k(true);
        }
    }
    
    public final void releaseForSwitch() {
        if (exoPlayer != null) {
            exoPlayer.z(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    
    public final void prepareAfterSwitch() {
        exoPlayer.a(mediaSource);
        exoPlayer.prepare();
        exoPlayer.k(true);
    }
    
    public final void releaseForRelease() {
        if (exoPlayer != null) {
            exoPlayer.z(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

}
