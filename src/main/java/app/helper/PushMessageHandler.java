/*
 * Handles a tapped push notification held in pendingPush: it opens the screen for the message
 * type, reports the click to the server and to analytics, and then clears the held message.
 * handleClick is the entry point, and pendingPush must be set when it runs, because jumpByType
 * reads that field directly. Both methods catch every Throwable, so a failure only prints a stack
 * trace.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.bean.PushMsgBean;
import com.garvebex.drama.bean.request.BehavioralEventParamsBean;
import com.garvebex.drama.bean.request.PushMsgFeedbackRequest;
import com.garvebex.drama.bean.request.UploadBehavioralEventBean;
import com.garvebex.drama.ui.libraries.activity.SignInNewActivity;
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity;
import com.garvebex.drama.ui.user.activity.RechargeSubscribeActivity;
import com.garvebex.drama.ui.user.activity.UserMyFeedBackActivity;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.api.DramaRepository;
import app.api.EventReporter;
import app.common.CommonUtils;
import app.common.LogUtils2;
import app.storage2.PushClientManager;
import app.user.UserUtils;
import config.AppConfig;
import model.NavigationTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class PushMessageHandler {


    /**
     * handleClick consumes this field and always resets it to null in its finally block, so a held
     * push is acted on at most once.
     */
    public static PushMsgBean pendingPush = null;

    public static String EXTRA_PUSH_TYPE = "extraPushMessage.type";

    public static boolean handleClick(Context context) {
        try {
            if (pendingPush != null) {
                // Navigation runs before the feedback request and before finally clears
                // pendingPush. If the feedback or analytics call throws, the method returns false
                // even though a screen may already have been opened.
                jumpByType(context);
                PushMsgFeedbackRequest req = new PushMsgFeedbackRequest();
                req.msgid2 = pendingPush.msgId;
                req.type = 2;
                req.pushClientId = PushClientManager.getInstance().getPushClientId();
                DramaRepository.getInstance().reportPushFeedback(req);

                Map<String, String> param = new HashMap<>();
                param.put("op", "点击推送");
                param.put("msgId", pendingPush.msgId + "");
                Analytics.getInstance().logEvent(context, new AnalyticsEvent("PushMessage", param));
                return true;
            }
            return false;
        } catch (Throwable tt) {
            tt.printStackTrace();
        } finally {
            pendingPush = null;
        }
        return false;
    }

    public static void jumpByType(Context context) {
        // These reads come before the try, so a null pendingPush would throw out of this method.
        // handleClick calls it only after a null check.
        final int msgType = pendingPush.msgType;
        final String target = pendingPush.target;//跳转的目标值
        try {
            BehavioralEventParamsBean bean = new BehavioralEventParamsBean();
            bean.id = pendingPush.msgId;
            UploadBehavioralEventBean eventBean = new UploadBehavioralEventBean();
            // Event 18 carries the message id as JSON. It is uploaded for every click, before
            // navigation and whether or not the type maps to a screen.
            eventBean.eventId = "18";
            String param = CommonUtils.gson.toJson(bean);
            eventBean.param = param;
            EventReporter.getInstance().uploadPushEvent(eventBean);

            // An msgType with no matching target, or a target without a case below, opens no
            // screen.
            NavigationTarget navTarget = NavigationTarget.getById(msgType);
            if (navTarget != null) {
                LogUtils2.debug("devlog.jump:" + navTarget);
                switch (navTarget) {
                    case ReadBook:
                    case BookDetail:
                        // The push's target string is passed to the player unchanged. Reading and
                        // detail pushes open the same screen.
                        VideoPlayerActivity.start2(context, target, 9, "");
                        return;
                    case Library:
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("flag", MainActivity.TAB_MY_LIST);
                        LogUtils2.debug("devlog15");
                        context.startActivity(i);
                        return;
                    case Sign:
                        context.startActivity(new Intent(context, SignInNewActivity.class));
                        return;
                    case BuyCoin:
                    case SpecialChargeCoin:
                        // For logged-out users this only checks that AppConfig.get() is non-null.
                        // A null would throw, be caught below, and no screen would open.
                        if (!UserUtils.isLoggedIn()) {
                            Objects.requireNonNull(AppConfig.get());
                        }
                        Intent t = new Intent(context, RechargeCoinActivity.class);
                        // The raw msgType goes along as an extra, so BuyCoin and SpecialChargeCoin
                        // pushes arrive with different values.
                        t.putExtra(EXTRA_PUSH_TYPE,msgType);
                        context.startActivity(t);
                        return;
                    case FeedbackReply:
                        context.startActivity(new Intent(context, UserMyFeedBackActivity.class));
                        return;
                    case BuyPremiunVip:
                        if (!UserUtils.isLoggedIn()) {
                            Objects.requireNonNull(AppConfig.get());
                        }
                        context.startActivity(new Intent(context, RechargeSubscribeActivity.class));
                        return;
                }
            }
        } catch (Throwable tt) {
            tt.printStackTrace();
        }
    }

}
