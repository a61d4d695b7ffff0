/*
 * Decides the size and location of the media disk cache. computeCacheSize scales with free space
 * on the external cache volume and falls back to a fixed size on any error. getCacheDir builds a
 * path with a subfolder named by the current configuration.
 */
package app.storage3;

import android.content.Context;
import android.os.StatFs;

import config.AppConfig;

import java.io.File;

public abstract class CacheHelper {
    public static long   maxCacheBytes              = (long) 1536 * 1024 * 1024;
    // system property "drama.server" (e.g. http://127.0.0.1:8710, the stub server) overrides the default
    public static String serverApiUrl               = System.getProperty("drama.server", "https://serverapi.videoservice.example");

    public static float getCacheRatio() {
        return 0.10f;
    }

    public static long computeCacheSize(Context context) {
        try {
            // 基于可用空间计算
            StatFs stats          = new StatFs(context.getExternalCacheDir().getPath());
            long   availableSpace = stats.getAvailableBytes();

            // Takes ten percent of free bytes, clamped to between 512 MiB and 2 GiB: 10 GiB free
            // gives 1 GiB, 3 GiB gives 512 MiB, 30 GiB gives 2 GiB.
            return Math.max(512L * 1024 * 1024, Math.min((long) (availableSpace * getCacheRatio()), (long) 2 * 1024 * 1024 * 1024));
        } catch (Exception e) {
            // Any failure, including a missing external cache directory, yields the 1536 MiB
            // default.
            return maxCacheBytes;
        }
    }

    public static final String getCacheDir(Context context) {
        return context.getExternalCacheDir() + File.separator + "cafedramafiles" + File.separator + AppConfig.getInstance().cacheDirName;
    }
}
