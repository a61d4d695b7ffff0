/*
 * Room entity for the "event_add_info" table: one row per recorded event, with the app, device,
 * network, content and user details stored alongside its type and params; Room assigns id on
 * insert.
 */
package com.garvebex.drama.database.dto;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "event_add_info")
public class EventAddDto implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String eventId;
    public String params;
    public Integer type;
    public Integer duration;// 播放多长时间
    public Integer isFree;// 是否免费
    public String appVersion; // 应用版本
    public String systemVersion; // 系统版本
    public String deviceModel; // 手机型号
    public String deviceBrand; // 手机品牌
    public String networkType; // 网络状态
    public String contentId;// 剧集ID
    public String bookId;// 剧ID
    public Integer episode;// 集数
    public String userId;
    /**
     * Set when the object is constructed, in epoch milliseconds, so it records when the event
     * object was made rather than when Room stored it.
     */
    public long timestamp = System.currentTimeMillis();
}
