/*
 * Static file-system helpers: choose an app cache directory from the current storage state, add up
 * the sizes of all files under a directory recursively, and render a byte count as a
 * Byte/KB/MB/GB/TB string. The three methods do not depend on each other, so
 * getFolderSize(getCacheDirectory(ctx)) can be passed straight to formatFileSize.
 */
package app.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public abstract class FileUtils {
    /**
     * 文件后缀
     */
    public static final String[] extensions = {
            ".txt",
    };

    public static String cachePath = null;
    public static String lastCachePath = null;

    /**
     * 返回缓存文件夹
     *
     * @return File
     */
    public static File getCacheDirectory(final Context context) {
        // This local shadows the static cachePath field, so the static fields are left as they
        // are. Internal cache is chosen first only when external storage is both unmounted and
        // removable. Otherwise the order is the app's external cache, then internal cache, then
        // the external storage root.
        String cachePath = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            // 外存不可用，使用内存中的缓存路径
            cachePath = context.getCacheDir().getPath();
        } else {
            //存在定义的缓存路径则使用
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                //外存不存在 使用内存中的缓存路径
                if (context.getCacheDir() != null) {
                    cachePath = context.getCacheDir().getPath();
                } else {
                    cachePath = Environment.getExternalStorageDirectory().getPath();
                }
            }
        }
        return new File(cachePath);
    }

    /**
     * 获取文件夹或文件的大小
     */
    public static long getFolderSize(File f) {
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable directory, so passing a
            // single file gives 0, not its length.
            File[] fileList = f.listFiles();
            if (fileList == null)
                return 0;
            for (File file : fileList) {
                if (file.isDirectory())
                    size = size + getFolderSize(file);
                else
                    size = size + file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String formatFileSize(double fileSize) {
        // Each step divides by 1024 and returns at the first unit that falls below 1. Example: 500
        // is 0.49 KB, so it gives "500.0Byte". 1536 is 1.5 KB and then 0.0015 MB, so it gives
        // "1.50KB". 0 gives an empty string.
        double result = fileSize / 1024;
        if (result < 1) {
            return result == 0 ? "" : fileSize + "Byte";
        } else {
            result = result / 1024;
        }
        if (result < 1) {
            return new BigDecimal(Double.toString(fileSize / 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        if ((result = result / 1024) < 1) {
            return new BigDecimal(Double.toString(fileSize / (1024 * 1024)))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "MB";
        }
        if ((result = result / 1024) < 1) {
            return new BigDecimal(Double.toString((fileSize / (1024 * 1024)) / 1024))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
        }
        return new BigDecimal(result).setScale(2,
                BigDecimal.ROUND_HALF_UP)
                .toPlainString()
                + "TB";
    }
}
