/*
 * Loads, preloads and manages Glide images for views through one shared instance reached with
 * getInstance. Every network load wraps its URL in a GlideUrl with an empty header set. Preload
 * methods use the same size, crop and disk strategy as loadBanner and loadCover, so a later
 * display can reuse the cached decoded resource. Banner and cover loads time each request from the
 * call and log the result's source through describeSource. Static helpers clear or trim Glide's
 * caches and pause or resume a context's requests; pauseLoading and resumeLoading are meant to be
 * called as a pair.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.garvebex.drama.R;

import app.common.CommonUtils;
import app.common.LogUtils2;

import java.util.List;

public class ImageLoader {

    /**
     * The instance field is built when this nested class is first initialised, which happens on
     * the first access to InstanceHolder.
     */
    public abstract static class InstanceHolder {
        public static final ImageLoader instance = new ImageLoader();

        public static ImageLoader getInstance() {
            return instance;
        }
    }

    /**
     * Delegates to the holder, so every caller shares the one ImageLoader.
     */
    public static ImageLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Warms Glide's caches for the first banners without showing them, using 360x400 center-crop
     * and RESOURCE caching. These match loadBanner's non-GIF request, so a later banner load can
     * hit the decoded-resource disk cache.
     */
    public void preloadBanners(final Context context, final List<String> urls) {
        if (context == null || urls == null || urls.isEmpty()) return;

        // Caps the preload at three URLs: five URLs preload indexes 0 to 2, and two URLs preload
        // both.
        int preloadCount = Math.min(urls.size(), 3);
        for (int i = 0; i < preloadCount; i++) {
            String url = urls.get(i);
            if (CommonUtils.hasText(url)) {
                // A failure on one URL is swallowed so the remaining URLs still get preloaded.
                try {
                    GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().build());
                    Glide.with(context)
                            .load(glideUrl)
                            .priority(Priority.NORMAL)
                            .override(360, 400)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .preload();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Preloads up to six thumbnails at LOW priority with 240x420 center-crop and RESOURCE caching,
     * the same size and crop loadCover requests. Blank entries are skipped, and there is no
     * try/catch here, so an exception from Glide reaches the caller.
     */
    public void preloadThumbnails(final Context context, final List<String> urls) {
        if (context == null || urls == null || urls.isEmpty()) return;

        int preloadCount = Math.min(urls.size(), 6);
        for (int i = 0; i < preloadCount; i++) {
            String url = urls.get(i);
            if (CommonUtils.hasText(url)) {
                GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().build());
                Glide.with(context)
                        .load(glideUrl)
                        .priority(Priority.LOW)
                        .override(240, 420)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .preload();
            }
        }
    }

    /**
     * Sets a remote image as the view's background rather than its content. A blank URL leaves the
     * view untouched. The request is bound to the context's lifecycle through Glide.with(context),
     * not to the view.
     */
    public void loadBackground(Context context, String url, final View view) {
        if (CommonUtils.hasText(url)) {
            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().build());
            Glide.with(context)
                    .asDrawable()
                    .load(glideUrl)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            view.setBackground(resource);
                        }

                        // Applies the drawable Glide passes on clear, so the view stops holding
                        // the drawable Glide has released.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            view.setBackground(placeholder);
                        }
                    });
        }
    }

    /**
     * Tag for the Log.i messages these load methods write when they bail out early.
     */
    public String tag = "demoapp.ImageLoader";

    /**
     * Returns false for null and for an Activity that is destroyed or finishing; any other Context
     * counts as alive. Glide.with throws on a destroyed Activity, which is why the banner,
     * thumbnail, cover and pause/resume methods check this first.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) return false;
            if (activity.isFinishing()) return false;
        }
        return true;
    }

    /**
     * Uses the default icon as both placeholder and error image, with animation off. A blank URL
     * loads that icon directly. It returns early only for a destroyed Activity, not a finishing
     * one. Any Throwable is printed and not rethrown.
     */
    public void loadImageWithFallback(Context context, String imageUrl, ImageView imageView, boolean hasSolt) {
        try {
            if (context == null) {
                Log.i(tag, "Picture loading failed,context is null");
                return;
            }

            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed())
                    return;
            }

            RequestOptions options;
            if (!hasSolt) {
                options = new RequestOptions().error(R.drawable.icon_default)
                        .placeholder(R.drawable.icon_default).dontAnimate();
            } else {
                options = new RequestOptions().error(R.drawable.icon_default)
                        .placeholder(R.drawable.icon_default).dontAnimate();
            }


            if (CommonUtils.hasText(imageUrl)) {
                LazyHeaders headers = new LazyHeaders.Builder()
                        .build();
                GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
                Glide.with(context).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(options).into(imageView);
            } else {
                Glide.with(context).load(R.drawable.icon_default).apply(options).into(imageView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as loadImageWithFallback, but the image is decoded at the given width and height
     * instead of the view's size.
     */
    public void loadSized(Context context, String imageUrl, ImageView imageView, int width, int height) {
        try {
            if (context == null) {
                Log.i(tag, "Picture loading failed, context is null");
                return;
            }

            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed())
                    return;
            }

            // Glide's option setters change a fresh RequestOptions in place and return it, so
            // ignoring the chain's result still keeps these settings.
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.icon_default).placeholder(R.drawable.icon_default).
                    override(width, height).dontAnimate();

            if (CommonUtils.hasText(imageUrl)) {
                LazyHeaders headers = new LazyHeaders.Builder().build();
                GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
                Glide.with(context).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(options).into(imageView);
            } else {
                Glide.with(context).load(R.drawable.icon_default).apply(options).into(imageView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * A zero errorResource leaves the error and placeholder unset. For a blank URL, errorResource
     * itself is loaded into the view. There is no destroyed-Activity check here.
     */
    public void loadWithErrorResource(Context context, final String imageUrl, ImageView imageView, @DrawableRes int errorResource) {
        if (context == null) {
            Log.i(tag, "Picture loading failed,context is null");
            return;
        }

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        if (errorResource != 0)
            options.error(errorResource).placeholder(errorResource);

        if (CommonUtils.hasText(imageUrl)) {
            LazyHeaders headers = new LazyHeaders.Builder().build();
            GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
            Glide.with(context).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(options).into(imageView);
        } else {
            Glide.with(context).load(errorResource).into(imageView);
        }
    }

    /**
     * Plain load with no options. A blank URL shows the ic_icon drawable instead.
     */
    public void loadSimple(Context context, String url, ImageView imageView) {
        if (context == null) {
            Log.i(tag, "Picture loading failed,context is null");
            return;
        }

        if (CommonUtils.hasText(url)) {
            LazyHeaders headers = new LazyHeaders.Builder().build();
            GlideUrl glideUrl = new GlideUrl(url, headers);
            Glide.with(context).load(glideUrl).into(imageView);
        } else {
            Glide.with(context).load(R.drawable.ic_icon).into(imageView);
        }
    }

    /**
     * Maps a DataSource to a human-readable label for the cache logs. Null gets the unknown label.
     * Constants not listed fall to the default branch, which appends the enum name, so new Glide
     * sources still show up distinctly.
     */
    public static String describeSource(DataSource dataSource) {
        if (dataSource == null) return "未知";
        switch (dataSource) {
            case MEMORY_CACHE:
                return "内存缓存";
            case DATA_DISK_CACHE:
                return "磁盘缓存(原始数据)";
            case RESOURCE_DISK_CACHE:
                return "磁盘缓存(解码资源)";
            case REMOTE:
                return "网络";
            case LOCAL:
                return "本地文件";
            default:
                return "未知(" + dataSource.name() + ")";
        }
    }

    /**
     * Alias used by the request listeners in loadBanner and loadCover.
     */
    public static String getSourceLabel(DataSource dataSource) {
        return describeSource(dataSource);
    }

    /**
     * A dead context or blank URL returns before anything touches the view. GIF detection is a
     * case-insensitive substring test, so "a.GIF?x=1" counts as a GIF. GIFs cache their original
     * bytes (DATA) with no resize. Other images use the same 360x400 center-crop as
     * preloadBanners, with a 100 ms cross-fade.
     */
    public void loadBanner(final Context context, final String imageUrl, final ImageView imageView) {
        if (!isContextAlive(context)) return;
        if (!CommonUtils.hasText(imageUrl)) return;

        final boolean isGif = imageUrl.toLowerCase().contains(".gif");
        // Captured at call time, so the logged cost includes queueing and cache lookup as well as
        // download.
        final long startTime = System.currentTimeMillis();
        // 日志中只保留 URL 末尾 60 个字符
        final String shortUrl = imageUrl.length() > 60 ? imageUrl.substring(imageUrl.length() - 60) : imageUrl;

        // Static images get a gray backdrop while loading; for GIFs it is cleared so transparent
        // frames show nothing behind them.
        if (!isGif) {
            imageView.setBackgroundResource(R.drawable.placeholder_gray);
        } else {
            imageView.setBackground(null);
        }

        LazyHeaders headers = new LazyHeaders.Builder().build();
        GlideUrl glideUrl = new GlideUrl(imageUrl, headers);

        if (isGif) {
            Glide.with(context)
                    .asGif()
                    .load(glideUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(glideUrl)
                    .placeholder(R.drawable.placeholder_gray)
                    .override(360, 400)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.w("GlideCache", "[Banner] 加载失败 url=" + shortUrl + ", error=" + (e != null ? e.getMessage() : "null"));
                            // Returning false lets Glide continue with its normal failure handling
                            // on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            long cost = System.currentTimeMillis() - startTime;
                            Log.i("GlideCache", "[Banner] 加载完成 来源=" + getSourceLabel(dataSource) + ", 耗时=" + cost + "ms, url=" + shortUrl);
                            // False means Glide still sets the drawable on the ImageView itself.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * A dead context returns without touching the view. A blank URL loads the gray placeholder as
     * the image. Non-GIF images use dontTransform and no override, so they are not cropped and are
     * sized by the view. GIFs get the same DATA caching as in loadBanner.
     */
    public void loadThumbnail(final Context context, final String imageUrl, final ImageView imageView) {
        if (!isContextAlive(context)) return;

        if (CommonUtils.hasText(imageUrl)) {
            boolean isGif = imageUrl.toLowerCase().contains(".gif");
            LazyHeaders headers = new LazyHeaders.Builder().build();
            GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
            if (isGif) {
                // GIF使用DATA缓存
                Glide.with(context)
                        .asGif()
                        .load(glideUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .priority(Priority.HIGH)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(glideUrl)
                        .placeholder(R.drawable.placeholder_gray)
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .priority(Priority.HIGH)
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(imageView);
            }
        } else {
            Glide.with(context)
                    .load(R.drawable.placeholder_gray)
                    .into(imageView);
        }
    }

    /**
     * Requests 240x420 center-crop with RESOURCE caching, matching preloadThumbnails so preloaded
     * covers come from disk. It logs the source and elapsed time like loadBanner. A blank URL
     * loads errorResource directly.
     */
    public void loadCover(final Context context, final String imageUrl, final ImageView imageView, @DrawableRes int errorResource) {
        if (!isContextAlive(context)) return;

        if (CommonUtils.hasText(imageUrl)) {
            LazyHeaders headers = new LazyHeaders.Builder().build();
            GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
            final long startTime = System.currentTimeMillis();
            final String shortUrl = imageUrl.length() > 60 ? imageUrl.substring(imageUrl.length() - 60) : imageUrl;
            Glide.with(context)
                    .load(glideUrl)
                    .placeholder(R.drawable.placeholder_gray)
                    .error(errorResource)
                    .override(240, 420)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.w("GlideCache", "[封面图] 加载失败 url=" + shortUrl + ", error=" + (e != null ? e.getMessage() : "null"));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            long cost = System.currentTimeMillis() - startTime;
                            Log.i("GlideCache", "[封面图] 加载完成 来源=" + getSourceLabel(dataSource) + ", 耗时=" + cost + "ms, url=" + shortUrl);
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(errorResource)
                    .into(imageView);
        }
    }

    /**
     * Skips blank URLs before calling loadUrl. Any Throwable from loading is logged with the URL
     * as the message, not rethrown.
     */
    public void loadRemoteSafe(Activity activity, final String remoteUrl, final ImageView imageView, boolean useDefaultError) {
        try {
            if (CommonUtils.hasText(remoteUrl)) {
                loadUrl(activity, remoteUrl, imageView, true, useDefaultError);
            }
        } catch (Throwable throwable) {
            LogUtils2.error("" + remoteUrl, throwable);
        }
    }

    /**
     * Expects a non-blank url; loadRemoteSafe checks this before calling. A null or destroyed
     * Activity stops the load. With defaultErr false, the error and placeholder resource is 0.
     */
    public void loadUrl(Activity context, String url, ImageView view, boolean needResource, boolean defaultErr) {
        if (context == null || context.isDestroyed()) {
            Log.i(tag, "Picture loading failed,activity is Destroyed");
            return;
        }
        int errorResource;
        if (defaultErr) {
            errorResource = R.drawable.icon_default;
        } else {
            errorResource = 0;
        }
        RequestOptions options = new RequestOptions()
                .error(errorResource)
                .placeholder(errorResource);

        LazyHeaders headers = new LazyHeaders.Builder().build();
        GlideUrl glideUrl = new GlideUrl(url, headers);
        Glide.with(context).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(options).into(view);
    }

    /**
     * Loads a drawable resource id with ic_icon as both placeholder and error image.
     */
    public void loadLocalResource(Context context, int resourceId, ImageView view, boolean resourceType) {
        if (context == null) {
            Log.i(tag, "Picture loading failed,context is null");
            return;
        }
        RequestOptions options;
        if (resourceType) {
            options = new RequestOptions()
                    .error(R.drawable.ic_icon)
                    .placeholder(R.drawable.ic_icon);
        } else {
            options = new RequestOptions()
                    .error(R.drawable.ic_icon)
                    .placeholder(R.drawable.ic_icon);
        }
        Glide.with(context).load(resourceId).apply(options).into(view);
    }

    /**
     * Static resource load with center-crop, HIGH priority and AUTOMATIC caching. Both listener
     * callbacks return false, so they leave Glide's default handling unchanged. There is no
     * context check.
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(context)
                .load(resId)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Disk clearing runs on a TaskExecutor worker thread, while clearMemory runs on the calling
     * thread. Glide requires clearMemory on the main thread, so this must be called from there.
     * The two clears are not ordered relative to each other.
     */
    public static void clearCaches(Context context) {
        // 磁盘缓存需在后台线程清理
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
        Glide.get(context).clearMemory();
    }

    /**
     * Forwards a trim level to Glide. Any Exception Glide throws is swallowed.
     */
    public static void trimMemory2(Context context, int level) {
        try {
            Glide.get(context).trimMemory(level);
        } catch (Exception e) {
        }
    }

    /**
     * Clears only the memory cache, with no exception handling; like clearCaches, it must run on
     * the main thread.
     */
    public static void clearMemory2(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Pauses the context's Glide requests until resumeLoading is called. A dead context is
     * ignored, and failures are only logged.
     */
    public static void pauseLoading(Context context) {
        if (!isContextAlive(context)) return;
        try {
            Glide.with(context).pauseRequests();
        } catch (Exception e) {
            Log.w("GlideLoadUtils", "pauseImageLoading failed: " + e.getMessage());
        }
    }

    /**
     * Restarts requests paused by pauseLoading. It is also skipped for a destroyed or finishing
     * Activity.
     */
    public static void resumeLoading(Context context) {
        if (!isContextAlive(context)) return;
        try {
            Glide.with(context).resumeRequests();
        } catch (Exception e) {
            Log.w("GlideLoadUtils", "resumeImageLoading failed: " + e.getMessage());
        }
    }

}
