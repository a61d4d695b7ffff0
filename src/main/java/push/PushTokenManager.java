package push;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import app.api.DramaRepository;
import app.common.CommonUtils;
import app.common.LogUtils2;
import callback.ResultCallback;
import config.AppConfig;
import io.reactivex.internal.disposables.ListCompositeDisposable;

/**
 * The device's FCM token and its upload to the server (updateDeviceToken, request code 5048).
 * pushToken holds a token the server has not taken yet: it is cleared once the upload succeeds,
 * and the splash uploads it again for a user who logs in later.
 */
public class PushTokenManager {
    public static volatile String pushToken = "";
    public static final PushTokenManager instance = new PushTokenManager();

    public final ListCompositeDisposable disposables = new ListCompositeDisposable();

    public static PushTokenManager getInstance() {
        return instance;
    }

    /**
     * Asks FCM for the token and uploads it. Without a configured FirebaseApp there is no FCM in
     * this process: nothing is asked.
     */
    public void init(Application application) {
        if (FirebaseApp.getApps(application).isEmpty()) {
            LogUtils2.log("PushTokenManager", "FirebaseApp not configured, no FCM token");
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful() && CommonUtils.hasText(task.getResult())) {
                uploadToken(application, task.getResult());
            }
        });
    }

    /**
     * Keeps the token and sends it for the user of the session; with no user yet it waits in
     * pushToken.
     */
    public void uploadToken(Context context, String token) {
        pushToken = token;
        if (!CommonUtils.hasText(AppConfig.getUserSession().userId)) {
            return;
        }
        DramaRepository.getInstance().updateDeviceToken2(context, disposables, new ResultCallback() {
            @Override
            public void onSuccess(Object result, int requestCode, Map params) {
                pushToken = "";
            }

            @Override
            public void onFailure(String msg, int requestCode, int code, Map params) {
            }
        }, token, 5048);
    }
}
