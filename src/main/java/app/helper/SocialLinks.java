/*
 * Opens a Facebook page or YouTube channel, preferring the installed app and falling back to a
 * browser URL. openFacebook and openYouTube check isPackageInstalled, start the app's own URI
 * scheme intent if the package exists, and otherwise call the matching web method. That method
 * builds an https URL and starts it only if some activity resolves it. The outcome goes to
 * ResultCallback, or appears as a short Toast when there is no callback and the jump failed.
 */
package app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public abstract class SocialLinks {
    
    /**
     * 跳转到 Facebook 粉丝页
     * @param activity 调用 Activity
     * @param pageId Facebook 页面 ID
     * @param fallbackUrl 网页版使用的页面名，拼接在 https://www.facebook.com/ 之后（可选）
     * @param callback 结果回调
     */
    public static void openFacebook(Activity activity, String pageId, String fallbackUrl, ResultCallback callback) {
        // success stays false and message keeps the failure text unless a branch below changes
        // them.
        boolean success = false;
        String message = "跳转失败";
        
        try {
            // 尝试使用 Facebook App
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String facebookUrl = "fb://page/" + pageId;
            intent.setData(Uri.parse(facebookUrl));
            
            // The app intent is started only when the package lookup succeeds; a missing app goes
            // straight to the web route.
            if (isPackageInstalled(activity, "com.facebook.katana")) {
                activity.startActivity(intent);
                success = true;
                message = "成功跳转到 Facebook App";
            } else {
                // Facebook App 未安装，使用网页
                success = openFacebookWeb(activity, pageId, fallbackUrl);
                if (success) {
                    message = "跳转到 Facebook 网页版";
                } else {
                    message = "跳转失败";
                }
            }
        } catch (ActivityNotFoundException e) {
            // App 打开失败，使用网页
            success = openFacebookWeb(activity, pageId, fallbackUrl);
            if (success) {
                message = "跳转到 Facebook 网页版";
            } else {
                message = "跳转失败";
            }
        } catch (Exception e) {
            // Any other exception leaves success false and appends its message to the error text.
            message = "打开 Facebook 时发生错误: " + e.getMessage();
        }
        
        // A callback receives every outcome, success or failure; without one, only failures are
        // shown to the user.
        if (callback != null) {
            callback.onResult(success, message);
        } else if (!success) {
            // 没有回调且跳转失败时显示 Toast
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 跳转到 Facebook 网页版
     */
    public static boolean openFacebookWeb(Context context, String pageId, String fallbackUrl) {
        try {
            // 有页面名时使用 facebook.com/页面名，否则使用默认格式
            String url;
            if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                url = "https://www.facebook.com/" + fallbackUrl;
            } else {
                // 使用 profile.php 格式
                url = "https://www.facebook.com/profile.php?id=" + pageId;
            }
            
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity Context start the browser activity, which Android
            // otherwise rejects.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // resolveActivity returns null when no installed app handles the URL, so false is
            // returned without starting anything.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            // Exceptions from building or starting the intent become false, so callers only ever
            // see the boolean.
            return false;
        }
    }
    
    /**
     * 跳转到 YouTube 频道首页
     * @param activity 调用 Activity
     * @param channelId YouTube 频道 ID
     * @param channelUsername 频道用户名/句柄 (用于网页 URL，可选)
     * @param callback 结果回调
     */
    public static void openYouTube(Activity activity, String channelId, String channelUsername, ResultCallback callback) {
        boolean success = false;
        String message = "跳转失败";
        
        try {
            // 尝试使用 YouTube App
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String youtubeUrl = "vnd.youtube://channel/" + channelId;
            intent.setData(Uri.parse(youtubeUrl));
            
            // Same flow as openFacebook: the vnd.youtube scheme is used only when the YouTube
            // package is found.
            if (isPackageInstalled(activity, "com.google.android.youtube")) {
                // An ActivityNotFoundException here sends control to the catch below, which tries
                // the web URL instead.
                activity.startActivity(intent);
                success = true;
                message = "成功跳转到 YouTube App";
            } else {
                // YouTube App 未安装，使用网页
                success = openYouTubeWeb(activity, channelId, channelUsername);
                if (success) {
                    message = "跳转到 YouTube 网页版";
                } else {
                    message = "跳转失败";
                }
            }
        } catch (ActivityNotFoundException e) {
            // App 打开失败，使用网页
            success = openYouTubeWeb(activity, channelId, channelUsername);
            if (success) {
                message = "跳转到 YouTube 网页版";
            } else {
                message = "跳转失败";
            }
        } catch (Exception e) {
            // Any other exception leaves success false and appends its message to the error text.
            message = "打开 YouTube 时发生错误: " + e.getMessage();
        }
        
        if (callback != null) {
            callback.onResult(success, message);
        } else if (!success) {
            // 没有回调且跳转失败时显示 Toast
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 跳转到 YouTube 网页版
     */
    public static boolean openYouTubeWeb(Context context, String channelId, String channelUsername) {
        try {
            String url;
            if (channelUsername != null && !channelUsername.isEmpty()) {
                url = "https://www.youtube.com/c/" + channelUsername;
            } else {
                url = "https://www.youtube.com/channel/" + channelId;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Nothing is started and false is returned when no app can open the URL.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 检查应用是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // return means it exists; other exceptions propagate to the callers' general catch.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * 结果回调接口
     */
    public interface ResultCallback {
        /**
         * 跳转结果回调
         * @param success 是否成功
         * @param message 提示信息
         */
        void onResult(boolean success, String message);
    }
}
