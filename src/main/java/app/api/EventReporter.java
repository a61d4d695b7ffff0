/*
 * Sends behavioural and batch event reports to the EventService endpoints. There are two calling
 * styles. Methods that take a Context and a ListCompositeDisposable use the inherited subscribe
 * helper with request code 700005 and no loading indicator, and they are tracked in the caller's
 * container. The other methods chain subscribeOn, unsubscribeOn and observeOn on Schedulers.io
 * themselves, pass a null context and request code 0, and keep no handle, so the caller cannot
 * cancel them. Those variants either log the outcome or forward it through UploadCallback.
 */
package app.api;

import android.content.Context;

import com.garvebex.drama.bean.request.BatchEventUploadBean;
import com.garvebex.drama.bean.request.UploadBehavioralEventBean;

import app.base.BaseRepository;
import callback.ResultCallback;
import app.common.LogUtils2;
import app.request.HttpResultSubscriber;

import io.reactivex.internal.disposables.ListCompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class EventReporter extends BaseRepository {
    public static EventReporter instance;

    /**
     * Reports only the outcome: the message, code and params that ResultCallback receives are
     * dropped before these methods are called.
     */
    public interface UploadCallback {
        void onFailure();

        void onSuccess();
    }

    public EventReporter() {
        init();
    }

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /**
     * callback must not be null, because neither branch checks it before calling, unlike
     * uploadEventWithCallback.
     */
    public void uploadBatchEvents(BatchEventUploadBean batchEventUploadBean, UploadCallback callback) {
        HashMap map = new HashMap();
        map.put("cmdSeq", batchEventUploadBean.cmdSeq);
        // observeOn(Schedulers.io()) delivers the callback on a background thread, so UI work
        // inside an UploadCallback has to switch threads itself.
        createService(EventService.class).batchEventUpload(batchEventUploadBean).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new HttpResultSubscriber(new ResultCallback() {
            @Override // callback.ResultCallback
            public void onFailure(String message, int code, int requestCode, Map params) {
                callback.onFailure();
            }

            @Override // callback.ResultCallback
            public void onSuccess(Object result, int requestCode, Map params) {
                callback.onSuccess();
            }
        }, null, 0, map, false));
    }

    public void uploadAdEvent(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String eventId, String adType) {
        UploadBehavioralEventBean uploadBehavioralEventBean = new UploadBehavioralEventBean();
        uploadBehavioralEventBean.eventId = eventId;
        // adType is concatenated in verbatim; for example, adType "reward" gives
        // {"ad_type":"reward"}.
        uploadBehavioralEventBean.param = "{\"ad_type\":\"" + adType + "\"}";
        HashMap map = new HashMap();
        map.put("cmdSeq", uploadBehavioralEventBean.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 700005, map, false);
        subscribe(createService(EventService.class).uploadBehavioralEvent(uploadBehavioralEventBean), httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    /**
     * Same as uploadAdEvent, with the event type also set on the bean.
     */
    public void uploadAdEventWithType(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String eventId, String type, String adType) {
        UploadBehavioralEventBean uploadBehavioralEventBean = new UploadBehavioralEventBean();
        uploadBehavioralEventBean.eventId = eventId;
        uploadBehavioralEventBean.type = type;
        uploadBehavioralEventBean.param = "{\"ad_type\":\"" + adType + "\"}";
        HashMap map = new HashMap();
        map.put("cmdSeq", uploadBehavioralEventBean.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 700005, map, false);
        subscribe(createService(EventService.class).uploadBehavioralEvent(uploadBehavioralEventBean), httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void uploadOpenEvent(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String openType) {
        UploadBehavioralEventBean uploadBehavioralEventBean = new UploadBehavioralEventBean();
        // The event id is fixed at "4", and openType is wrapped the same way as ad_type; openType
        // "x" gives {"open_type":"x"}.
        uploadBehavioralEventBean.eventId = "4";
        uploadBehavioralEventBean.param = "{\"open_type\":\"" + openType + "\"}";
        HashMap map = new HashMap();
        map.put("cmdSeq", uploadBehavioralEventBean.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 700005, map, false);
        subscribe(createService(EventService.class).uploadBehavioralEvent(uploadBehavioralEventBean), httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    /**
     * Only eventId is set, so every other bean field keeps its default.
     */
    public void uploadEvent(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String eventId) {
        UploadBehavioralEventBean uploadBehavioralEventBean = new UploadBehavioralEventBean();
        uploadBehavioralEventBean.eventId = eventId;
        HashMap map = new HashMap();
        map.put("cmdSeq", uploadBehavioralEventBean.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 700005, map, false);
        subscribe(createService(EventService.class).uploadBehavioralEvent(uploadBehavioralEventBean), httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void uploadEventWithType(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String eventId, String type) {
        UploadBehavioralEventBean uploadBehavioralEventBean = new UploadBehavioralEventBean();
        uploadBehavioralEventBean.eventId = eventId;
        uploadBehavioralEventBean.type = type;
        HashMap map = new HashMap();
        map.put("cmdSeq", uploadBehavioralEventBean.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 700005, map, false);
        subscribe(createService(EventService.class).uploadBehavioralEvent(uploadBehavioralEventBean), httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    /**
     * param is passed through unchanged, with no JSON wrapping, so the caller supplies the
     * complete string.
     */
    public void uploadEventDetailed(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String eventId, String type, String bookId, String contentId, String isFree, String episode, int duration, String param) {
        UploadBehavioralEventBean uploadBehavioralEventBean = new UploadBehavioralEventBean();
        uploadBehavioralEventBean.eventId = eventId;
        uploadBehavioralEventBean.type = type;
        uploadBehavioralEventBean.bookId = bookId;
        uploadBehavioralEventBean.contentId = contentId;
        uploadBehavioralEventBean.isFree = isFree;
        uploadBehavioralEventBean.episode = episode;
        uploadBehavioralEventBean.duration = duration;
        uploadBehavioralEventBean.param = param;
        HashMap map = new HashMap();
        map.put("cmdSeq", uploadBehavioralEventBean.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 700005, map, false);
        subscribe(createService(EventService.class).uploadBehavioralEvent(uploadBehavioralEventBean), httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    /**
     * The caller builds the bean. The result is only logged and nothing is reported back.
     */
    public void uploadPushEvent(UploadBehavioralEventBean uploadBehavioralEventBean) {
        HashMap map = new HashMap();
        map.put("cmdSeq", uploadBehavioralEventBean.cmdSeq);
        createService(EventService.class).uploadBehavioralEvent(uploadBehavioralEventBean).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new HttpResultSubscriber(new ResultCallback() {
            @Override // callback.ResultCallback
            public void onFailure(String message, int code, int requestCode, Map params) {
                LogUtils2.i("上报推送消息反馈失败");
            }

            @Override // callback.ResultCallback
            public void onSuccess(Object result, int requestCode, Map params) {
                LogUtils2.i("推送消息上报");
            }
        }, null, 0, map, false));
    }

    /**
     * Only eventId and bookId are set. The outcome is logged and not returned, and the request
     * cannot be cancelled.
     */
    public void uploadExposureAndClick(String eventId, String bookId) {
        UploadBehavioralEventBean uploadBehavioralEventBean = new UploadBehavioralEventBean();
        uploadBehavioralEventBean.eventId = eventId;
        uploadBehavioralEventBean.bookId = bookId;
        HashMap map = new HashMap();
        map.put("cmdSeq", uploadBehavioralEventBean.cmdSeq);
        createService(EventService.class).uploadBehavioralEvent(uploadBehavioralEventBean).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new HttpResultSubscriber(new ResultCallback() {
            @Override // callback.ResultCallback
            public void onFailure(String message, int code, int requestCode, Map params) {
                LogUtils2.i("内容曝光和点击消息反馈失败");
            }

            @Override // callback.ResultCallback
            public void onSuccess(Object result, int requestCode, Map params) {
                LogUtils2.i("内容曝光和点击消息上报");
            }
        }, null, 0, map, false));
    }

    /**
     * uploadCallback may be null. Both branches log the bean's bookId and type, and the failure
     * log adds the error message.
     */
    public void uploadEventWithCallback(UploadBehavioralEventBean uploadBehavioralEventBean, UploadCallback uploadCallback) {
        HashMap map = new HashMap();
        map.put("cmdSeq", uploadBehavioralEventBean.cmdSeq);
        createService(EventService.class).uploadBehavioralEvent(uploadBehavioralEventBean).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new HttpResultSubscriber(new ResultCallback() {
            @Override // callback.ResultCallback
            public void onFailure(String message, int code, int requestCode, Map params) {
                LogUtils2.e("事件21上报失败: bookId=" + uploadBehavioralEventBean.bookId + ", type=" + uploadBehavioralEventBean.type + ", error=" + message);
                if (uploadCallback != null) {
                    uploadCallback.onFailure();
                }
            }

            @Override // callback.ResultCallback
            public void onSuccess(Object result, int requestCode, Map params) {
                LogUtils2.i("事件21上报成功: bookId=" + uploadBehavioralEventBean.bookId + ", type=" + uploadBehavioralEventBean.type);
                if (uploadCallback != null) {
                    uploadCallback.onSuccess();
                }
            }
        }, null, 0, map, false));
    }
}
