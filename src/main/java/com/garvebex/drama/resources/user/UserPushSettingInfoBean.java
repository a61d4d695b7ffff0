/*
 * Stores one user's push and reading settings as separate int fields, next to a record id and the
 * user's id as a string. The field comments give sample values of 1 and 0 for these flags;
 * readPageAlway has no comment or sample.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserPushSettingInfoBean implements Serializable {

    /**
     * autoSubscribe : 1
     * turnPushNotification : 1
     * signReminder : 0
     * systemNotification : 1
     */

    public int id;
    public String userId;
    /**
     * autoSubscribe : 1
     * 阅读自动订阅
     */

    public int autoSubscribe;
    public int readPageAlway;
    /**
     * turnPushNotification : 1
     * 开启翻页推送通知
     */

    public int turnPushNotification;
    /**
     * signReminder : 0
     * 签到提醒
     */

    public int signReminder;
    /**
     * systemNotification : 1
     * 系统消息通知
     */

    public int systemNotification;
    /**
     * workUpdateReminder : 1
     * 作品更新提醒
     */

    public int workUpdateReminder;
}
