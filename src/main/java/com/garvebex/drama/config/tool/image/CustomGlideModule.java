/*
 * Glide options module. It sets a disk cache that prefers external storage, sizes the memory cache
 * and bitmap pool at 1.5 times Glide's own screen-based estimates, and sets default request
 * options. registerComponents adds nothing.
 */
package com.garvebex.drama.config.tool.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * 自定义GlideModule
 */
public class CustomGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 设置磁盘缓存大小（500MB）
        int cacheSizeInMb = 500 * 1024 * 1024;
        // The size is passed in bytes: 500 * 1024 * 1024 = 524,288,000, which still fits in an
        // int; "imgcache" is the cache directory name.
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, "imgcache", cacheSizeInMb));

        // 计算内存缓存大小
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2)
                .setBitmapPoolScreens(3)
                .build();

        // The calculator estimates sizes from screens of pixels (2 screens for the memory cache, 3
        // for the bitmap pool); multiplying by 1.5 and truncating turns, for example, an estimate
        // of 40,000,000 bytes into 60,000,000.
        int memoryCacheSize = (int) (calculator.getMemoryCacheSize() * 1.5);
        int bitmapPoolSize = (int) (calculator.getBitmapPoolSize() * 1.5);

        // 设置内存缓存和Bitmap池
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));

        // 设置默认请求选项
        RequestOptions defaultRequestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) // 默认缓存策略
                .skipMemoryCache(false)                          // 启用内存缓存
                .timeout(30000);                                 // 30秒超时
        // Each request starts from these options unless it overrides them; the timeout value is in
        // milliseconds, so 30,000 is 30 seconds.
        builder.setDefaultRequestOptions(defaultRequestOptions);
    }

    /**
     * Left empty, so no loaders or decoders are added or replaced.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
