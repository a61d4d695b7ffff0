/*
 * Queues book events that are uploaded as behavioral event 21 and holds them until a clipboard
 * check has finished and the user has both a user id and a token. Queued events are then uploaded
 * in type-priority order. Two JSON lists live in AppPrefs: pending events, and reported
 * bookId+type keys with timestamps that block re-queuing for 24 hours. Each upload is tried up to
 * three times, three seconds apart, on a single-thread scheduler. An event that fails every
 * attempt goes back into the pending list. The methods that touch the JSON lists are synchronized
 * on the manager instance.
 */
package app.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvebex.drama.bean.request.UploadBehavioralEventBean;

import app.api.EventReporter;
import app.common.CommonUtils;
import app.common.LogUtils2;
import app.storage2.AppPrefs;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 待发送事件管理器
 * 在剪贴板检测完成前，所有事件（1、0、2）都不立即上传
 * 改为保存到本地，待以下条件同时满足后统一上传：
 * 1. 剪贴板检测完成（clipboardChecked == true）
 * 2. 用户已注册
 *
 * 事件上传优先级：1 > 0 > 2
 *
 */
public class PendingEventManager {

    private static final String KEY_PENDING_EVENT_LIST = "pending_event_21_list";
    private static final String KEY_REPORTED_EVENT_LIST = "reported_event_21_list";
    private static final String TAG = "PendingEvent21Manager";
    private static final long REPORT_DEDUPE_WINDOW_MS = 24 * 60 * 60 * 1000; // 24小时
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * object.
     */
    public static volatile PendingEventManager instance;
    public final Gson gson = new Gson();
    /**
     * volatile so that a change made by onClipboardChecked or onClipboardReset on one thread is
     * seen by addEvent on another.
     */
    public volatile boolean clipboardChecked = false;
    /**
     * Runs only the delayed retries scheduled in uploadEventWithRetry.
     */
    public ScheduledExecutorService scheduler;

