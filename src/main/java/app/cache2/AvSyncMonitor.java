/*
 * Keeps audio/video sync counters and a drift value in public atomic and plain fields, and formats
 * them into a text report. Constructing an instance posts a self-repeating main-thread check that
 * logs the drift once per second whenever it passes a threshold. getInstance lazily creates one
 * shared instance.
 */
package app.cache2;

import android.os.Handler;
import android.os.Looper;

import app.PlayerLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 音视频同步监控器
 */
public class AvSyncMonitor {

    public static AvSyncMonitor instance;

    // 同步状态监控
    public final AtomicBoolean paused = new AtomicBoolean(false);
    public final AtomicLong lastSyncTime = new AtomicLong(0);
    public final AtomicLong lastAudioTime = new AtomicLong(0);
    public final AtomicLong lastVideoTime = new AtomicLong(0);
    public final AtomicLong syncDrift = new AtomicLong(0);

    // 恢复状态管理
    public final AtomicBoolean recovering = new AtomicBoolean(false);

    // 监控数据
    public int pauseCount = 0;
    public long totalPauseMs = 0;
    public int syncRecoveryCount = 0;

    // 定时检查
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creating the instance also starts its periodic check, because the constructor calls
     * startMonitoring.
     */
    public static synchronized AvSyncMonitor getInstance() {
        if (instance == null) instance = new AvSyncMonitor();
        return instance;
    }

    public AvSyncMonitor() {
        startMonitoring();
    }

    /**
     * The runnable re-posts itself with a 1000 ms delay, so the check repeats while the main
     * looper runs; each call starts another independent loop.
     */
    public final void startMonitoring() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 检查音视频同步
                if (syncDrift.get() > 40000) { // 40ms
                    PlayerLog.logDebug("音视频同步偏差: " + syncDrift.get() / 1000 + "ms");
                }

                // 每秒检查一次
                handler.postDelayed(this, 1000);
            }
        });
    }

    public String getStatusReport() {
        return String.format(
                "音视频同步状态:\n" +
                        "- 音频暂停次数: %d\n" +
                        "- 总暂停时长: %dms\n" +
                        "- 当前同步偏差: %dms\n" +
                        "- 同步恢复次数: %d\n" +
                        "- 音频轨道状态: %s",
                pauseCount, totalPauseMs, syncDrift.get() / 1000,
                syncRecoveryCount, paused.get() ? "暂停" : "正常");
    }
}
