/*
 * Buffers analytics events in a local database and uploads them to the server in batches of at
 * most 50 rows. track, report and trackAsync hand each event to a single worker thread, which
 * builds a row, inserts it and queues a flush once 50 or more rows are stored. Flushes are also
 * queued every 5 seconds by a separate scheduler thread, and whenever the count of started
 * activities falls to zero. The uploading flag lets only one batch be in flight: flush claims it,
 * and it is released when there is nothing to send or when the upload reports success or failure.
 * Rows are deleted only after a successful upload, so a failed batch is read again by a later
 * flush.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.garvebex.drama.MyApplication;
import com.garvebex.drama.bean.request.BatchEventUploadBean;
import com.garvebex.drama.database.AppDataBase;
import com.garvebex.drama.database.dto.EventAddDto;

import app.api.EventReporter;
import app.common.CommonUtils;
import app.common.DeviceInfoUtils;
import app.common.NetworkUtils;
import app.database.dao.EventAddDao;
import app.user.UserUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.TimeUnit;

public class EventTracker {

    /**
     * Every count, insert, batch read and delete of buffered events in this class goes through
     * this DAO.
     */
    public final EventAddDao eventDao;
    public final Application application;
    public final ScheduledExecutorService executor;
    /**
     * buildAndStore and flush both run on this one thread, so inserts and the batch reads of flush
     * happen one at a time, in submission order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Stays true from the moment flush claims a batch until the upload callback fires. Without it,
     * a second flush could read the same earliest rows before they are deleted and upload them
     * twice.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);

    public EventTracker(Application application) {
        this.application = application;
        this.eventDao = AppDataBase.getInstance().getVerifyOrderDao();

        // This thread only fires the 5-second trigger. Flushes run on a shared worker thread
        // through flushAsync.
        executor = Executors.newSingleThreadScheduledExecutor(); // 单线程执行周期任务

        // Scheduling here means the first periodic flush is queued 5 seconds after construction.
        schedulePeriodicFlush(); // 启动定时任务
        registerLifecycle();     // 注册生命周期监听
    }

    /**
     * 本地缓存达到阈值时触发上传
     */
    public final void checkAndFlush() {
        // For example, the 50th stored row queues a flush. If that upload fails and the rows stay,
        // every later insert queues another flush, but flush drops those extra attempts while one
        // is still in flight.
        if (eventDao.count() >= 50) { //记录达到50条时，自动上传一次
            flushAsync(); // 自动触发上传
        }
    }

    /**
     * 插入事件数据到本地缓存
     * 注意：
     * 应在子线程执行
     *
     * @param eventId   事件ID
     * @param userId    用户ID
     * @param bookId    书籍ID
     * @param contentId 内容ID
     * @param duration  观看时长（秒）
     * @param episode   集数选中
     * @param isFree    免费选中
     * @param params    扩展字段
     * @param type      事件类型
     */
    public final void buildAndStore(
            String eventId, String userId, String bookId, String contentId,
            Integer duration, Integer episode, Integer isFree,
            String params, Integer type) {

        EventAddDto dto = new EventAddDto();
        dto.eventId = eventId;
        dto.userId = userId;
        // The numeric version code is turned into a string by appending it to an empty string.
        dto.appVersion = CommonUtils.getVersionCode(MyApplication.instance) + "";
        dto.bookId = bookId;
        dto.contentId = contentId;
        dto.deviceBrand = DeviceInfoUtils.getDeviceBrand();
        dto.deviceModel = DeviceInfoUtils.getDeviceModel();
        dto.duration = duration;
        dto.episode = episode;
        dto.isFree = isFree;
        try {
            int networkType = NetworkUtils.getNetworkType(MyApplication.instance);
            // -1 maps to NONET, 0 to WIFI and 1 to MOBILE. Any other value leaves networkType
            // unassigned by this method.
            if (networkType == -1) {
                dto.networkType = "NONET";
            } else if (networkType == 0) {
                dto.networkType = "WIFI";
            } else if (networkType == 1) {
                dto.networkType = "MOBILE";
            }
        } catch (Exception e) {
            // If reading the network type throws, the event is still stored, with this fallback
            // label.
            dto.networkType = "unknown";
            Log.w("EventTracker", "Failed to get network type, using fallback", e);
        }
        dto.params = params;
        dto.systemVersion = DeviceInfoUtils.getSystemVersion();
        dto.type = type;


        // The row is inserted before the threshold check, so the new event counts toward the 50.
        eventDao.insert(dto);

        checkAndFlush();
    }

    /**
     * 从本地读取最早数据并上传到服务器
     * 注意：
     * 应在子线程执行
     */
    public final void flush() {
        // Only the caller that switches the flag from false to true continues. Any concurrent or
        // overlapping flush returns at once without reading rows.
        if (!uploading.compareAndSet(false, true)) {
            return;
        }
        boolean sent = false;
        try {
            // Reads up to 50 rows without removing them. They are deleted only in the success
            // callback of upload.
            List<EventAddDto> list = eventDao.getEarliest(50); //取50条

            if (list.isEmpty()) {
                // Because sent is still false, the finally block releases the flag, so the next
                // trigger can try again.
                return;
            }

            // 此处只上传，不删除，上传成功后再删除

            upload(list);
            // Once sent is true, the flag stays set and only the upload callbacks clear it. If
            // upload throws before this line, the finally block clears it instead.
            sent = true;
        } finally {
            if (!sent) {
                uploading.set(false);
            }
        }
    }

    public void track(String eventId, String params, Integer type) {
        // The session user id is passed. Book and content IDs become "", and the numeric
        // fields become 0.
        trackAsync(eventId, UserUtils.getUserId(), "", "", 0, 0, 0, params, type);
    }

    /**
     * Same as track, under another name.
     */
    public void report(String eventId, String params, Integer type) {
        track(eventId, params, type);
    }

    /**
     * 异步埋点（自动在子线程执行）
     * 调用本方法 → 切换线程 → 调用 buildAndStore
     *
     * @param eventId   事件ID
     * @param userId    用户ID
     * @param bookId    书籍ID
     * @param contentId 内容ID
     * @param duration  观看时长（秒）
     * @param episode   集数选中
     * @param isFree    免费选中
     * @param params    扩展字段
     * @param type      事件类型
     */
    public void trackAsync(String eventId, String userId, String bookId, String contentId,
                           Integer duration, Integer episode, Integer isFree, String params, Integer type) {

        // Returns at once. The row is built and stored later on the worker thread, after any tasks
        // already queued there.
        worker.execute(() ->
                buildAndStore(
                        eventId,
                        userId,
                        bookId,
                        contentId,
                        duration,
                        episode,
                        isFree,
                        params,
                        type
                )
        );
    }

    public final void registerLifecycle() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts activities that are between onStart and onStop. It is only changed by the two
            // callbacks below.
            public int startedCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // Zero means the last visible activity has stopped, so pending events are pushed
                // out as the app goes to the background.
                if (startedCount == 0) {
                    flushAsync(); // 应用进入后台
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
    }

    public void shutdown() {
        // Stops only the 5-second trigger. The worker executor is left alone, so track and flush
        // tasks already queued there can still run.
        executor.shutdownNow();
        try {
            // Waits at most one second for a running scheduled task to finish.
            if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                Log.w("EventTracker", "定时任务未完全关闭");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status that awaitTermination cleared when it threw.
            Thread.currentThread().interrupt(); // 重新设置中断状态
        }
    }

    public final void schedulePeriodicFlush() {
        // Fixed rate with a 5-second initial delay and a 5-second period. The task only enqueues
        // work on the worker thread, so it returns immediately.
        executor.scheduleAtFixedRate(() -> {
            flushAsync(); // 每 5 秒执行一次
        }, 5, 5, TimeUnit.SECONDS);
    }

    public void flushAsync() {
        // 切换线程，并调用 flush 方法
        worker.execute(
                () -> flush()
        );
    }

    /**
     * 上传数据到服务器
     * 注意：
     * 应在子线程执行
     * 上传成功后才删除本地数据
     *
     * @param events 要上传的事件数据
     */
    public final void upload(List<EventAddDto> events) {
        // The batch wraps the same list object that onSuccess later passes to deleteEvents.
        BatchEventUploadBean bean = new BatchEventUploadBean();
        bean.data = events;

        EventReporter.getInstance().uploadBatchEvents(bean, new EventReporter.UploadCallback() {
            @Override
            public void onSuccess() {
                //上传成功后删除本地数据
                eventDao.deleteEvents(events);
                // The flag is cleared after the delete, so the next flush reads the following rows
                // rather than the ones just sent.
                uploading.set(false);
            }

            @Override
            public void onFailure() {
                // The rows are kept and the flag is released, so a later flush re-reads and
                // retries the same batch.
                uploading.set(false);
            }
        });
    }
}