    public PendingEventManager() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public static PendingEventManager getInstance() {
        if (instance == null) {
            synchronized (PendingEventManager.class) {
                if (instance == null) {
                    instance = new PendingEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加待发送事件
     *
     * @param bookId 书籍ID
     * @param type   事件类型
     * @param param  事件参数
     */
    public void addEvent(String bookId, String type, String param) {
        // 检查 bookId，为空则跳过
        if (CommonUtils.isBlank(bookId)) {
            // A blank bookId is dropped before any dedupe or storage, so it never reaches either
            // JSON list.
            LogUtils2.warn(TAG, "bookId is blank, skip adding event");
            return;
        }

        // ========== 入队前去重检查 ==========
        // 1. 检查是否已上报（24小时内同一 bookId+type 不再记录）
        if (isReported(bookId, type)) {
            // The reported check comes first: a bookId+type uploaded successfully in the last 24
            // hours is dropped even when it is not pending.
            LogUtils2.info(TAG, "Event already reported, skip: bookId=" + bookId + ", type=" + type);
            return;
        }

        // 2. 检查是否已在 pending 列表中（避免重复入队）
        if (isPending(bookId, type)) {
            // Duplicates are rejected here and again inside savePendingEvent. The second check
            // covers failed retries that re-save an event.
            LogUtils2.info(TAG, "Event already pending, skip: bookId=" + bookId + ", type=" + type);
            return;
        }
        // ====================================

        PendingEvent pendingEvent = new PendingEvent(bookId, type, param);

        // 检查剪贴板检测是否完成
        if (!clipboardChecked) {
            // 剪贴板检测未完成，保存到待发送列表，等待剪贴板检测完成后再上传
            LogUtils2.info(TAG, "Clipboard check not completed, save event for later: bookId=" + bookId + ", type=" + type);
            // Until the clipboard check completes, events are queued even for registered users.
            // onClipboardChecked uploads them later.
            savePendingEvent(pendingEvent);
            return;
        }

        // 剪贴板检测已完成，检查用户是否已注册
        if (isUserRegistered()) {
            // 用户已注册且剪贴板检测完成，直接上传（无延迟）
            LogUtils2.info(TAG, "User registered and clipboard checked, upload event directly: bookId=" + bookId + ", type=" + type);
            // Direct uploads enter the pending list only after all attempts fail; the bookId+type is only recorded as
            // reported after a successful upload.
            uploadEvent(pendingEvent);
        } else {
            // 用户未注册，保存到待发送列表
            LogUtils2.info(TAG, "User not registered, save pending event: bookId=" + bookId + ", type=" + type);
            // The queued event waits for uploadPendingEvents, which onClipboardChecked calls only
            // if the user is registered at that moment.
            savePendingEvent(pendingEvent);
        }
    }

    /**
     * 清空待发送事件列表
     */
    public synchronized void clearPendingEvents() {
        // An empty string reads back as an empty list, because getPendingEvents skips parsing for
        // blank JSON.
        AppPrefs.getInstance().putString(KEY_PENDING_EVENT_LIST, "");
        LogUtils2.info(TAG, "Cleared all pending events");
    }

    /**
     * 清空已上报事件记录
     */
    public synchronized void clearReportedEvents() {
        AppPrefs.getInstance().putString(KEY_REPORTED_EVENT_LIST, "");
        LogUtils2.info(TAG, "Cleared all reported events");
    }

    /**
     * 获取待发送事件列表（按优先级排序：1 > 0 > 2）
     */
    public synchronized List<PendingEvent> getPendingEvents() {
        // Each call re-reads and re-parses the stored JSON. The caller gets its own list and can
        // change it without affecting storage until the list is written back.
        String json = AppPrefs.getInstance().getString(KEY_PENDING_EVENT_LIST, "");
        if (CommonUtils.isBlank(json)) {
            return new ArrayList<>();
        }
        try {
            List<PendingEvent> list = gson.fromJson(json, new TypeToken<List<PendingEvent>>() {
            }.getType());
            if (list == null) {
                list = new ArrayList<>();
            }
            // 按优先级排序：1(最高) > 0(中) > 2(最低)，相同优先级按时间戳排序
            list.sort((e1, e2) -> {
                // getPriority maps type "1" to 0, "0" to 1, "2" to 2, and anything else to 3.
                // Example: type 2 at t=100, type 1 at t=200 and type 0 at t=50 sort as type 1,
                // type 0, type 2. Two type 0 events keep t=50 ahead of t=90.
                int priority1 = e1.getPriority();
                int priority2 = e2.getPriority();
                if (priority1 != priority2) {
                    return priority1 - priority2; // 优先级数字越小越优先
                }
                // 优先级相同，按时间戳排序（早的先发送）
                return Long.compare(e1.timestamp, e2.timestamp);
            });
            return list;
        } catch (Exception e) {
            LogUtils2.error(TAG, "Parse pending events failed", e);
            // Unparseable JSON yields an empty list, and the stored string stays as it is until
            // the next write replaces it.
            return new ArrayList<>();
        }
    }

    /**
     * 获取已上报事件列表
     */
    public final synchronized List<ReportedEvent> getReportedEvents() {
        String json = AppPrefs.getInstance().getString(KEY_REPORTED_EVENT_LIST, "");
        if (CommonUtils.isBlank(json)) {
            return new ArrayList<>();
        }
        try {
            List<ReportedEvent> list = gson.fromJson(json, new TypeToken<List<ReportedEvent>>() {
            }.getType());
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        } catch (Exception e) {
            LogUtils2.error(TAG, "Parse reported events failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * 检查事件是否已上报（24小时内同一 bookId+type 只记录一次）
     */
    public final synchronized boolean isReported(String bookId, String type) {
        List<ReportedEvent> reportedList = getReportedEvents();
        String key = bookId + "_" + type;
        long now = System.currentTimeMillis();

        for (ReportedEvent event : reportedList) {
            // Expired entries are skipped here but are only removed when recordReported rewrites
            // the list. Example: an entry recorded 23 hours ago blocks the event, while one from
            // 25 hours ago does not.
            if (key.equals(event.getKey())) {
                // 检查是否在24小时去重窗口内
                if (now - event.timestamp < REPORT_DEDUPE_WINDOW_MS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查事件是否已在 pending 列表中
     */
    public final synchronized boolean isPending(String bookId, String type) {
        List<PendingEvent> pendingList = getPendingEvents();
        for (PendingEvent event : pendingList) {
            // Only bookId and type are compared; param and timestamp are ignored. A second event
            // with a new param for the same pair is therefore treated as pending.
            if (event.bookId != null && event.bookId.equals(bookId)
                    && event.type != null && event.type.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查用户是否已注册
     */
    public boolean isUserRegistered() {
        String uniqueId = AppConfig.get().userId;
        String pushAdId = AppConfig.get().token;
        // Both userId and token in AppConfig must have text; if either is missing, events stay
        // queued.
        return CommonUtils.hasText(uniqueId) && CommonUtils.hasText(pushAdId);
    }

    /**
     * 记录事件已上报
     */
    public final synchronized void recordReported(String bookId, String type) {
        List<ReportedEvent> reportedList = getReportedEvents();
        // Entries 24 hours old or older are pruned on each write, so the stored list does not keep
        // keys that no longer block anything.
        long now = System.currentTimeMillis();

        // 清理过期的已上报记录
        reportedList.removeIf(event -> now - event.timestamp >= REPORT_DEDUPE_WINDOW_MS);

        String key = bookId + "_" + type;
        // 检查是否已存在
        boolean exists = false;
        for (ReportedEvent event : reportedList) {
            if (key.equals(event.getKey())) {
                // Refreshing the timestamp restarts the 24-hour window from this success instead
                // of adding a second entry for the same key.
                event.timestamp = now; // 更新时间戳
                exists = true;
                break;
            }
        }

        if (!exists) {
            reportedList.add(new ReportedEvent(bookId, type));
        }

        String newJson = gson.toJson(reportedList);
        AppPrefs.getInstance().putString(KEY_REPORTED_EVENT_LIST, newJson);
        LogUtils2.info(TAG, "Marked event as reported: bookId=" + bookId + ", type=" + type);
    }

    /**
     * 剪贴板检测完成，开始上传待发送事件
     */
    public void onClipboardChecked() {
        // The flag is set before the flush. Any addEvent that runs during the flush goes directly
        // to upload or queue, based on registration.
        clipboardChecked = true;
        LogUtils2.info(TAG, "Clipboard check completed, start uploading pending events");

        // 如果用户已注册，上传所有待发送事件
        if (isUserRegistered()) {
            uploadPendingEvents();
        } else {
            LogUtils2.info(TAG, "User not registered yet, events will be uploaded after registration");
        }
    }

    /**
     * 重置剪贴板检测状态
     */
    public void onClipboardReset() {
        // Only the reported records are cleared. Events already pending stay stored and upload
        // after a later completed check.
        clipboardChecked = false;
        clearReportedEvents(); // 清空已上报记录
        LogUtils2.info(TAG, "Clipboard check state reset, reported events cleared");
    }

    /**
     * 保存待发送事件
     */
    public final synchronized void savePendingEvent(PendingEvent pendingEvent) {
        // This is a read-modify-write of the stored list; synchronized keeps concurrent savers
        // from overwriting each other's additions.
        List<PendingEvent> list = getPendingEvents();

        // 检查是否已存在相同的事件（避免重复添加）
        for (PendingEvent existing : list) {
            if (existing.bookId != null && existing.bookId.equals(pendingEvent.bookId)
                    && existing.type != null && existing.type.equals(pendingEvent.type)) {
                LogUtils2.info(TAG, "Event already exists in pending list, skip: bookId=" + pendingEvent.bookId + ", type=" + pendingEvent.type);
                return;
            }
        }

        list.add(pendingEvent);
        LogUtils2.info(TAG, "Add pending event: bookId=" + pendingEvent.bookId + ", type=" + pendingEvent.type);

        String newJson = gson.toJson(list);
        AppPrefs.getInstance().putString(KEY_PENDING_EVENT_LIST, newJson);
    }

    /**
     * 上传所有待发送事件（按优先级：1 > 0 > 2）
     */
    public final synchronized void uploadPendingEvents() {
        List<PendingEvent> eventList = getPendingEvents();
        if (eventList.isEmpty()) {
            LogUtils2.info(TAG, "No pending events to upload");
            return;
        }

        LogUtils2.info(TAG, "Start uploading " + eventList.size() + " pending events in priority order");

        // 清空待发送列表
        clearPendingEvents();

        // 按优先级顺序上传（列表已排序：1 > 0 > 2）
        for (PendingEvent pendingEvent : eventList) {
            // The stored list was cleared before this loop, and eventList is a separately parsed
            // copy. Events that fail all attempts are therefore re-saved into a fresh list rather
            // than added to the old one.
            uploadEvent(pendingEvent);
        }
    }

    /**
     * 上传单个事件（带重试机制）
     */
    public void uploadEvent(PendingEvent pendingEvent) {
        // The attempt number is passed as an argument through the whole retry chain, starting at
        // 0.
        uploadEventWithRetry(pendingEvent, 0);
    }

    /**
     * 上传单个事件（带重试机制）
     */
    public final void uploadEventWithRetry(PendingEvent pendingEvent, int retryCount) {
        // This guards direct callers passing 3 or more. The failure callback itself stops
        // scheduling at 3, so attempts run as 0, 1, 2.
        if (retryCount >= 3) {
            LogUtils2.warn(TAG, "Event upload failed after 3 retries: bookId=" + pendingEvent.bookId);
            return;
        }

        LogUtils2.info(TAG, "Uploading event 21: bookId=" + pendingEvent.bookId + ", type=" + pendingEvent.type + ", retry=" + retryCount);

        UploadBehavioralEventBean behavioralEvent = new UploadBehavioralEventBean();
        behavioralEvent.eventId = "21";
        behavioralEvent.bookId = pendingEvent.bookId;
        // 上报时 type 2 转换为 0
        if ("2".equals(pendingEvent.type)) {
            // Type 2 is sent as "0", but recordReported and savePendingEvent keep the original
            // type. Dedupe and priority therefore still treat the event as type 2.
            behavioralEvent.type = "0";
        } else {
            behavioralEvent.type = pendingEvent.type;
        }
        behavioralEvent.param = pendingEvent.param;

        EventReporter.getInstance().uploadEventWithCallback(behavioralEvent, new EventReporter.UploadCallback() {
            @Override
            public void onSuccess() {
                // Only a success records the key, so an event that failed can still be queued
                // again later.
                LogUtils2.info(TAG, "Event 21 uploaded successfully: bookId=" + pendingEvent.bookId + "type=" + pendingEvent.type);
                // 标记为已上报，24小时内不再记录相同 bookId+type
                recordReported(pendingEvent.bookId, pendingEvent.type);
            }

            @Override
            public void onFailure() {
                // Example: failure at retryCount 0 schedules attempt 1 after 3 s, and a second
                // failure schedules attempt 2. If attempt 2 fails, nextRetry is 3, so the event is
                // re-saved to the pending list instead of retried.
                int nextRetry = retryCount + 1;
                if (nextRetry < 3) {
                    // 3秒后重试
                    LogUtils2.info(TAG, "Event 21 upload failed, will retry in 3s: bookId=" + pendingEvent.bookId + "type=" + pendingEvent.type + ", retry=" + nextRetry);
                    scheduler.schedule(() -> {
                        uploadEventWithRetry(pendingEvent, nextRetry);
                    }, 3, java.util.concurrent.TimeUnit.SECONDS);
                } else {
                    LogUtils2.warn(TAG, "Event 21 upload failed after all retries: bookId=" + pendingEvent.bookId);
                    // The re-save is skipped if the same bookId+type is already pending.
                    savePendingEvent(pendingEvent);
                }
            }
        });
    }

    /**
     * 待发送事件数据类
     */
    public static class PendingEvent {
        /**
         * Gson reads and writes these public fields when it serializes the pending JSON list.
         */
        public String bookId;
        public String type;
        public String param;
        public long timestamp;
        public int retryCount;

        public PendingEvent(String bookId, String type, String param) {
            this.bookId = bookId;
            this.type = type;
            this.param = param;
            // Creation time; events of equal priority are uploaded in this order, earliest first.
            this.timestamp = System.currentTimeMillis();
            this.retryCount = 0;
        }

        /**
         * 获取事件优先级（数字越小优先级越高）
         * 1: 最高优先级
         * 0: 中优先级
         * 2: 最低优先级
         */
        public int getPriority() {
            if ("1".equals(type)) {
                return 0; // 最高优先级
            } else if ("0".equals(type)) {
                return 1; // 中优先级
            } else if ("2".equals(type)) {
                return 2; // 最低优先级
            }
            return 3; // 其他类型
        }
    }

    /**
     * 已上报事件记录（用于24小时去重）
     */
    public static class ReportedEvent {
        public String bookId;
        public String type;
        public long timestamp;

        /**
         * This timestamp starts the 24-hour window, and recordReported may later move it forward.
         */
        public ReportedEvent(String bookId, String type) {
            this.bookId = bookId;
            this.type = type;
            this.timestamp = System.currentTimeMillis();
        }

        public String getKey() {
            // Must stay in the same bookId_type form that isReported and recordReported build.
            return bookId + "_" + type;
        }
    }
}
