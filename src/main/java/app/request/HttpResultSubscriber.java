package app.request;

import android.app.Activity;
import android.content.Context;

import com.garvebex.drama.bean.HttpResult;

import app.common.ResultCode;
import callback.ResultCallback;
import dialog.LoadingDialog;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subscriber of one request of the repositories in app/api. While the request runs it shows the
 * loading dialog (when isShowProgress and the context is an Activity). The envelope then goes to
 * the callback: onSuccess with its data for the success code, onFailure with its msg and code for
 * any other code; a request that failed on the way (no connection, unreadable reply) gives
 * onFailure with the error's message and ResultCode.ERROR. Before that, params gets
 * "lastMaxCmdSeqFromServer": the highest cmdSeq of the replies so far to requests with the same
 * request code, so a caller can drop a reply older than one it already applied.
 */
public class HttpResultSubscriber extends DisposableSubscriber<HttpResult<?>> {
    public final ResultCallback callback;
    public final Context context;
    public final int requestCode;
    public final Map params;
    public final boolean isShowProgress;
    public LoadingDialog loadingDialog;

    public static final Map<Integer, Long> lastMaxCmdSeq = new ConcurrentHashMap<>();

    public HttpResultSubscriber(ResultCallback callback, Context context, int requestCode, Map params, boolean isShowProgress) {
        this.callback = callback;
        this.context = context;
        this.requestCode = requestCode;
        this.params = params;
        this.isShowProgress = isShowProgress;
    }

    @Override
    protected void onStart() {
        if (isShowProgress && context instanceof Activity) {
            loadingDialog = new LoadingDialog(context, "");
            loadingDialog.show();
        }
        super.onStart();
    }

    @Override
    public void onNext(HttpResult<?> result) {
        dismissLoading();
        if (params != null && result.cmdSeq != null) {
            params.put("lastMaxCmdSeqFromServer", lastMaxCmdSeq.merge(requestCode, result.cmdSeq, Math::max));
        }
        if (result.code == ResultCode.SUCCESS.getCode()) {
            callback.onSuccess(result.data, requestCode, params);
        } else {
            callback.onFailure(result.msg, requestCode, result.code, params);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        callback.onFailure(e.getMessage(), requestCode, ResultCode.ERROR.getCode(), params);
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
