/*
 * Receives push messages and token updates through the Firebase messaging service. On creation it
 * fetches the current token and gives it to Adjust; onNewToken passes each refreshed token to both
 * PushTokenManager and Adjust. For each incoming message, handleMessage drops it if there is no
 * novel_msg_id. Otherwise it reports receipt three ways (behaviour event, push feedback,
 * analytics) and posts a high-importance notification that opens MainActivity with the message
 * fields. If the notification has an image URL, a text-only notification is posted first and then
 * replaced under the same id once Glide returns the bitmap.
 */
package com.garvebex.drama.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvebex.drama.MainActivity;
import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.bean.request.BehavioralEventParamsBean;
import com.garvebex.drama.bean.request.PushMsgFeedbackRequest;
import com.garvebex.drama.bean.request.UploadBehavioralEventBean;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import app.common.CommonUtils;
import app.common.LogUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import push.PushTokenManager;

import app.storage2.PushClientManager;

import app.api.DramaRepository;
import app.api.EventReporter;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static String logTag = "dramano.firebase";

    @Override
    public void onCreate() {
        super.onCreate();
        // 主动获取 Token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(this::onTokenComplete);
    }

    public final void onTokenComplete(Task<String> task) {
        // A failed task or a null result is dropped without logging.
        if (!task.isSuccessful() || task.getResult() == null) {
            // Token 获取失败
            return;
        }

        String token = task.getResult();
        Adjust.setPushToken(token, getApplicationContext());
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        if (message == null) {
            return;
        }

        // Check if message contains data
        if (!message.getData().isEmpty()) {
            Map<String, String> data = message.getData();
            Util.isAdjustUninstallDetectionPayload(data);
        }
        // Handle notification message
        try {
            // An exception thrown inside handleMessage is printed here rather than propagated. The
            // Glide callbacks run later and are outside this try.
            this.handleMessage(message);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public final void handleMessage(RemoteMessage msg) {

        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // msgId starts empty, so a message with no data, or with data that lacks novel_msg_id (get
        // returns null), returns at the id check below.
        String msgId = "";
        String msgTarget = null;
        int msgType = 0;

        // 从msg中获取msgid
        Map<String, String> customData;
        if (msg.getData() != null && msg.getData().size() > 0) {
            customData = msg.getData();
            String msgTypeStr = customData.get("novel_msg_type");
            msgId = customData.get("novel_msg_id");

            // A missing, empty or non-numeric type stays 0. A value beyond int range makes
            // parseInt throw. That exception is
            // caught in onMessageReceived, so nothing is shown.
            if (!TextUtils.isEmpty(msgTypeStr) && TextUtils.isDigitsOnly(msgTypeStr)) {
                msgType = Integer.parseInt(msgTypeStr);
            }

            msgTarget = customData.get("novel_msg_target");
        }

        if (TextUtils.isEmpty(msgId)) return; // 没有id的直接不处理


        // The behaviour event carries the message id as Gson-encoded JSON in param and the target
        // in bookId, with the fixed event id "16".
        BehavioralEventParamsBean bean = new BehavioralEventParamsBean();
        bean.id = msgId;
        UploadBehavioralEventBean eventBean = new UploadBehavioralEventBean();
        eventBean.eventId = "16";
        eventBean.bookId = msgTarget;
        eventBean.param = CommonUtils.gson.toJson(bean);
        EventReporter.getInstance().uploadPushEvent(eventBean);

        // 上报推送消息收到
        PushMsgFeedbackRequest request= new PushMsgFeedbackRequest();
        // The feedback request sends the same id with type 1 and the client id held by
        // PushClientManager.
        request.msgid2=msgId;
        request.type=1;
        request.pushClientId=PushClientManager.getInstance().getClientId();
        DramaRepository.getInstance().reportPushFeedback(request);

        // 上报打点
        Map<String, String> extra = new HashMap<>();
        extra.put("op", "收到推送(前台)");
        Analytics.getInstance().logEvent(getApplicationContext(), new AnalyticsEvent("PushMessage", extra));

        String title = null;
        String body = null;
        Uri imageUrl = null;

        // Title, body and image are read only from the notification payload, so a data-only
        // message leaves all three null.
        if (msg.getNotification() != null) {
            title = msg.getNotification().getTitle();
            body = msg.getNotification().getBody();
            imageUrl = msg.getNotification().getImageUrl();
        }

        String appName = getResources().getString(R.string.main_app_name);

        // Example: app name "X" and title "Sale" give "X : Sale". That string is used as the
        // ticker, the content title and the channel name; with no title, the bare app name is
        // used.
        if (!TextUtils.isEmpty(title)) {
            appName += " : ";
            appName += title;
        }

        // A null body becomes empty content text.
        if (body == null) {
            body = "";
        }

        // 构造通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "cafedrama")
                .setTicker(appName)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(appName)
                .setAutoCancel(true)
                .setContentText(body)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setLights(Color.BLUE, 1, 1);

        //设置状态条默认效果
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        // 设置通知点击后的Intent
        LogUtils2.i("damiaomiao2");
        Intent intent = new Intent(MyApplication.context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("novel_msg_id", msgId); // 传递msg_id
        intent.putExtra("novel_msg_type", msgType); // 传递msg_type
        intent.putExtra("novel_msg_target", msgTarget); // 传递msg_target

        // Android 12 (S) and newer require PendingIntents to declare mutability, hence
        // FLAG_IMMUTABLE there. FLAG_UPDATE_CURRENT replaces the extras of a matching existing
        // intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The current time in milliseconds, cast to int, is the request code. Intents posted at
        // different times therefore get separate PendingIntents and keep their own extras.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), id, intent, flags);
        builder.setContentIntent(pendingIntent);
        //锁屏通知支持 当应用在后台时可以看到弹窗
        builder.setFullScreenIntent(pendingIntent, true);

        // 兼容Android 8.0，使用通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so every message
            // re-registers "cafedrama" with the current appName as its name.
            NotificationChannel channel = new NotificationChannel("cafedrama", appName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder.setCategory(Notification.CATEGORY_EVENT);
        }

        Notification notification;
        Random random = new Random();
        // The id is drawn from 0 to 999. Two messages that draw the same value share one
        // notification slot, and the later one replaces the earlier.
        int notificationId = random.nextInt(1000);

        // 带有大图的通知
        if (imageUrl != null) {
            // 先发送不带大图的通知，图片加载完成后再用同一id更新
            notification = builder.build();
            postNotification(manager, notificationId, notification);

            // The same builder is passed on, so the image post keeps every setting of the
            // text-only post and only adds the picture style.
            loadImageAndNotify(manager, imageUrl.toString(), builder, notificationId);
        } else {
            // 构造一个本地通知
            notification = builder.build();
            postNotification(manager, notificationId, notification);
        }
    }

    // 加载图片并发送通知
    public final void loadImageAndNotify(NotificationManager manager, String imageUrl, NotificationCompat.Builder builder, int notificationId) {
        // 使用Glide加载图片
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // 创建大图样式的通知
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                                .bigPicture(resource);  // 设置大图

                        // 设置大图样式
                        builder.setStyle(bigPictureStyle);

                        // 重新设置通知，因为此时图片已经加载成功，
                        Notification bigPictureNotification = builder.build();

                        // Posting again under the same id replaces the text-only notification
                        // instead of adding a second one.
                        postNotification(manager, notificationId, bigPictureNotification);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // 图片加载失败，只保留已发送的标题和内容通知，不添加大图样式
                        Log.e("FCM", "Glide图片加载失败");
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    // 统一通知
    public final void postNotification(@Nullable NotificationManager manager, int id, Notification notification) {
        // With a null manager nothing is posted and no error is raised.
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Get updated InstanceID token.
        LogUtils2.log(logTag, "Refreshed token: " + token);
        // 上报token
        PushTokenManager.getInstance().uploadToken(getApplicationContext(), token);

        // Each refreshed token goes to both PushTokenManager and Adjust; onTokenComplete covers
        // the token fetched on creation.
        Adjust.setPushToken(token, getApplicationContext());
    }
}
