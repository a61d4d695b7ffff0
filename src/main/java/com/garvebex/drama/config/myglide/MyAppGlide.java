/*
 * Configures Glide at startup through the annotation-processed AppGlideModule. It sizes the
 * in-memory cache from the screen and clamps it to a fixed range, and it sets a disk cache in
 * internal storage. It also makes RGB_565 decoding without hardware bitmaps the default for every
 * request.
 */
package com.garvebex.drama.config.myglide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class MyAppGlide extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

// 基于屏幕大小设置内存缓存
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2)  // 2个屏幕大小的内存缓存
                .setBitmapPoolScreens(2)   // 2个屏幕大小的位图池
                .setArrayPoolSize(1024 * 1024) // 1MB数组池
                .build();

        // The calculated size depends on the device's screen, which is why the clamp below bounds
        // it.
        int memoryCacheSize = calculator.getMemoryCacheSize();

        // 限制内存缓存最小20MB，最大40MB
        int minCacheSize = 20 * 1024 * 1024;  // 20MB
        int maxCacheSize = 40 * 1024 * 1024;  // 40MB

        // Clamps to 20–40 MB: a calculated 12 MB becomes 20 MB, 60 MB becomes 40 MB, and 30 MB
        // stays unchanged.
        memoryCacheSize = Math.min(Math.max(memoryCacheSize, minCacheSize), maxCacheSize);

        // 设置内存缓存
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        // 设置磁盘缓存（150MB）
        builder.setDiskCache(new InternalCacheDiskCacheFactory(
                context,
                "glide_cache",  // 缓存目录名
                150 * 1024 * 1024  // 150MB
        ));

        // 设置默认请求选项
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565)  // RGB_565格式占用内存更少
                        .disallowHardwareConfig()  // 禁用硬件配置位图
        );

        // 设置日志级别
        builder.setLogLevel(Log.ERROR);

        // Integer division truncates, so a 31,000,000-byte cache is logged as 29MB.
        Log.d("MyAppGlide", "Glide配置完成: 内存缓存=" + (memoryCacheSize / 1024 / 1024) + "MB, " +
                "磁盘缓存=150MB");
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }

    /**
     * With manifest parsing off, GlideModule entries declared in the manifest are not loaded, and
     * the settings above come from this annotated module.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // 禁用 Manifest 解析
        return false;
    }
}
